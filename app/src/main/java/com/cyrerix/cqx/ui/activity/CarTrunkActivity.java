/*
 * The car-light screen applied to the trunk: the constructor swaps the layout, ids, picture and
 * name, and state reads the trunk status.
 */
package com.cyrerix.cqx.ui.activity;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.CarStatus;

/**
 * 尾箱状态：同车灯状态界面，显示尾箱的开关。
 */
public class CarTrunkActivity extends CarLightActivity {

	public CarTrunkActivity() {
		layout = R.layout.cartrunk_status;
		warnId = R.id.trunk_warn;
		picId = R.id.trunkPic;
		openPic = R.drawable.trunk_open;
		part = "尾箱";
	}

	@Override
	protected int state(CarStatus central) {
		return central.getTrunkSt();
	}
}
