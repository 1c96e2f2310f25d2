/*
 * Checks that a booking made on the booking screen is kept and listed when the screen is opened
 * again. Tapping it must open a detail screen with the same time and content. Only the user name
 * in login_state is set beforehand, and the list of the second screen is expected to hold just
 * this booking.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class Subscribe4sActivityTest extends AppTestBase {

    @Test
    public void aBookingIsKeptAndOpensItsDetail() {
        // Only the user name is stored, without a login, and the booking is made under that name.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_state", Context.MODE_PRIVATE)
                .edit().putString("user_name", "13800138000").commit();
        Subscribe4sActivity activity = Robolectric.buildActivity(Subscribe4sActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.bookat)).setText("2015-01-10 09:30");
        ((EditText) activity.findViewById(R.id.input_text)).setText("首次保养");
        // The created booking must outlive this activity, because a fresh instance reads it below.
        activity.findViewById(R.id.createorder).performClick();

        // a new visit to the list still has it
        Subscribe4sActivity again = Robolectric.buildActivity(Subscribe4sActivity.class).setup().get();
        ListView list = (ListView) again.findViewById(R.id.listView);
        // A count of 1 holds only if this user had no earlier booking.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        Intent started = shadowOf(again).getNextStartedActivity();
        SubscribeDetailActivity detail = Robolectric.buildActivity(SubscribeDetailActivity.class, started).setup().get();
        assertEquals("2015-01-10 09:30", ((TextView) detail.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("首次保养", ((TextView) detail.findViewById(R.id.tvContent)).getText().toString());
    }
}
