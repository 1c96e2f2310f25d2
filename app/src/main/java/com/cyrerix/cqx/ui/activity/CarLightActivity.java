/*
 * Shows whether one part of the car is open, using the central-control status fetched from the
 * server. The runnable is posted in onResume and removed in onPause, so requests run only while
 * the screen is visible. Each reply paints the picture and the text from the value that state
 * returns. Subclasses swap the layout, view ids, open picture, part name and state before onCreate
 * reads them.
 */
package com.cyrerix.cqx.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * 车灯状态：界面显示时每30秒从服务器刷新一次（同车门状态界面）。
 */
public class CarLightActivity extends BaseActivity implements IApiListener, View.OnClickListener {
	private TextView tvLightWarn;
	private ImageView ivLight;
	// 车灯与尾箱界面只差布局、控件、图片和所读的状态
	protected int layout = R.layout.carlight_status, warnId = R.id.light_warn, picId = R.id.lightPic,
			openPic = R.drawable.light_open;
	protected String part = "车灯";

	/**
	 * Hook for the status value to show; any non-zero value counts as open, and CarTrunkActivity
	 * overrides this.
	 */
	protected int state(CarStatus central) {
		return central.getLightSt();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		tvLightWarn = (TextView) findViewById(warnId);
		ivLight = (ImageView) findViewById(picId);
		findViewById(R.id.backBtn).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.post(runnable);
	}

	@Override
	protected void onPause() {
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		// Only replies tagged "carstatus" by the runnable below are handled, and a null reply
		// leaves the view unchanged.
		if (null != response && "carstatus".equals(tags.get("key"))) {
			CarStatus central = (CarStatus) response;
			Log.i("rcc_cnetral", part + "：" + state(central));
			// 非0即为打开
			if (state(central) != 0) {
				ivLight.setImageResource(openPic);
				tvLightWarn.setText("您的爱车" + part + "处于打开状态。");
			} else {
				ivLight.setImageResource(R.drawable.car_normal);
				tvLightWarn.setText("您的爱车" + part + "处于关闭状态。");
			}
		}
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		Toast.makeText(this, "获取中控信息失败！", Toast.LENGTH_SHORT).show();
	}

	//每30秒自动刷新数据
	Handler handler = new Handler();
	/**
	 * The next run is scheduled before the request goes out, so the 30000 ms cycle continues after
	 * both success and failure until onPause removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(this, 30000);
			Map<String, String> tags = new HashMap<String, String>();
			tags.put("key", "carstatus");
			apiManager.getCentralInfo(tags, CarLightActivity.this);
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first press of a held Back key closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		return false;
	}
}
