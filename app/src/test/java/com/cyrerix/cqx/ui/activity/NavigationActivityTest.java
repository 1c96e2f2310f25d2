package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NavigationActivityTest extends AppTestBase {

    @Test
    public void sendsTheTypedDestination() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)).setup().get();

        ((EditText) activity.findViewById(R.id.search_address)).setText("深圳北站");
        activity.findViewById(R.id.start_navi).performClick();

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已发送导航目的地：深圳北站", ShadowToast.getTextOfLatestToast());
    }
}
