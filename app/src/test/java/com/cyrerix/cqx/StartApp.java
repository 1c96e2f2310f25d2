/*
 * Drives the app from the launcher as a user would, printing each screen's visible text as it
 * goes. HomeActivity is built first, and each later activity is built from the Intent that the
 * previous one started, so extras pass along as in the app. The login fields are filled from the
 * system properties, with fixed defaults, and the click is followed by polling until a next
 * activity is queued. The texts walk of the view tree feeds both print and the loop that waits for
 * the news tab's content.
 */
package com.cyrerix.cqx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrerix.cqx.ui.activity.HomeActivity;
import com.cyrerix.cqx.ui.activity.HomeActivityTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (README): runs the launcher under Robolectric against the backend stand-in,
 * follows it as a user would and prints what each screen shows. Log in with -Dcqx.user / -Dcqx.pwd.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        // setup() runs the activity through create, start and resume, so any Intent it starts in
        // those steps is queued for next to read.
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Activity splash = next(home);
        print(splash);
        // Advancing the main looper's clock by 3 seconds lets work the splash posted with a delay
        // of up to that long run, so its Intent is queued before next(splash).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity login = next(splash);
        print(login);
        ((EditText) login.findViewById(R.id.login_user_name)).setText(System.getProperty("cqx.user", "13800138000"));
        ((EditText) login.findViewById(R.id.login_user_pwd)).setText(System.getProperty("cqx.pwd", "123456"));
        login.findViewById(R.id.login_button).performClick();
        // The login reply arrives asynchronously, so the test polls with peek, which leaves the
        // Intent queued for next(login) to take.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity tabs = next(login);
        View screen = tabs.getWindow().getDecorView();
        // Robolectric's TabHost does not report the first tab as a change: select it as a tap would
        android.widget.TabHost host = tabs.findViewById(android.R.id.tabhost);
        host.setCurrentTabByTag("manager");
        host.setCurrentTabByTag("news");
        // Tries at most 100 rounds, each idling 50 ms of looper time and sleeping 20 ms of real
        // time so background work can post back, until the news heading is visible. After 100
        // rounds, or on interrupt, it prints whatever is shown.
        for (int i = 0; i < 100 && !texts(screen).contains("行业资讯"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { break; }
        }
        print(tabs);
        System.out.println("tabs: " + HomeActivityTest.tabs((HomeActivity) tabs));
    }

    /**
     * The class named in the Intent's component is loaded and built with that same Intent.
     * ClassNotFoundException is rethrown as AssertionError so the test fails instead of declaring
     * the checked exception.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from).peekNextStartedActivity();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": "
                + texts(activity.getWindow().getDecorView()).trim());
    }

    /**
     * A view that is not VISIBLE yields "" with all its children, so INVISIBLE and GONE subtrees
     * drop out. A TextView adds its text, or its hint when the text is empty. An EditText is
     * followed by " [____] " and other text by two spaces, so an empty field with hint "Name"
     * gives "Name [____] ". Children are then appended depth-first in child order.
     */
    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append(text instanceof EditText ? " [____] " : "  ");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
