/*
 * Picks a fence radius from the list, checks it is saved in the fence_radius preferences, and that
 * a freshly built screen shows that row checked.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FenceSetActivityTest extends AppTestBase {

    private static ListView open() {
        // Each call builds a new activity, so the second one has to read the radius back from
        // preferences.
        return Robolectric.buildActivity(FenceSetActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FenceSetActivity.class)).setup().get()
                .findViewById(R.id.listView1);
    }

    @Test
    public void chosenRadiusIsKeptAndShownChecked() {
        ListView list = open();
        // Row 6 is clicked with its child view, position and id all 6; it is the 800 m entry.
        list.performItemClick(list.getChildAt(6), 6, 6);
        // The default of 0 makes a missing key fail the check.
        assertEquals(800, RuntimeEnvironment.getApplication().getSharedPreferences("fence_radius", Context.MODE_PRIVATE)
                .getInt("radius", 0));

        ListView again = open();
        android.widget.CheckedTextView row = (android.widget.CheckedTextView) again.getAdapter().getView(6, null, again);
        assertEquals("800米", row.getText().toString());
        assertEquals(true, row.isChecked());
    }
}
