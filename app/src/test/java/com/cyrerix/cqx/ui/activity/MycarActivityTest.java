/*
 * Tests the tabbed car screen built on TabHost, whose tabs are fragments looked up by tag. open()
 * starts the screen, switches to the wanted tab and stores the activity in a static field that
 * later steps read. The tests check the service reminders with an overdue mileage in red, the car
 * and device info tabs, and the fuel chart, whose tapped bar opens a dialog. They also check that
 * a tab left before its request answers takes the late failure or success without throwing.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.api.ApiException;
import com.google.gson.JsonObject;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MycarActivityTest extends AppTestBase {

    /** Starts the screen as LoveCarFragment does and selects a tab as a tap would; returns the tab's view. */
    private static MycarActivity activity;

    private static View open(String tag) {
        // The static field lets the fuel test's shared checks and the reminder test reach the
        // activity after open() returns.
        activity = Robolectric.buildActivity(MycarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MycarActivity.class)).setup().get();
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        // TabHost ignores a request for the tab already current, so another tab is selected first
        // and the switch to the target is a real change that builds its fragment.
        tabs.setCurrentTabByTag("notifyService".equals(tag) ? "carInfo" : "notifyService");
        tabs.setCurrentTabByTag(tag);
        // Idling runs the fragment transaction the tab change posts before the fragment is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    private static TextView textView(View root, int id) {
        return root.findViewById(id);
    }

    private static String text(View root, int id) {
        return textView(root, id).getText().toString();
    }

    @Test
    public void remindersCountDownAndShowAnOverdueServiceInRed() {
        login("13800138000", "123456");
        JsonObject remind = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("remind");
        // Saved so the finally block restores whatever value the server data held before.
        int last = remind.get("last_maintain_mileage").getAsInt();
        remind.addProperty("last_maintain_mileage", 31000); // 31000 + 5000 - 36520 = -520
        try {
            View view = open("notifyService");
            // Once the reminder data arrives the title takes its overdue form, and the remaining
            // -520 is shown as 520 in red.
            waitFor(() -> text(view, R.id.mycar_name1).startsWith("已超过"));

            assertEquals("520", text(view, R.id.mycar_num1));
            assertEquals(Color.RED, textView(view, R.id.mycar_num1).getCurrentTextColor());
            assertEquals("距下次保险时间还剩", text(view, R.id.mycar_name4));
            assertEquals("25", text(view, R.id.mycar_num4));
        } finally {
            remind.addProperty("last_maintain_mileage", last);
        }
    }

    @Test
    public void carInfoShowsTheVehicleData() {
        login("13800138000", "123456");
        View view = open("carInfo");
        waitFor(() -> text(view, R.id.carinfo_num3).length() > 0);

        assertEquals("粤B8K2M6", text(view, R.id.carinfo_num3));
    }

    @Test
    public void deviceInfoShowsUserSimAndImei() {
        login("13800138000", "123456");
        JsonObject info = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("info");
        View view = open("deviceInfo");
        waitFor(() -> text(view, R.id.equipmentinfo_num1).length() > 0);

        assertEquals("13800138000", text(view, R.id.equipmentinfo_num1));
        // The expected SIM number and IMEI come from the server's info record, not from fixed
        // strings.
        assertEquals(info.get("sim_num").getAsString(), text(view, R.id.equipmentinfo_num2));
        assertEquals(info.get("imei").getAsString(), text(view, R.id.equipmentinfo_num3));
    }

    @Test
    public void fuelAnalysisShowsTheLastTripAndATappedBarsKmAndLitres() {
        login("13800138000", "123456");
        View view = open("oilInfo");
        // A non-empty distance marks the trips request as answered before the other fields are
        // read.
        waitFor(() -> text(view, R.id.tv_distance_oilinfo).length() > 0);
        // The start time is shown as two-digit hours and minutes.
        assertTrue(text(view, R.id.tv_begin_at_oilinfo).matches("\\d\\d:\\d\\d"));
        String todayKm = text(view, R.id.tv_daydistance_oilinfo);

        ViewGroup chart = view.findViewById(R.id.chartlinear);
        GraphicalView bars = (GraphicalView) chart.getChildAt(0);
        // Measuring and laying out the chart at a fixed 900 by 600 gives the touch grid in tapABar
        // real pixel positions to hit.
        bars.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        bars.layout(0, 0, 900, 600);
        tapABar(bars);

        Dialog dialog = ShadowDialog.getLatestDialog();
        String km = ((TextView) dialog.findViewById(R.id.tishi_title)).getText().toString();
        // The km text is passed as the assertion message so a mismatch shows what the dialog said.
        assertTrue(km, km.matches("本月\\d+号的行驶里程：\\d+ km"));
        assertTrue(((TextView) dialog.findViewById(R.id.tishi_content)).getText().toString().startsWith("总油耗量："));
        assertTrue(todayKm, Integer.parseInt(todayKm) > 0);

        // Checks shared with RtCarActivityTest run on the activity and this tab's view.
        RtCarActivityTest.assertShared(activity, view);
    }

    /** Touches the chart on a grid until the touch lands on a bar, then lifts the finger there (a tap). */
    private static void tapABar(GraphicalView bars) {
        // Rows run from y 590 up to y 10 in steps of 10, and columns from x 0 to 895 in steps of
        // 5: at most 59 × 180 = 10,620 probes.
        for (int y = 590; y > 0; y -= 10) {
            for (int x = 0; x < 900; x += 5) {
                long t = SystemClock.uptimeMillis();
                bars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // A non-null series and point means the touch lies on a bar, so a hit ends the
                // search.
                if (bars.getCurrentSeriesAndPoint() != null) {
                    // An UP at the same spot 50 ms after the DOWN completes a tap, which the chart
                    // answers with the dialog; idling lets the dialog show.
                    bars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                    shadowOf(Looper.getMainLooper()).idle();
                    return;
                }
                // A miss is cancelled, so each probe starts a fresh gesture instead of dragging on
                // from the last one.
                bars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, x, y, 0));
            }
        }
        throw new AssertionError("no bar on the chart");
    }

    @Test
    public void fuelAnalysisLeftBeforeAFailedAnswerDropsIt() {
        login("13800138000", "123456");
        BaseActivity.apiManager.logout("13800138000", null, null); // so the trips request fails
        activity = Robolectric.buildActivity(MycarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MycarActivity.class)).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("oilInfo");
        activity.getSupportFragmentManager().executePendingTransactions(); // the tab opens and asks for the trips
        // The tab is left while its request is still pending, so the failure reaches a fragment
        // that is no longer attached; the test passes as long as nothing throws.
        CentralFragmentTest.leave(activity, "oilInfo");
        CentralFragmentTest.aSecondLater(); // the failure reaches the detached tab, which shows no toast
    }

    @Test
    public void aFailedReminderRequestAfterLeavingTheTabIsDropped() {
        login("13800138000", "123456");
        open("notifyService");
        NotifServiceFragment tab = (NotifServiceFragment) activity.getSupportFragmentManager().findFragmentByTag("notifyService");
        CentralFragmentTest.leave(activity, "notifyService");
        // Calling both callbacks directly after leaving checks that the detached fragment takes
        // either answer without throwing.
        tab.onFail(null, new ApiException(3)); // as the API manager reports it
        tab.onSuccess(null, null);
    }
}
