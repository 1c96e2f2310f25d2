/*
 * Exercises the push receiver and the notification-click routing it feeds, against the fake server
 * and the activity shadows. A bind result broadcast must register the push user id with the
 * server. A clicked notification's JSON "type" picks the screen it opens when logged in. When
 * logged out, the click opens login, sets PushMessageReceiver.isUnLoginPush, and the pending
 * target opens right after a successful login. logInThenNext submits the login form and splits the
 * activities it starts into the home screen and whatever follows it.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PushMessageReceiverTest extends AppTestBase {

    /**
     * Reads the first user of the fake server's data each time, so changes made by the app are
     * seen.
     */
    private static JsonObject user() {
        return SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void bindingSendsThePushUserIdToTheServer() {
        login("13800138000", "123456");
        // Error code 0 marks a successful bind; the user id in the broadcast is what must reach
        // the server.
        push(new Intent(FrontiaPushMessageReceiver.ACTION_RESULT).putExtra("method", "bind").putExtra("error_code", 0)
                .putExtra("app_id", "cqx").putExtra("user_id", "push-7788").putExtra("channel_id", "42"));
        waitFor(() -> user().has("baiduUserId") && "push-7788".equals(user().get("baiduUserId").getAsString()));
    }

    @Test
    public void aClickOpensTheScreenItsTypeNames() {
        login("13800138000", "123456");
        assertEquals(MsgSearchActivity.class.getName(),
                clickNotification("{\"type\":0}").getComponent().getClassName());

        // Sets the fence to armed first so the wait below proves that opening the alert disarmed
        // it on the server.
        user().getAsJsonObject("fence").addProperty("defense_status", 1);
        Intent alert = clickNotification("{\"type\":19}");
        assertEquals(NotificationListActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("车辆出围栏报警", alert.getStringExtra("title_notification"));
        assertEquals("19", alert.getStringExtra("types_notification"));
        waitFor(() -> user().getAsJsonObject("fence").get("defense_status").getAsInt() == 0);

        // The news ids in the JSON become the "newstype" and "newsid" int extras of the article
        // screen.
        Intent news = clickNotification("{\"type\":101,\"informationType\":2,\"informationId\":5}");
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("newstype", 0));
        assertEquals(5, news.getIntExtra("newsid", 0));
    }

    @Test
    public void aClickWithoutContentOpensNothing() {
        login("13800138000", "123456");
        assertNull(clickNotification(new String(""))); // as the push service hands it over, not the literal
    }

    @Test
    public void aClickWhileLoggedOutOpensLogin() {
        assertEquals(LoginActivity.class.getName(),
                clickNotification("{\"type\":50}").getComponent().getClassName());
        // The flag records that a push arrived while logged out, so the login form knows to follow
        // up.
        assertTrue(PushMessageReceiver.isUnLoginPush);

        // an admin alarm is kept for the console, but its list waits for a login as well
        assertEquals(LoginActivity.class.getName(),
                clickNotification("{\"type\":80,\"deviceId\":\"D-2\"}").getComponent().getClassName());
        // Type 80 is stored in RccadminActivity's static list even though the click itself only
        // opens login.
        assertEquals(1, RccadminActivity.impactList.size());
    }

    /** Logs in through the form; checks that the home screen opens first and returns what opens after it. */
    private static Intent logInThenNext(LoginActivity form) {
        HomeActivityTest.submit(form, "13800138000", "123456");
        // Waits until at least one activity has been started by the login.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        // The shadow hands back started activities newest first, so two calls give the latest
        // start and then the one before it.
        Intent newest = shadowOf(form).getNextStartedActivity();
        Intent earlier = shadowOf(form).getNextStartedActivity();
        // With two starts the earlier one must be home; with only one start that one must be home.
        assertEquals(HomeActivity.class.getName(), (earlier != null ? earlier : newest).getComponent().getClassName());
        // Returns the activity opened after home, or null when the login opened home alone.
        return earlier != null ? newest : null;
    }

    @Test
    public void aNewsClickOnTheLoginFormOpensTheArticleAfterTheLogin() {
        ActivityController<LoginActivity> form = Robolectric.buildActivity(LoginActivity.class).setup();
        // The click's intent is delivered to a login form that is already open, as a new intent.
        form.newIntent(clickNotification("{\"type\":101,\"informationType\":2,\"informationId\":4}"));

        Intent news = logInThenNext(form.get());
        // A login that consumed the pending push clears the flag.
        assertFalse(PushMessageReceiver.isUnLoginPush);
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, news).setup().get();
        TextView title = details.findViewById(R.id.title);
        waitFor(() -> title.getVisibility() == View.VISIBLE);
        assertEquals("轮胎多久换一次？看这三个指标", title.getText().toString());

        // No push is pending any more, so a second login opens only home.
        assertNull(logInThenNext(Robolectric.buildActivity(LoginActivity.class).setup().get()));
    }

    @Test
    public void anAlarmClickWhileLoggedOutOpensItsListAfterTheLogin() {
        // The click happens while logged out, so it yields the login intent that carries the alarm
        // on.
        Intent login = clickNotification("{\"type\":23}");
        Intent alarms = logInThenNext(Robolectric.buildActivity(LoginActivity.class, login).setup().get());
        assertEquals(NotificationListActivity.class.getName(), alarms.getComponent().getClassName());
        assertEquals("车辆超速提醒", alarms.getStringExtra("title_notification"));
        assertEquals("23", alarms.getStringExtra("types_notification"));
    }
}
