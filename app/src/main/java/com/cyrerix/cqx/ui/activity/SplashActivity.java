/*
 * Shows the splash layout for two seconds, then opens the login screen.
 */
package com.cyrerix.cqx.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyrerix.cqx.R;

/** The splash screen: shows for a moment, then opens the login screen. */
public class SplashActivity extends Activity {

	private static final long SPLASH_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, LoginActivity.class));
				// Finishing removes the splash from the back stack, so Back from login does not
				// return here.
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
