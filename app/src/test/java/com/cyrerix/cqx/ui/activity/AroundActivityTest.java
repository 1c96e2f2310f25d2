/*
 * Tests AroundActivity's nearby search through the Baidu map classes: a category button fills
 * around_listview with MKPoiInfo results and puts one overlay on the MapView. The second test
 * enters from the home screen's 应用 tab through CentralFragmentTest.open and goes on to
 * SearchOthersActivity. There it tries a typed keyword with no results, then a preset keyword
 * button, whose keyword returns to a new AroundActivity as the key_word extra.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.map.MapView;
import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AroundActivityTest extends AppTestBase {

    @Test
    public void searchesACategoryAroundTheLocationAndShowsListAndMapPoints() {
        AroundActivity activity = Robolectric.buildActivity(AroundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AroundActivity.class)).setup().get();
        // Idling the main looper runs work posted during setup before any button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.around_gas).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.around_listview);
        // The gas search must give at least one result with 加油站 in its name and exactly one
        // overlay on the map.
        assertTrue(list.getAdapter().getCount() > 0);
        assertTrue(((MKPoiInfo) list.getAdapter().getItem(0)).name.contains("加油站"));
        assertEquals(1, ((MapView) activity.findViewById(R.id.around_bmapView)).getOverlays().size());

        // 停车场：列表换成附近唯一的停车场
        activity.findViewById(R.id.around_parking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("市民中心停车场", ((MKPoiInfo) list.getAdapter().getItem(0)).name);
    }

    /** Logs in and opens the home screen's 应用 tab. */
    static HomeActivity applicationTab() {
        login("13800138000", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("application");
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void otherSearchesTypedOrPresetKeywordsAndHandsTheResultsBack() {
        AroundActivity around = CentralFragmentTest.open(applicationTab(), R.id.menuCircle6, AroundActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        around.findViewById(R.id.around_other).performClick();
        Intent toOthers = shadowOf(around).getNextStartedActivity();
        assertEquals(SearchOthersActivity.class.getName(), toOthers.getComponent().getClassName());
        SearchOthersActivity others = Robolectric.buildActivity(SearchOthersActivity.class, toOthers).setup().get();

        // 附近没有洗车的地方：提示未找到，留在本界面
        ((EditText) others.findViewById(R.id.search)).setText(" 洗车 ");
        others.findViewById(R.id.bt_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
        assertFalse(others.isFinishing());

        others.findViewById(R.id.huoguo).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preset button hands its keyword on in the key_word extra of the Intent it starts.
        // AroundActivity built from that Intent shows the keyword as its title, two results and
        // one map overlay.
        Intent back = shadowOf(others).getNextStartedActivity();
        assertEquals("火锅", back.getStringExtra("key_word"));
        AroundActivity shown = Robolectric.buildActivity(AroundActivity.class, back).setup().get();
        assertEquals("火锅", ((TextView) shown.findViewById(R.id.security_title)).getText().toString());
        ListView list = shown.findViewById(R.id.around_listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("海底捞火锅(COCO Park店)", ((MKPoiInfo) list.getAdapter().getItem(0)).name);
        assertEquals(1, ((MapView) shown.findViewById(R.id.around_bmapView)).getOverlays().size());
    }
}
