/*
 * Walks the start-up path from the home screen through the splash and login screens, checks which
 * tabs each user grade gets, and checks the double back press that logs out and quits. Screens are
 * chained by taking the next started intent from one activity and building the next from it. Tab
 * labels are read from the shadow TabHost's specs, and the exit is caught through a security
 * manager installed for the second press only.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TabHost;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestBase {

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The next intent is consumed here, so each call moves one step along the chain.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LoginActivity loginScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With no login the home screen finishes at once and starts the splash.
        assertTrue(home.isFinishing());
        SplashActivity splash = started(home, SplashActivity.class);
        // Advancing the main looper clock three seconds lets the splash's delayed start of the
        // login screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return started(splash, LoginActivity.class);
    }

    static void submit(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.login_user_name)).setText(user);
        ((EditText) login.findViewById(R.id.login_user_pwd)).setText(password);
        login.findViewById(R.id.login_button).performClick();
    }

    /** The tab labels (Robolectric's TabHost keeps the specs; it draws no indicators). */
    public static String tabs(HomeActivity home) {
        ShadowTabHost host = shadowOf((TabHost) home.findViewById(android.R.id.tabhost));
        StringBuilder labels = new StringBuilder();
        // Tags are checked in tab order; getSpecByTag gives null for a tab the user was not given,
        // which is skipped. Labels are joined by single spaces with none before the first.
        for (String tag : new String[] {"news", "application", "car", "central", "manager"}) {
            if (host.getSpecByTag(tag) != null) {
                labels.append(labels.length() == 0 ? "" : " ").append(shadowOf(host.getSpecByTag(tag)).getIndicatorLabel());
            }
        }
        return labels.toString();
    }

    private static String tabsAfterLogin(String user, String password) {
        LoginActivity login = loginScreen();
        submit(login, user, password);
        // peek leaves the intent in place, so started can still take it once the login request has
        // finished.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomeActivity home = started(login, HomeActivity.class);
        return tabs(home);
    }

    @Test
    public void emptyPasswordIsRefusedOnTheLoginScreen() {
        LoginActivity login = loginScreen();
        submit(login, "13800138000", "");
        // The empty password is refused before any request, so the toast is read without waiting.
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheRefusalAndStays() {
        LoginActivity login = loginScreen();
        submit(login, "13800138000", "654321");
        // The refusal comes back from the server, so the test waits for a toast first.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void gradeTwoGetsTheCentralTab() {
        assertEquals("资讯 应用 爱车 中控 管家", tabsAfterLogin("13800138000", "123456"));
    }

    @Test
    public void gradeFourGetsNoCentralTab() {
        assertEquals("资讯 应用 爱车 管家", tabsAfterLogin("13900139000", "abc123"));
    }

    @Test
    public void storedTokenGoesStraightToTheTabs() {
        tabsAfterLogin("13800138000", "123456");
        // The token stored by the earlier login lets a new home screen stay open instead of going
        // to the splash.
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertFalse(again.isFinishing());
        assertEquals("资讯 应用 爱车 中控 管家", tabs(again));
    }

    /** Presses back twice: the first shows the hint, the second logs out and ends the process (trapped here). */
    static void assertBackTwiceQuits(Activity screen, String hint) {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only shows the hint.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(hint, ShadowToast.getTextOfLatestToast());

        SecurityManager previous = System.getSecurityManager();
        // While installed, this security manager allows every permission check and turns
        // System.exit into a SecurityException carrying the status, so the second press can be
        // observed without ending the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("no exit");
        } catch (SecurityException quit) {
            assertEquals("exit 0", quit.getMessage());
        } finally {
            // The previous manager is put back even when an assertion fails, so no later test runs
            // under the exit trap.
            System.setSecurityManager(previous);
        }
        // After quitting, the token kept in login_state must be empty, showing the second press
        // also logged out.
        assertEquals("", screen.getSharedPreferences("login_state", 0).getString("ApiManagerImpl.cur_token", ""));
    }

    @Test
    public void secondBackWithinFiveSecondsLogsOutAndQuits() {
        login("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertBackTwiceQuits(home, "再按一次将退出" + home.getString(R.string.app_name));
    }
}
