/*
 * Shows the details of one office chosen by the "title" extra, building the screen at run time
 * from a bundled text asset, and offers a button that dials a stored service phone number.
 * initView scans the asset for the line equal to the title, then adds headings, text blocks,
 * separator bars and the call button to a vertical layout in the order the lines appear. After
 * parsing it reads the phone number from preferences keyed by the logged-in user name; the call
 * button reads the number field only when pressed, and onSuccess can replace it and update the
 * label inside that button.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.CarServiceStore;
import com.cyrerix.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;

public class DMVInfoActivity extends Activity implements OnClickListener, IApiListener {

	private TextView backbtn, title, tvPhone;
	private LinearLayout mLayout;
	private String titles;
	private SharedPreferences sharedPreferences;
	private String number, sUserName;

	/**
	 * Suffix joined after the user name to form the per-user preferences file that holds the
	 * service number.
	 */
	private final static String STORE_INFO = "storeInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dmv_info);
		titles = getIntent().getStringExtra("title");
		initView(titles);
		addListener();
	}

	private void addListener() {
		backbtn.setOnClickListener(this);
	}

	private TextView createLine() {
		TextView line = new TextView(this);
		line.setBackgroundColor(Color.parseColor("#4A4A4A"));
		// Full-width bar 3 pixels high, used as a separator between blocks.
		LayoutParams mlp = new LayoutParams(LayoutParams.MATCH_PARENT, 3);
		line.setLayoutParams(mlp);
		return line;
	}

	@SuppressWarnings("deprecation")
	private TextView createText(String str, float size, String color) {
		TextView textview = new TextView(this);
		textview.setGravity(Gravity.LEFT);
		textview.setTextSize(size);
		textview.setTextColor(Color.parseColor(color));
		// Body text is built with "<Br/>" joins, so it is parsed as HTML to turn them into line
		// breaks. Size is in scaled pixels; padding is left 20, top 0, right 10, bottom 12 pixels.
		textview.setText(Html.fromHtml(str));
		textview.setPadding(20, 0, 10, 12);
		return textview;
	}

	private View createButton() {
		View v = LayoutInflater.from(this).inflate(R.layout.dmv_btn, null);
		Button btn = (Button) v.findViewById(R.id.serviceButton_4s);
		// tvPhone is reassigned each time a button is built, so it refers to the last one;
		// onSuccess writes the number there.
		tvPhone = (TextView) v.findViewById(R.id.serviceNum_4s);
		//拨打电话
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty number, which is the default when nothing is stored, shows a prompt
				// dialog instead of dialling.
				if (number != null && !"".equals(number)) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
					startActivity(intent);
				} else {
					new AlertDialog.Builder(DMVInfoActivity.this).setTitle("提示").setMessage("请在4S管家中设置电话号码后使用")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create().show();
				}
			}
		});
		return v;
	}

	private void initView(String str) {
		title = (TextView) this.findViewById(R.id.title);//初始化控件
		backbtn = (TextView) this.findViewById(R.id.backbtn);
		mLayout = (LinearLayout) this.findViewById(R.id.linearlayout);
		if (str != null && !"".equals(str)) {
			title.setText(str);
			InputStream in;
			BufferedReader reader = null;
			try {
				in = getAssets().open("doc/dmv/dmv.txt");//读取本地文件
				//在读取文件的过程中进行判断，显示不同的内容
				reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
				String lineStr = "";
				String body = "";//创建两个字符串
				String heading = "";
				while ((lineStr = reader.readLine()) != null) {//按行读
					// Only a line exactly equal to the trimmed title starts a section; the outer
					// loop keeps reading afterwards, so a later identical line would add another
					// section.
					if (lineStr.equals(str.trim())) {//判断要显示第几行
						Log.i("devtag", "DMVInfoActivity.java.....initView().......lineStr = " + lineStr);
						heading = lineStr.trim();
						mLayout.addView(createText(heading, 22, "#000000"));
						mLayout.addView(createLine());
						body = "";

						// First block: the lines up to the one reading "所需资料" form the
						// description. Because body starts empty, lines "A" and "B" give
						// "<Br/>A<Br/>B", which renders with a leading line break.
						while ((lineStr = reader.readLine()) != null) {//判断执行哪种操作
							if ("所需资料".equals(lineStr.trim())) {//判断所需资料
								mLayout.addView(createText(body, 18, "#4A4A4A"));
								mLayout.addView(createLine());
								// The call button sits between the description and the
								// required-documents part.
								mLayout.addView(createButton());
								mLayout.addView(createLine());
								mLayout.addView(createText(lineStr.trim(), 17, "#000000"));
								body = "";
								break;
							}
							body += "<Br/>" + lineStr.trim();
						}//显示所需资料
						while ((lineStr = reader.readLine()) != null) {
							Log.i("devtag", "DMVInfoActivity.java.....readline所需资料...lineStr=" + lineStr);
							// Second block: any line containing "所需资料" flushes the text gathered
							// so far and becomes a black subheading; other lines accumulate in
							// body.
							if (lineStr.contains("所需资料")) {//如果含有所需资料
								if (body != null && !"".equals(body)) {
									mLayout.addView(createText(body.trim(), 17, "#4A4A4A"));
									body = "";
								}
								mLayout.addView(createText(lineStr.trim(), 17, "#000000"));
							} else {
								if(StringUtil.isValid(body)) {
									body += "<Br/>" + lineStr.trim();
								}else {
									body = lineStr.trim();
								}
							}
							// A blank line ends the section: the remaining body is added and
							// parsing returns to the outer search. If the file ends before a blank
							// line, that last body is not added.
							if ("".equals(lineStr.trim())) {
								Log.i("devtag", "DMVInfoActivity.java.....addView所需资料.... ");
								mLayout.addView(createText(body, 17, "#4A4A4A"));
								break;
							}
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reading the number after the layout is built works because the button looks at number
		// only when clicked.
		sharedPreferences = getSharedPreferences("login_state", Context.MODE_PRIVATE);
		sUserName = sharedPreferences.getString("user_name", "");
		// The per-user file name is the saved user name followed by STORE_INFO.
		sharedPreferences = getSharedPreferences(sUserName + STORE_INFO, Context.MODE_PRIVATE);
		number = sharedPreferences.getString("serviceNum", "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backbtn:
			finish();
			break;
		}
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
	public void onSuccess(Map tags, Object response) {
		
		if (response != null) {
			CarServiceStore store = (CarServiceStore) response;
			number = store.getTelService();
			tvPhone.setText(number);
		}
	}

	@Override
	public void onFail(Map tags, ApiException exception) {
		Toast.makeText(this, "4s店信息获取失败！", Toast.LENGTH_LONG).show();
	}

}
