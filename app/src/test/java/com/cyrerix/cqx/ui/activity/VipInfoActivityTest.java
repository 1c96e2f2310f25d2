/*
 * Checks the member profile screen against the test server: after logging in, the screen loads the
 * stored profile, and a press of the right title-bar button, edits and a second press save the
 * changes back. The first test changes the car colour and picks a gender from the dialog, then
 * reads the server's stored user record to confirm both values arrived. The second test confirms
 * that saving without touching the gender keeps the stored value. Both tests put the stored gender
 * back to 0 so they don't change the record that other tests read.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class VipInfoActivityTest extends AppTestBase {

    private static String text(VipInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsEditsAndSavesTheProfile() {
        login("13800138000", "123456");
        VipInfoActivity screen = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
        // The profile arrives asynchronously, so the test waits until the name field has been
        // filled before reading any field.
        waitFor(() -> text(screen, R.id.vip_name).length() > 0);
        assertEquals("粤B8K2M6", text(screen, R.id.vip_car_license));

        screen.findViewById(R.id.iv_right_btn).performClick();
        ((EditText) screen.findViewById(R.id.vip_car_color)).setText("银色");
        screen.findViewById(R.id.vip_sex).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 selects the second entry of the gender array, which the assertion below
        // compares against.
        choice.getListView().performItemClick(null, 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-thread work, including the dialog's dismissal and the field update,
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getResources().getStringArray(R.array.gender)[1], text(screen, R.id.vip_sex));
        screen.findViewById(R.id.iv_right_btn).performClick();

        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // Reads the server's stored copy of the first user to prove the save reached it, not just
        // the screen.
        JsonObject info = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("info");
        assertEquals("银色", info.get("car_color").getAsString());
        // Gender is stored as the chosen index, so list entry 1 is saved as 1.
        assertEquals(1, info.get("gender").getAsInt());
        info.addProperty("gender", 0);
    }

    @Test
    public void aSubmitWithoutTouchingTheGenderKeepsIt() {
        login("13800138000", "123456");
        JsonObject info = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("info");
        // A value other than the default 0 makes a save that quietly wrote 0 fail the assertion.
        info.addProperty("gender", 1);
        try {
            VipInfoActivity screen = Robolectric.buildActivity(VipInfoActivity.class).setup().get();
            waitFor(() -> text(screen, R.id.vip_name).length() > 0);
            screen.findViewById(R.id.iv_right_btn).performClick();
            // Two presses with no edits in between, so the gender field is submitted as loaded.
            screen.findViewById(R.id.iv_right_btn).performClick();
            waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(1, info.get("gender").getAsInt());
        } finally {
            info.addProperty("gender", 0);
        }
    }
}
