/*
 * Walks every row of CarBusinessActivity. For each row it opens BusinessDetailsActivity with the
 * intent that row started, and checks that the title extra appears as the bar title and as the
 * first of two content texts. The second text must contain the required-materials heading.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarBusinessActivityTest extends AppTestBase {

    @Test
    public void eachBusinessOpensItsOwnDetails() {
        CarBusinessActivity list = Robolectric.buildActivity(CarBusinessActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // The count of 16 is also the loop bound, so each row is tried once.
        int count = rows.getAdapter().getItemCount();
        assertEquals(16, count);

        for (int i = 0; i < count; i++) {
            // Calls the click handler directly; the throwaway View is only there to fill the
            // argument.
            list.onItemClick(new View(list), i);
            Intent intent = shadowOf(list).getNextStartedActivity();
            BusinessDetailsActivity details = Robolectric.buildActivity(BusinessDetailsActivity.class, intent).setup().get();
            String title = intent.getStringExtra("title");
            assertEquals(title, ((TextView) details.findViewById(R.id.bar_title)).getText().toString());
            LinearLayout content = details.findViewById(R.id.content_view);
            // The title is the assertion message, so a failure names the business that broke.
            assertEquals(title, 2, content.getChildCount());
            assertEquals(title, ((TextView) content.getChildAt(0)).getText().toString());
            assertTrue(title, ((TextView) content.getChildAt(1)).getText().toString().contains("所需资料"));
        }
    }
}
