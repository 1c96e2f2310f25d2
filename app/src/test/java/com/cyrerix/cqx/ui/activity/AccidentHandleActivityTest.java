/*
 * Checks the accident handling list: each of six rows starts its own screen. The guide and help
 * rows also pass a title_id string resource, so one activity class serves two rows with different
 * titles. The tap helpers are shared with AccidentGuideActivityTest, which builds its screen from
 * the returned Intent.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccidentHandleActivityTest extends AppTestBase {

    /** Taps row position of a laid-out list and returns the screen that it starts. */
    static Intent tap(android.app.Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // A RecyclerView creates view holders only when measured and laid out. A 480 by 4000 pixel
        // area gives room for the rows tapped here, so findViewHolderForAdapterPosition returns a
        // holder rather than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /**
     * Builds a fresh AccidentHandleActivity on each call, so the returned Intent is the only one
     * started by that screen.
     */
    static Intent tap(int position) {
        return tap(Robolectric.buildActivity(AccidentHandleActivity.class).setup().get(), position);
    }

    @Test
    public void eachRowOpensItsScreen() {
        Class<?>[] screens = {AccidentPhotoActivity.class, JudgmentLiabilityActivity.class, AccidentGuideActivity.class,
                EmergencyHelpActivity.class, AccidentGuideActivity.class, EmergencyHelpActivity.class};
        // 0 means no title_id extra, since getIntExtra returns its default 0 when the extra is
        // absent; rows 0 and 1 must carry none.
        int[] titles = {0, 0, R.string.accident_guide, R.string.police_alarm, R.string.insurance_claims, R.string.hand_rescue};
        for (int i = 0; i < screens.length; i++) {
            Intent next = tap(i);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getIntExtra("title_id", 0));
        }
    }
}
