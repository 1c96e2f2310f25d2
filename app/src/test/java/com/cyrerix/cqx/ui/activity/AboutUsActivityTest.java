/*
 * Builds AboutUsActivity with Robolectric and checks that its title bar and version label show the
 * expected fixed texts.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AboutUsActivityTest extends AppTestBase {

    @Test
    public void showsTitleAndVersion() {
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("关于我们", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.app_ver)).getText().toString());
    }
}
