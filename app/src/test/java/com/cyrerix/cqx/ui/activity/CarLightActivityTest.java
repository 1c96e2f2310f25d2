/*
 * Logs in as demo, opens CarLightActivity and waits for the status text that the server reports,
 * expecting the lights-on message.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CarLightActivityTest extends AppTestBase {

    @Test
    public void showsTheCarsLightStatusFromTheServer() {
        // demo's car has its lights on
        login("demo", "demo123");

        CarLightActivity activity = Robolectric.buildActivity(CarLightActivity.class).setup().get();
        TextView warn = (TextView) activity.findViewById(R.id.light_warn);
        // The warning starts empty, so any text means the answer has been shown.
        waitFor(() -> warn.getText().length() > 0);
        assertEquals("您的爱车车灯处于打开状态。", warn.getText().toString());
    }
}
