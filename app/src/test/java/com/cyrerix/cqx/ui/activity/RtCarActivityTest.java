/*
 * Checks the real-time car screen's tab fragments: the gauges, the OBD data table, the animated
 * health check, the 4S phone number dialog and the fault diagnosis list. It also checks the
 * refusal shown for grade 3 devices and a failed request answering a tab that was already left.
 * open selects a tab the way a tap does. Fragments are then found by their tab tag. assertShared
 * is shared by the gauge, health check and diagnosis tabs to check the screenshot and share flow.
 * Tests that change server data or static state put the data back in finally or depend on that
 * state.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;
import com.cyrerix.cqx.RccApplication;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class RtCarActivityTest extends AppTestBase {

    /** Starts the screen as LoveCarFragment does and selects a tab as a tap would. */
    private static RtCarActivity open(String tag) {
        RtCarActivity activity = Robolectric.buildActivity(RtCarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RtCarActivity.class)).setup().get();
        TabHost tabs = activity.findViewById(android.R.id.tabhost);
        // Selects some other tab first, because TabHost ignores a request for the tab already
        // current, so the tab change for the wanted tag always runs.
        tabs.setCurrentTabByTag("carcondition".equals(tag) ? "rtdata" : "carcondition");
        tabs.setCurrentTabByTag(tag);
        // Drains the looper so the tab's fragment exists and is laid out before the caller looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The odometer is six single-digit views; reading them in order gives a zero-padded figure,
     * 36520 shows as "036520".
     */
    private static String odometer(View v) {
        return text(v, R.id.textkm1) + text(v, R.id.textkm2) + text(v, R.id.textkm3) + text(v, R.id.textkm4)
                + text(v, R.id.textkm5) + text(v, R.id.textkm6);
    }

    @Test
    public void gaugesShowTheCarsObdValuesAndShareAWatermarkedScreenshot() {
        login("13800138000", "123456");
        RtCarActivity activity = open("carcondition");
        View view = activity.getSupportFragmentManager().findFragmentByTag("carcondition").getView();
        waitFor(() -> text(view, R.id.engineRevs).length() > 0);

        // The revs are shown with one decimal place and the unit attached, 780 becoming
        // "780.0rpm".
        assertEquals("780.0rpm", text(view, R.id.engineRevs));
        assertEquals("12.4V", text(view, R.id.batteryVoltage));
        assertEquals("036520", odometer(view));
        assertShared(activity, view);
    }

    /** Share writes the watermarked screenshot and offers it to other apps. */
    static void assertShared(android.app.Activity activity, View view) {
        File shot = new File(RccApplication.CACHE_PIC_ROOT, "rccScreenshot.jpg");
        // Deleting the file first makes the length check below prove that this share wrote it.
        shot.delete();
        view.findViewById(R.id.share).performClick();
        assertTrue(shot.length() > 0);
        // The share ends in a system chooser, not a direct send to one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void guestWithoutAUserNameSeesTheFixedGauges() {
        login("demo", "demo123");
        // Blanking the stored user name leads the gauges to fixed values rather than the server's
        // figures.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_state", Context.MODE_PRIVATE)
                .edit().putString("user_name", "").commit();
        View view = open("carcondition").getSupportFragmentManager().findFragmentByTag("carcondition").getView();
        waitFor(() -> text(view, R.id.engineRevs).length() > 0);

        // Fixed values that differ from the logged-in car's 780 revs, so they cannot come from the
        // server.
        assertEquals("6000rpm", text(view, R.id.engineRevs));
        assertEquals("60℃", text(view, R.id.engineWhater));
    }

    @Test
    public void dataTableListsTheObdValuesWithUnitsAndRanges() {
        login("13800138000", "123456");
        View view = open("rtdata").getSupportFragmentManager().findFragmentByTag("rtdata").getView();
        LinearLayout table = view.findViewById(R.id.llObdInfo);
        // The phone number shows up once the table has been filled from the server.
        waitFor(() -> rows(table).contains("13800138000"));
        String all = rows(table);
        // Each row is name, value and range; the adjacent rows must appear in this order.
        assertTrue(all, all.contains("ACC状态|开|开/关\n发动机转速|780.0rpm|750-6000rpm\n"));
        assertTrue(all, all.contains("\n节气门位置|14.9%|0-100%\n"));
    }

    private static String rows(LinearLayout table) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            View row = table.getChildAt(i);
            // Children without a name view are skipped, so only data rows are joined, one per line
            // as name|value|range.
            if (row.findViewById(R.id.tvContent_ObdName) != null) {
                rows.append(text(row, R.id.tvContent_ObdName)).append('|').append(text(row, R.id.tvContent_Obdpar1))
                        .append('|').append(text(row, R.id.tvContent_Obdpar2)).append('\n');
            }
        }
        return rows.toString();
    }

    @Test
    public void healthCheckShowsTheRatingOfTheServersPointAfterItsAnimation() {
        login("13800138000", "123456");
        RtCarActivity activity = open("carcheck");
        View view = activity.getSupportFragmentManager().findFragmentByTag("carcheck").getView();
        view.findViewById(R.id.check).performClick();
        com.cyrerix.cqx.ui.view.RoundProgressBar score = view.findViewById(R.id.roundProgressBar1);
        // Polls every 100 ms, since the score text changes only after the check's animation ends.
        waitFor(Duration.ofMillis(100), () -> !"未知".equals(score.getStText()));

        // The status line must report completion once the score is shown.
        assertEquals("检测完成！", text(view, R.id.checktext));
        // 100 - 2 faults x 15 - lit fault lamp 5 = 65
        assertEquals("较差 ", score.getStText());
        assertShared(activity, view);
    }

    @Test
    public void call4sAsksForTheNumberAndSavesIt() {
        login("13800138000", "123456");
        View view = open("carcheck").getSupportFragmentManager().findFragmentByTag("carcheck").getView();
        view.findViewById(R.id.call).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("0755-12345678");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs posted work so the saved number has reached the screen before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0755-12345678", RuntimeEnvironment.getApplication()
                .getSharedPreferences("13800138000storeInfo", Context.MODE_PRIVATE).getString("serviceNum", null));
        assertEquals("0755-12345678", text(view, R.id.phone));
    }

    @Test
    public void faultDiagnosisListsTheErrorCodes() {
        login("13800138000", "123456");
        RtCarActivity activity = open("illcheck");
        View view = activity.getSupportFragmentManager().findFragmentByTag("illcheck").getView();
        ListView list = view.findViewById(R.id.illlistviewid);
        waitFor(() -> list.getAdapter() != null);

        // Two rows, one for each of the server's two fault codes.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The first row's code contains 300, as in P0300 from the server's error list.
        assertTrue(text(row, R.id.tvErrCode), text(row, R.id.tvErrCode).contains("300"));
        // The no-fault view stays hidden while faults are listed.
        assertEquals(View.GONE, view.findViewById(R.id.noIll).getVisibility());
        assertShared(activity, view);
    }

    @Test
    public void faultDiagnosisWithoutFaultsShowsNoFault() {
        login("13800138000", "123456");
        com.google.gson.JsonObject user = SERVER.data().getAsJsonArray("users").get(0).getAsJsonObject();
        com.google.gson.JsonArray errors = user.getAsJsonArray("errors");
        // Swaps the server's error list for an empty one; the finally block below puts the
        // original back.
        user.add("errors", new com.google.gson.JsonArray());
        try {
            View view = open("illcheck").getSupportFragmentManager().findFragmentByTag("illcheck").getView();
            ListView list = view.findViewById(R.id.illlistviewid);
            waitFor(() -> list.getAdapter() != null);

            // With no faults the list still gets an adapter, and the no-fault view becomes
            // visible.
            assertEquals(View.VISIBLE, view.findViewById(R.id.noIll).getVisibility());
        } finally {
            user.add("errors", errors);
        }
    }

    @Test
    public void carStatusIsRefusedForGrades3() {
        login("13800138000", "123456");
        // Sets the static device grade straight after login, before the home screen is built.
        LoginActivity.grades = 3;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("car");
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the car-status entry of the car tab's menu.
        home.findViewById(R.id.menuCircle2).performClick();

        // The refusal comes as a dialog, and no screen is started.
        assertEquals("此设备不支持此项功能", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void dataTableLeftBeforeAFailedAnswerDropsIt() {
        login("13800138000", "123456");
        // Logging the user out on the server makes the data table's request fail.
        BaseActivity.apiManager.logout("13800138000", null, null); // so the table's request fails
        RtCarActivity activity = open("rtdata");
        // Leaves the tab before the failed answer arrives, so it reaches a detached fragment.
        CentralFragmentTest.leave(activity, "rtdata");
        CentralFragmentTest.aSecondLater(); // the failure reaches the detached tab, which shows no toast
    }
}
