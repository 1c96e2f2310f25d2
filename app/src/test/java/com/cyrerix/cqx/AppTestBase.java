package com.cyrerix.cqx;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyrerix.cqx.api.impl.ApiManagerImpl;
import com.cyrerix.cqx.ui.activity.BaseActivity;
import com.cyrerix.stub.server.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    /** Runs the main looper until the condition holds (background calls post their results there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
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
}
