package com.cyrerix.cqx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.api.impl.ApiManagerImpl;
import com.cyrerix.cqx.pojo.LoginResponse;
import com.cyrerix.cqx.ui.activity.BaseActivity;
import com.cyrerix.cqx.ui.activity.LoginActivity;
import com.cyrerix.cqx.ui.activity.PushMessageReceiver;
import com.cyrerix.cqx.ui.activity.RccadminActivity;
import com.cyrerix.stub.server.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the backend stand-in once per sandbox and points the app's hosts at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final StubServer SERVER = StubServer.start();

    static {
        System.setProperty("cqx.host", SERVER.host());
        System.setProperty("cqx.weather.host", SERVER.weatherHost());
    }

    /** Each test has a new application, as after a restart: the shared API manager is made anew with it. */
    @Before
    public void newApiManager() {
        BaseActivity.apiManager = new ApiManagerImpl();
    }

    /** Calls a test left running finish within it, so that no answer reaches the next test's main looper. */
    @After
    public void callsFinished() throws Exception {
        Field executor = ApiManagerImpl.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) executor.get(BaseActivity.apiManager);
        long end = System.currentTimeMillis() + 30000;
        int idleChecks = 0; // two in a row, as a task leaves the queue a moment before it counts as active
        while (idleChecks < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idleChecks = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? idleChecks + 1 : 0;
        }
    }

    /** As after a restart, no admin alarm has arrived yet and no notification waits for a login. */
    @Before
    public void noPushesYet() {
        RccadminActivity.errList = null;
        RccadminActivity.impactList = null;
        PushMessageReceiver.isUnLoginPush = false;
    }

    /** The stand-in backend's live record of the user with this name. */
    protected static JsonObject user(String name) {
        for (JsonElement u : SERVER.data().getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("user").getAsString().equals(name)) {
                return u.getAsJsonObject();
            }
        }
        throw new AssertionError(name);
    }

    /** Sends the push service's broadcast to the app's receiver, as the service does. */
    protected static void push(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a notification whose custom content is json; returns the screen it started. */
    protected static Intent clickNotification(String json) {
        push(new Intent(FrontiaPushMessageReceiver.ACTION_CLICK).putExtra("title", "通知")
                .putExtra("description", "内容").putExtra("custom_content", json));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until the condition holds (background calls post their results there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** As waitFor, and moves the main looper's clock on by step each round, for what a delayed post shows. */
    protected static void waitFor(Duration step, BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            return condition.getAsBoolean();
        });
    }

    /** Logs in through the API manager and keeps user name and grades as LoginActivity does. */
    protected static void login(String user, String pwd) {
        Object[] result = {null};
        BaseActivity.apiManager.login(user, pwd, "model", "1.0", "480*800", "1.0", null, new IApiListener() {
            @Override
            public void onSuccess(Map caller, Object response) {
                result[0] = response;
            }

            @Override
            public void onFail(Map caller, ApiException e) {
                result[0] = new AssertionError(e);
            }
        });
        waitFor(() -> result[0] != null);
        if (result[0] instanceof AssertionError) throw (AssertionError) result[0];
        LoginActivity.grades = ((LoginResponse) result[0]).getGrades();
        RuntimeEnvironment.getApplication().getSharedPreferences("login_state", Context.MODE_PRIVATE).edit()
                .putString("user_name", user).putInt("grades", LoginActivity.grades).commit();
    }
}
