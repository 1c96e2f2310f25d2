// Stand-in for the android-wheel copy's com.wheel.date.widget.ScreenInfo, written from the app's
// calls: the size of the activity's display in pixels.
package com.wheel.date.widget;

import android.app.Activity;

public class ScreenInfo {
    private final Activity activity;

    public ScreenInfo(Activity activity) {
        this.activity = activity;
    }

    public int getHeight() {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }
}
