package com.cyrerix.cqx.ui.activity;

import android.app.Activity;

import com.cyrerix.cqx.api.IApiManager;
import com.cyrerix.cqx.api.impl.ApiManagerImpl;

/**
 * 界面基类：各界面、Fragment和推送接收器共用同一个接口管理器。
 * It is created when the class is first used; the application's onCreate has set
 * RccApplication.context by then, and that is on the main thread, where the replies are posted.
 */
public class BaseActivity extends Activity {

	public static IApiManager apiManager = new ApiManagerImpl();
}
