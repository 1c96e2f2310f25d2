/*
 * Checks the violation-query city list. Once three provinces have loaded, the second city of the
 * first province must start the web page screen with that city's title and query address.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrafficViolationActivityTest extends AppTestBase {

    /** Waits for the stand-in's three provinces in cities; a tap on the second city of the first opens Guangzhou's page. */
    static void aCityOpensItsQueryPage(Activity activity, ExpandableListView cities) {
        // The group count reaches 3 only after the provinces are in the adapter, so this wait also
        // covers loading.
        waitFor(() -> cities.getExpandableListAdapter().getGroupCount() == 3);
        cities.expandGroup(0);
        // With the first group expanded, flat position 2 is its second child: position 0 is the
        // group row and 1 is its first child.
        cities.performItemClick(null, 2, 1);

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("广州违章查询", page.getStringExtra("title"));
        // The city name is percent-encoded UTF-8 in the city query parameter after the server's
        // base address.
        assertEquals(SERVER.baseUrl() + "page/wz?city=%E5%B9%BF%E5%B7%9E", page.getStringExtra("web_url"));
    }

    @Test
    public void aCityOfAProvinceOpensItsQueryPage() {
        TrafficViolationActivity activity = Robolectric.buildActivity(TrafficViolationActivity.class).setup().get();
        aCityOpensItsQueryPage(activity, activity.findViewById(R.id.city_list));
    }
}
