/*
 * Shows the vehicle ECU arming state and lets a non-demo user arm it by sending a fixed SMS
 * command to the SIM number stored for the logged-in user. The first view is drawn from the static
 * lock field shared with CentralFragment. While the activity is resumed, a handler-driven poll
 * then asks apiManager for car status every 30 seconds. Each status reply is written back into
 * CentralFragment's static fields, and the view is redrawn from its ecu value. The arm button is
 * disabled whenever the state is shown as normal, so it can only be pressed in the abnormal state.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarStatus;

import java.util.HashMap;
import java.util.Map;

public class ECUActivity extends BaseActivity implements IApiListener, View.OnClickListener{
	
	private TextView tvBackBtn,tvEcuWarn;
	private Button btSendCmd;
	private SharedPreferences sharedPreferences;
	private String sUserName;
	private String deSim;
	private Dialog dialog;
	private ImageView pic;
	private ImageView cue;
	/**
	 * Created on the thread that constructs the activity, which is the main thread, so runnable
	 * runs there and can touch views.
	 */
	Handler handler = new Handler();
	
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Reposts itself before issuing the request, so one post from onResume produces a
			// request every 30000 ms until removeCallbacks runs in onPause or onDestroy.
			handler.postDelayed(this, 30000);

			Map map = new HashMap();
			// The same "key" string is checked in onSuccess to recognise a car status reply.
			map.put("key", "carstatus");

			apiManager.getCentralInfo(map, ECUActivity.this);
			Log.i("rcc_cnetral", "请求更新中控状态······");
		}
	};
	
	private void settingView() {
		tvBackBtn=(TextView) findViewById(R.id.backBtn);
		tvEcuWarn=(TextView) findViewById(R.id.ecu_warn);
		btSendCmd=(Button) findViewById(R.id.shefang);
		pic=(ImageView) findViewById(R.id.pic);
		cue=(ImageView) findViewById(R.id.cue);
		
		// Reads the lock value currently held in CentralFragment, so the screen shows a state
		// before any poll reply arrives.
		if(CentralFragment.lock==1){
			tvEcuWarn.setText("您的爱车ECU设防状态正常！");
			btSendCmd.setBackgroundColor(Color.parseColor("#02AC0A"));
			btSendCmd.setText("正常");
			pic.setImageResource(R.drawable.ecu_lock);
			cue.setImageResource(R.drawable.normal);
			btSendCmd.setEnabled(false);
		}else{
			tvEcuWarn.setText("您的爱车ECU设防状态异常，请设置以保证车辆安全！");
			btSendCmd.setBackgroundColor(Color.parseColor("#FD0000"));
			btSendCmd.setText("设防");
			pic.setImageResource(R.drawable.ecu_unlock);
			cue.setImageResource(R.drawable.alert);
			btSendCmd.setEnabled(true);
		}
		//sp
		sharedPreferences = getSharedPreferences("login_state", MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		sharedPreferences=getSharedPreferences(sUserName+"central_state", MODE_PRIVATE);
		deSim=sharedPreferences.getString("sim_num","");
	}
	
	private void addListener() {
		tvBackBtn.setOnClickListener(this);
		btSendCmd.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ecu_lock);
		settingView();
		addListener();
	} 


	
	@Override
	protected void onResume() {
		super.onResume();
		// post rather than postDelayed runs the first poll at once instead of after 30 s.
		handler.post(runnable);
	}
	
	@Override
	protected void onPause() {
		// Stops polling so no requests are made while the activity is out of the foreground.
		handler.removeCallbacks(runnable);
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	
	/**
	 * 接口成功
	 */
	@Override
	public void onSuccess(Map params, Object object) {
		// A null result is ignored and the current view is left unchanged.
		if (object == null)
			return;

		if ("carstatus".equals(params.get("key"))) {
			Log.i("dengchen", "CentralFragment.java.....onSuccess()..... is carstatus");
			CarStatus status = (CarStatus) object;
			Log.i("rcc_cnetral","车门："+status.getDoorSt()+" 尾箱："+status.getTrunkSt()+" 车灯："+status.getLightSt()+" 中控锁："+status.getLockSt());
			// These static fields are shared with CentralFragment, so each poll also refreshes the
			// values that screen reads.
			CentralFragment.door = status.getDoorSt();
			CentralFragment.light = status.getLightSt();
			CentralFragment.lock = status.getLockSt();
			CentralFragment.trunk = status.getTrunkSt();
			CentralFragment.ecu = status.getEcu();
			
			// An ecu of 1 is shown as armed with the button disabled; any other value shows the
			// alert and enables the button.
			if(CentralFragment.ecu == 1){
				tvEcuWarn.setText("您的爱车ECU设防状态正常！");
				btSendCmd.setBackgroundColor(Color.parseColor("#02AC0A"));
				btSendCmd.setText("正常");
				pic.setImageResource(R.drawable.ecu_lock);
				cue.setImageResource(R.drawable.normal);
				btSendCmd.setEnabled(false);
			}else{
				tvEcuWarn.setText("您的爱车ECU设防状态异常，请设置以保证车辆安全！");
				btSendCmd.setBackgroundColor(Color.parseColor("#FD0000"));
				btSendCmd.setText("设防");
				pic.setImageResource(R.drawable.ecu_unlock);
				cue.setImageResource(R.drawable.alert);
				btSendCmd.setEnabled(true);
			}
			
		} 

	}
	/**
	 * 接口失败
	 */
	@Override
	public void onFail(Map params, ApiException e) {
		// A failure only shows a toast; the view keeps its last state and polling continues.
		Toast.makeText(this, "获取中控信息失败！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(HomeActivity.class);
			break;
		case R.id.shefang:
			ecuSetOn();
			break;

		default:
			break;
		}
	}
	/**
	 * 关闭当前界面
	 * @param activityClass 未使用
	 */
	
	@SuppressLint("NewApi")
	private void start(Class<?> activityClass) {
		// Only finishes this activity; the class argument is not used.
		finish();
	}
	
	private void ecuSetOn(){
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.prompts_dialog);
		final TextView content = (TextView) dialog.findViewById(R.id.tishi_content);
		final TextView confirm = (TextView) dialog.findViewById(R.id.confirm_bt);
		final TextView cancel = (TextView) dialog.findViewById(R.id.cancel_bt);
		dialog.show();
		
		// The "demo" account gets an info-only dialog with one dismissing button. sUserName cannot
		// be null here because settingView defaults it to "".
		if (sUserName.equals("demo")) {
			content.setText("游客账户，无此操作权限！");
			cancel.setVisibility(View.GONE);
			confirm.setOnClickListener(new View.OnClickListener() {
			    public void onClick(View v) {
			    	dialog.dismiss();
			    }
			});
		}else{	
			content.setText("确定向车载设备发送ECU设防指令？");
			confirm.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					// 短信发送指令  //发送ECU设防
					try {
						SmsManager smsManager=SmsManager.getDefault();
						PendingIntent mPI = PendingIntent.getBroadcast(ECUActivity.this, 0, new Intent(), 0);
						// Sends the fixed command text to deSim, with mPI as the sent intent. The
						// view switches to the armed state right after the call, without waiting
						// for a delivery result or the next poll.
						smsManager.sendTextMessage(deSim, null, "#301##", mPI, null);
						tvEcuWarn.setText("您的爱车ECU设防状态正常！");
						btSendCmd.setBackgroundColor(Color.parseColor("#02AC0A"));
						btSendCmd.setText("正常");
						pic.setImageResource(R.drawable.ecu_lock);
						cue.setImageResource(R.drawable.normal);
						btSendCmd.setEnabled(false);
						
					} catch (Exception e) {
						Log.i("msgFail", "指令发送失败");
						Toast.makeText(ECUActivity.this, "指令发送失败！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} 	 
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press finishes the activity via start; returning false leaves the event
		// unconsumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			start(HomeActivity.class);
		}
		return false;
	}
	
}
