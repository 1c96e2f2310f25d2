/*
 * Logs in, opens AdminInspectionActivity, waits for its chart view, then checks the first series
 * of the private chartDataset, read by reflection. The exit button must start RccadminActivity
 * with FLAG_ACTIVITY_CLEAR_TOP as its only flag and finish this screen.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class AdminInspectionActivityTest extends AppTestBase {

    @Test
    public void drawsTheDueChartAndGoesBackToTheConsole() {
        login("13800138000", "123456");
        // as RccadminActivity's 年审统计 starts it
        AdminInspectionActivity activity = Robolectric.buildActivity(AdminInspectionActivity.class).setup().get();

        LinearLayout chart = activity.findViewById(R.id.ait_chartlinear);
        waitFor(() -> chart.getChildCount() == 1);
        // of the stand-in's three cars, 13900139000's two-year inspection was due 70 days ago
        XYSeries bars = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(activity, "chartDataset")).getSeriesAt(0);
        // Exact comparisons with delta 0: bar 0 holds 2 and bar 1 holds 1, together the three
        // cars.
        assertEquals(2, bars.getY(0), 0);
        assertEquals(1, bars.getY(1), 0);

        activity.findViewById(R.id.ait_exit).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(RccadminActivity.class.getName(), back.getComponent().getClassName());
        // Comparing getFlags with equality checks that CLEAR_TOP is the only flag set, not merely
        // present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(activity.isFinishing());
    }
}
