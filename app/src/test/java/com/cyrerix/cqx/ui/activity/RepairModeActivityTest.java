/*
 * Covers the repair mode switch, which is driven by SMS commands to the car's device and
 * remembered in per-user shared preferences. Enabling it sends one command and stores an end time
 * half an hour ahead. Disabling sends another command and stores "false" for the switch. A stored
 * end time already in the past flips the switch back to off when the screen opens. The SmsRefused
 * shadow makes every send throw, to check that a refused SMS leaves the stored state as it was and
 * restores the switch. Each test first waits a second so the screen's device look-up can answer.
 */
package com.cyrerix.cqx.ui.activity;

import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.confirm;
import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.dialogText;
import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.lastSms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.SmsManager;

import org.robolectric.RuntimeEnvironment;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class RepairModeActivityTest extends AppTestBase {

    /** Logs in and opens the screen as LoveCarFragment does, then lets its device look-up answer. */
    private static ActivityController<RepairModeActivity> open() {
        // Logs in through CentralFragmentTest's helper, which also sets up what the device look-up
        // and SMS checks need.
        CentralFragmentTest.login("13800138000", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RepairModeActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ActivityController<RepairModeActivity> screen = Robolectric.buildActivity(RepairModeActivity.class, intent).setup();
        // Waits one real second, since the device look-up answers asynchronously and supplies the
        // SMS target number.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        return screen;
    }

    private static SharedPreferences prefs() {
        // The file name is the logged-in user name followed by "repairMode", so each user keeps
        // their own state.
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences("13800138000repairMode", Context.MODE_PRIVATE);
    }

    @Test
    public void switchesRepairModeOnForHalfAnHourAndOff() {
        RepairModeActivity repair = open().get();
        repair.findViewById(R.id.repair_btn).performClick();
        assertEquals("确定向车载设备下发维修模式命令吗？", dialogText());
        confirm();
        assertEquals("13612345678", lastSms().getDestinationAddress());
        // The enabling command carries 30, matching the half-hour end time checked below.
        assertEquals("#100#1#30##", lastSms().getText());
        long left = prefs().getLong("factoryModelEndDate", 0) - System.currentTimeMillis();
        // The end time must lie within the last minute of a 30 minute window from now, that is
        // between 1,740,000 and 1,800,000 ms ahead.
        assertTrue(left > 29 * 60 * 1000 && left <= 30 * 60 * 1000);

        repair.findViewById(R.id.repair_btn).performClick();
        assertEquals("确定向车载设备下发取消维修模式命令吗？", dialogText());
        confirm();
        assertEquals("#100#0##", lastSms().getText());
        // Turning off stores the switch state as the string "false".
        assertEquals("false", prefs().getString("elec_btn", ""));
    }

    @Test
    public void switchFlipsBackOnceTheEndTimeHasPassed() {
        prefs().edit().putString("elec_btn", "true")
                .putLong("factoryModelEndDate", System.currentTimeMillis() - 1).commit();
        RepairModeActivity repair = open().get();
        // Lets the screen's posted check of the end time run before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        // the switch shows off again, so a tap asks to turn repair mode on
        repair.findViewById(R.id.repair_btn).performClick();
        assertEquals("确定向车载设备下发维修模式命令吗？", dialogText());
    }

    /** As the platform's SmsManager does for an app without the SMS permission, every send throws. */
    @Implements(SmsManager.class)
    public static class SmsRefused extends ShadowSmsManager {
        @Implementation
        @Override
        protected void sendTextMessage(String to, String centre, String text, PendingIntent sent, PendingIntent delivered) {
            // Throws the same exception type the platform raises without the SEND_SMS permission.
            throw new SecurityException("Sending SMS message: app does not have android.permission.SEND_SMS.");
        }
    }

    @Test
    @Config(shadows = SmsRefused.class)
    public void aRefusedEnableSmsLeavesRepairModeOffAndSaysSo() {
        RepairModeActivity repair = open().get();
        repair.findViewById(R.id.repair_btn).performClick();
        confirm();
        assertEquals("指令发送失败！", ShadowToast.getTextOfLatestToast());
        // The getString default comes back, so nothing was stored for the switch after the failed
        // send.
        assertEquals("", prefs().getString("elec_btn", ""));
        // the switch shows off again, so a tap asks to turn repair mode on
        repair.findViewById(R.id.repair_btn).performClick();
        assertEquals("确定向车载设备下发维修模式命令吗？", dialogText());
    }

    @Test
    @Config(shadows = SmsRefused.class)
    public void aRefusedDisableSmsLeavesRepairModeOnAndSaysSo() {
        // An end time 20 minutes (1,200,000 ms) ahead, so repair mode is still active when the
        // screen opens.
        long end = System.currentTimeMillis() + 20 * 60 * 1000;
        prefs().edit().putString("elec_btn", "true").putLong("factoryModelEndDate", end).commit();
        RepairModeActivity repair = open().get();
        repair.findViewById(R.id.repair_btn).performClick();
        assertEquals("确定向车载设备下发取消维修模式命令吗？", dialogText());
        confirm();
        assertEquals("指令发送失败！", ShadowToast.getTextOfLatestToast());
        // The end time is unchanged, so the failed disable did not clear the active period.
        assertEquals(end, prefs().getLong("factoryModelEndDate", 0));
        // the switch shows on again, so a tap asks to turn repair mode off
        repair.findViewById(R.id.repair_btn).performClick();
        assertEquals("确定向车载设备下发取消维修模式命令吗？", dialogText());
    }
}
