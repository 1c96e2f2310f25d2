/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): analytics are a vendor
 * service that is not rebuilt here, so the page-session calls the app makes do nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
