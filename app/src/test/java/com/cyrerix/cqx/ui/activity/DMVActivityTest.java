/*
 * Goes from the butler tab's 车管业务 menu to DMVActivity's 16-row list, and from a row to
 * DMVInfoActivity. Each step is built from the intent the previous screen started. The first test
 * checks the guide's layout and that its call button dials the 4S service number saved in the
 * user's storeInfo preferences. The second test runs with no saved number and expects a prompt and
 * no started activity.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class DMVActivityTest extends AppTestBase {

    /** Opens 车管业务 from the butler tab and the business in the given row. */
    private static DMVInfoActivity openBusiness(int row) {
        login("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("manager");
        // Lets the tab switch finish, so that the tab's menu view exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.menuCircle3).performClick();
        DMVActivity dmv = Robolectric.buildActivity(DMVActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("车管业务", ((TextView) dmv.findViewById(R.id.title)).getText().toString());
        ListView list = dmv.findViewById(R.id.list);
        assertEquals(16, list.getAdapter().getCount());
        // The row is both the position and the id that the item listener receives.
        list.performItemClick(null, row, row);
        return Robolectric.buildActivity(DMVInfoActivity.class, shadowOf(dmv).getNextStartedActivity()).setup().get();
    }

    /**
     * Assumes the child at the index is a TextView; any other view fails with a
     * ClassCastException.
     */
    private static String text(LinearLayout layout, int index) {
        return ((TextView) layout.getChildAt(index)).getText().toString();
    }

    @Test
    public void aBusinessShowsItsGuideAndCallsThe4sServiceNumber() {
        // Written before the screens are built, into the same per-user file that Car4sActivity
        // saves to, so the info screen finds the number.
        RuntimeEnvironment.getApplication().getSharedPreferences("13800138000storeInfo", Context.MODE_PRIVATE).edit()
                .putString("serviceNum", "075588886666").commit();
        DMVInfoActivity info = openBusiness(13);

        LinearLayout page = info.findViewById(R.id.linearlayout);
        // The guide is a flat list of texts: the heading at 0, the guide text at 2, the materials
        // heading at 6 and the materials list as the last child.
        assertEquals("年审办理", text(page, 0));
        assertTrue(text(page, 2).contains("检验有效期满前三个月"));
        assertEquals("所需资料", text(page, 6));
        assertTrue(text(page, page.getChildCount() - 1).contains("安全技术检验报告"));

        info.findViewById(R.id.serviceButton_4s).performClick();
        Intent call = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:075588886666", call.getDataString());
    }

    @Test
    public void withoutA4sNumberTheCallButtonOnlyPrompts() {
        DMVInfoActivity info = openBusiness(0);
        info.findViewById(R.id.serviceButton_4s).performClick();

        // The prompt is the only result of the tap when no number is saved.
        assertEquals("请在4S管家中设置电话号码后使用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(info).getNextStartedActivity());
    }
}
