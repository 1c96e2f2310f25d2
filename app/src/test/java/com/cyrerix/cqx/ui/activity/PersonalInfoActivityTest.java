/*
 * Checks the personal-information list screen against the fake server's first user: loading,
 * saving, the guest refusal, the birthday picker, the ID-card key filter and keeping input across
 * a stop and restart. Each row is read by asking the list's adapter for a fresh view and reading
 * its input field. Because of this, an edit typed into such a view only counts if it reaches the
 * adapter's data. Tests wait for row 0 to fill before anything else, because the user's info
 * arrives asynchronously after setup.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalInfoActivityTest extends AppTestBase {

    /**
     * Builds the row with a null convertView, so the text comes from the adapter's current data
     * rather than from a view already on screen.
     */
    private static String rowText(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        return ((EditText) view.findViewById(R.id.input)).getText().toString();
    }

    private static PersonalInfoActivity open() {
        return Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)).setup().get();
    }

    @Test
    public void showsTheLoggedInUsersInfo() {
        login("13800138000", "123456");
        PersonalInfoActivity activity = open();
        ListView list = activity.findViewById(R.id.lvUserInfo);
        // Row 0 filling in is the sign that the server's answer has been applied to the list.
        waitFor(() -> !rowText(list, 0).isEmpty());

        assertEquals("张伟", rowText(list, 0));
        // Row 8 holds the plate number, so the load reaches rows far below the first one.
        assertEquals("粤B8K2M6", rowText(list, 8));
    }

    @Test
    public void editedRowsAreSavedToTheServer() {
        login("13800138000", "123456");
        PersonalInfoActivity activity = open();
        ListView list = activity.findViewById(R.id.lvUserInfo);
        waitFor(() -> !rowText(list, 0).isEmpty());
        // Row 19 is the job row, which the server stores under "jobs".
        View job = list.getAdapter().getView(19, null, list);
        ((EditText) job.findViewById(R.id.input)).setText("教师");
        activity.findViewById(R.id.confirm).performClick();

        // This is the fake server's live data, so the wait below sees the save as soon as it
        // lands.
        JsonObject info = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("info");
        waitFor(() -> "教师".equals(info.get("jobs").getAsString()));
        // Rows the test left alone must be sent back unchanged, not cleared.
        assertEquals("张伟", info.get("full_name").getAsString());
        assertEquals("粤B8K2M6", info.get("license").getAsString());
    }

    @Test
    public void guestMayNotSave() {
        // No login comes first, so the screen runs as the guest account.
        PersonalInfoActivity activity = open();
        activity.findViewById(R.id.confirm).performClick();
        assertEquals("游客账户无此操作权限！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPickedBirthdayFillsItsRow() {
        login("13800138000", "123456");
        ListView list = open().findViewById(R.id.lvUserInfo);
        waitFor(() -> !rowText(list, 0).isEmpty());
        // Clicking position 2, the birthday row, opens a date picker instead of the keyboard.
        list.performItemClick(null, 2, 2);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 4 is May and the row must read 1990-05-06.
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the posted work so the picker's callback has written the row before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1990-05-06", rowText(list, 2));
    }

    @Test
    public void anIdCardNumberMayEndInX() {
        login("13800138000", "123456");
        ListView list = open().findViewById(R.id.lvUserInfo);
        waitFor(() -> !rowText(list, 0).isEmpty());
        EditText id = list.getAdapter().getView(3, null, list).findViewById(R.id.input);
        // These are 17 characters; the typed X becomes the 18th.
        id.setText("11010519491231002");
        id.setSelection(id.length());
        // A shifted X key press, which the row's input filter must accept at the end of the
        // number.
        id.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X, 0, KeyEvent.META_SHIFT_ON));
        assertEquals("11010519491231002X", rowText(list, 3));
    }

    @Test
    public void unsavedInputOutlastsAVisitToAnotherApp() {
        login("13800138000", "123456");
        ActivityController<PersonalInfoActivity> screen = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)).setup();
        ListView list = screen.get().findViewById(R.id.lvUserInfo);
        waitFor(() -> !rowText(list, 0).isEmpty());
        ((EditText) list.getAdapter().getView(5, null, list).findViewById(R.id.input)).setText("福田区新地址");
        // The screen goes through stop and restart without being recreated, as when the user
        // visits another app and comes back.
        screen.pause().stop().restart().start().resume();
        assertEquals("福田区新地址", rowText(list, 5));
        assertEquals("张伟", rowText(list, 0));
    }
}
