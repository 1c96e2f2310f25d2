/*
 * Shows the installed version name and a fixed release label on the about screen, with a
 * scrollable info text. The back button and the hardware back key both leave through start, which
 * only calls finish and so returns to whatever activity lies beneath.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.version.AppVersion;
import com.cyrerix.version.VersionUtil;

//关于页面
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/* 返回page */
	private TextView tvBackBtn,  tvCpyInfo;

	/* 软件版本号 */
	private TextView tvVersion;
	
	/* 发布日期 */
	private TextView tvReleaseTime;
	

	/* 版本信息 */
	private AppVersion appInfo;

	/**
	 * Must run after setContentView, because every findViewById here looks up views in the about
	 * layout. The version text is built as a label, then "V", then the version name.
	 */
	private void settingView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		tvVersion = (TextView) findViewById(R.id.appVersion);
		tvReleaseTime = (TextView) findViewById(R.id.releaseDate);		
		tvCpyInfo = (TextView) findViewById(R.id.cpyInfo);
		/** 可以滚动 */
		tvCpyInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		appInfo = VersionUtil.getAppVersion(this);
		tvVersion.setText("软件版本："+"V" + appInfo.getVersionName());
		tvReleaseTime.setText("发布日期："+"2015-1-4");
	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		settingView();
		addListener();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.backBtn:
			start(SettingActivity.class);
			break;
		}
	}

	@SuppressLint("NewApi")
	private void start(Class<?> class_) {
		finish();
	}

	/**
	 * Only the first back press (repeat count 0) finishes, so held-key repeats are ignored. False
	 * is returned for every key, so no key is reported as handled here.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 判断是否按了返回键
			start(SettingActivity.class);
		}
		return false;
	}	
}
