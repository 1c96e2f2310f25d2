/*
 * Drives AroundSearchActivity in Robolectric and checks its nearby-place search. With location
 * granted, the first test waits for the first search and switches tabs. It then opens the result
 * list dialog and picks a place, checking that place's info window and the end of the driving
 * route. Last, it feeds an OtherPoiActivity keyword back as request 101. The second test grants no
 * location permission, checks that a keyword search still returns results, and then tears the
 * screen down. Asynchronous work is awaited with waitFor, or by idling the main looper before each
 * assertion.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.OverlayManager;
import com.baidu.mapapi.search.core.PoiInfo;
import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AroundSearchActivityTest extends AppTestBase {

    /**
     * Keeps only the names, so that whole result lists can be compared with List.equals or checked
     * with a stream predicate; an empty input gives an empty list.
     */
    private static List<String> names(List<PoiInfo> pois) {
        List<String> names = new java.util.ArrayList<>();
        for (PoiInfo p : pois) names.add(p.name);
        return names;
    }

    /**
     * Reads OverlayManager's private mOverlayList by reflection, because the test needs the
     * route's overlays in order and the shown code has no other way to reach them.
     */
    @SuppressWarnings("unchecked")
    private static List<Overlay> items(OverlayManager overlay) throws Exception {
        Field f = OverlayManager.class.getDeclaredField("mOverlayList");
        f.setAccessible(true);
        return (List<Overlay>) f.get(overlay);
    }

    /**
     * One long flow: the later steps reuse the activity and the list that the earlier steps left
     * behind.
     */
    @Test
    public void searchesTheTabsKindWithin5kmListsItAndRoutesToTheChosenPlace() throws Exception {
        // Granted before the activity is built, so that setup can ask for a location fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        AroundSearchActivity activity = Robolectric.buildActivity(AroundSearchActivity.class).setup().get();
        // The test takes the list button's visibility as its signal that the first search has
        // answered.
        waitFor(() -> activity.findViewById(R.id.iv_right_btn).getVisibility() == View.VISIBLE);
        // 定位后先搜加油站，最近的在前
        assertEquals("中国石化福华加油站", activity.getMPoiList().get(0).name);
        assertTrue(names(activity.getMPoiList()).stream().allMatch(n -> n.contains("加油站")));

        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(1).performClick();
        // Runs the search and the list refresh that the tab click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, activity.getMPoiList().size());
        assertTrue(names(activity.getMPoiList()).stream().allMatch(n -> n.contains("酒店")));

        activity.findViewById(R.id.iv_right_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content view holds the list as its first child.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(4, list.getAdapter().getCount());
        PoiInfo chosen = (PoiInfo) list.getAdapter().getItem(1);
        // Builds a fresh row view for position 1 and sends a click with id 1, as a tap on that row
        // would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Lets the posted dismiss and route drawing run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        View info = activity.getMInfoWindow().getView();
        assertEquals(chosen.name, ((TextView) info.findViewById(R.id.cqx_info_poi_name)).getText().toString());
        assertEquals("地址：" + chosen.address, ((TextView) info.findViewById(R.id.address)).getText().toString());
        // The last overlay in the route is cast to Marker and taken as the destination, so its
        // position must equal the chosen place within 1e-9 degrees.
        List<Overlay> route = items(activity.getMDrivingOverlay());
        LatLng end = ((Marker) route.get(route.size() - 1)).getPosition();
        assertEquals(chosen.location.latitude, end.latitude, 1e-9);
        assertEquals(chosen.location.longitude, end.longitude, 1e-9);

        // “其他”界面输入的关键字（请求101）：5公里外的深圳站不在结果里
        OtherPoiActivity other = Robolectric.buildActivity(OtherPoiActivity.class).setup().get();
        ((EditText) other.findViewById(R.id.key_input)).setText("火车站");
        other.findViewById(R.id.search_btn).performClick();
        // The two activities are built on their own, so the search screen's result is handed over
        // by calling onActivityResult directly with request code 101.
        activity.onActivityResult(101, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("福田站"), names(activity.getMPoiList()));
    }

    @Test
    public void withoutLocationAKeywordSearchesAroundTheDefaultPointAndTheScreenCloses() {
        // location permission is not granted, so no fix arrives
        ActivityController<AroundSearchActivity> controller = Robolectric.buildActivity(AroundSearchActivity.class).setup();
        AroundSearchActivity activity = controller.get();
        // The same request code is used with an intent built by hand, carrying only the keyword
        // extra.
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("keyword", "火车站"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("福田站"), names(activity.getMPoiList()));
        // Running the rest of the lifecycle checks that closing the screen throws nothing when no
        // fix ever arrived.
        controller.pause().stop().destroy();
    }
}
