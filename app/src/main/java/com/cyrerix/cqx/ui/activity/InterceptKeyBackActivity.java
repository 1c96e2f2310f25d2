/*
 * Base activity that turns Back into a two-press exit. A second press within five seconds releases
 * the application's map manager, sends a logout for the stored user name, broadcasts "background"
 * and ends the process. A single press only shows a warning toast.
 */
package com.cyrerix.cqx.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Toast;

import com.cyrerix.cqx.RccApplication;
import com.cyrerix.cqx.api.IApiListener;

public abstract class InterceptKeyBackActivity extends BaseActivity implements
		IApiListener {
	
	/**
	 * Time of the last unconfirmed Back press; it starts at 0, so the first press always warns.
	 */
	private long lastKeyBackAt;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			
			if (now - lastKeyBackAt < 5000) {
				
				// 停止百度地图
		
				RccApplication myApp=(RccApplication)this.getApplication();
				// Set to null after destroy so later code sees no manager.
				if(myApp.mBMapManager!=null){
					myApp.mBMapManager.destroy();  
					myApp.mBMapManager = null;
				}
				
				//发送注销请求
				SharedPreferences isFirst = getSharedPreferences(
						"login_state", MODE_PRIVATE);
				
				String sUserName = isFirst.getString("user_name", "");
				
				apiManager.logout(sUserName, null, InterceptKeyBackActivity.this);
				
				//发送广播
				Intent intent = new Intent();
	            intent.setAction("background");
	            sendBroadcast(intent);
	            
				System.exit(0);
				finish();
				
			} else {
				lastKeyBackAt = now;
				Toast.makeText(this, "再按一次将退出“传奇星”", Toast.LENGTH_SHORT).show();
			}
			
			// Back is consumed in both branches, so the default Back handling never runs.
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}

}
