/*
 * Drives the keyword-picking screen in a Robolectric activity and checks the result it returns to
 * its caller. The test first taps search with nothing typed and expects the screen to stay open.
 * It then taps a preset label, found by a recursive text search of the window's views, and reads
 * the result code and the "keyword" extra through the activity's shadow.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OtherPoiActivityTest extends AppTestBase {

    /**
     * Walks the view tree depth first and returns the first TextView whose text equals the given
     * string exactly, or null if none matches, so a caller that taps the result needs the label to
     * be on screen.
     */
    private static View label(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = label(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void returnsTheChosenKeywordAndIgnoresAnEmptyOne() {
        OtherPoiActivity activity = Robolectric.buildActivity(OtherPoiActivity.class).setup().get();
        // The search box is still empty here, so this tap must not finish the screen with a blank
        // keyword.
        activity.findViewById(R.id.search_btn).performClick();
        assertFalse(activity.isFinishing());

        // Tapping a preset label is enough to choose it; no typing or search tap comes first.
        label(activity.getWindow().getDecorView(), "银行").performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen word travels back under the "keyword" extra, next to RESULT_OK.
        assertEquals("银行", shadowOf(activity).getResultIntent().getStringExtra("keyword"));
    }
}
