/*
 * Checks that Car4sActivity saves its numbers into a preferences file named after the logged-in
 * user, and that a second instance reads them back. The second instance's rescue button asks for
 * confirmation and then starts a call to the saved help number. The user name comes from the
 * login_state preferences, so it must be written before the first activity is built.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class Car4sActivityTest extends AppTestBase {

    @Test
    public void numbersAreSavedPerUserAndCalledAfterConfirming() {
        Context app = RuntimeEnvironment.getApplication();
        // Sets the user, which makes the store file "13800138000storeInfo", the name read below.
        app.getSharedPreferences("login_state", Context.MODE_PRIVATE).edit().putString("user_name", "13800138000").commit();
        Car4sActivity screen = Robolectric.buildActivity(Car4sActivity.class).setup().get();
        // The same modify button is tapped twice: once before the fields are edited and once to
        // save them.
        screen.findViewById(R.id.modify).performClick();
        ((EditText) screen.findViewById(R.id.serviceNum_4s)).setText(" 0755-88886666 ");
        ((EditText) screen.findViewById(R.id.helpNum_4s)).setText("0755-12345678");
        ((EditText) screen.findViewById(R.id.intrCom_4s)).setText("深圳南山4S店");
        screen.findViewById(R.id.modify).performClick();
        // The spaces typed around the service number are gone in the saved value.
        assertEquals("0755-88886666", app.getSharedPreferences("13800138000storeInfo", Context.MODE_PRIVATE)
                .getString("serviceNum", null));

        // A new activity has only the saved preferences to go on, so the shop name it shows proves
        // the save took effect.
        Car4sActivity again = Robolectric.buildActivity(Car4sActivity.class).setup().get();
        assertEquals("深圳南山4S店", ((EditText) again.findViewById(R.id.intrCom_4s)).getText().toString());
        again.findViewById(R.id.helpButton_4s).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要拨打4S店救援电话吗？", ((TextView) dialog.findViewById(R.id.tishi_content)).getText().toString());
        // The call intent is only recorded after the dialog's confirm button is tapped.
        dialog.findViewById(R.id.confirm_bt).performClick();

        Intent call = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0755-12345678", call.getDataString());
    }
}
