/*
 * Checks the maintenance reminder settings screen against the fake server's "remind" record.
 * Typing a new last-maintenance mileage must be saved by itself, leave the other loaded settings
 * untouched, and update the displayed next mileage. Loaded dates must set the day wheels to the
 * right month length and day. Each test deep-copies the record first and puts it back in finally,
 * since both tests change the shared server data.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RemindSetActivityTest extends AppTestBase {

    @Test
    public void eachChangeIsSavedAndTheLoadedSettingsStay() {
        login("13800138000", "123456");
        JsonObject user = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // A deep copy, so later edits to the live record cannot change the saved original.
        JsonObject before = user.getAsJsonObject("remind").deepCopy();
        try {
            RemindSetActivity screen = Robolectric.buildActivity(RemindSetActivity.class).setup().get();
            EditText last = screen.findViewById(R.id.last_mileage);
            TextView next = screen.findViewById(R.id.next_maintain_mileage);
            // 37300 on screen means the loaded settings have been applied.
            waitFor(() -> next.getText().toString().equals("37300"));
            // Gives the screen half a second more after loading, so the typed value comes after
            // any work the load set off.
            long settle = System.currentTimeMillis() + 500;
            waitFor(() -> System.currentTimeMillis() > settle);

            last.setText("36000");
            JsonObject remind = user.getAsJsonObject("remind");
            waitFor(() -> remind.get("last_maintain_mileage").getAsInt() == 36000);
            // The displayed next mileage follows the typed figure: 36000 gives 41000, 5000 higher.
            assertEquals("41000", next.getText().toString());
            // Saving one field must send the other loaded values back as they were, not defaults.
            assertEquals(before.get("maintain_mileage_interval"), remind.get("maintain_mileage_interval"));
            assertEquals(before.get("maintain_time_interval"), remind.get("maintain_time_interval"));
            assertEquals(before.get("last_maintain_date"), remind.get("last_maintain_date"));
        } finally {
            user.add("remind", before);
        }
    }

    /** Asserts that the wheel lists the days of the date's month and shows its day. */
    private static void showsDay(WheelView day, LocalDate date) {
        // The wheel's item count must equal the month length, for example 31 for January and 28 or
        // 29 for February.
        assertEquals(date.lengthOfMonth(), day.getAdapter().getItemsCount());
        // The wheel's selected item must be the day of the month, not an index off by one.
        assertEquals(date.getDayOfMonth(), day.getAdapter().getItem(day.getCurrentItem()));
    }

    @Test
    public void loadedDatesShowTheirDayAmongTheDaysOfTheirMonth() {
        login("13800138000", "123456");
        JsonObject user = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
        JsonObject before = user.getAsJsonObject("remind").deepCopy();
        // the last days of months of 31 and of 28 or 29 days: at least one month differs from the current one
        LocalDate maintained = YearMonth.now().withMonth(1).atEndOfMonth();
        LocalDate inspected = YearMonth.now().withMonth(2).atEndOfMonth();
        // LocalDate.toString gives the yyyy-MM-dd form stored on the server.
        user.getAsJsonObject("remind").addProperty("last_maintain_date", maintained.toString());
        user.getAsJsonObject("remind").addProperty("last_yearly_inspection_date", inspected.toString());
        try {
            RemindSetActivity screen = Robolectric.buildActivity(RemindSetActivity.class).setup().get();
            TextView next = screen.findViewById(R.id.next_maintain_mileage);
            waitFor(() -> next.getText().toString().equals("37300"));
            showsDay(screen.findViewById(R.id.mtn_day), maintained);
            showsDay(screen.findViewById(R.id.inspection_day), inspected);
        } finally {
            user.add("remind", before);
        }
    }
}
