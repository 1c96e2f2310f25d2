package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TrafficLawsActivityTest extends AppTestBase {

    @Test
    public void aTopicOpensItsListAndTheFirstLawsText() {
        TrafficLawsActivity laws = Robolectric.buildActivity(TrafficLawsActivity.class).setup().get();
        laws.onItemClick(null, 0);
        Intent toList = shadowOf(laws).getNextStartedActivity();
        LawsListActivity list = Robolectric.buildActivity(LawsListActivity.class, toList).setup().get();
        ListView items = list.findViewById(R.id.list);
        assertEquals(2, items.getAdapter().getCount());

        items.performItemClick(null, 0, 0);
        Intent toText = shadowOf(list).getNextStartedActivity();
        LawsInfoActivity info = Robolectric.buildActivity(LawsInfoActivity.class, toText).setup().get();
        assertEquals("道路交通安全法", ((TextView) info.findViewById(R.id.head)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.info)).getText().toString().contains("机动车驾驶人"));
    }
}
