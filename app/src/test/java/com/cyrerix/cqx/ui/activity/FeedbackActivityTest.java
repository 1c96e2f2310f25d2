/*
 * Checks the feedback form: an empty suggestion is refused on the spot, and a filled form reached
 * from the butler tab is sent, ends the screen and shows up as the last entry of the server's
 * feedback data with the logged-in user attached.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends AppTestBase {

    /**
     * Builds the form with no intent and no login, which the validation test does not need.
     */
    private static FeedbackActivity open() {
        return Robolectric.buildActivity(FeedbackActivity.class).setup().get();
    }

    @Test
    public void emptySuggestionShowsErrorAndFocusesIt() {
        FeedbackActivity activity = open();
        ((EditText) activity.findViewById(R.id.email_view)).setText("a@b.cn");
        activity.findViewById(R.id.commit_btn).performClick();

        assertEquals("请输入您的建议或问题", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.suggestion_view).isFocused());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void feedbackFromTheButlerTabIsStored() {
        login("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("manager");
        shadowOf(Looper.getMainLooper()).idle();
        // menuCircle7 on the manager tab starts the feedback screen; its intent is taken and built
        // here.
        home.findViewById(R.id.menuCircle7).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.suggestion_view)).setText("导航偶尔定位不准");
        ((EditText) activity.findViewById(R.id.phone_view)).setText("13800138000");
        activity.findViewById(R.id.commit_btn).performClick();
        // Finishing marks the end of the submission, and only then is the server data read.
        waitFor(activity::isFinishing);

        JsonArray stored = SERVER.data().getAsJsonArray("feedback");
        JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("导航偶尔定位不准", last.get("content").getAsString());
        assertEquals("13800138000", last.get("phoneNum").getAsString());
        // The user field carries the logged-in account rather than the typed phone, although both
        // are the same number here.
        assertEquals("13800138000", last.get("user").getAsString());
    }
}
