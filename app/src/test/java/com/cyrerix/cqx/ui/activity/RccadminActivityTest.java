/*
 * Walks the admin console: its fault counter, the menu rows that open the fault list, the
 * collision list and the two chart screens, and how a fault alarm notification raises the count.
 * The fault and collision lists show a message view in place of the list while no alarm has
 * arrived. The second test builds two collision alarms through notification clicks and checks that
 * a recycled row in the collision list shows and opens the alarm of its own position.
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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RccadminActivityTest extends AppTestBase {

    @Test
    public void menuOpensTheAlarmListsWhichShowTheirEmptyMessageAndTheCharts() {
        ActivityController<RccadminActivity> console = Robolectric.buildActivity(RccadminActivity.class).setup();
        RccadminActivity admin = console.get();
        // No fault alarm is held yet, so the counter shows zero.
        assertEquals("0条", ((TextView) admin.findViewById(R.id.fault_info)).getText().toString());

        admin.findViewById(R.id.ll_fault_table).performClick();
        // The console only starts the list; the test builds it from that intent to check what it
        // shows.
        Intent started = shadowOf(admin).getNextStartedActivity();
        assertEquals(FaultListActivity.class.getName(), started.getComponent().getClassName());

        // no fault alarm has arrived, so the list screen shows its message instead of a list
        FaultListActivity list = Robolectric.buildActivity(FaultListActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.list_msg).getVisibility());
        // The list view is removed from layout, not just left empty.
        assertEquals(View.GONE, list.findViewById(R.id.sos_list).getVisibility());
        assertEquals("暂无数据", ((TextView) list.findViewById(R.id.list_msg)).getText().toString());

        // no collision alarm has arrived either; the two charts open from the menu's last rows
        admin.findViewById(R.id.ll_impact).performClick();
        ImpactingActivity impacts = Robolectric.buildActivity(ImpactingActivity.class,
                shadowOf(admin).getNextStartedActivity()).setup().get();
        // The collision list also shows its message while no collision alarm is held.
        assertEquals(View.VISIBLE, impacts.findViewById(R.id.list_msg).getVisibility());
        admin.findViewById(R.id.year_table).performClick();
        assertEquals(AdminInspectionActivity.class.getName(),
                shadowOf(admin).getNextStartedActivity().getComponent().getClassName());
        admin.findViewById(R.id.health_table).performClick();
        assertEquals(AdminHealthActivity.class.getName(),
                shadowOf(admin).getNextStartedActivity().getComponent().getClassName());

        // a fault alarm's notification arrives; back on the console it is counted
        clickNotification("{\"type\":83,\"deviceId\":\"A10023\"}");
        // Pausing and resuming makes the console read its count again, now 1 after the type 83
        // alarm.
        console.pause().resume();
        assertEquals("1条", ((TextView) admin.findViewById(R.id.fault_info)).getText().toString());
    }

    @Test
    public void recycledCollisionRowShowsAndOpensItsOwnAlarm() {
        login("13800138000", "123456");
        // Type 80 and type 82 alarms are both collisions, so the list holds two rows, D-1 and then
        // D-2.
        clickNotification("{\"type\":80,\"deviceId\":\"D-1\",\"location\":\"深圳市南山区\"}");
        ImpactingActivity impacts = Robolectric.buildActivity(ImpactingActivity.class,
                clickNotification("{\"type\":82,\"deviceId\":\"D-2\",\"location\":\"深圳市福田区\"}")).setup().get();
        ListView rows = impacts.findViewById(R.id.sos_list);
        // scrolled down, the list hands the first alarm's row back for the second alarm
        View row = rows.getAdapter().getView(1, rows.getAdapter().getView(0, null, rows), rows);
        // The reused row must show the second alarm's location, with nothing left over from the
        // first.
        assertEquals("当前位置：深圳市福田区", ((TextView) row.findViewById(R.id.detail)).getText().toString());

        row.findViewById(R.id.car_location).performClick();
        // The location button on the reused row must also carry the second alarm's device id.
        assertEquals("D-2", shadowOf(impacts).getNextStartedActivity().getStringExtra("device_id"));
    }
}
