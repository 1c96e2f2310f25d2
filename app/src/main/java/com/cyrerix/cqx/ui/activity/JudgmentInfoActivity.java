/*
 * Shows one liability case chosen in LiabilityJudgmentActivity. The "title" extra heads the page.
 * The "info" extra, in the form "text#image", supplies the description and the picture. Back
 * returns to the list with CLEAR_TOP.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrerix.cqx.R;

public class JudgmentInfoActivity extends Activity implements OnClickListener {

	private TextView backbtn;
	private TextView title;
	private TextView titles;
	private TextView info;
	private ImageView img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.judgment_info);
		
		initView();
		addListener();
	}
	private void initView(){
		title = (TextView) findViewById(R.id.title);
		title.setText("责任判定");
		titles = (TextView) findViewById(R.id.titles);
		info = (TextView) findViewById(R.id.info);
		img = (ImageView) findViewById(R.id.img);
		backbtn = (TextView) findViewById(R.id.backbtn);
		
		Intent intent = getIntent();
		titles.setText(intent.getStringExtra("title"));
		
		// The value is split at "#", so it needs a "#". Part 0 is the text, indented by four
		// spaces. In part 1 every 'a' becomes 'b' before the drawable lookup, so "text#a3" shows
		// drawable "b3".
		String info_pic = intent.getStringExtra("info");
		info.setText("    " + info_pic.split("#")[0]);
		img.setBackgroundResource(getResources().getIdentifier(info_pic.split("#")[1].replace('a', 'b'), "drawable", getPackageName()));
	}
	private void addListener(){
		backbtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			start(LiabilityJudgmentActivity.class);
			break;
		}
	}
	@SuppressLint("NewApi")
	private void start(Class<?> c) {
		Intent intent = new Intent(this,c);
        // CLEAR_TOP brings back an existing LiabilityJudgmentActivity and drops the activities
        // above it instead of stacking a new list.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
		finish();
		overridePendingTransition(R.anim.right_in, R.anim.right_out);
	}
	@Override
    protected void onPause()
    {
    	super.onPause();
    }
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
