/*
 * Drives the safeguard screen against the test server's user data. The first test arms the fence,
 * then walks the tabs, checking the speed line, the end label of the latest trip's track and the
 * fence switch. The second test shows the fence tab, recreates the activity, and checks that the
 * fragment manager holds one fence fragment and keeps the safeguard tab hidden. tapTab reaches a
 * tab by clicking a child of the tab strip by index.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import fragment.FenceFragment;

public class SafeGuardActivityTest extends AppTestBase {

    /**
     * Assumes the first child of tab_layout is the strip that holds one view per tab, so index
     * counts tabs from zero, and every caller depends on that layout.
     */
    private static void tapTab(SafeGuardActivity activity, int index) {
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(index).performClick();
    }

    @Test
    public void showsTheCarTheLatestTripAndTheFence() {
        login("13800138000", "123456");
        // The fence is armed before the activity is built, because the final check expects the
        // fence tab's switch to come up checked from this status.
        SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("fence").addProperty("defense_status", 1);
        SafeGuardActivity activity = Robolectric.buildActivity(SafeGuardActivity.class).setup().get();
        TextView gps = activity.findViewById(R.id.gps_date);
        waitFor(() -> gps.getText().toString().contains("km/h"));

        tapTab(activity, 1);
        // The panels slide in 300 ms after the track is drawn: the clock is moved on while waiting.
        waitFor(Duration.ofMillis(100), () -> activity.findViewById(R.id.bottom_view) != null
                && activity.findViewById(R.id.bottom_view).getVisibility() == View.VISIBLE);
        View bottom = activity.findViewById(R.id.bottom_view);
        // The first child of bottom_view is read as the track's end label; its text must start
        // with the end prefix and end with the position-count suffix.
        String end = ((TextView) ((LinearLayout) bottom).getChildAt(0)).getText().toString();
        assertTrue(end, end.startsWith("终点 ") && end.endsWith("个位置点"));

        // Index 3 is the fence tab, the same index the second test opens before recreating.
        tapTab(activity, 3);
        waitFor(() -> activity.findViewById(R.id.set_switch) != null
                && ((CompoundButton) activity.findViewById(R.id.set_switch)).isChecked());
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTabAndShowsOnlyItsTab() {
        login("13800138000", "123456");
        ActivityController<SafeGuardActivity> controller = Robolectric.buildActivity(SafeGuardActivity.class).setup();
        tapTab(controller.get(), 3);
        controller.get().getSupportFragmentManager().executePendingTransactions();

        // Recreating after the fence tab has been shown checks that restored fragments are reused
        // rather than added again beside new ones.
        controller.recreate();
        FragmentManager fragments = controller.get().getSupportFragmentManager();
        fragments.executePendingTransactions();
        assertEquals(1, fragments.getFragments().stream().filter(f -> f instanceof FenceFragment).count());
        // The safeguard fragment is found by its tag, so the tag the activity uses must stay the
        // same.
        assertTrue(fragments.findFragmentByTag("SafeGuardFragment").isHidden());
    }
}
