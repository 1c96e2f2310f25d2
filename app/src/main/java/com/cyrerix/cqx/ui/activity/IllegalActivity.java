/*
 * Collects a licence plate, body number and engine number, checks them and sends them with the
 * saved city to apiManager.illegalInfo. The fields are pre-filled from a per-user preferences file
 * named by the user_name stored in "login_state" plus "city_belong", and each search writes the
 * entered values back to that file. Tapping the city line opens CitiesActivity and finishes this
 * screen. A non-null result is handed on through the static msgs list to IllegalInfoActivity,
 * which reads it when created, so msgs must be set before that activity starts.
 */
package com.cyrerix.cqx.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.Rules;
import com.cyrerix.cqx.ui.view.LoadingDialog;

import java.util.ArrayList;
import java.util.Map;

public class IllegalActivity extends InterceptKeyBackActivity implements View.OnClickListener, IApiListener {
	private TextView tvBackBtn;
	private TextView tvCities;
	private EditText etCarNum;
	private EditText etBodyNum;
	private EditText etMotorNum;
	private Button btSearch;
	private SharedPreferences sharedPreferences;
	private static final String CITY = "city_belong";
	private String license;
	private String carBody;
	private String motor;
	private String city;
	private String provinces;
	private String userId;
	
	private Dialog dialog;
	// 动画加载器
	private Dialog loadingDialog;

	/**
	 * Set only from a non-null onSuccess result and read by IllegalInfoActivity; it keeps its
	 * value after this activity finishes.
	 */
	public static ArrayList<Rules> msgs;
	

	private void settingView() {
		tvBackBtn = (TextView) findViewById(R.id.backBtn);
		tvCities = (TextView) findViewById(R.id.tvCity);
		etCarNum = (EditText) findViewById(R.id.edcarnum);
		etBodyNum = (EditText) findViewById(R.id.edbodynum);
		etMotorNum = (EditText) findViewById(R.id.edmotornum);
		btSearch = (Button) findViewById(R.id.btsearch);

		// The first file only yields the user name; sharedPreferences is then reassigned to the
		// per-user file, which search writes to. With no saved user name the file is named
		// "city_belong" alone.
		sharedPreferences = getSharedPreferences("login_state", MODE_PRIVATE);
		userId = sharedPreferences.getString("user_name", "");
		sharedPreferences = getSharedPreferences(userId + CITY,
				MODE_PRIVATE);

		// The provinces default doubles as the prompt on the city line, while the empty city
		// default is what search treats as no city chosen.
		provinces = sharedPreferences.getString("provinces", "请选择车辆归属地");
		city = sharedPreferences.getString("citys", "");
		license = sharedPreferences.getString("license", "");
		carBody = sharedPreferences.getString("carBody", "");
		motor = sharedPreferences.getString("motor", "");

		tvCities.setText("  " + provinces + "  " + city);
		if (license != null) {
			etCarNum.setText(license);
		}
		if (carBody != null) {
			etBodyNum.setText(carBody);
		}
		if (motor != null) {
			etMotorNum.setText(motor);
		}
	}

	private void addListener() {
		tvBackBtn.setOnClickListener(this);
		tvCities.setOnClickListener(this);
		btSearch.setOnClickListener(this);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegalsearch);
		settingView();
		addListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			start(HomeActivity.class);
			break;
		case R.id.tvCity:
			Intent it = new Intent(this, CitiesActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
			break;
		case R.id.btsearch:
			search();
			break;
		}
	}

	/** 查询功能 */
	private void search() {
		license = etCarNum.getText().toString().trim();
		carBody = etBodyNum.getText().toString().trim();
		motor = etMotorNum.getText().toString().trim();
		
		// Values are saved before validation, so even incomplete input is restored the next time
		// the form opens.
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString("license", license);
		edit.putString("carBody", carBody);
		edit.putString("motor", motor);
		edit.commit();
		// Checks run in the order plate, body number, engine number, city; the first empty one
		// gets focus (city has no field) and a one-button dialog, and no request is sent. For
		// example, a filled plate with an empty body number stops at the body check, whatever the
		// engine number holds.
		if (!"".equals(license)) {
			if (!"".equals(carBody)) {
				if (!"".equals(motor)) {
					if ("".equals(city)) {
						getResetDialog("请选择车辆归属地！").show();
					} else {
						// 设置动画加载器
						loadingDialog = new LoadingDialog().createLoadingDialog(IllegalActivity.this, "");
						// Kept in a field so onSuccess and onFail can dismiss it when the request
						// ends.
						loadingDialog.setCancelable(true);// 可以用"返回键"取消
						loadingDialog.show();
						apiManager.illegalInfo(city, license, motor, carBody, 
								null, this);
					}
				} else {
					etMotorNum.requestFocus();
					getResetDialog("发动机号不能为空，请重新输入！").show();
				}
			} else {
				etBodyNum.requestFocus();
				getResetDialog("车架号不能为空，请重新输入！").show();

			}
		} else {
			etCarNum.requestFocus();
			getResetDialog("车牌号码不能为空，请重新输入！").show();
		}
	}

	@SuppressLint("NewApi")
	private void start(Class<?> cls) {
		// The class argument is not used; every call just finishes this activity.
		this.finish();
	}

	@Override
	public void onSuccess(Map tags, Object obj) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// A null result only closes the loading dialog and leaves the form open.
		if(obj != null){
			msgs = (ArrayList<Rules>)obj;
			Intent intent = new Intent(this, IllegalInfoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			this.finish();
			overridePendingTransition(R.anim.left_in, R.anim.left_out);
		}
	}

	@Override
	public void onFail(Map tags, ApiException ex) {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		getResetDialog("输入信息有误或网络异常！").show();
	}

	/**
	 * 获取dialog
	 * 
	 * @param info 提示内容
	 */
	private Dialog getResetDialog(String info) {
		// A new dialog is built on each call and stored in the dialog field; the confirm listener
		// reads that field when clicked, so it dismisses the dialog built most recently.
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.prompts_dialog);
		TextView tishi_content = (TextView) dialog
				.findViewById(R.id.tishi_content);
		TextView confirm_bt = (TextView) dialog.findViewById(R.id.confirm_bt);
		TextView cancel_bt = (TextView) dialog.findViewById(R.id.cancel_bt);
		tishi_content.setText(info);
		cancel_bt.setVisibility(View.GONE);
		confirm_bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		return dialog;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a held back key finishes the activity; the method returns
		// false in every case without calling the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			start(HomeActivity.class);
		}
		return false;
	}
}
