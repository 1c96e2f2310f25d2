package com.cyrerix.cqx.ui.activity;

import java.util.Map;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.pojo.LoginResponse;
import com.cyrerix.util.StringUtil;

/**
 * The login screen: the user name and password go to the backend's Login; on success the user name and
 * the auto-login flag are kept in the "login_state" preferences, the device grade in {@link #grades},
 * and the home screen opens, followed by the screen of a notification tapped while logged out.
 */
public class LoginActivity extends BaseActivity implements IApiListener {

	// The device grade, from the last login (2: central control, 3/4/6: fewer functions); kept for the next start
	public static int grades = RccApplication.context.getSharedPreferences("login_state", MODE_PRIVATE)
			.getInt("grades", 0);

	private EditText etUserName;
	private EditText etUserPwd;
	private Button btnLogin;
	private SharedPreferences loginState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		loginState = getSharedPreferences("login_state", MODE_PRIVATE);
		etUserName = (EditText) findViewById(R.id.login_user_name);
		etUserPwd = (EditText) findViewById(R.id.login_user_pwd);
		btnLogin = (Button) findViewById(R.id.login_button);
		etUserName.setText(loginState.getString("user_name", ""));
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	/** A notification tapped while this screen is on top arrives here (the receiver starts it single-top). */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	private void login() {
		String user = etUserName.getText().toString().trim();
		String pwd = etUserPwd.getText().toString().trim();
		if (StringUtil.isInvalid(user) || StringUtil.isInvalid(pwd)) {
			Toast.makeText(this, R.string.login_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		btnLogin.setEnabled(false);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		apiManager.login(user, pwd, Build.MODEL, Build.VERSION.RELEASE,
				dm.widthPixels + "*" + dm.heightPixels, appVersion(), null, this);
	}

	private String appVersion() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	@Override
	public void onSuccess(Map caller, Object obj) {
		LoginResponse response = (LoginResponse) obj;
		grades = response.getGrades();
		loginState.edit().putString("user_name", etUserName.getText().toString().trim())
				.putBoolean("auto_login", true).putInt("grades", grades).commit();
		// the Kotlin screens read the user and the guest flag from the default preferences
		String user = etUserName.getText().toString().trim();
		getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE).edit().putString("login_username", user)
				.putBoolean("is_demo_user", "demo".equals(user)).commit();
		Intent home = new Intent(this, HomeActivity.class);
		home.putExtras(getIntent());
		startActivity(home);
		if (PushMessageReceiver.isUnLoginPush) {
			PushMessageReceiver.isUnLoginPush = false;
			startPushedScreen(loginState.getInt("msg_type", -1));
		}
		finish();
	}

	/** Opens the screen that PushMessageReceiver opens for a notification of this type when logged in. */
	private void startPushedScreen(int type) {
		Intent pushed = new Intent();
		if (type == PushMessageReceiver.advertising || type == PushMessageReceiver.warning) {
			pushed.setClass(this, MsgSearchActivity.class);
		} else if (type == PushMessageReceiver.notification_news) {
			pushed.setClass(this, NewsDetailsActivity.class)
					.putExtra("newstype", getIntent().getIntExtra("type_information", 0))
					.putExtra("newsid", getIntent().getIntExtra("id_information", 0));
		} else if (type >= PushMessageReceiver.admin_reciver_impact && type <= PushMessageReceiver.admin_reciver_fault) {
			// the receiver has already kept the alarm's row
			pushed = PushMessageReceiver.adminList(this, type == PushMessageReceiver.admin_reciver_fault);
		} else if (type >= 0 && type < PushMessageReceiver.titles.length && PushMessageReceiver.titles[type] != null) {
			pushed.setClass(this, NotificationListActivity.class)
					.putExtra("title_notification", PushMessageReceiver.titles[type])
					.putExtra("types_notification", String.valueOf(type));
		} else {
			return;
		}
		startActivity(pushed);
	}

	@Override
	public void onFail(Map caller, ApiException e) {
		btnLogin.setEnabled(true);
		Toast.makeText(this, e.getErrorCode() < 0 ? getString(R.string.login_error)
				: getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
	}
}
