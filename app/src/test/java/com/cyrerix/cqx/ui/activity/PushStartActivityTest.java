/*
 * Starts the push entry activity as a clicked push would and checks where it leads. When logged
 * in, a view intent whose URI carries title and type opens the alert list of that type, and the
 * entry screen finishes itself. When logged out, with the push data in plain extras, it opens
 * login and stores the push in the app's default shared preferences so it can be shown after
 * login.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class PushStartActivityTest extends AppTestBase {

    @Test
    public void aClickedPushOpensTheAlertListOfItsKind() {
        login("13800138000", "123456");
        // The title and the type come from the URI's query parameters here.
        Intent push = new Intent(Intent.ACTION_VIEW, Uri.parse("cqx://push?title=车辆超速提醒&type=23"));
        PushStartActivity start = Robolectric.buildActivity(PushStartActivity.class, push).setup().get();
        // The entry screen only forwards the push and closes straight away.
        assertTrue(start.isFinishing());

        // The forwarded intent is fed to a real AlertMsgActivity to check the title and the
        // filtered rows it shows.
        Intent intent = shadowOf(start).getNextStartedActivity();
        AlertMsgActivity alerts = Robolectric.buildActivity(AlertMsgActivity.class, intent).setup().get();
        assertEquals("车辆超速提醒", ((TextView) alerts.findViewById(R.id.bar_title)).getText().toString());
        waitFor(() -> AlertMsgActivityTest.rows(alerts).size() == 1);
        assertEquals("车辆超速提醒", AlertMsgActivityTest.rows(alerts).get(0));
    }

    @Test
    public void whenLoggedOutItKeepsThePushAndOpensLogin() {
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "OPPO"); // OPPO hands the push in extras
        // Here the type arrives as the string "19" in an extra, not in a URI.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushStartActivity.class)
                .putExtra("title", "车辆出围栏报警").putExtra("type", "19");
        PushStartActivity start = Robolectric.buildActivity(PushStartActivity.class, push).setup().get();

        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // This is the name of the default shared preferences file, package name plus
        // "_preferences".
        SharedPreferences prefs = start.getSharedPreferences(start.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("is_rec_push", false));
        assertEquals("车辆出围栏报警", prefs.getString("alarm_msg_title", ""));
        // The string type from the extra is stored as an int.
        assertEquals(19, prefs.getInt("alarm_msg_type", 0));
    }
}
