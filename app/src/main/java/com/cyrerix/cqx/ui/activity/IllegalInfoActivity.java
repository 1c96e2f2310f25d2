/*
 * Shows the records that IllegalActivity fetched, under the plate saved in the per-user
 * preferences, with a notice when the list has no entries. The list is read from the static
 * IllegalActivity.msgs when the screen is created and bound through an IllegalAdapter. The back
 * button and the back key both reopen IllegalActivity and finish this screen. The share button
 * saves a watermarked screenshot and offers it through a chooser.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.IllegalAdapter;
import com.cyrerix.cqx.pojo.Rules;
import com.cyrerix.util.BMapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 违章信息
 * 
 */
public class IllegalInfoActivity extends InterceptKeyBackActivity implements
		View.OnClickListener, IApiListener {

	private TextView tvBackBtn;
	private TextView share;
	private TextView tvCarNum;
	private TextView tvNotifyMsg;
	private ListView lvInfoList;
	private SharedPreferences sharedPreferences;
	private static final String CITY = "city_belong";

	private String carNum;
	private ArrayList<Rules> illegalmsgs;
	private IllegalAdapter adapter;
	private String userId;

	private void settingView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		share = (TextView) findViewById(R.id.share);
		tvCarNum = (TextView) findViewById(R.id.tvCarId);
		tvNotifyMsg = (TextView) findViewById(R.id.tvNoMsg);
		lvInfoList = (ListView) findViewById(R.id.lvIllegalMsg);

		// The user name from "login_state" selects the per-user file, which here is read only for
		// the saved plate shown in the header.
		sharedPreferences = getSharedPreferences("login_state", MODE_PRIVATE);
		userId = sharedPreferences.getString("user_name", "");
		sharedPreferences = getSharedPreferences(userId + CITY,
				MODE_PRIVATE);
		carNum = sharedPreferences.getString("license", "");

		tvCarNum.setText(carNum);
		// The list is taken by reference from the static field. IllegalActivity sets it only from
		// a non-null result before starting this screen; a restarted process has lost it, so the
		// form opens again for a new query.
		illegalmsgs = IllegalActivity.msgs;
		if (illegalmsgs == null) {
			start(IllegalActivity.class);
			return;
		}
		adapter = new IllegalAdapter(this, illegalmsgs);
		lvInfoList.setAdapter(adapter);
		// The notice is hidden for a list with at least one record and shown for an empty one.
		if (illegalmsgs.size() > 0) {
			tvNotifyMsg.setVisibility(View.GONE);
		} else {
			tvNotifyMsg.setVisibility(View.VISIBLE);
		}
	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegalmsg);
		// After settingView returns early for a missing list, addListener still runs on the
		// finishing activity; this works because every view was looked up before that return.
		settingView();
		addListener();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(IllegalActivity.class);
			break;
		case R.id.share:
			// The screenshot path is fixed; the file is checked after getScreenHot, and a long
			// toast shows the path when it is absent.
			String screenshotFile = RccApplication.CACHE_PIC_ROOT + "/rccScreenshot.jpg";
			Bitmap wm = BitmapFactory.decodeResource(getResources(), R.drawable.watermark);
			BMapUtil.getScreenHot(getWindow().findViewById(android.R.id.content), wm, screenshotFile);
			File file = new File(screenshotFile);
			if(file.exists()) {
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				intent.putExtra(Intent.EXTRA_TEXT, "爱车违章记录，记得及时处理哦！");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(Intent.createChooser(intent, "选择分享"));
			} else {
				Toast.makeText(this, "文件不存在 path = "+screenshotFile, Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	private void start(Class<?> cls) {
		// Starts the given activity, then finishes this one, so this screen is not left under it.
		Intent intent = new Intent(this, cls);
		startActivity(intent);
		this.finish();
	}
	
	/**
	 * This screen starts no request, so neither callback has anything to handle.
	 */
	@Override
	public void onSuccess(Map tags, Object response) {
		
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key reopens the form; false is returned in every
		// case.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			start(IllegalActivity.class);
		}
		
		return false;
	}

}
