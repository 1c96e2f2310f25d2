/*
 * Settings menu that sends each row tap to its own screen, runs a version check, or logs the user
 * out. The back button and seven rows share one onClick switch keyed on view id. Logout clears the
 * stored auto-login flag, sends a logout request for the stored user name, opens LoginActivity and
 * finishes both this screen and the home screen. While resumed, the activity also listens for a
 * "SettingActivity_Finish" broadcast that closes it.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.version.VersionUpdate;

import java.util.Map;

public class SettingActivity extends Activity implements View.OnClickListener,IApiListener {
	private Button backbtn;
	private RelativeLayout rltPwdsSet;
	private RelativeLayout rltFenceSet;
	private RelativeLayout rltMaintainSet;
	private RelativeLayout rltVersionUp;
	private RelativeLayout rltServiceTerms;
	private RelativeLayout rltAbout;
	private RelativeLayout rltExit;
	/**
	 * Handle to the "login_state" preferences; it is set only during logout.
	 */
	private SharedPreferences sharedPreferences;

	/** 初始化控件 **/
	private void settingView() {
		backbtn = (Button) findViewById(R.id.backbtn);
		rltPwdsSet = (RelativeLayout) findViewById(R.id.relativeLayout2);
		rltFenceSet = (RelativeLayout) findViewById(R.id.relativeLayout3);
		rltMaintainSet = (RelativeLayout) findViewById(R.id.relativeLayout4);
		rltVersionUp = (RelativeLayout) findViewById(R.id.relativeLayout5);
		rltServiceTerms = (RelativeLayout) findViewById(R.id.relativeLayout6);
		rltAbout = (RelativeLayout) findViewById(R.id.relativeLayout7);
		rltExit = (RelativeLayout) findViewById(R.id.relativeLayout8);
	}

	/** 添加监听器 **/
	private void addListener() {
		backbtn.setOnClickListener(this);
		rltPwdsSet.setOnClickListener(this);
		rltFenceSet.setOnClickListener(this);
		rltMaintainSet.setOnClickListener(this);
		rltVersionUp.setOnClickListener(this);
		rltServiceTerms.setOnClickListener(this);
		rltAbout.setOnClickListener(this);
		rltExit.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		settingView();
		addListener();
	}

	/** 事件监听器 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout2:
			start(ModifyPasswordActivity.class);
			break;
		case R.id.relativeLayout3:
			start(FenceSetActivity.class);
			break;
		case R.id.relativeLayout4:
			start(DateSettingActivity.class);
			break;
		case R.id.backbtn:
			finish();
			break;
		case R.id.relativeLayout5:
			// Hands the update check to a new VersionUpdate built with this activity; the instance
			// is not kept in a field.
			VersionUpdate versionUpdate = new VersionUpdate(SettingActivity.this);
			versionUpdate.init();
			break;
		case R.id.relativeLayout6:
			start(ServiceActivity.class);
			break;
		case R.id.relativeLayout7:
			start(AboutActivity.class);
			break;
		case R.id.relativeLayout8:
			Intent it=new Intent();
			// auto_login is cleared and committed synchronously before
			// logout, so the next launch asks for a login.
			sharedPreferences = getSharedPreferences("login_state", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit=sharedPreferences.edit();
			edit.putBoolean("auto_login", false);
			edit.commit();
			// A missing user name comes back as an empty string, and that string is still passed
			// to logout.
			String username = sharedPreferences.getString("user_name", "");
			// Passes null tags and this activity as listener. Both callbacks below are empty, so
			// nothing acts on the logout result.
			BaseActivity.apiManager.logout(username, null, this);
			it.setClass(SettingActivity.this,LoginActivity.class);
			// CLEAR_TOP removes the activities above an existing LoginActivity in this task
			// instead of adding another one on top.
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			// Finishing the home screen too keeps the back key from returning to it after logout.
			HomeActivity.home.finish();
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private void start(Class<?> c) {
		// Plain launch with no flags, so this screen stays in the back stack below the new one.
		Intent intent = new Intent(this, c);
		startActivity(intent);
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is registered on each resume and removed in onDestroy. Any broadcast with
		// this action finishes the screen.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SettingActivity_Finish");
		registerReceiver(broadcastReceiver, intentFilter);
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
