/*
 * Builds an emergency-guide page from a text asset chosen by the "position" extra, using the
 * "title" extra as both header and name. Lines are gathered as HTML separated by <br/>. Each blank
 * line flushes the gathered text into a TextView and then adds an image looked up by name among
 * the drawables. Text left after the last line becomes a final TextView. Read errors are only
 * printed, so any views already added stay on the page.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerix.cqx.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class EmergencyActivity extends Activity implements View.OnClickListener{
	private String title;
	private TextView mBackbtn;
	private TextView mTitle,tvName;
	private LinearLayout mLinearlayout;
	private BufferedReader bf;
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_emergency);
		initView();
		addListener();
	}

	private void initView() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		position = intent.getIntExtra("position", 0);
		// With the default position 0, the asset read is doc/emergency/emergency0.txt.
		String fileName = "emergency" + position;
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(title);
		
		mBackbtn = (TextView) findViewById(R.id.backBtn);
		tvName = (TextView) findViewById(R.id.name);
		tvName.setText(title);
		
		mLinearlayout = (LinearLayout) findViewById(R.id.content);
		try {
			// Counts the images inserted so far, starting at 1, and forms the last part of each
			// image name.
			int index = 1;
			bf = new BufferedReader(new InputStreamReader(getAssets().open("doc/emergency/"+fileName+".txt"),"utf-8"));
			// 读取文本内容
			String str = "";
			String readLine;
			
			while((readLine=bf.readLine())!=null){
				
				// 空行处插入一张图片
				if("".equals(readLine)){
					if (!"".equals(str) && str.length()>0) {
						TextView tv = new TextView(this);
						tv.setGravity(Gravity.LEFT);
						tv.setTextColor(Color.parseColor("#000000"));
						tv.setTextSize(16);
						tv.setText(Html.fromHtml(str));
						// The negative bottom padding pulls the following image up against the
						// text.
						tv.setPadding(0, 10, 0, -20);
						mLinearlayout.addView(tv);
					}
					ImageView iv = new ImageView(this);
					// The name joins position and index; for example, position 2 at the third
					// blank line gives emergency23. getIdentifier returns 0 when no such drawable
					// exists.
					String focus_file_name = "emergency" + position
							+ index;
					if (focus_file_name == null
							|| "".equals(focus_file_name)) {
						focus_file_name = "default_app_icon";
					}
					int img_id = getResources().getIdentifier(
							focus_file_name, "drawable",
							getPackageName());
					
					android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 0, 0, 10);
					
					iv.setLayoutParams(lp);
					
			
					iv.setBackgroundResource(img_id);
					mLinearlayout.addView(iv);
					
					index++;
					str = "";
				}else{
					// Consecutive non-blank lines merge into one HTML block and are rendered on
					// separate lines.
					str +=readLine+"<br/>";
				}
			}
			
			if (!"".equals(str) && str.length()>0) {
				TextView tv = new TextView(this);
				tv.setGravity(Gravity.LEFT);
				tv.setTextColor(Color.parseColor("#000000"));
				tv.setTextSize(16);
				tv.setText(Html.fromHtml(str));
				mLinearlayout.addView(tv);
			}
			
			
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			
		}finally{
			// Closes the reader whether or not reading failed, including when the asset could not
			// be opened and bf is null.
			try {
				if (bf != null) {
					bf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
	}

	private void addListener() {
		mBackbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		default:
			break;
		}
	}
	
}
