/*
 * Shows the service terms in a scrollable text view and closes when its back button or the back
 * key is pressed.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyrerix.cqx.R;

public class ServiceActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvBackBtn;
	private TextView tvServiceText;

	/**
	 * 初始化控件
	 */
	private void settingView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		tvServiceText = (TextView) findViewById(R.id.view1);
		// Lets the text view scroll its own content when the content is longer than the view.
		tvServiceText.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		tvBackBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviceterms);
		settingView();
		addListener();
	}
	/**事件监听器**/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(SettingActivity.class);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("NewApi")
	private void start(Class<?> c){
		finish();
	}
	
	/**重写返回键**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down counts, so holding back does not repeat the call. Returning
		// false skips the superclass handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			start(SettingActivity.class);
		}
		return false;
	}

}
