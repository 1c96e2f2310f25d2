package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.cyrerix.cqx.api.IApiListener;
import com.cyrerix.cqx.api.impl.ApiManagerImpl;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends AppTestBase {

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
    public void filledFeedbackIsStoredAndCloses() {
        boolean[] loggedIn = {false};
        new ApiManagerImpl().login("13800138000", "123456", "imei", "model", "1.0", "480*800", null, new IApiListener() {
            @Override
            public void onSuccess(Map caller, Object obj) {
                loggedIn[0] = true;
            }

            @Override
            public void onFail(Map caller, ApiException e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> loggedIn[0]);

        FeedbackActivity activity = open();
        ((EditText) activity.findViewById(R.id.suggestion_view)).setText("导航偶尔定位不准");
        ((EditText) activity.findViewById(R.id.phone_view)).setText("13800138000");
        activity.findViewById(R.id.commit_btn).performClick();
        waitFor(activity::isFinishing);

        JsonArray stored = SERVER.data().getAsJsonArray("feedback");
        JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("导航偶尔定位不准", last.get("content").getAsString());
        assertEquals("13800138000", last.get("phoneNum").getAsString());
        assertEquals("13800138000", last.get("user").getAsString());
    }
}
