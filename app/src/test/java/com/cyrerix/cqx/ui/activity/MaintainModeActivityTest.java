/*
 * Switches maintenance mode on by SMS. It logs in through the helper from CentralFragmentTest,
 * waits one second, taps the switch, confirms the dialog and checks the recorded SMS through
 * lastSms(). It then fires the SMS's sent intent with RESULT_OK so the screen reports success.
 * Finally it rebuilds the screen to check that the switch state outlives the activity.
 */
package com.cyrerix.cqx.ui.activity;

import static com.cyrerix.cqx.ui.activity.CentralFragmentTest.lastSms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MaintainModeActivityTest extends AppTestBase {

    @Test
    public void opensMaintenanceModeBySmsAndShowsTheSentResult() throws Exception {
        CentralFragmentTest.loginForSms("13800138000", "123456");
        ActivityController<MaintainModeActivity> controller = Robolectric.buildActivity(MaintainModeActivity.class).setup();
        MaintainModeActivity screen = controller.get();
        // Holds the test for one second of wall-clock time, using waitFor, before the switch is
        // tapped.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        CheckBox sw = (CheckBox) screen.findViewById(R.id.set_switch);
        sw.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Tapping the switch first asks for confirmation with the mnt_switch_check text. The SMS
        // is sent only after the positive button.
        assertEquals(screen.getString(R.string.mnt_switch_check), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13612345678", lastSms().getDestinationAddress());
        assertEquals("#100#1#30##", lastSms().getText());

        // Firing the captured sent intent with RESULT_OK plays the part of the delivery report;
        // the screen then shows 短信已发送 and keeps the switch on.
        lastSms().getSentIntent().send(screen, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("短信已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(sw.isChecked());

        // left and opened again within the 30 minutes, the window is still on
        controller.pause().stop().destroy();
        MaintainModeActivity again = Robolectric.buildActivity(MaintainModeActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.set_switch)).isChecked());
    }
}
