/*
 * Shows one law text. getData reads the asset "<src>/a<n>.txt", where n is the "position" extra
 * plus one, into info_text. initView then puts the "title" extra in both the header and the
 * heading, with the text below. getData must run before initView, which reads title_text and
 * info_text.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.cyrerix.cqx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LawsInfoActivity extends Activity implements OnClickListener {

	private TextView backbtn;
	private TextView title;
	private TextView head;
	private TextView info;
	private String title_text;
	private String src;
	private int position;
	private String info_text;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.laws_info);
		
		getData();
		initView();
		addListener();
	}
	private void initView(){
		backbtn = (TextView) findViewById(R.id.backbtn);
		title = (TextView) findViewById(R.id.title);
		title.setText(title_text);
		head = (TextView) findViewById(R.id.head);
		head.setText(title_text);
		info = (TextView) findViewById(R.id.info);
		info.setText(info_text);
		
	}
	private void addListener(){
		backbtn.setOnClickListener(this);
	}
	private void getData(){
		Intent intent = getIntent();
		title_text = intent.getStringExtra("title");
		src = intent.getStringExtra("src");
		// Converts the zero-based list position to a one-based file number, so item 0 opens
		// a1.txt.
		position = intent.getIntExtra("position", 0) + 1;
		
		BufferedReader read = null;
		
		try {
			read = new BufferedReader(new InputStreamReader(
					getAssets().open(src+"/a"+position+".txt"),"utf-8"));
			String strline;
			
			while((strline = read.readLine()) != null){
				// Blank lines are dropped, so paragraphs in the asset are joined without empty
				// lines between them.
				if(!"".equals(strline)){
					// Each line gets a newline after it: "x", "y", "z" give "x\ny\nz\n".
					info_text = (info_text == null?"":info_text)+strline + "\n";
				}		
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(read != null)
				try {
					read.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			startClass(LawsListActivity.class);
			break;

		}
	}
	private void startClass(Class<?> clazz) {
		Intent intent = new Intent(LawsInfoActivity.this, clazz);
		// REORDER_TO_FRONT brings an existing LawsListActivity forward instead of creating
		// another, and finish removes this page from the stack.
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
}
