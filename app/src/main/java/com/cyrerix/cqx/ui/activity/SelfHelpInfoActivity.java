/*
 * Shows one self-help topic picked by an index passed in the launching Intent. The name, title,
 * title text, info heading and info text all come from five parallel arrays of six entries each.
 * onCreate reads the index into a static field, then finds the views, attaches the back listener
 * and fills the views, in that order, since updateData needs the views that initView finds. Back,
 * from the button or the key, brings SelfHelpActivity to the front and finishes this screen.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;

import java.util.Map;

public class SelfHelpInfoActivity extends Activity implements IApiListener,View.OnClickListener{
	private ImageView img;
	private TextView tvname;
	private TextView tvtitle;
	private TextView tvtitle_text;
	private TextView tvinfo;
	private TextView tvinfo_text;
	/**
	 * Static, so every instance of this activity shares it and the last one launched sets it. The
	 * valid range is 0 to 5, matching the six-entry arrays.
	 */
	private static int position = 0;//标志传递过来数据的角标
	private String[] title = {"搭电","换胎","拖车","检查机油位","检查冷却液位","自助加油"};
	private String[] title_text = {"阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的"};
	private String[] info = {"工具列表","工具列表","工具列表","工具列表","工具列表","工具列表"};
	private String[] info_text = {"阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的","阿斯顿发打发斯蒂芬我去玩儿太高儿童规划人体艺术的"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selfhelp_info);
		// A missing extra falls back to 0, the first topic.
		position = getIntent().getIntExtra("position", 0);
		initView();
		addListener();
		updateData();
	}

	private void updateData() {
		// Example: position 2 puts title[2] into both the name and title views, and title_text[2],
		// info[2] and info_text[2] into the other three.
		tvname.setText(title[position]);
		tvtitle.setText(title[position]);
		tvtitle_text.setText(title_text[position]);
		tvinfo.setText(info[position]);
		tvinfo_text.setText(info_text[position]);
	}

	/**初始化控件**/
	private void initView() {
		img = (ImageView) findViewById(R.id.backbtn);
		tvname = (TextView) findViewById(R.id.tvname);
		tvtitle = (TextView) findViewById(R.id.title);
		tvtitle_text = (TextView) findViewById(R.id.title_text);
		tvinfo = (TextView) findViewById(R.id.info);
		tvinfo_text = (TextView) findViewById(R.id.info_text);
	}
	/**添加监听器**/
	private void addListener() {
		img.setOnClickListener(this);
	}

	/**事件处理**/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.backbtn:
				start(SelfHelpActivity.class);
				break;
			default:
				break;
		}
	}

	private void start(Class<?> clazz){
		Intent intent = new Intent(SelfHelpInfoActivity.this, clazz);
		// REORDER_TO_FRONT moves an existing SelfHelpActivity in the task to the top instead of
		// stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
	}

	@Override
	public void onSuccess(Map tags, Object response) {
		
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**重写返回键**/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			start(SelfHelpActivity.class);
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
