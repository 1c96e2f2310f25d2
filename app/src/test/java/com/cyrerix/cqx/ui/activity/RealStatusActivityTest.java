/*
 * Checks the real-time status screen's four tabs: basic OBD figures with a 30 second refresh, the
 * data list, the extra info page and the error list. It also checks that a recreated screen does
 * not duplicate tab fragments. Tabs are switched by clicking the tab views and then draining the
 * main looper. Server values changed by a test are put back in a finally block so other tests see
 * the original figures.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import fragment.DataListFragment;
import fragment.ErrorListFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class RealStatusActivityTest extends AppTestBase {

    private static void tapTab(RealStatusActivity activity, int tab) {
        // The first child of the tab layout holds one view per tab, so the index picks a tab by
        // position.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        // Drains the main looper so the fragment switch posted by the click has happened before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void basicInfoShowsTheObdFiguresAndRefreshesEvery30Seconds() {
        login("13800138000", "123456");
        RealStatusActivity activity = Robolectric.buildActivity(RealStatusActivity.class).setup().get();
        android.view.View basic = activity.getBasicInfoFragment().getView();
        waitFor(() -> text(basic, R.id.cur_mileage).equals("36520"));
        assertEquals("780", text(basic, R.id.engine_speed));

        JsonObject obd = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("obd");
        // The server's mileage goes up by 13, so a later 36533 on screen can only come from a new
        // request.
        obd.addProperty("cur_mileage", 36533);
        try {
            // Moves the looper clock 30 seconds ahead so the scheduled refresh fires without real
            // waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            waitFor(() -> text(basic, R.id.cur_mileage).equals("36533"));
        } finally {
            obd.addProperty("cur_mileage", 36520);
        }
    }

    @Test
    public void dataListExtraInfoAndErrorListTabsShowTheirData() {
        login("13800138000", "123456");
        RealStatusActivity activity = Robolectric.buildActivity(RealStatusActivity.class).setup().get();
        tapTab(activity, 1);
        DataListFragment data = activity.getDataListFragment();
        // Item 3 carries the engine speed, the same 780 the basic tab shows.
        waitFor(() -> "780".equals(data.getItems().get(3).getValue()));
        assertEquals("开", data.getItems().get(2).getValue());

        tapTab(activity, 2);
        // Waiting for index 2 makes sure the extra info page has switched before its text is read.
        waitFor(() -> activity.getExtraInfoFragment().getIndex() == 2);
        assertEquals("故障码数量：2", text(activity.getExtraInfoFragment().getView(), R.id.text_view));

        tapTab(activity, 3);
        ErrorListFragment errors = activity.getErrorListFragment();
        waitFor(() -> errors.getItems().size() == 2);
        assertEquals("P0300：检测到随机/多缸失火\r\n建议检查火花塞、点火线圈及喷油嘴", errors.getItems().get(0).getError_info());
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTabAndShowsOnlyItsTab() {
        login("13800138000", "123456");
        ActivityController<RealStatusActivity> controller = Robolectric.buildActivity(RealStatusActivity.class).setup();
        tapTab(controller.get(), 3);

        controller.recreate();
        RealStatusActivity activity = controller.get();
        // Attaches the fragments restored by the recreation before they are counted.
        activity.getSupportFragmentManager().executePendingTransactions();
        // Exactly one error-list fragment shows the recreation reused the restored one instead of
        // adding another.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ErrorListFragment).count());
        // Only the selected tab, the error list, is visible after recreation; the basic tab stays
        // hidden.
        assertTrue(activity.getBasicInfoFragment().isHidden());
    }
}
