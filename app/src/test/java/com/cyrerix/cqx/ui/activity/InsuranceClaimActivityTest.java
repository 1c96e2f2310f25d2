/*
 * Opens the accident guide screen with the intent built by AccidentActivityTest.tap(2) and looks
 * at the NumCircle children of its page layout. The first test collects each step's number and
 * label in layout order. The second forces every step into a 61 × 60 pixel box and draws it. That
 * test has no assertion: it fails only if measuring, layout or drawing throws.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.ui.view.NumCircle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InsuranceClaimActivityTest extends AppTestBase {

    @Test
    public void theAccidentGuideShowsItsNumberedSteps() {
        InsuranceClaimActivity guide = Robolectric.buildActivity(InsuranceClaimActivity.class,
                AccidentActivityTest.tap(2)).setup().get();
        // The title 事故指南 confirms that tap(2) opened the guide page.
        assertEquals("事故指南", ((TextView) guide.findViewById(R.id.title)).getText().toString());
        LinearLayout page = guide.findViewById(R.id.linearlayout);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            // Only NumCircle children are collected and other children are skipped, so the list
            // holds just the numbered steps.
            if (page.getChildAt(i) instanceof NumCircle) {
                steps.add(((NumCircle) page.getChildAt(i)).getNum() + " " + ((NumCircle) page.getChildAt(i)).getText());
            }
        }
        assertEquals(Arrays.asList("1 停车保护现场", "2 拍照取证", "3 报警报险"), steps);
    }

    /** A step whose label just overflows the room right of its circle (a narrow view) still draws. */
    @Test
    public void aStepInANarrowViewStillDraws() {
        InsuranceClaimActivity guide = Robolectric.buildActivity(InsuranceClaimActivity.class,
                AccidentActivityTest.tap(2)).setup().get();
        LinearLayout page = guide.findViewById(R.id.linearlayout);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof NumCircle) {
                View step = page.getChildAt(i);
                // EXACTLY specs fix the size whatever the label needs, which leaves the label
                // barely more room than fits beside its circle.
                step.measure(View.MeasureSpec.makeMeasureSpec(61, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
                step.layout(0, 0, 61, 60);
                step.draw(new Canvas(Bitmap.createBitmap(61, 60, Bitmap.Config.ARGB_8888)));
            }
        }
    }
}
