/*
 * Tests the "car" tab of HomeActivity: the unread badge on one of its menu circles and its weather
 * panel. Each test switches the TabHost to the "car" tag and reaches the fragment's view through
 * that tag. It then waits with waitFor for values that arrive after setup, checks the views, and
 * checks which activity a click starts.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.ui.view.MenuCircle;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoveCarFragmentTest extends AppTestBase {

    @Test
    public void unreadBadgeCountsTheNewNoticesAndTheMenuOpensTheInbox() {
        // Logs a user in with new notices through the helper from MsgSearchActivityTest; the badge
        // is then expected to read "2".
        MsgSearchActivityTest.loginWithNewNotices();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("car");
        // Idling lets the tab switch attach the fragment, so its view exists before
        // findFragmentByTag(...).getView() is called.
        shadowOf(Looper.getMainLooper()).idle();
        MenuCircle info = home.getSupportFragmentManager().findFragmentByTag("car").getView().findViewById(R.id.menuCircle7);
        // The count arrives after setup, so the test waits for the badge text instead of reading
        // it at once.
        waitFor(() -> "2".equals(info.getBadge()));

        info.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MsgSearchActivity.class.getName(), intent.getComponent().getClassName());
    }


    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }

    @Test
    public void weatherPanelShowsTheLocatedCitysWeatherAndOpensTheForecast() {
        // locatedHome() from DaysWeatherActivityTest returns a home screen whose location resolves
        // to 深圳.
        HomeActivity home = DaysWeatherActivityTest.locatedHome();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("car");
        // Flushing pending transactions attaches the fragment, so getView() below is not null.
        home.getSupportFragmentManager().executePendingTransactions();
        LoveCarFragment car = (LoveCarFragment) home.getSupportFragmentManager().findFragmentByTag("car");
        View panel = car.getView();
        waitFor(() -> !text(panel, R.id.app_wth).isEmpty());

        assertEquals("深圳", text(panel, R.id.location));
        assertEquals("多云", text(panel, R.id.app_wth));
        assertEquals("25°C~31°C", text(panel, R.id.app_tmp));
        // today 多云, tomorrow 阵雨: rain soon, so washing is not advised
        assertEquals("洗车指数：不宜", text(panel, R.id.app_wind));
        ImageView icon = panel.findViewById(R.id.imageView1);
        // The expected icon comes from the fragment's own weather-to-icon map. The test therefore
        // checks that the ImageView was set from the resource mapped to 多云.
        assertEquals((int) car.getWeatherIconMap().get("多云"), shadowOf(icon.getDrawable()).getCreatedFromResId());

        panel.findViewById(R.id.wth_info).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DaysWeatherActivity.class.getName(), intent.getComponent().getClassName());
    }
}
