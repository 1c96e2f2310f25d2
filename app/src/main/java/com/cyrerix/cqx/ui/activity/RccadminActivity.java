/*
 * The admin home, with entries for impact alarms, fault alarms, inspection statistics and health
 * statistics. The alarm lists are static fields filled elsewhere and read directly by the alarm
 * and user-detail screens. This screen only shows the list sizes and opens the other screens with
 * a slide animation.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.RequestInfo;

import java.util.ArrayList;

/**
 * 管理平台：碰撞报警、故障报警、年审统计、健康统计。
 * 报警列表由故障、碰撞报警界面直接读取；列表为null时那些界面显示提示信息。
 */
public class RccadminActivity extends Activity implements View.OnClickListener {
	public static ArrayList<RequestInfo> errList;
	public static ArrayList<RequestInfo> impactList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rcc_admin);
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.ll_impact).setOnClickListener(this);
		findViewById(R.id.ll_fault_table).setOnClickListener(this);
		findViewById(R.id.year_table).setOnClickListener(this);
		findViewById(R.id.health_table).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// The counts are redrawn on each resume, so changes made to the lists while another screen
		// was open show when the user returns.
		super.onResume();
		// 各类报警的条数
		((TextView) findViewById(R.id.impact_info)).setText(count(impactList));
		((TextView) findViewById(R.id.fault_info)).setText(count(errList));
	}

	private static String count(ArrayList<RequestInfo> list) {
		// A null list counts as zero: null gives "0条", and a list of three gives "3条".
		return (list == null ? 0 : list.size()) + "条";
	}

	@Override
	public void onClick(View v) {
		// Each case either sets the intent or returns, so startActivity below runs only for the
		// four list screens.
		Intent intent;
		switch (v.getId()) {
		case R.id.exit:
			finish();
			return;
		case R.id.ll_impact:
			intent = new Intent(this, ImpactingActivity.class);
			intent.putExtra("impactList", true);
			break;
		case R.id.ll_fault_table:
			intent = new Intent(this, FaultListActivity.class);
			intent.putExtra("errList", true);
			break;
		case R.id.year_table:
			intent = new Intent(this, AdminInspectionActivity.class);
			break;
		case R.id.health_table:
			intent = new Intent(this, AdminHealthActivity.class);
			break;
		default:
			return;
		}
		startActivity(intent);
		overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}
}
