/*
 * Drives the car screen's tab layout, where each tab holds a fragment found by tag. tab() selects
 * a tab by clicking its view in the tab strip and idles the main looper so the fragment
 * transaction has run. The tests check the maintenance reminders with an overdue mileage and the
 * base info, violation and driving tabs. They also check that recreating the activity neither
 * duplicates a tab's fragment nor shows a hidden one.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import fragment.BaseInfoFragment;

public class MyCarActivityKotlinTest extends AppTestBase {

    private static View tab(MyCarActivity activity, int tab, String tag) {
        // The tab views sit inside the first child of the tab layout, so that child is indexed by
        // tab position.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0);
        tabs.getChildAt(tab).performClick();
        // Idling runs the transaction the click posts; without it the tag lookup below could find
        // no fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void maintenanceShowsTheRemindDiffsWithOverdueTitles() {
        login("13800138000", "123456");
        JsonObject remind = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("remind");
        remind.addProperty("last_maintain_mileage", 31000); // 31000 + 5000 - 36520 = -520
        try {
            MyCarActivity activity = Robolectric.buildActivity(MyCarActivity.class).setup().get();
            View view = activity.getSupportFragmentManager().findFragmentByTag("MaintainFragment").getView();
            // The mileage text reaching 520 marks the reminder data as loaded; a negative
            // remainder must then switch the title to its overdue wording.
            waitFor(() -> text(view, R.id.mtn_mil).equals("520"));

            assertEquals(activity.getString(R.string.title_mtn_mil_over), text(view, R.id.title_mtn_mil));
            assertEquals("25", text(view, R.id.insurance_time));
        } finally {
            // Puts the mileage back to 32300 so the change does not outlive this test, even after
            // a failed assertion.
            remind.addProperty("last_maintain_mileage", 32300);
        }
    }

    @Test
    public void baseInfoViolationAndDrivingTabsShowTheirData() {
        login("13800138000", "123456");
        MyCarActivity activity = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        // getUserInfo turning non-null marks the account data as loaded before the tabs below read
        // it.
        waitFor(() -> activity.getUserInfo() != null);

        View base = tab(activity, 1, "BaseInfoFragment");
        assertTrue(text(base, R.id.text_view), text(base, R.id.text_view).contains("车牌号：粤B8K2M6"));
        // The violation checks are shared with TrafficViolationActivityTest, which receives the
        // list shown by tab 2.
        TrafficViolationActivityTest.aCityOpensItsQueryPage(activity, (ExpandableListView) tab(activity, 2, "ViolationFragment"));
        View drive = tab(activity, 3, "DriveInfoFragment");
        waitFor(() -> text(drive, R.id.drive_mileage).length() > 0);
        assertTrue(text(drive, R.id.start_time), text(drive, R.id.start_time).length() > 0);
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTabAndShowsOnlyItsTab() {
        login("13800138000", "123456");
        ActivityController<MyCarActivity> controller = Robolectric.buildActivity(MyCarActivity.class).setup();
        tab(controller.get(), 1, "BaseInfoFragment");

        // recreate destroys and rebuilds the activity from saved state, so restored fragments and
        // any the activity adds again both end up in the manager.
        controller.recreate();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        fragments.executePendingTransactions();
        // Exactly one BaseInfoFragment shows the restored one was reused and no second copy was
        // added.
        assertEquals(1, fragments.getFragments().stream().filter(f -> f instanceof BaseInfoFragment).count());
        assertTrue(fragments.findFragmentByTag("MaintainFragment").isHidden());
    }
}
