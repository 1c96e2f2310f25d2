/*
 * Opens the help screen with the intent AccidentHandleActivityTest.tap(3) gives, taps one entry
 * and checks that confirming the dialog starts a dial intent for the number the dialog named.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class EmergencyHelpActivityTest extends AppTestBase {

    @Test
    public void dialsTheChosenNumberAfterConfirming() {
        // CALL_PHONE is granted before the screen is built, keeping the test on the
        // confirm-and-dial path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        EmergencyHelpActivity help = Robolectric.buildActivity(EmergencyHelpActivity.class,
                AccidentHandleActivityTest.tap(3)).setup().get();
        assertEquals("报警指南", ((TextView) help.findViewById(R.id.bar_title)).getText().toString());

        AccidentHandleActivityTest.tap(help, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定拨打电话95512？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets any work posted by the button's click run before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(help).getNextStartedActivity();
        // A dial intent, not a direct call, with a tel: URI of the same number the dialog asked
        // about.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95512", dial.getDataString());
    }
}
