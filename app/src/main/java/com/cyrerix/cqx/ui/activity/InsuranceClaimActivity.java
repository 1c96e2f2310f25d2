/*
 * Shows a claim guide built at runtime from the UTF-8 asset doc/accident/<filename>.txt, where the
 * file name comes from the "filename" extra. initView reads the asset line by line. It turns each
 * run of text lines into a black TextView and each blank-line break into a numbered NumCircle
 * heading, appending all of them in order to one LinearLayout. The "title" extra fills the header,
 * and the back button returns to AccidentActivity. onCreate must run initView before addListener,
 * because addListener needs mBackbtn.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.ui.view.NumCircle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 保险理赔详情
 * @ClassName:InsuranceClaimActivity
 * @PackageName:com.cyrerix.cqx.ui.activity
 *
 */
public class InsuranceClaimActivity extends Activity implements OnClickListener {

	private TextView mTitle;
	private TextView mBackbtn;
	private LinearLayout mLinearlayout;
	/**
	 * Kept as a field so the finally block can close it; it stays null if opening the asset fails.
	 */
	private BufferedReader reader;
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.insurance_claim);
		
		initView();
		addListener();
	}
	private void initView(){

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		String filename = intent.getStringExtra("filename");
		
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText(title);
		mBackbtn = (TextView) findViewById(R.id.backbtn);
		mLinearlayout = (LinearLayout) findViewById(R.id.linearlayout);

		try {
			reader = new BufferedReader(new InputStreamReader(
					getAssets().open("doc/accident/" + filename + ".txt"), "utf-8"));
			// Collects consecutive non-blank lines, each followed by <br/>, until a blank line or
			// the end of the file turns them into one paragraph.
			String preLine = "";
			String lineStr = "";
			// Number for the next NumCircle; it counts 1, 2, 3 in file order.
			int i = 1;
			
			while((lineStr = reader.readLine())!=null){
				
				// A blank line closes the current paragraph and makes the following line a
				// heading. For example, "a", "b", "", "Step", "c" gives paragraph "a<br/>b<br/>",
				// circle 1 "Step", then paragraph "c<br/>".
				if("".equals(lineStr)){
					if(!"".equals(preLine)&&preLine.length() > 0){
						TextView textview = new TextView(this);
						textview.setGravity(Gravity.LEFT);
						textview.setTextColor(Color.parseColor("#000000"));
						textview.setTextSize(13);
						textview.setText(Html.fromHtml(preLine));
						textview.setPadding(5, 20, 5, 20);
						mLinearlayout.addView(textview);
						preLine = "";
					}
					
					NumCircle numcircle = new NumCircle(this);
					numcircle.setNum(i);
					// Reads the heading line here, so it never reaches preLine; at the end of the
					// file this value is null.
					String numtext = reader.readLine();
					numcircle.setText(numtext);
					numcircle.setBackgroundColor(Color.parseColor("#CBE8FF"));
					numcircle.setVisibility(TextView.VISIBLE);
					// Each circle is one tenth of the display height, e.g. 192 px on a 1920 px
					// screen.
					numcircle.setLayoutParams(new LayoutParams(
						LayoutParams.FILL_PARENT, getWindowManager()
							.getDefaultDisplay().getHeight() / 10));
					mLinearlayout.addView(numcircle);
					i++;
				}else{
					preLine += lineStr + "<br/>";
				}
			}
			// Shows the last paragraph, which has no blank line after it to trigger the flush.
			if(!"".equals(preLine) && preLine.length() > 0){
				TextView textview = new TextView(this);
				textview.setGravity(Gravity.LEFT);
				textview.setTextColor(Color.parseColor("#000000"));
				textview.setTextSize(13);
				textview.setText(Html.fromHtml(preLine));
				textview.setPadding(5, 20, 5, 20);
				mLinearlayout.addView(textview);
			}
				
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}finally{
			if(reader != null)
				try {
					reader.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
		}
		
	}
	private void addListener(){
		mBackbtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			// Opens AccidentActivity rather than only finishing, then plays the right-slide
			// animation.
			Intent intent = new Intent(InsuranceClaimActivity.this,AccidentActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.right_in,R.anim.right_out);
			break;
		}
	}
}
