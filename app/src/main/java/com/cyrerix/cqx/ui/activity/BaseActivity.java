package com.cyrerix.cqx.ui.activity;

import android.app.Activity;

import com.cyrerix.cqx.api.IApiManager;
import com.cyrerix.cqx.api.impl.ApiManagerImpl;

/**
 * The screens' base: the screens, fragments and push receiver share one API manager.
 * It is created when the class is first used; the application's onCreate has set
 * RccApplication.context by then, and that is on the main thread, where the replies are posted.
 */
public class BaseActivity extends Activity {

	public static IApiManager apiManager = new ApiManagerImpl();
}
