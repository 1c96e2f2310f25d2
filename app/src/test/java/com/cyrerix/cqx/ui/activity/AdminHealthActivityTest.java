package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdminHealthActivityTest extends AppTestBase {

    @Test
    public void drawsTheScoreBandChartFromTheDataItHolds() {
        // as RccadminActivity's 健康统计 starts it
        AdminHealthActivity activity = Robolectric.buildActivity(AdminHealthActivity.class).setup().get();

        LinearLayout chart = activity.findViewById(R.id.aht_chartlinear);
        assertEquals(1, chart.getChildCount());
        assertTrue(chart.getChildAt(0) instanceof GraphicalView);
        assertEquals("服务器端没有数据", ShadowToast.getTextOfLatestToast());
    }
}
