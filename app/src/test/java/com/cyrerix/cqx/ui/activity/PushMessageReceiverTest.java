package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.cyrerix.cqx.AppTestBase;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushMessageReceiverTest extends AppTestBase {

    /** Sends the push service's broadcast to the app's receiver, as the service does. */
    private static void push(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a notification whose custom content is json; returns the screen it started. */
    private static Intent click(String json) {
        push(new Intent(FrontiaPushMessageReceiver.ACTION_CLICK).putExtra("title", "通知")
                .putExtra("description", "内容").putExtra("custom_content", json));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static JsonObject user() {
        return SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    @Test
    public void bindingSendsThePushUserIdToTheServer() {
        login("13800138000", "123456");
        push(new Intent(FrontiaPushMessageReceiver.ACTION_RESULT).putExtra("method", "bind").putExtra("error_code", 0)
                .putExtra("app_id", "cqx").putExtra("user_id", "push-7788").putExtra("channel_id", "42"));
        waitFor(() -> user().has("baiduUserId") && "push-7788".equals(user().get("baiduUserId").getAsString()));
    }

    @Test
    public void aClickOpensTheScreenItsTypeNames() {
        login("13800138000", "123456");
        assertEquals(MsgSearchActivity.class.getName(), click("{\"type\":0}").getComponent().getClassName());

        user().getAsJsonObject("fence").addProperty("defense_status", 1);
        Intent alert = click("{\"type\":19}");
        assertEquals(NotificationListActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals("车辆出围栏报警", alert.getStringExtra("title_notification"));
        assertEquals("19", alert.getStringExtra("types_notification"));
        waitFor(() -> user().getAsJsonObject("fence").get("defense_status").getAsInt() == 0);

        Intent news = click("{\"type\":101,\"informationType\":2,\"informationId\":5}");
        assertEquals(NewsDetailsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(2, news.getIntExtra("newstype", 0));
        assertEquals(5, news.getIntExtra("newsid", 0));
    }

    @Test
    public void aClickWhileLoggedOutOpensLogin() {
        PushMessageReceiver.isUnLoginPush = false;
        assertEquals(LoginActivity.class.getName(), click("{\"type\":50}").getComponent().getClassName());
        assertTrue(PushMessageReceiver.isUnLoginPush);
    }
}
