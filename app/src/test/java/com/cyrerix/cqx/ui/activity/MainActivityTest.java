/*
 * Covers MainActivity's bottom tabs, the back button, push handling and recreation. The helpers
 * tap a tab of the CommonTabLayout and flush fragment transactions, find a tab's fragment by its
 * simple class name used as a tag, and fetch the user's latest track from SERVER with the saved
 * token. Most tests log in, build the activity and wait for the ViewPager adapter before going on.
 * The push and back tests check started intents, preferences and toasts rather than page contents.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.Marker;
import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.bean.AppPushEntity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import event.EventBusHelper;
import event.EventMessage;
import fragment.MapFragment;
import fragment.NewsFragment;
import fragment.WeatherFragment;

public class MainActivityTest extends AppTestBase {

    /**
     * The news and weather pages each show their content in one TextView with the id text_view.
     */
    private static String text(View page) {
        return ((TextView) page.findViewById(R.id.text_view)).getText().toString();
    }

    /** Taps a tab of the bottom bar. */
    private static void tapTab(MainActivity main, int index) {
        CommonTabLayout bar = main.findViewById(R.id.tab_layout);
        ((ViewGroup) bar.getChildAt(0)).getChildAt(index).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private static <T> T tab(MainActivity main, Class<T> type) {
        // Fragments are found under their simple class name. The result is null if no fragment has
        // that tag, and the cast throws if the tag holds a different type.
        return type.cast(main.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
    }

    /** The user's latest position as the stand-in reports it. */
    private static JsonObject latestTrack() throws Exception {
        // The token is read from the "login_state" preferences; it is empty if no login stored
        // one.
        String token = RuntimeEnvironment.getApplication().getSharedPreferences("login_state", 0)
                .getString("ApiManagerImpl.cur_token", "");
        // Asks SERVER's GpsTrack endpoint for the token's latest track. Try-with-resources closes
        // the reader even if parsing fails.
        try (InputStreamReader in = new InputStreamReader(new URL(SERVER.host() + "GpsTrack?token=" + token).openStream(),
                StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    @Test
    public void tabsShowTheNewsTypesTheWeatherTheCarOnTheMapAndMessages() throws Exception {
        login("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.view_page);
        waitFor(() -> pages.getAdapter() != null);
        main.getSupportFragmentManager().executePendingTransactions();

        SlidingTabLayout types = main.findViewById(R.id.news_type);
        assertEquals(3, types.getTabCount());
        assertEquals("行业资讯", types.getTitleView(0).getText().toString());
        NewsFragment news = tab(main, NewsFragment.class);
        // a type's page shows its top news (the last of the type in the top list); a type without one says so
        assertTrue(text(news.getNewsTypeItems().get(0).getView()).startsWith("新能源汽车渗透率持续提升\n\n上月新能源乘用车零售渗透率突破五成。"));
        // Page 2 is the third news type, 交通法规, which has no top news and so shows "暂无头条".
        pages.setCurrentItem(2);
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals("交通法规：暂无头条", text(news.getNewsTypeItems().get(2).getView()));

        tapTab(main, 1);
        View weather = tab(main, WeatherFragment.class).getView();
        // The weather text arrives after setup. The test waits for 多云 and then checks the layout:
        // the city followed by two spaces, then a line with the condition, temperature and range,
        // then wind and humidity.
        waitFor(() -> text(weather).contains("多云"));
        assertTrue(text(weather), text(weather).startsWith("深圳  "));
        assertTrue(text(weather), text(weather).contains("\n多云  28℃ (25~31℃)\n东南风 3级  湿度 72%"));

        tapTab(main, 2);
        MapFragment map = tab(main, MapFragment.class);
        waitFor(() -> map.getMarker() != null);
        JsonObject track = latestTrack();
        Marker marker = map.getMarker();
        // Latitude comes from "y" and longitude from "x". The marker's rotation is 360 minus
        // "direction", so a direction of 90 gives a rotation of 270.
        assertEquals(track.get("y").getAsDouble(), marker.getPosition().latitude, 1e-9);
        assertEquals(track.get("x").getAsDouble(), marker.getPosition().longitude, 1e-9);
        assertEquals(360 - track.get("direction").getAsFloat(), marker.getRotate(), 1e-3);

        tapTab(main, 3);
        // AlertMsgActivityTest.rows() reads the message list shown in tab 3; nine rows are
        // expected, with 车辆启动提醒 first.
        waitFor(() -> AlertMsgActivityTest.rows(main).size() == 9);
        assertEquals("车辆启动提醒", AlertMsgActivityTest.rows(main).get(0));
        // The map fragment is hidden rather than removed, so its marker object survives the switch
        // to messages.
        assertTrue(map.isHidden());
        // back on the map the next track moves the same marker
        marker.setRotate(0);
        // Resetting the rotation to 0 means any change proves that a new track was applied.
        // assertSame then proves that the existing marker was moved rather than replaced.
        tapTab(main, 2);
        waitFor(() -> marker.getRotate() != 0);
        assertSame(marker, map.getMarker());
        // The track is fetched again because the server may have moved on since the first read.
        assertEquals(360 - latestTrack().get("direction").getAsFloat(), marker.getRotate(), 1e-3);
    }

    @Test
    public void theVendorsPushTokenIsSentForTheUser() {
        login("13800138000", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The event has to be posted after MainActivity is set up, or nothing receives it. Code
        // 1001 carries the vendor token and type, which must then reach the first user in SERVER's
        // data.
        EventBusHelper.Companion.getInstance().post(new EventMessage<Object>(1001, new AppPushEntity("hw-token-1", 2, 0)));
        JsonObject user = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
        // The upload happens after the post, so the test waits until the user record holds a
        // "push" object with the new token.
        waitFor(() -> user.has("push") && user.getAsJsonObject("push").get("pushToken").getAsString().equals("hw-token-1"));
        assertEquals(2, user.getAsJsonObject("push").get("pushType").getAsInt());
    }

    @Test
    public void aPushOpenedWhileLoggedOutShowsItsAlertsOnceAfterLogin() {
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PushStartActivity.class)
                .setData(Uri.parse("cqx://push?title=超速报警&type=19"));
        PushStartActivity start = Robolectric.buildActivity(PushStartActivity.class, push).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        login("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.view_page);
        waitFor(() -> pages.getAdapter() != null);
        // Advancing the looper by 500 ms lets a delayed step run, after which AlertMsgActivity
        // must be started with the link's title and type.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent alerts = shadowOf(main).getNextStartedActivity();
        assertEquals(AlertMsgActivity.class.getName(), alerts.getComponent().getClassName());
        assertEquals("超速报警", alerts.getStringExtra("alarm_msg_title"));
        assertEquals(19, alerts.getIntExtra("alarm_msg_type", 0));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        // "is_rec_push" is read with true as its default. Finding false proves that the screen
        // marked the pending push as handled.
        assertFalse(prefs.getBoolean("is_rec_push", true));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pagesAgain = again.findViewById(R.id.view_page);
        waitFor(() -> pagesAgain.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // A second MainActivity shares the same preferences and starts nothing, so a push is shown
        // only once.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void secondBackWithinThreeSecondsClosesTheApp() {
        login("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first back press only shows the exit toast, app_exit followed by app_name. The
        // second, made straight after, must finish the activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_exit) + main.getString(R.string.app_name),
                ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTabAndShowsOnlyItsTab() {
        login("13800138000", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pages = controller.get().findViewById(R.id.view_page);
        waitFor(() -> pages.getAdapter() != null);
        tapTab(controller.get(), 1);

        // recreate() rebuilds the activity from its saved state. The restored fragments must be
        // reused rather than added again, which is why exactly one WeatherFragment is expected and
        // only tab 1 is visible.
        controller.recreate();
        MainActivity main = controller.get();
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof WeatherFragment).count());
        assertTrue(tab(main, NewsFragment.class).isHidden());
        assertFalse(tab(main, WeatherFragment.class).isHidden());
    }
}
