package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.robolectric.RuntimeEnvironment;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

public class CentralFragmentTest extends AppTestBase {

    /** Logs in (AppTestBase.login), lets the app send SMS and forgets an earlier test's SMS. */
    static void loginForSms(String user, String pwd) {
        login(user, pwd);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // the SmsManager outlives a test
    }

    /** Logs in, opens the 中控 tab and waits until it has stored the device's SIM number. */
    static HomeActivity centralTab(String user, String pwd) {
        loginForSms(user, pwd);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("central");
        waitFor(() -> !home.getSharedPreferences(user + "central_state", Context.MODE_PRIVATE)
                .getString("sim_num", "").isEmpty());
        return home;
    }

    /** Taps a menu of the 中控 tab and starts the screen it asks for, as the system would. */
    static <T extends Activity> T open(HomeActivity home, int menu, Class<T> type) {
        home.findViewById(menu).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tishi_content)).getText().toString();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_bt).performClick();
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void raisesTheWindowsBySmsToTheDevicesSim() {
        HomeActivity home = centralTab("13800138000", "123456");
        home.findViewById(R.id.menuCircle4).performClick();
        assertEquals("确定向车载设备发送升窗指令？", dialogText());
        confirm();
        assertEquals("13612345678", lastSms().getDestinationAddress());
        assertEquals("#304##", lastSms().getText());
    }

    @Test
    public void showsTheCarsLightsAndRefusesTheGuest() {
        HomeActivity home = centralTab("demo", "demo123");
        // demo's car has its lights on
        waitFor(() -> shadowOf(home.findViewById(R.id.flcar).getBackground()).getCreatedFromResId()
                == R.drawable.central_status_2);
        home.findViewById(R.id.menuCircle3).performClick();
        assertEquals("游客账户，无此操作权限！", dialogText());
        confirm();
        assertNull(lastSms());
    }

    /** The user leaves the tab: its fragment is removed while its request is still on its way. */
    static void leave(FragmentActivity activity, String tag) {
        FragmentManager fm = activity.getSupportFragmentManager();
        fm.beginTransaction().remove(fm.findFragmentByTag(tag)).commitNow();
    }

    /** Lets a second pass on the main looper, so that an answer on its way arrives. */
    static void aSecondLater() {
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void aFailureAfterTheTabIsLeftIsDropped() {
        login("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        BaseActivity.apiManager.logout("13800138000", null, null); // so the tab's requests fail
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("central");
        home.getSupportFragmentManager().executePendingTransactions(); // the tab opens and asks for the device
        leave(home, "central");
        aSecondLater(); // the failure reaches the detached tab, which shows no toast
    }
}
