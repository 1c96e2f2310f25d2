/*
 * Opens CitiesActivity from IllegalActivity's city row, waits for the three provinces, taps one
 * city and confirms. A city whose rule needs engine numbers is stored in the user's city_belong
 * preferences and the screen returns to the form. A city without that rule stores nothing and
 * opens WebViewActivity on the server's query page for that city.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ExpandableListView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CitiesActivityTest extends AppTestBase {

    /** Opens the picker from the form's city row, waits for the provinces and taps a city, then confirm. */
    private static CitiesActivity pick(int province, int city) {
        login("13800138000", "123456");
        IllegalActivity form = Robolectric.buildActivity(IllegalActivity.class).setup().get();
        form.findViewById(R.id.tvCity).performClick();
        Intent toCities = shadowOf(form).getNextStartedActivity();
        CitiesActivity cities = Robolectric.buildActivity(CitiesActivity.class, toCities).setup().get();
        ExpandableListView list = cities.findViewById(R.id.list);
        // The provinces load asynchronously, so the group count is the sign that the list is
        // ready.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 3);
        list.expandGroup(province);
        // The flat position counts only the collapsed groups before this one, the group row itself
        // and the child index, which holds only while no earlier group is expanded; pick(2, 0)
        // gives 2 + 1 + 0 = 3.
        list.performItemClick(null, province + 1 + city, city);
        cities.findViewById(R.id.confirmBtn).performClick();
        return cities;
    }

    @Test
    public void aCityThatNeedsNumbersGoesBackToTheFormWithItsRules() {
        // Flat position 0 + 1 + 0 = 1, the first city of the first province.
        CitiesActivity cities = pick(0, 0);

        SharedPreferences kept = cities.getSharedPreferences("13800138000city_belong", Context.MODE_PRIVATE);
        assertEquals("广东", kept.getString("provinces", ""));
        assertEquals("深圳", kept.getString("citys", ""));
        assertTrue(kept.getBoolean("engine", false));
        // The number of engine digits is kept with the city, as the form needs it for its rules.
        assertEquals(6, kept.getInt("engineno", 0));
        Intent back = shadowOf(cities).getNextStartedActivity();
        assertEquals(IllegalActivity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void aCityThatNeedsNoNumbersOpensItsOwnQueryPage() {
        CitiesActivity cities = pick(2, 0);

        Intent page = shadowOf(cities).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The city name is percent-encoded into the query of the page URL.
        assertEquals(SERVER.baseUrl() + "page/wz?city=%E4%B8%8A%E6%B5%B7", page.getStringExtra("web_url"));
        // The empty default means the check also passes when the key was never written.
        assertEquals("", cities.getSharedPreferences("13800138000city_belong", Context.MODE_PRIVATE).getString("citys", ""));
    }
}
