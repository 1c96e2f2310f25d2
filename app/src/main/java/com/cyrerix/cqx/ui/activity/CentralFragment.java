/*
 * Shows a car central-control screen whose menu circles either open detail activities or, after a
 * confirmation dialog, send an SMS command to the in-car device. When its view is built it
 * requests user info under the key "device", and the response stores the device SIM number and
 * password in per-user preferences. While the fragment is resumed and not hidden, a runnable polls
 * car status every five seconds. Each status reply updates the static status fields and three open
 * flags, and chgCarSt turns those flags into one of eight background images.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarStatus;
import com.cyrerix.cqx.pojo.CarUserInfo;
import com.cyrerix.cqx.ui.view.MenuCircle;
import com.cyrerix.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CentralFragment extends Fragment implements OnClickListener,IApiListener {

	private View centralView;
	/**
	 * MenuCircle1 to MenuCircle7 are matched by id in onClick; circles 3 and 4 go to sendCmd and
	 * the rest start activities.
	 */
	private MenuCircle mcECU,mcZhongKong,mcXunChe,mcShengChuang,mcDengGuang,mcCheMen,mcWeiXiang;
	private FrameLayout flCarSt;
	private SharedPreferences sharedPreferences;
	private String deSim,dePwd,msgCmd;
	private Dialog dialog;
	private String sUserName;
	/**
	 * Index 0 follows the light state, 1 the trunk state and 2 the door state, as set in
	 * onSuccess.
	 */
	private Boolean[] fgOpen = new Boolean[3];
	/**
	 * Static, so they hold the last polled status values across instances of this fragment.
	 */
	public static int door,light,lock,trunk,ecu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		centralView = inflater.inflate(R.layout.center_control, container, false);
		// The array holds boxed Booleans that start as null, so they must be set before chgCarSt
		// unboxes them.
		for(int i=0;i<3;i++){
			fgOpen[i] = false;
		}
		initView();
		addListener();
		return centralView;
	}
	
	private void initView() {
		mcECU = (MenuCircle) centralView.findViewById(R.id.menuCircle1);
		mcZhongKong = (MenuCircle) centralView.findViewById(R.id.menuCircle2);
		mcXunChe = (MenuCircle) centralView.findViewById(R.id.menuCircle3);
		mcShengChuang = (MenuCircle) centralView.findViewById(R.id.menuCircle4);
		mcDengGuang = (MenuCircle) centralView.findViewById(R.id.menuCircle5);
		mcCheMen = (MenuCircle) centralView.findViewById(R.id.menuCircle6);
		mcWeiXiang = (MenuCircle) centralView.findViewById(R.id.menuCircle7);
		flCarSt = (FrameLayout) centralView.findViewById(R.id.flcar);
		// The first preferences file only supplies the logged-in user name; the field is then
		// replaced by a file named after that user, which onSuccess writes the SIM number and
		// password into.
		sharedPreferences = getActivity().getSharedPreferences("login_state",Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		sharedPreferences = getActivity().getSharedPreferences(sUserName+"central_state", Context.MODE_PRIVATE);
	}
	
	private void addListener() {
		mcECU.setOnClickListener(this);
		mcZhongKong.setOnClickListener(this);
		mcXunChe.setOnClickListener(this);
		mcShengChuang.setOnClickListener(this);
		mcDengGuang.setOnClickListener(this);
		mcCheMen.setOnClickListener(this);
		mcWeiXiang.setOnClickListener(this);
		Map<String, String> map=new HashMap<String, String>();
		map.put("key", "device");
		// The reply goes to onSuccess, where any key other than "carstatus" is read as
		// CarUserInfo.
		BaseActivity.apiManager.getUserInfo(map, this);
	}
	
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.menuCircle1:
			start(ECUActivity.class);
			break;
		case R.id.menuCircle2:
			start(CentralLockActivity.class);
			break;
		case R.id.menuCircle3:
			sendCmd(R.id.menuCircle3);
			break;
		case R.id.menuCircle4:
			sendCmd(R.id.menuCircle4);
			break;
		case R.id.menuCircle5:
			start(CarLightActivity.class);
			break;
		case R.id.menuCircle6:
			start(CarDoorActivity.class);
			break;	
		case R.id.menuCircle7:
			start(CarTrunkActivity.class);
			break;
		case R.id.near_light:
			// Each of these three cases flips one flag and redraws the background at once.
			fgOpen[0] = !fgOpen[0] ? true : false;
			chgCarSt();
			break;
		case R.id.far_light:
			fgOpen[1] = !fgOpen[1] ? true : false;
			chgCarSt();
			break;
		case R.id.cardoor:
			fgOpen[2] = !fgOpen[2] ? true : false;
			chgCarSt();
			break;
		}
		
	}
	
	private void start(Class<?> cls){
		Intent intent=new Intent(getActivity(), cls);
		// Brings a running instance of the target activity to the front instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}
	
	private void chgCarSt() {
		// Each of the eight flag combinations maps to one image; for example light on, trunk off,
		// door open gives central_status_5, and all off falls through to central_status_1.
		if(fgOpen[0]&&fgOpen[1]&&fgOpen[2])
			flCarSt.setBackgroundResource(R.drawable.central_status_8);
		else if(fgOpen[0]&&!fgOpen[1]&&!fgOpen[2])
			flCarSt.setBackgroundResource(R.drawable.central_status_2);
		else if(!fgOpen[0]&&fgOpen[1]&&!fgOpen[2])
			flCarSt.setBackgroundResource(R.drawable.central_status_4);
		else if(!fgOpen[0]&&!fgOpen[1]&&fgOpen[2])
			flCarSt.setBackgroundResource(R.drawable.central_status_3);
		else if(fgOpen[0]&&!fgOpen[1]&&fgOpen[2])
			flCarSt.setBackgroundResource(R.drawable.central_status_5);
		else if(fgOpen[0]&&fgOpen[1]&&!fgOpen[2])
			flCarSt.setBackgroundResource(R.drawable.central_status_7);
		else if(!fgOpen[0]&&fgOpen[1]&&fgOpen[2])
			flCarSt.setBackgroundResource(R.drawable.central_status_6);
		else
			flCarSt.setBackgroundResource(R.drawable.central_status_1);
	}
	
	private void sendCmd(int item) {
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.prompts_dialog);
		TextView tv = (TextView) dialog.findViewById(R.id.tishi_content);
		TextView confirm = (TextView) dialog.findViewById(R.id.confirm_bt);
		TextView cancel = (TextView) dialog.findViewById(R.id.cancel_bt);
		
		switch (item) {
		case R.id.menuCircle7:
			tv.setText("此功能暂未开通");
			cancel.setVisibility(View.GONE);
			msgCmd = "";
			break;
		case R.id.menuCircle3:
			tv.setText("确定向车载设备发送声光寻车指令？");
			msgCmd = "#303##";
			break;
		case R.id.menuCircle4:
			tv.setText("确定向车载设备发送升窗指令？");
			msgCmd = "#304##";
			break;
		default:msgCmd = "";
			break;
		}
		
		// These checks run after the switch, so they override its prompt; if both apply, the SIM
		// message is the one shown, and both clear msgCmd so confirming sends nothing.
		if(sUserName.equals("demo"))
			{
			tv.setText("游客账户，无此操作权限！");
			cancel.setVisibility(View.GONE);
			msgCmd = "";
			}
		
		// deSim is set only by the user-info reply in onSuccess, so this check depends on that
		// reply having arrived.
		if(StringUtil.isInvalid(deSim)){
			tv.setText("设备SIM卡号码无效，请完善个人信息！");
			cancel.setVisibility(View.GONE);
			msgCmd = "";
		}
		
		confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Log.i("RCC_DEBUG", "cancel button");
				dialog.dismiss();
				
				// An empty command, set for blocked or unhandled cases, only logs instead of
				// sending.
				if (msgCmd == "") 
					Log.i("rcc_central", "短信指令为空"+msgCmd);
				
				else{
					try {
						SmsManager smsManager = SmsManager.getDefault();
						// The broadcast PendingIntent is passed as the sent-status intent for the
						// SMS.
						PendingIntent mPI = PendingIntent.getBroadcast(getActivity(), 0, new Intent(), 0);
						Log.i("rcc_central", "发送短信指令为："+msgCmd);
						smsManager.sendTextMessage(deSim, null, msgCmd, mPI, null);
						} catch (Exception e) {
						// Any exception from building or sending the SMS ends here and the user
						// sees a failure toast.
						Log.i("msgFail", "信息发送失败");
						Toast.makeText(getActivity(), "指令发送失败！", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Log.i("RCC_DEBUG", "cancel button");
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	// 设置循环调度
	Handler handler = new Handler();
	/**
	 * Reposting itself before the request keeps the five-second poll going until removeCallbacks
	 * stops it.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			handler.postDelayed(this, 5000);
			Map<String, String> map = new HashMap<String, String>();
			map.put("key","carstatus");
			BaseActivity.apiManager.getCentralInfo(map, CentralFragment.this);
			Log.i("rcc_cnetral", "请求更新中控状态······");

		}
	};
	

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Polling follows visibility: hiding stops it, and showing starts it with an immediate
		// first request.
		if (hidden)
			handler.removeCallbacks(runnable);
		else
			handler.post(runnable);
		Log.i("cqzhong", "CentralFragment...onHiddenChanged()...hidden="+hidden);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment is not polled after resume; onHiddenChanged restarts polling once it
		// is shown.
		if (!isHidden())
			handler.post(runnable);
	}
	
	@Override
	public void onPause() {
		// Pending polls are dropped so no requests are made while paused.
		handler.removeCallbacks(runnable);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
		
	}
	

	public void onSuccess(Map tags, Object response) {
		if(response!=null){
			if ("carstatus".equals(tags.get("key"))) {
				CarStatus sts=(CarStatus) response;
				Log.i("rcc_cnetral","车门："+sts.getDoorSt()+" 尾箱："+sts.getTrunkSt()+" 车灯："+sts.getLightSt()+" 中控锁："+sts.getLockSt());
				door = sts.getDoorSt();
				light = sts.getLightSt();
				lock = sts.getLockSt();
				trunk = sts.getTrunkSt();
				ecu = sts.getEcu();
				Log.i("rcc_cnetral","车门door："+door);
				
				// The door counts as open for any nonzero value, while light and trunk count as on
				// only when they equal 1.
				if(door!=0)
					fgOpen[2]=true;
				else
					fgOpen[2]=false;
				
				if(light==1)
					fgOpen[0]=true;
				else
					fgOpen[0]=false;
				
				if(trunk==1)					
					fgOpen[1]=true;
				else
					fgOpen[1]=false;
				
				chgCarSt();
			}else {
				// 获取设备SIM卡号信息
					CarUserInfo userInfo=(CarUserInfo) response;
					// These values are kept in memory for sendCmd and also written to the per-user
					// preferences file.
					deSim = userInfo.getSim_num();
					dePwd = userInfo.getDevice_password();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("sim_num", deSim);
					editor.putString("dev_pwd", dePwd);
					editor.commit();
			}
		}
	}

	public void onFail(Map tags, ApiException exception) {
		// The toast shows only while the fragment is attached and visible.
		if (isAdded() && !isHidden()) 
		Toast.makeText(getActivity(),"未获取到中控信息！", Toast.LENGTH_SHORT).show();
			
			
	}
	
	
}
