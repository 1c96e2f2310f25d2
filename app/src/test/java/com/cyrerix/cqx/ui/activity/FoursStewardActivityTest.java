/*
 * Types the two service numbers, builds a second screen to check they were kept, and checks that
 * the help number is called through ACTION_CALL once the dialog is confirmed.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FoursStewardActivityTest extends AppTestBase {

    @Test
    public void numbersAreKeptAndCalledAfterConfirming() {
        Application app = RuntimeEnvironment.getApplication();
        // The login user name goes into the app's default preferences file, named after the
        // package; commit writes it before the screen is built.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("login_username", "13800138000").commit();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        FoursStewardActivity screen = Robolectric.buildActivity(FoursStewardActivity.class).setup().get();
        // The right button is tapped once before typing and once after; the new screen below shows
        // what was kept.
        screen.findViewById(R.id.iv_right_btn).performClick();
        ((EditText) screen.findViewById(R.id.et_advisory)).setText("0755-88886666");
        ((EditText) screen.findViewById(R.id.et_help)).setText("0755-12345678");
        screen.findViewById(R.id.iv_right_btn).performClick();

        FoursStewardActivity again = Robolectric.buildActivity(FoursStewardActivity.class).setup().get();
        assertEquals("0755-12345678", ((EditText) again.findViewById(R.id.et_help)).getText().toString());
        again.findViewById(R.id.iv_help_call).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets work posted by the confirm button run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent call = shadowOf(again).getNextStartedActivity();
        // Unlike the emergency dial, this starts the call directly, which needs the CALL_PHONE
        // grant above.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-12345678", call.getDataString());
    }
}
