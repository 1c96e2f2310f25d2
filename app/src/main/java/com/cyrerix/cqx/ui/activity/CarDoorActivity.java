/*
 * Shows whether the car door is open or closed, starting from the value held in
 * CentralFragment.door. It refreshes that value by polling the central status service every 30
 * seconds while the activity is resumed. Each successful reply updates all five shared status
 * fields in CentralFragment, so other screens that read them see the newer values, and then
 * redraws the door image and text.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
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

public class CarDoorActivity extends BaseActivity implements IApiListener,View.OnClickListener{
	private TextView tvBackBtn;
	private TextView tvDoorWarn;
	private ImageView ivdoor;
	
	private void settingView(){
		tvBackBtn = (TextView)findViewById(R.id.backBtn);
		tvDoorWarn = (TextView)findViewById(R.id.door_warn);
		ivdoor = (ImageView)findViewById(R.id.doorPic);
		// Any nonzero door status counts as open.
		if (CentralFragment.door != 0) {
			ivdoor.setImageResource(R.drawable.door_open);
			tvDoorWarn.setText("您的爱车车门处于打开状态。" );
		} else {
			ivdoor.setImageResource(R.drawable.car_normal);
			tvDoorWarn.setText("您的爱车车门处于关闭状态。" );
		}
	}
	
	private void addListener() {
		tvBackBtn.setOnClickListener(this);
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cardoor_status);
		settingView();
		addListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posting the runnable at once makes the first refresh happen on resume instead of after
		// 30 seconds.
		handler.post(runnable);
	}
	@Override
	protected void onPause() {
		// Polling stops while the activity is hidden, and onResume restarts it.
		handler.removeCallbacks(runnable);
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	@Override
	public void onSuccess(Map tags, Object response) {
		if(null != response){
			// Only replies tagged "carstatus" are handled, which matches the tag the runnable
			// sends.
			if("carstatus".equals(tags.get("key"))){
				Log.i("rcc_trace", "CentralActivity.java.....onSuccess()..... is carstatus");
				CarStatus central = (CarStatus)response;
				Log.i("rcc_cnetral", "车门："+central.getDoorSt()
						+" 尾箱："+central.getTrunkSt()
						+" 车灯："+central.getLightSt()
						+" 中控锁："+central.getLockSt());
				CentralFragment.door = central.getDoorSt();
				CentralFragment.light = central.getLightSt();
				CentralFragment.lock = central.getLockSt();
				CentralFragment.trunk = central.getTrunkSt();
				CentralFragment.ecu = central.getEcu();
				if (CentralFragment.door != 0) {
					ivdoor.setImageResource(R.drawable.door_open);
					tvDoorWarn.setText("您的爱车车门处于打开状态。" );
				} else {
					ivdoor.setImageResource(R.drawable.car_normal);
					tvDoorWarn.setText("您的爱车车门处于关闭状态。" );
				}
			}
		}
	}
	@Override
	public void onFail(Map tags, ApiException exception) {
		// Shown for each failed poll; the runnable keeps its 30-second schedule either way.
		Toast.makeText(this, "获取中控信息失败！", Toast.LENGTH_SHORT).show();
	}
	//定义等待线程，每30秒自动刷新数据
	Handler handler = new Handler();
 	Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The next run is scheduled before the request is made, so polling continues even when
            // a request fails.
            handler.postDelayed(this, 30000);//设置延迟时间，此处是30秒
            //传递key值用来挂载对应的回调函数
            Map<String, String> tags = new HashMap<String, String>();
            tags.put("key", "carstatus");
            apiManager.getCentralInfo(tags, CarDoorActivity.this);
            Log.i("rcc_cnetral", "请求更新中控状态······");
        }
    };
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(HomeActivity.class);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void start(Class<?> ActivityName) {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			start(HomeActivity.class);
		}
		return false;
	}

}
