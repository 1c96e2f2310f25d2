/*
 * Exercises the change-password screen end to end: each test reaches it through the settings row,
 * fills the three password fields and presses confirm. A successful change must lead to the login
 * screen, where the new password then reaches the home screen. A mismatched repeat or the demo
 * account is refused with a toast, and the stored password stays as it was. Server data a test
 * changes is put back in a finally block.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ModifyPasswordActivityTest extends AppTestBase {

    /** Opens the screen from the settings row, as a user does. */
    private static ModifyPasswordActivity open() {
        return SettingActivityTest.tap(SettingActivityTest.open(), R.id.relativeLayout2, ModifyPasswordActivity.class);
    }

    /**
     * Fills old, new and repeated password in that order and presses confirm; every check and
     * request runs from that click.
     */
    private static void submit(ModifyPasswordActivity screen, String old, String pwd, String again) {
        ((EditText) screen.findViewById(R.id.old_password)).setText(old);
        ((EditText) screen.findViewById(R.id.new_password)).setText(pwd);
        ((EditText) screen.findViewById(R.id.password_again)).setText(again);
        screen.findViewById(R.id.confirm_btn).performClick();
    }

    /** Logs in on the login screen and waits for the home screen it opens. */
    private static void loginOnScreen(Intent intent, String name, String pwd) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.login_user_pwd)).setText(pwd);
        login.findViewById(R.id.login_button).performClick();
        // Login answers asynchronously, so the started activity is polled with peek before
        // getNextStartedActivity consumes it for the assertion.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedPasswordLogsInAfterwards() {
        JsonObject user = user("13800138000");
        // Kept so the finally block can restore the account's password even when an assertion
        // fails midway.
        String stored = user.get("pwd").getAsString();
        try {
            login("13800138000", "123456");
            ModifyPasswordActivity screen = open();
            submit(screen, "123456", "654321", "654321");
            waitFor(Duration.ofMillis(100), () -> shadowOf(screen).peekNextStartedActivity() != null);
            // The login intent this screen started is passed to loginOnScreen, so the next login
            // starts the way the app would start it.
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            loginOnScreen(next, "13800138000", "654321");
        } finally {
            user.addProperty("pwd", stored);
        }
    }

    @Test
    public void mismatchedNewPasswordIsRefused() {
        login("13800138000", "123456");
        ModifyPasswordActivity screen = open();
        submit(screen, "123456", "654321", "654322");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // The server-side value must still equal the one the account starts with, showing the
        // refused change never reached the server.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", user("13800138000").get("pwd").getAsString());
    }

    @Test
    public void demoUserMayNotChangeThePassword() {
        loginOnScreen(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "demo", "demo123");
        ModifyPasswordActivity screen = open();
        submit(screen, "demo123", "x", "x");
        assertEquals(screen.getString(R.string.demo_permission_denied), ShadowToast.getTextOfLatestToast());
        // Null means the refusal stopped the flow before the screen could send the user back to
        // login.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
