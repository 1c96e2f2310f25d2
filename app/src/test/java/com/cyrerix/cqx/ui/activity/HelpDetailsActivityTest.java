/*
 * Opens a help topic by its title and src_name extras and checks the bar title, the four views
 * laid out in the content area, the text of the first and that the picture in the last one gets
 * loaded.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class HelpDetailsActivityTest extends AppTestBase {

    @Test
    public void showsTheTopicsTextWithAPictureAfterEachParagraph() {
        HelpDetailsActivity details = Robolectric.buildActivity(HelpDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpDetailsActivity.class)
                        .putExtra("title", "换胎").putExtra("src_name", "change")).setup().get();
        assertEquals("换胎", ((TextView) details.findViewById(R.id.bar_title)).getText().toString());
        LinearLayout content = details.findViewById(R.id.content_view);
        // Four children: the first is text, and the one at index 3 is a picture.
        assertEquals(4, content.getChildCount());
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("千斤顶"));
        ImageView picture = (ImageView) content.getChildAt(3);
        // The picture is set after the screen opens, so the test waits for a drawable.
        waitFor(() -> picture.getDrawable() != null);
    }
}
