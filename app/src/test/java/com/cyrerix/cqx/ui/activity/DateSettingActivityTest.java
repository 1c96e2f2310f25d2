/*
 * Checks DateSettingActivity's save against the test server's first user. Before each test the
 * user's remind and obd objects are deep-copied, and after each test the copies are put back,
 * since a save changes the server data in place. The first test changes three settings and checks
 * each saved field, the fields left alone and the next-maintenance text after reopening. The
 * second blanks the current mileage and checks that the later parts are not saved.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;
import com.wheel.date.widget.WheelView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DateSettingActivityTest extends AppTestBase {

    /**
     * user is the server's live object; remind and obd are copies taken before the test.
     */
    private JsonObject user, remind, obd;

    @Before
    public void keep() {
        user = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // A deep copy is needed, because a plain reference would change along with the live data
        // and restore nothing.
        remind = user.getAsJsonObject("remind").deepCopy();
        obd = user.getAsJsonObject("obd").deepCopy();
    }

    @After
    public void restore() {
        // Replacing whole members undoes every change to them, including fields a test did not
        // check.
        user.add("remind", remind);
        user.add("obd", obd);
    }

    /**
     * Returns only once the loaded current mileage is shown, so edits made afterward are not
     * overwritten by the load.
     */
    private static DateSettingActivity open(String mileage) {
        login("13800138000", "123456");
        DateSettingActivity screen = Robolectric.buildActivity(DateSettingActivity.class).setup().get();
        EditText cur = screen.findViewById(R.id.tvCurMaintenanceMil);
        waitFor(() -> cur.getText().toString().equals(mileage));
        return screen;
    }


    @Test
    public void saveSendsTheChangedPartsInOrderAndTheCountdownsChange() {
        DateSettingActivity screen = open("36520");
        // The text shown for the loaded data, before any change.
        assertEquals("下次保养里程: 37300公里", ((TextView) screen.findViewById(R.id.tvNextMainTenance)).getText().toString());
        ((EditText) screen.findViewById(R.id.tvCurMaintenanceMil)).setText("37000");
        ((EditText) screen.findViewById(R.id.etPreMaintenanceMil)).setText("36000");
        ((WheelView) screen.findViewById(R.id.verificationCycle)).setCurrentItem(2); // 3 years

        // Holds the server's own remind object, so the checks below only pass if the save updated
        // it in place.
        JsonObject live = user.getAsJsonObject("remind");
        screen.findViewById(R.id.modify).performClick();
        // The success toast is the signal that every part of the save has finished.
        waitFor(Duration.ofMillis(100), () -> "提醒设置修改成功！".equals(ShadowToast.getTextOfLatestToast()));

        // Wheel item 2 is saved as a cycle of 3.
        assertEquals(3, live.get("yearly_inspection_cycle").getAsInt());
        assertEquals(37000, user.getAsJsonObject("obd").get("cur_mileage").getAsInt());
        assertEquals(36000, live.get("last_maintain_mileage").getAsInt());
        // the parts not touched keep what was loaded
        assertEquals(remind.get("maintain_time_interval"), live.get("maintain_time_interval"));
        assertEquals(remind.get("last_maintain_date"), live.get("last_maintain_date"));
        assertEquals(remind.get("last_yearly_inspection_date"), live.get("last_yearly_inspection_date"));
        // Reopening reloads from the server, so the new next mileage proves the saved values are
        // the ones read back; with last maintenance at 36000 it becomes 41000.
        TextView next = open("37000").findViewById(R.id.tvNextMainTenance);
        assertEquals("下次保养里程: 41000公里", next.getText().toString());
    }

    @Test
    public void aFailedPartStopsTheChain() {
        // The current mileage is left blank, so its part fails while the last-maintenance field
        // still holds a valid value.
        DateSettingActivity screen = open("36520");
        ((EditText) screen.findViewById(R.id.tvCurMaintenanceMil)).setText("");
        ((EditText) screen.findViewById(R.id.etPreMaintenanceMil)).setText("36000");
        screen.findViewById(R.id.modify).performClick();
        waitFor(Duration.ofMillis(100), () -> "保养里程修改失败！".equals(ShadowToast.getTextOfLatestToast()));

        // Last-maintenance mileage keeps its loaded value, so the step after the failed one never
        // reached the server.
        assertEquals(remind.get("last_maintain_mileage"), user.getAsJsonObject("remind").get("last_maintain_mileage"));
    }
}
