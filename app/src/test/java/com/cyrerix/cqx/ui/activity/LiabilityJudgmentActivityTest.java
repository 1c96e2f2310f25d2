/*
 * Checks the ListView case list: its 38 rows, and the title and picture of the last row. A click
 * on that row must start JudgmentInfoActivity. The test builds that screen from the captured
 * intent and checks its title, its text and its picture.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LiabilityJudgmentActivityTest extends AppTestBase {

    @Test
    public void listsEveryCaseAndOpensTheLastWithItsPicture() {
        LiabilityJudgmentActivity cases = Robolectric.buildActivity(LiabilityJudgmentActivity.class,
                AccidentActivityTest.tap(1)).setup().get();
        ListView list = cases.findViewById(R.id.list);
        assertEquals(38, list.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row. The check then does
        // not depend on which rows the ListView has laid out.
        View row = list.getAdapter().getView(37, null, list);
        assertEquals("双方过错", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.img)).getDrawable());

        // Robolectric records the started intent instead of launching it, so
        // getNextStartedActivity returns it and the detail screen is built from it by hand.
        list.performItemClick(row, 37, 37);
        JudgmentInfoActivity info = Robolectric.buildActivity(JudgmentInfoActivity.class,
                shadowOf(cases).getNextStartedActivity()).setup().get();
        assertEquals("双方过错", ((TextView) info.findViewById(R.id.titles)).getText().toString());
        assertTrue(((TextView) info.findViewById(R.id.info)).getText().toString().contains("过错大小"));
        // The detail screen sets the picture as the view's background, not as an ImageView
        // drawable, so the background is what the test checks.
        assertNotNull(info.findViewById(R.id.img).getBackground());
    }
}
