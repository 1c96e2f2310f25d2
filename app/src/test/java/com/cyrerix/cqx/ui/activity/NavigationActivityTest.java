/*
 * Checks that the navigation screen sends the typed destination to the server and reports success
 * only after the server accepts it. Logged out, the call fails with an error toast and no
 * destination is stored; logged in, a second toast confirms and the user record holds the
 * destination.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NavigationActivityTest extends AppTestBase {

    @Test
    public void sendsTheTypedDestinationAndSaysSoOnlyWhenTheServerTookIt() {
        NavigationActivity activity = Robolectric.buildActivity(NavigationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NavigationActivity.class)).setup().get();
        // The server's first user record is read directly to see whether a destination was stored.
        JsonObject user = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
        ((EditText) activity.findViewById(R.id.search_address)).setText("深圳北站");

        // not logged in: the server refuses the call
        activity.findViewById(R.id.start_navi).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("导航启动失败："));
        assertFalse(user.has("navigation"));

        login("13800138000", "123456");
        activity.findViewById(R.id.start_navi).performClick();
        // There are two toasts in all, the earlier failure and this confirmation, so waiting on
        // the count keeps the old failure text from being read.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("已发送导航目的地：深圳北站", ShadowToast.getTextOfLatestToast());
        assertEquals("深圳北站", user.get("navigation").getAsString());
    }
}
