/*
 * Reaches the owner detail screen from a collision alarm. Two notifications are clicked, the
 * second one's intent builds the impacts screen, and the second row's detail button starts
 * UserDetailActivity. row asks the adapter for the view at a position and reads one TextView from
 * it, so values are checked without laying out the list.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserDetailActivityTest extends AppTestBase {

    private static String row(ListView list, int position, int id) {
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheOwnerOfTheAlarmsDevice() {
        login("13800138000", "123456");
        // The type 80 notification is clicked only for its effect and its result is unused; the
        // impacts screen is built from the type 82 one.
        clickNotification("{\"type\":80,\"deviceId\":\"D-1\",\"fullName\":\"李娜\"}");
        ImpactingActivity impacts = Robolectric.buildActivity(ImpactingActivity.class, clickNotification(
                "{\"type\":82,\"deviceId\":\"D-2\",\"fullName\":\"张伟\",\"phone\":\"13800138000\","
                        + "\"time\":1420070400000,\"location\":\"深圳市福田区深南大道\"}")).setup().get();

        // the second collision row's 车主详情
        ListView rows = impacts.findViewById(R.id.sos_list);
        // Row 1 must be the second alarm, because the checks below expect its owner, phone and
        // device id.
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.user_detail).performClick();
        UserDetailActivity activity = Robolectric.buildActivity(UserDetailActivity.class,
                shadowOf(impacts).getNextStartedActivity()).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.user_detail_list);
        // Rows 0 to 2 hold the alarm's name, phone and device id in that order.
        assertEquals("张伟", row(list, 0, R.id.user_item_value));
        assertEquals("13800138000", row(list, 1, R.id.user_item_value));
        assertEquals("D-2", row(list, 2, R.id.user_item_value));
        assertEquals("当前位置：深圳市福田区深南大道",
                ((TextView) activity.findViewById(R.id.user_detail_location)).getText().toString());
    }
}
