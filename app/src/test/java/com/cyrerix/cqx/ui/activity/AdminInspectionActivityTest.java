package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AdminInspectionActivityTest extends AppTestBase {

    @Test
    public void drawsTheDueChartAndGoesBackToTheConsole() {
        // as RccadminActivity's 年审统计 starts it
        AdminInspectionActivity activity = Robolectric.buildActivity(AdminInspectionActivity.class).setup().get();

        LinearLayout chart = activity.findViewById(R.id.ait_chartlinear);
        assertEquals(1, chart.getChildCount());
        assertTrue(chart.getChildAt(0) instanceof GraphicalView);

        activity.findViewById(R.id.ait_exit).performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(RccadminActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertTrue(activity.isFinishing());
    }
}
