/*
 * Opens the web screen with title and URL extras and checks that the bar shows the title and the
 * WebView loads the exact URL. Back presses first walk back through the WebView's history and only
 * close the screen once no earlier page is left. The second test opens the screen with no URL
 * extra and checks that it still opens, closes on back and runs through the rest of its lifecycle.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class WebViewActivityTest extends AppTestBase {

    @Test
    public void loadsTheGivenPageAndGoesBackThroughItsHistoryBeforeClosing() {
        // The query is already percent-encoded, and the later assertion expects this exact string
        // back from the WebView.
        String url = SERVER.baseUrl() + "page/wz?city=%E4%B8%8A%E6%B5%B7";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("title", "上海违章查询").putExtra("web_url", url);
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("上海违章查询", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        // Depends on the layout nesting: the WebView is the first child of the first child of the
        // container.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // The shadow WebView does not navigate by itself, so two history entries are pushed by
        // hand to give one step back.
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).pushEntryToHistory(SERVER.baseUrl() + "page/wz?city=x"); // a link followed on the page
        activity.onBackPressed();
        // The first back press went back one page rather than closing the screen.
        assertEquals(url, web.getOriginalUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // With one entry left there is no history to go back through, so back finishes the
        // activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPageTheScreenOpensAndCloses() {
        // Only a title is passed, with no web_url extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("title", "违章查询");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Runs the remaining lifecycle steps to check that teardown without a loaded page does not
        // throw.
        controller.pause().stop().destroy();
    }
}
