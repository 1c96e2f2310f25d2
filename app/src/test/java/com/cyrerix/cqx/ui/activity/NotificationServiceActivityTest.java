/*
 * Tests the alert settings screen, where each row is an alert kind with an on/off switch read from
 * the user's push_config bit mask on the server; a set bit turns that kind off. Toggling a switch
 * writes its bit back to the server, and a failed write turns the switch back. Clicking a row
 * opens NotificationListActivity with the history of that kind.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NotificationServiceActivityTest extends AppTestBase {

    /**
     * Every test reads and changes the first user record in the server data.
     */
    private static JsonObject user() {
        return SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /** Starts the screen as the 应用 tab's 告警 menu does and waits for the switches read from the server. */
    private static ListView kinds() {
        login("13800138000", "123456");
        NotificationServiceActivity screen = Robolectric.buildActivity(NotificationServiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationServiceActivity.class)
                        .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)).setup().get();
        ListView list = screen.findViewById(R.id.notification_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static int switchArt(View row) {
        // The drawable resource id a switch was created from tells on from off without inspecting
        // pixels.
        return shadowOf(row.findViewById(R.id.turn_on_off_btn).getBackground()).getCreatedFromResId();
    }

    @Test
    public void switchesShowTheServersBitsAndAToggleStoresItsBit() {
        // 1 << 11 = 2048 sets only the fence alert's bit; the finally block resets push_config to
        // 0.
        user().addProperty("push_config", 1L << 11); // the fence alert is off
        try {
            ListView list = kinds();
            // Eighteen kinds are listed; row 6 is the fence alert and row 0 the start alert.
            assertEquals(18, list.getAdapter().getCount());
            View fence = list.getAdapter().getView(6, null, list);
            assertEquals("车辆出围栏报警", ((TextView) fence.findViewById(R.id.text)).getText().toString());
            assertEquals(R.drawable.slip_bg_off, switchArt(fence));
            View start = list.getAdapter().getView(0, null, list);
            assertEquals(R.drawable.slip_bg_on, switchArt(start));

            start.findViewById(R.id.turn_on_off_btn).performClick(); // the start alert goes off: bit 2
            assertEquals(R.drawable.slip_bg_off, switchArt(start));
            // Turning the start alert off adds bit 2: 2048 | 4 = 2052, and that value must reach
            // the server record.
            waitFor(() -> user().get("push_config").getAsLong() == (1L << 11 | 1L << 2));
        } finally {
            // With no bit set, every switch shows on for the tests that follow.
            user().addProperty("push_config", 0);
        }
    }

    @Test
    public void aRowOpensTheHistoryOfItsKind() {
        ListView list = kinds();
        // Row 6 is clicked so the history screen opens for the fence alert.
        list.performItemClick(list.getAdapter().getView(6, null, list), 6, 6);
        Intent intent = shadowOf((NotificationServiceActivity) list.getContext()).getNextStartedActivity();
        // The started intent is replayed into a real NotificationListActivity, which loads that
        // kind's history.
        NotificationListActivity history = Robolectric.buildActivity(NotificationListActivity.class, intent).setup().get();
        ListView rows = history.findViewById(R.id.notification_list);
        waitFor(() -> rows.getAdapter() != null);

        assertEquals("车辆出围栏报警", ((TextView) history.findViewById(R.id.share_title)).getText().toString());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("车辆已驶出电子围栏范围，当前位置：深南大道华强北段。(车主服务中心)", ((TextView) rows.getAdapter()
                .getView(0, null, rows).findViewById(R.id.tvNotificationContent)).getText().toString());
    }

    @Test
    public void aToggleTheServerDidNotTakeTurnsBack() {
        ListView list = kinds();
        BaseActivity.apiManager.logout("13800138000", null, null); // the session has ended
        // The click flips the switch at once; the failed request must flip it back and show the
        // busy toast.
        list.getAdapter().getView(0, null, list).findViewById(R.id.turn_on_off_btn).performClick();
        waitFor(() -> "服务器忙或网络异常，请稍后再尝试。".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly built row 0 must show on again, showing the stored state was turned back as
        // well as the view.
        assertEquals(R.drawable.slip_bg_on, switchArt(list.getAdapter().getView(0, null, list)));
    }
}
