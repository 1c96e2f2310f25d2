/*
 * Exercises the security screen's tracking, playback, hiding and electronic-fence tabs, and the
 * playback screen it starts, against the test server's user record. Each test opens the screen,
 * picks a tab by its TabHost tag and acts on views. It then waits on preferences, toasts, started
 * intents or the server's JSON, which the tests change and read directly. toggleAndConfirm pairs a
 * switch tap with the confirm button of the dialog that tap opens, and mapCentre reads the saved
 * map state to learn where the map points. Some tests cover an answer that arrives after its tab
 * was left or after its request failed.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.pojo.AutoGpsInfo;
import com.wheel.date.widget.WheelView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SecurityActivityTest extends AppTestBase {

    /**
     * Logs in before building so the activity starts with a session, and idles the main looper
     * after switching tabs so the tab's views and first posted work exist before the caller looks
     * them up.
     */
    private static SecurityActivity open(String tab) {
        login("13800138000", "123456");
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class)).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tab);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the switch and confirms the dialog it opens. */
    private static void toggleAndConfirm(SecurityActivity activity, int switchId) {
        activity.findViewById(switchId).performClick();
        // Relies on the dialog opened by this tap being the latest one shown when it is looked up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_bt).performClick();
    }

    private static JsonObject user() {
        return user("13800138000");
    }

    /**
     * The centre is read through onSaveInstanceState from the double array saved under the map
     * key; the tracking test compares index 0 as latitude and index 1 as longitude.
     */
    private static double[] mapCentre(MapView map) {
        Bundle b = new Bundle();
        map.onSaveInstanceState(b);
        return b.getDoubleArray("baidu.mapview");
    }

    @Test
    public void tracksTheCarAndTheOwner() {
        SecurityActivity activity = open("tracking");
        TextView date = activity.findViewById(R.id.tvDate_Info_Track);
        waitFor(() -> date.getText().length() > 0);
        // The date must be zero-padded year/month/day hour:minute.
        assertTrue(date.getText().toString().matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d"));
        MapView map = activity.findViewById(R.id.bmapView);
        // The car's centre is kept so the wait below can tell when the map has moved to the
        // owner's position.
        double[] car = mapCentre(map);

        activity.findViewById(R.id.location_people).performClick();
        waitFor(() -> mapCentre(map)[0] != car[0]);
        assertEquals(22.5431, mapCentre(map)[0], 1e-5);
        assertEquals(114.0579, mapCentre(map)[1], 1e-5);
    }

    @Test
    public void playbackOpensTheDaysRouteAndPlaysIt() {
        SecurityActivity activity = open("playback");
        // The year wheel starts at 2000 and the month and day wheels at 1, so a yesterday of
        // 2024-05-02 selects items 24, 4 and 0.
        java.time.LocalDate yesterday = java.time.LocalDate.now().minusDays(1); // two trips that day
        ((WheelView) activity.findViewById(R.id.year)).setCurrentItem(yesterday.getYear() - 2000);
        ((WheelView) activity.findViewById(R.id.month)).setCurrentItem(yesterday.getMonthValue() - 1);
        ((WheelView) activity.findViewById(R.id.day)).setCurrentItem(yesterday.getDayOfMonth() - 1);
        // Slow speed is chosen before confirming, and the intent checked below carries it as 300.
        activity.findViewById(R.id.speed_slow).performClick();
        activity.findViewById(R.id.tracking_confirm).performClick();
        // A one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals, and getNextStartedActivity removes each intent it
        // returns.
        Intent[] next = {null};
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent started = next[0];
        assertEquals(300, started.getIntExtra(PlaybackFragment.PLAYBACK_SPEED, 0));

        // The started intent goes straight into HistoryActivity, so the date range suffix and the
        // speed reading come from what the playback tab put into it.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, started).setup().get();
        assertTrue(((TextView) history.findViewById(R.id.tvDate_Info_History)).getText().toString().endsWith(" 00:00-23:59"));
        history.findViewById(R.id.ivPlay).performClick();
        TextView speed = history.findViewById(R.id.tvSpeed);
        waitFor(() -> speed.getText().toString().endsWith("km/h"));
    }

    @Test
    public void playbackOfADayWithoutDataSaysSo() {
        SecurityActivity activity = open("playback");
        ((WheelView) activity.findViewById(R.id.year)).setCurrentItem(0);
        activity.findViewById(R.id.tracking_confirm).performClick();
        String noData = activity.getString(R.string.playback_nodata);
        waitFor(() -> noData.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hideModeKeepsThePlanIdAndCancelsWithIt() {
        SecurityActivity activity = open("hiding");
        toggleAndConfirm(activity, R.id.hiding_btn);
        // The hide state and the plan id are stored per user, with the user name appended to each
        // key.
        android.content.SharedPreferences prefs = activity.getSharedPreferences("car_hide_state", Context.MODE_PRIVATE);
        waitFor(() -> prefs.getBoolean("hide_state13800138000", false));
        int id = prefs.getInt("id13800138000", -1);
        JsonObject plan = null;
        // The plan id saved on the device is looked up among the server's plans; the same server
        // object is then checked to turn inactive after cancelling.
        for (JsonElement e : user().getAsJsonArray("hide_plans"))
            if (e.getAsJsonObject().get("id").getAsInt() == id) plan = e.getAsJsonObject();
        assertTrue(plan.get("active").getAsBoolean());

        toggleAndConfirm(activity, R.id.hiding_btn);
        waitFor(() -> !prefs.getBoolean("hide_state13800138000", true));
        assertEquals(false, plan.get("active").getAsBoolean());
    }

    @Test
    public void fenceIsIssuedWithTheChosenRadiusAndCancelled() {
        // The radius is stored before the activity opens, so the fence tab reads 800 from
        // fence_radius and sends it with the command.
        RuntimeEnvironment.getApplication().getSharedPreferences("fence_radius", Context.MODE_PRIVATE)
                .edit().putInt("radius", 800).commit();
        JsonObject fence = user().getAsJsonObject("fence");
        // Status 0 makes the switch show off, so the first toggle asks to turn the fence on.
        fence.addProperty("defense_status", 0);
        SecurityActivity activity = open("elecfence");
        // Waits half a second of wall-clock time so the fence status read has finished before the
        // switch is tapped.
        long statusRead = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > statusRead);

        toggleAndConfirm(activity, R.id.elec_btn);
        waitFor(() -> fence.get("defense_status").getAsInt() == 1);
        assertEquals(800, fence.get("radius").getAsInt());
        // The success toast must quote the same radius that the server received.
        waitFor(() -> "围栏下发成功，半径为800米".equals(ShadowToast.getTextOfLatestToast()));

        toggleAndConfirm(activity, R.id.elec_btn);
        waitFor(() -> fence.get("defense_status").getAsInt() == 0);
    }

    @Test
    public void playbackAnsweredAfterTheTabIsLeftOpensNothing() {
        SecurityActivity activity = open("playback");
        View confirm = activity.findViewById(R.id.tracking_confirm);
        confirm.performClick(); // asks for today's track
        // Cancelling the loading dialog leaves the request running, so its answer still arrives
        // later.
        ShadowDialog.getLatestDialog().cancel(); // the user closes the loading dialog
        CentralFragmentTest.leave(activity, "playback");
        // The confirm button becoming clickable again marks that the answer was handled; by then
        // no activity may have been started.
        waitFor(confirm::isClickable); // the answer reaches the detached tab
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void playbackScreenKeepsItsTrackWhenTurned() {
        // The static list is filled directly because the intent below carries only the date and
        // the speed.
        HistoryActivity.autoGpsInfos = new ArrayList<>(); // as PlaybackFragment hands a day's points over
        for (int i = 0; i < 2; i++) {
            AutoGpsInfo point = new AutoGpsInfo();
            // Two points a hundredth of a degree apart in x, stamped 08:00:00 and 08:01:00.
            point.setX(114.05 + i / 100.0);
            point.setY(22.54);
            point.setCreateAt("2024-05-01 08:0" + i + ":00");
            HistoryActivity.autoGpsInfos.add(point);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra(PlaybackFragment.PLAYBACK_DATE, "2024/05/01 00:00-23:59").putExtra(PlaybackFragment.PLAYBACK_SPEED, 100);
        // Recreating right after setup checks that the points and extras survive a configuration
        // change; playing must then reach the second point's time, 08:01.
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, intent).setup().recreate().get();
        history.findViewById(R.id.ivPlay).performClick();
        TextView time = history.findViewById(R.id.tvTime_History);
        waitFor(() -> "08:01".equals(time.getText().toString()));
    }

    @Test
    public void fenceSwitchStaysOffWhenItsStatusIsUnknown() {
        login("13800138000", "123456");
        BaseActivity.apiManager.logout("13800138000", null, null); // so the status request fails
        SecurityActivity activity = Robolectric.buildActivity(SecurityActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SecurityActivity.class)).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("elecfence");
        // aSecondLater gives the failing status request time to come back before the tap.
        CentralFragmentTest.aSecondLater();
        // the switch still shows off, so a tap asks to turn the fence on
        activity.findViewById(R.id.elec_btn).performClick();
        // The dialog asks to open the fence, which shows that the switch kept its off state.
        assertEquals("确定向车载设备下发打开电子围栏命令吗？", CentralFragmentTest.dialogText());
    }

    @Test
    public void fenceIssuedAfterTheTabIsLeftIsTakenWithoutAToast() {
        // Status 0 on the server makes the switch start off, so the toggle below issues the fence.
        user().getAsJsonObject("fence").addProperty("defense_status", 0);
        SecurityActivity activity = open("elecfence");
        CentralFragmentTest.aSecondLater(); // the status is read
        ImageView fence = activity.findViewById(R.id.fence);
        toggleAndConfirm(activity, R.id.elec_btn);
        // Leaving the tab right after confirming makes the issue answer reach a detached tab; the
        // fence image must still turn on, and no toast may appear.
        CentralFragmentTest.leave(activity, "elecfence");
        // The drawable is identified by the resource it was created from.
        waitFor(() -> shadowOf(fence.getDrawable()).getCreatedFromResId() == R.drawable.elec_fence_on);
        assertNull(ShadowToast.getLatestToast());
    }
}
