/*
 * Follows the traffic-laws path from the manager tab of the home screen. The menu item starts the
 * laws screen, its first topic starts a list of two laws, and the first law starts the text
 * screen, whose heading and opening text are checked. Each step builds the next activity from the
 * intent the previous one started.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrafficLawsActivityTest extends AppTestBase {

    @Test
    public void aTopicOpensItsListAndTheFirstLawsText() {
        login("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("manager");
        // Idling makes the manager tab's views exist before its menu item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.menuCircle6).performClick();
        Intent toLaws = shadowOf(home).getNextStartedActivity();
        TrafficLawsActivity laws = Robolectric.buildActivity(TrafficLawsActivity.class, toLaws).setup().get();
        // onItemClick is called directly with position 0 instead of going through a view click.
        laws.onItemClick(null, 0);
        Intent toList = shadowOf(laws).getNextStartedActivity();
        LawsListActivity list = Robolectric.buildActivity(LawsListActivity.class, toList).setup().get();
        ListView items = list.findViewById(R.id.list);
        // The first topic is expected to list two laws.
        assertEquals(2, items.getAdapter().getCount());

        items.performItemClick(null, 0, 0);
        Intent toText = shadowOf(list).getNextStartedActivity();
        LawsInfoActivity info = Robolectric.buildActivity(LawsInfoActivity.class, toText).setup().get();
        assertEquals("道路交通安全法", ((TextView) info.findViewById(R.id.head)).getText().toString());
        // The text must open with the law's full title, then a newline before the body.
        assertTrue(((TextView) info.findViewById(R.id.info)).getText().toString()
                .startsWith("中华人民共和国道路交通安全法\n机动车驾驶人"));
    }
}
