/*
 * Checks CallActivity's phone lists. Each list is opened with the intent that
 * AccidentActivityTest.tap builds for an index. The first test taps a row, confirms the dialog and
 * expects a tel: call intent. The second checks the row count and the three texts bound into one
 * row.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class CallActivityTest extends AppTestBase {

    @Test
    public void callsTheChosenInsurerAfterConfirming() {
        // The intent from tap(5) selects the insurer list, which this test expects to have 31
        // rows.
        CallActivity call = Robolectric.buildActivity(CallActivity.class, AccidentActivityTest.tap(5)).setup().get();
        ListView list = call.findViewById(R.id.list);
        assertEquals(31, list.getAdapter().getCount());

        // A null view is enough here, because the item click listener gets the position and id as
        // arguments.
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("是否拨打95512？", shadowOf(dialog).getTitle().toString());
        // Only the positive button leads to the call; the dial intent is recorded by the shadow,
        // not started.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity returns what startActivity was given, so the action and the tel:
        // data can be compared as plain strings.
        Intent dial = shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:95512", dial.getDataString());
    }

    @Test
    public void theRescueListShowsWhatEachNumberServes() {
        CallActivity call = Robolectric.buildActivity(CallActivity.class, AccidentActivityTest.tap(3)).setup().get();
        ListView list = call.findViewById(R.id.list);
        assertEquals(6, list.getAdapter().getCount());
        // Binds row 1 through the adapter directly, with no layout pass, and reads its name, info
        // and number fields.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("大陆汽车俱乐部救援中心", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("中国第一家汽车俱乐部", ((TextView) row.findViewById(R.id.info)).getText().toString());
        assertEquals("400-818-1010", ((TextView) row.findViewById(R.id.num)).getText().toString());
    }
}
