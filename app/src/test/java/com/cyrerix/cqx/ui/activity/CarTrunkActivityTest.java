/*
 * Logs in as a user whose car reports an open trunk, opens CarTrunkActivity and waits for the
 * status text, expecting the trunk-open message.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarTrunkActivityTest extends AppTestBase {

    @Test
    public void showsTheCarsTrunkStatusFromTheServer() {
        // this user's car has its trunk open
        login("13900139000", "abc123");

        CarTrunkActivity activity = Robolectric.buildActivity(CarTrunkActivity.class).setup().get();
        TextView warn = (TextView) activity.findViewById(R.id.trunk_warn);
        waitFor(() -> warn.getText().length() > 0);
        assertEquals("您的爱车尾箱处于打开状态。", warn.getText().toString());
    }
}
