/*
 * Checks that picking the second topic in the self-help list starts the guide screen, whose
 * content column mixes text views and picture views. The loop counts each ImageView, each of which
 * must have a background, and joins the text of every other child to search it.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SelfHelpActivityTest extends AppTestBase {

    @Test
    public void aTopicOpensItsGuideWithItsTextAndAPictureAtEachStep() {
        SelfHelpActivity help = Robolectric.buildActivity(SelfHelpActivity.class).setup().get();
        ((ListView) help.findViewById(R.id.list)).performItemClick(null, 1, 1);
        EmergencyActivity guide = Robolectric.buildActivity(EmergencyActivity.class,
                shadowOf(help).getNextStartedActivity()).setup().get();

        assertEquals("换胎", ((TextView) guide.findViewById(R.id.name)).getText().toString());
        LinearLayout content = guide.findViewById(R.id.content);
        int pictures = 0;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ImageView) {
                assertNotNull(child.getBackground());
                pictures++;
            } else {
                // Every child that is not an ImageView is cast to TextView, so any other view type
                // in the column would make this loop throw.
                text.append(((TextView) child).getText());
            }
        }
        // This topic's guide is expected to carry ten pictures.
        assertEquals(10, pictures);
        assertTrue(text.toString().contains("千斤顶"));
    }
}
