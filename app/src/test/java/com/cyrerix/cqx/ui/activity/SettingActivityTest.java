/*
 * Covers the settings screen's logout and its menu rows. open builds the screen from an explicit
 * intent. tap clicks a row, asserts the class named in the next started intent and builds that
 * activity from it, so a test can go on inside the new screen. The version row starts no screen;
 * it checks for an update and shows an alert dialog.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingActivityTest extends AppTestBase {

    static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    /** Taps a row and opens the screen it starts, checking its class. */
    static <T extends Activity> T tap(Activity from, int row, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each tap reads exactly the
        // intent its own click started, and a row that starts nothing gives null.
        from.findViewById(row).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void logoutClearsTheTokenAndGoesBackToLogin() {
        login("13800138000", "123456");
        // HomeActivity is built first so the test can check that logging out finishes it too.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivity setting = open();

        tap(setting, R.id.relativeLayout8, LoginActivity.class);

        SharedPreferences state = setting.getSharedPreferences("login_state", Context.MODE_PRIVATE);
        // Logout must blank the stored token and turn auto login off in the login_state
        // preferences.
        assertEquals("", state.getString("ApiManagerImpl.cur_token", ""));
        assertFalse(state.getBoolean("auto_login", true));
        assertTrue(setting.isFinishing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void menuRowsOpenTheirScreensAndCheckTheVersion() {
        login("13800138000", "123456");
        SettingActivity setting = open();
        tap(setting, R.id.relativeLayout3, FenceSetActivity.class);
        tap(setting, R.id.relativeLayout4, DateSettingActivity.class);
        tap(setting, R.id.relativeLayout6, ServiceActivity.class);
        // The version line is read from the about screen that tap built.
        AboutActivity about = tap(setting, R.id.relativeLayout7, AboutActivity.class);
        assertEquals("软件版本：V1.0", ((TextView) about.findViewById(R.id.appVersion)).getText().toString());

        setting.findViewById(R.id.relativeLayout5).performClick();
        // The update check answers asynchronously, so the test waits for the dialog before reading
        // the newer version from its title.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本 V2.0.0", shadowOf(update).getTitle().toString());
    }
}
