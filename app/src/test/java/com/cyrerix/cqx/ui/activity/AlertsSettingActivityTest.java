/*
 * Checks AlertsSettingActivity against the first user's push_config bit mask in the server data,
 * where a set bit shows its switch as off. A click on a switch must set that switch's bit on the
 * server and uncheck it. A click on the row must open AlertMsgActivity for that alarm kind.
 * push_config is reset to 0 in finally, so other tests start with every switch on.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlertsSettingActivityTest extends AppTestBase {

    private static JsonObject user() {
        return SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    private static CheckBox switchAt(RecyclerView list, int position) {
        // Each row's switch is found by its "switch" tag rather than by id.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewWithTag("switch");
    }

    @Test
    public void switchesFollowTheServersBitsAToggleStoresItsBitAndARowOpensItsMessages() {
        login("13800138000", "123456");
        user().addProperty("push_config", 1L << 11); // 超速报警 is off
        try {
            AlertsSettingActivity screen = Robolectric.buildActivity(AlertsSettingActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv_alert_setting);
            // Waits until row 6 is bound and unchecked, which shows the mask has been loaded: bit
            // 11 drives row 6.
            waitFor(() -> list.findViewHolderForAdapterPosition(6) != null && !switchAt(list, 6).isChecked());
            assertTrue(switchAt(list, 0).isChecked());

            switchAt(list, 0).performClick(); // 锁车报警 off: bit 2
            // Turning row 0 off adds bit 2 to the mask: 2048 | 4 gives 2052, with bit 11 kept.
            waitFor(() -> user().get("push_config").getAsLong() == (1L << 11 | 1L << 2));
            waitFor(() -> !switchAt(list, 0).isChecked());

            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            Intent intent = shadowOf(screen).getNextStartedActivity();
            AlertMsgActivity messages = Robolectric.buildActivity(AlertMsgActivity.class, intent).setup().get();
            assertEquals("锁车报警", ((TextView) messages.findViewById(R.id.bar_title)).getText().toString());
            // The opened list contains the lock-alarm kind's message and not the overspeed one, so
            // it is filtered to that kind.
            waitFor(() -> AlertMsgActivityTest.rows(messages).contains("车辆启动提醒"));
            assertFalse(AlertMsgActivityTest.rows(messages).contains("车辆超速提醒"));
        } finally {
            user().addProperty("push_config", 0);
        }
    }
}
