package com.cyrerix.cqx;

import java.io.File;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;

/**
 * The application: holds the application context, the shared Baidu map manager that the map
 * screens create on first use, and the folder the screenshots are written to.
 */
public class RccApplication extends Application {

	public static Context context;
	public static String CACHE_PIC_ROOT;
	private static RccApplication instance;

	public BMapManager mBMapManager = null;

	public static RccApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		File pics = new File(getCacheDir(), "pic");
		pics.mkdirs();
		CACHE_PIC_ROOT = pics.getAbsolutePath();
	}

	/** Reports the map engine's network and key state to the log. */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetNetworkState(int iError) {
			Log.w("RccApplication", "map network state " + iError);
		}

		@Override
		public void onGetPermissionState(int iError) {
			Log.w("RccApplication", "map permission state " + iError);
		}
	}
}
