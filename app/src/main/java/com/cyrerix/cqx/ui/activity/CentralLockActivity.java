/*
 * Shows and changes a vehicle's central-lock state. While the screen is resumed, a handler asks
 * the server for car status every 30 seconds. Each reply rewrites the static status fields on
 * CentralFragment and redraws the switch, icon and warning text from the lock value. Toggling the
 * slip switch opens a dialog; once confirmed, it sends a lock or unlock SMS to the device SIM
 * number read from per-user preferences, updates the display and saves the ctl_lock flag. A demo
 * user, an empty SIM number, a cancel or a failed send each put the switch back to its prior
 * position.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarStatus;
import com.cyrerix.cqx.ui.view.OnChangedListener;
import com.cyrerix.cqx.ui.view.SlipButton;

import java.util.HashMap;
import java.util.Map;

public class CentralLockActivity extends BaseActivity implements IApiListener,
		View.OnClickListener, OnChangedListener {
	
	private TextView tvBackBtn;
	private TextView tvCentralWarn;
	private ImageView ivCentral;
	private SlipButton sbModeChg;
	private ImageView cue;
	private TextView prompt;
	private Dialog dialog;
	private EditText etConfirmPwd;
	
	/**
	 * Points at the login_state file only briefly, because settingView reassigns it to the
	 * per-user central_state file; the SMS handlers later write ctl_lock into that file.
	 */
	private SharedPreferences sharedPreferences;
	
	/**
	 * 登录的用户名
	 */
	private String sUserName;
	
	/**
	 * 模块SIM号码
	 */
	private String deSim;
	
	/**
	 * 模块设备密码
	 */
	private String dePwd;
	
	/**
	 * Text typed into the unlock dialog, trimmed, which is compared against dePwd before any
	 * unlock SMS is sent.
	 */
	private String enterPwd;
	
	Handler handler = new Handler();
	/**
	 * Polling task: it reschedules itself 30 seconds ahead before issuing the request, so a single
	 * post in onResume keeps the loop running until removeCallbacks stops it.
	 */
	Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			handler.postDelayed(this, 30000);
			Map map = new HashMap<>();
			map.put("key", "carstatus");
			// The "carstatus" key in the tags is what onSuccess checks to recognise this reply.
			BaseActivity.apiManager.getCentralInfo(map, CentralLockActivity.this);
			Log.i("rcc_cnetral", "请求更新中控状态······");
        }
	};
	
	/**View的功能设置*/
	private void settingView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		tvCentralWarn = (TextView) findViewById(R.id.central_warn);
		ivCentral = (ImageView) findViewById(R.id.centralpic);
		sbModeChg = (SlipButton) findViewById(R.id.central_btn);
		cue = (ImageView) findViewById(R.id.cue);
		prompt = (TextView) findViewById(R.id.prompt);
		
		
		// The logged-in user name prefixes the name of the preferences file read next, so each
		// user keeps a separate SIM number and device password.
		sharedPreferences = getSharedPreferences("login_state", Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		
		sharedPreferences = getSharedPreferences(sUserName+"central_state",Context.MODE_PRIVATE);
		deSim = sharedPreferences.getString("sim_num", "");
		// Without a saved password, the unlock check compares the input against this default.
		dePwd = sharedPreferences.getString("dev_pwd", "0000");
		// The first display comes from the lock value stored by the last status reply, where 1
		// means locked; onSuccess repeats the same two branches when a fresh value arrives.
		if (CentralFragment.lock == 1) {
			//中控锁为正常锁定
			sbModeChg.setNowChoose(true);
			cue.setImageResource(R.drawable.normal);
			prompt.setText("正常");
			prompt.setTextColor(Color.parseColor("#02AC0A"));
			ivCentral.setImageResource(R.drawable.car_lock);
			tvCentralWarn.setText("您的爱车中控锁已正常锁定，如需开启中控锁，请点击开关确认。");
		} else {
			//中控锁为未锁定
			sbModeChg.setNowChoose(false);
			cue.setImageResource(R.drawable.alert);
			prompt.setText("注意");
			prompt.setTextColor(Color.RED);
			ivCentral.setImageResource(R.drawable.car_unlock);
			tvCentralWarn.setText("您的爱车中控锁未锁定，请点击开关确认锁定中控锁。");
		}
	}
	/**添加监听*/
	private void addListener() {
		tvBackBtn.setOnClickListener(this);
		sbModeChg.SetOnChangedListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.central_lock);
		settingView();
		addListener();
	}
	
	
	
	@Override
	protected void onResume() {
		// Posting at once fires a status request as soon as the screen resumes, instead of after
		// the first 30-second wait.
		handler.post(runnable);
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Stops polling while the screen is not in front; onResume starts it again.
		handler.removeCallbacks(runnable);
		super.onPause();
	}

	@Override
	public void OnChanged(boolean CheckState) {
		// A demo account only gets a notice with the cancel button hidden, and the switch is
		// reverted.
		if (sUserName.equals("demo")) {
			dialog = new Dialog(CentralLockActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.prompts_dialog);
			TextView tishi_content = (TextView) dialog
					.findViewById(R.id.tishi_content);
			TextView confirm_bt = (TextView) dialog
					.findViewById(R.id.confirm_bt);
			TextView cancel_bt = (TextView) dialog.findViewById(R.id.cancel_bt);
			
			tishi_content.setText("游客账户，无此操作权限！");
			cancel_bt.setVisibility(View.GONE);
			confirm_bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
			sbModeChg.setNowChoose(CheckState ? false : true);
		}else {
			//设置得到的SIM号码不为空时
			if (deSim !=null && deSim.length() != 0 ) {
				if (CheckState) {
					dialog = new Dialog(CentralLockActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.prompts_dialog);
					TextView tishi_content = (TextView) dialog
							.findViewById(R.id.tishi_content);
					TextView confirm_bt = (TextView) dialog
							.findViewById(R.id.confirm_bt);
					TextView cancel_bt = (TextView) dialog.findViewById(R.id.cancel_bt);
					
					tishi_content.setText("确定向车载设备发送落锁指令？");
					confirm_bt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try {
								SmsManager smsm = SmsManager.getDefault();
								//用于判断异常短信
								PendingIntent mPI = PendingIntent.getBroadcast(CentralLockActivity.this, 0, new Intent(), 0);
								
								// Only a thrown exception counts as failure; once sendTextMessage
								// returns, the display switches to locked without waiting for the
								// device to confirm.
								smsm.sendTextMessage(deSim, null, "#301##", mPI , null); 
								Log.i("dengchen", "CentralLockActivity.java....onChanged()......lock = 1");
								cue.setImageResource(R.drawable.normal);
								prompt.setText("正常");
								prompt.setTextColor(Color.parseColor("#02AC0A"));
								ivCentral.setImageResource(R.drawable.car_lock);
								tvCentralWarn.setText("您的爱车中控锁已正常锁定，如需开启中控锁，请点击开关确认。");
								//向车载设备发送落锁短信后，将sharedPreferences的值更新为true
								SharedPreferences.Editor editor = sharedPreferences.edit();
					        	editor.putBoolean("ctl_lock", true);
					        	editor.commit();
				   			 } catch (Exception e) {
				   				Log.i("msgFail", "指令发送失败");
				   				// The lock send failed, so the switch goes back to unlocked, the
				   				// state it had before this attempt.
				   				sbModeChg.setNowChoose(false);
				   				Toast.makeText(CentralLockActivity.this, "指令发送失败！", Toast.LENGTH_SHORT).show();
				   				e.printStackTrace();
				   			}
							dialog.dismiss();
						}
					});
					cancel_bt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.i("RCC_DEBUG","cancel button");
							dialog.dismiss();
							sbModeChg.setNowChoose(false);
						}
					});

				}else {
					dialog = new Dialog(CentralLockActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.central_enter_password);
					etConfirmPwd = (EditText) dialog.findViewById(R.id.etpwd);
					TextView confirm_bt = (TextView) dialog
							.findViewById(R.id.confirm_bt);
					TextView cancel_bt = (TextView) dialog.findViewById(R.id.cancel_bt);
					confirm_bt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 校验设备密码后执行打开中控锁操作
							enterPwd = etConfirmPwd.getText().toString().trim();
							if (enterPwd.equals(dePwd)) {
								try {
									SmsManager smsm = SmsManager.getDefault();
									//用于判断异常短信
									PendingIntent mPI = PendingIntent.getBroadcast(CentralLockActivity.this, 0, new Intent(), 0);
									
									// The unlock message carries the device password between the
									// command markers; for example, with password 1234 the body is
									// "#302#1234##".
									smsm.sendTextMessage(deSim, null, "#302#"+dePwd+"##", mPI , null); 
									Log.i("rcc_central", "发送开锁短信");
									Log.i("dengchen", "CentralLockActivity.java....onChanged()......lock = 0");
									cue.setImageResource(R.drawable.alert);
									prompt.setText("注意");
									prompt.setTextColor(Color.RED);
									ivCentral.setImageResource(R.drawable.car_unlock);
									tvCentralWarn.setText("您的爱车中控锁未锁定，请点击开关确认锁定中控锁。");
									
									//向车载设备发送开锁短信后，将sharedPreferences的值更新为false
									SharedPreferences.Editor editor = sharedPreferences.edit();
						        	editor.putBoolean("ctl_lock", false);
						        	editor.commit();
									
				   			 } catch (Exception e) {
				   				Log.i("msgFail", "指令发送失败");
				   				// The unlock send failed, so the switch returns to locked.
				   				sbModeChg.setNowChoose(true);
				   				Toast.makeText(CentralLockActivity.this, "指令发送失败！", Toast.LENGTH_SHORT).show();
				   				e.printStackTrace();
				   			}
							
							dialog.dismiss();
						}else {
							Toast.makeText(CentralLockActivity.this, "设备密码错误，请重新输入！", Toast.LENGTH_SHORT).show();
						}
						}
					});
					cancel_bt.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.i("RCC_DEBUG", "cancel button");
							dialog.dismiss();
							sbModeChg.setNowChoose(true);
						}
					});
				}
				// Back or a tap outside closes the dialog without a command, as cancel does.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface d) {
						sbModeChg.setNowChoose(!CheckState);
					}
				});
				// One dialog field is reused for every prompt, and its listeners dismiss whichever
				// dialog is stored there when they run.
				dialog.show();
			}else {
				Toast.makeText(CentralLockActivity.this, "车载设备SIM号码不能为空", Toast.LENGTH_SHORT).show();
				sbModeChg.setNowChoose(CheckState ? false : true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			// The on-screen back button closes the screen the same way the hardware back key does.
			start(HomeActivity.class);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		// Ignores null responses and any reply whose key is not the one used by the polling
		// request.
		if (response != null && "carstatus".equals(tags.get("key"))) {
			Log.i("dengchen", "CentralFragment.java.....onSuccess()..... is carstatus");
			CarStatus central = (CarStatus) response;
			Log.i("rcc_cnetral", "车门：" + central.getDoorSt() + 
					" 尾箱：" + central.getTrunkSt() + 
					" 车灯：" +central.getLightSt() + 
					" 中控锁：" +central.getLockSt());
			// Stores the status in CentralFragment's static fields, which settingView reads the
			// next time this screen is built.
			CentralFragment.door = central.getDoorSt();
			CentralFragment.light = central.getLightSt();
			CentralFragment.lock = central.getLockSt();
			CentralFragment.trunk = central.getTrunkSt();
			CentralFragment.ecu = central.getEcu();
			
			if (CentralFragment.lock == 1) {
				//中控锁为正常锁定
				Log.i("dengchen", "CentralLockActivity.java....settingView()......lock = 1");
				sbModeChg.setNowChoose(true);
				cue.setImageResource(R.drawable.normal);
				prompt.setText("正常");
				prompt.setTextColor(Color.parseColor("#02AC0A"));
				ivCentral.setImageResource(R.drawable.car_lock);
				tvCentralWarn.setText("您的爱车中控锁已正常锁定，如需开启中控锁，请点击开关确认。");
			} else {
				//中控锁为未锁定
				Log.i("dengchen", "CentralLockActivity.java....settingView()......lock = 0");
				sbModeChg.setNowChoose(false);
				cue.setImageResource(R.drawable.alert);
				prompt.setText("注意");
				prompt.setTextColor(Color.RED);
				ivCentral.setImageResource(R.drawable.car_unlock);
				tvCentralWarn.setText("您的爱车中控锁未锁定，请点击开关确认锁定中控锁。");
			}
		}
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		// A failed poll only shows a toast; the display keeps its previous state, and the already
		// rescheduled task tries again 30 seconds later.
		Toast.makeText(this, "获取中控信息失败！", Toast.LENGTH_SHORT).show();;
	}
	
	/**关闭当前页面*/
	@SuppressLint("NewApi")
	private void start(Class<?> target) {
		// Closes this activity whatever target is passed in.
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event closes the screen, so holding the key does not call finish
		// repeatedly; false is returned for every key.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			start(HomeActivity.class);
		}
		return false;
	}
}
