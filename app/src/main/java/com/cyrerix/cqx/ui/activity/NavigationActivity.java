/*
 * Sends a destination typed by the user to the car's device to start navigation, and reports the
 * outcome in a toast. The trimmed field is checked for emptiness before any request is made, and
 * the success toast reads the field again.
 */
package com.cyrerix.cqx.ui.activity;

import java.util.Map;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;

/**
 * 导航：输入目的地，把它发给车载设备开始导航（apiManager.startNavigation）。
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener, IApiListener {

	private EditText etAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigation);
		etAddress = (EditText) findViewById(R.id.search_address);
		findViewById(R.id.start_navi).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.start_navi:
			String address = etAddress.getText().toString().trim();
			// The text is trimmed first, so a field holding only spaces counts as empty and sends
			// nothing.
			if (address.equals("")) {
				Toast.makeText(this, "请输入目的地", Toast.LENGTH_SHORT).show();
			} else {
				apiManager.startNavigation(address, null, this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(Map caller, Object obj) {
		Toast.makeText(this, "已发送导航目的地：" + etAddress.getText().toString().trim(), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFail(Map caller, ApiException e) {
		Toast.makeText(this, "导航启动失败：" + e.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
