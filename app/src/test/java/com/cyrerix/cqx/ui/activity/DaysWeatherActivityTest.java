/*
 * Checks the weather menu. A logged-in HomeActivity is waited on until it stores the located city,
 * and then the application tab's weather menu is tapped. The forecast screen must show the city's
 * title and five rows, and a second screen opened the same day must show the forecast it kept. The
 * server's data is changed for that second check and restored in a finally block.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.robolectric.Robolectric;

import adapter.Row;

public class DaysWeatherActivityTest extends AppTestBase {

    /** The title and first line of a forecast row, bound as the list binds it. */
    static String row(RecyclerView list, int position) {
        // Binds one row through the adapter directly, with view type 0, so no layout pass is
        // needed.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        // Assumes the adapter's item view is a Row; the title and detail are joined with " | ".
        Row row = (Row) holder.itemView;
        return row.getTitle().getText() + " | " + row.getDetail().getText();
    }

    /** HomeActivity after a login, once it has located the city (the stand-in device is in 深圳市). */
    static HomeActivity locatedHome() {
        login("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // location_city in the default preferences is empty until the location answer has been
        // handled.
        waitFor(() -> !prefs.getString("location_city", "").isEmpty());
        assertEquals("深圳", prefs.getString("location_city", ""));
        return home;
    }

    @Test
    public void weatherMenuShowsTheLocatedCitysForecastAndKeepsItForTheDay() {
        HomeActivity home = locatedHome();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("application");
        // Runs the pending tab transaction, so that the fragment's view exists when it is looked
        // up by tag.
        home.getSupportFragmentManager().executePendingTransactions();
        home.getSupportFragmentManager().findFragmentByTag("application").getView()
                .findViewById(R.id.menuCircle5).performClick(); // 天气
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DaysWeatherActivity.class.getName(), intent.getComponent().getClassName());

        DaysWeatherActivity weather = Robolectric.buildActivity(DaysWeatherActivity.class, intent).setup().get();
        RecyclerView list = weather.findViewById(R.id.recycler_view);
        // The list stays empty until the forecast arrives.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("深圳天气预报", ((TextView) weather.findViewById(R.id.bar_title)).getText().toString());
        assertEquals(5, list.getAdapter().getItemCount());
        // The day number depends on the date the test runs, so only it is matched by \d+.
        assertTrue(row(list, 0), row(list, 0).matches("\\d+日（今天）  多云 \\| 25℃ ~ 31℃  3级"));

        // a second visit the same day shows the kept forecast, not the service's newer one
        JsonArray today = SERVER.data().getAsJsonObject("weather").getAsJsonObject("深圳")
                .getAsJsonArray("days").get(0).getAsJsonArray();
        // Changes the first entry of today's forecast on the server, so a fresh request would now
        // differ.
        today.set(0, new JsonPrimitive("晴"));
        // The finally block puts the server data back even when an assertion fails, so later tests
        // still see the original forecast.
        try {
            // The same intent as the first visit, so only the kept copy can explain the old text.
            DaysWeatherActivity again = Robolectric.buildActivity(DaysWeatherActivity.class, intent).setup().get();
            RecyclerView kept = again.findViewById(R.id.recycler_view);
            assertEquals(5, kept.getAdapter().getItemCount());
            // Only the kept text is checked, not the rest of the row.
            assertTrue(row(kept, 0), row(kept, 0).contains("  多云 | "));
        } finally {
            today.set(0, new JsonPrimitive("多云"));
        }
    }
}
