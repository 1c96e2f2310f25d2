/*
 * Opens the law detail screen with a "path" extra and a file name as the "title" extra. It checks
 * that the bar shows the name without ".txt". It also checks that the content layout shows the
 * file's heading in its first TextView and the text that follows in the second.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LawsDetailsActivityTest extends AppTestBase {

    @Test
    public void showsTheLawsFileUnderItsNameWithoutTheExtension() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LawsDetailsActivity.class)
                .putExtra("path", "doc/rules").putExtra("title", "a2.txt");
        LawsDetailsActivity activity = Robolectric.buildActivity(LawsDetailsActivity.class, intent).setup().get();

        assertEquals("a2", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        LinearLayout content = activity.findViewById(R.id.content_view);
        assertEquals("道路交通安全法实施条例", ((TextView) content.getChildAt(0)).getText().toString());
        assertTrue(((TextView) content.getChildAt(1)).getText().toString().startsWith("机动车在道路上行驶不得超过限速"));
    }
}
