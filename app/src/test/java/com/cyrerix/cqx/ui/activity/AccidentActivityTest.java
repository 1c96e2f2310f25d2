/*
 * Checks the accident menu: tap builds a fresh AccidentActivity, clicks one list row by position
 * and returns the Intent that the click started. Row 0 is matched by its camera action, and rows 1
 * to 5 by the class of the activity they open.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccidentActivityTest extends AppTestBase {

    /** Opens the accident menu as ManagerFragment does and taps row position. */
    static Intent tap(int position) {
        AccidentActivity menu = Robolectric.buildActivity(AccidentActivity.class).setup().get();
        ((ListView) menu.findViewById(R.id.list)).performItemClick(null, position, position);
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensItsScreen() {
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", tap(0).getAction());
        // Index 0 is null because row 0 is checked by action above; the loop starts at 1.
        Class<?>[] screens = {null, LiabilityJudgmentActivity.class, InsuranceClaimActivity.class, CallActivity.class,
                InsuranceClaimActivity.class, CallActivity.class};
        for (int i = 1; i < screens.length; i++) {
            assertEquals(screens[i].getName(), tap(i).getComponent().getClassName());
        }
    }
}
