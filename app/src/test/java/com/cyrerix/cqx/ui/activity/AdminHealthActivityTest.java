/*
 * Logs in as the admin account, opens AdminHealthActivity and waits until its chart container
 * holds one view. It then reads the private dataset1 field by reflection and compares the Y values
 * of its first series, one count per score band.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import java.util.Arrays;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class AdminHealthActivityTest extends AppTestBase {

    @Test
    public void drawsTheScoreBandsOfTheServersCars() {
        login("13800138000", "123456");
        // as RccadminActivity's 健康统计 starts it
        AdminHealthActivity activity = Robolectric.buildActivity(AdminHealthActivity.class).setup().get();

        LinearLayout chart = activity.findViewById(R.id.aht_chartlinear);
        // The dataset is read only after the chart view has been added, so it holds the loaded
        // counts rather than an empty series.
        waitFor(() -> chart.getChildCount() == 1);
        // the stand-in's cars score 65 (two faults, fault lamp), 100 and 70 (a fault, weak battery, lamp)
        XYSeries bands = ((XYMultipleSeriesDataset) ReflectionHelpers.getField(activity, "dataset1")).getSeriesAt(0);
        double[] counts = new double[bands.getItemCount()];
        for (int i = 0; i < counts.length; i++) counts[i] = bands.getY(i);
        // Three cars, one count each, fall in bands 1, 2 and 5 by index; the other bands stay 0.
        assertEquals("[0.0, 1.0, 1.0, 0.0, 0.0, 1.0]", Arrays.toString(counts));
    }
}
