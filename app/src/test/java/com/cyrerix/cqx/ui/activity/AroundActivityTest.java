package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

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
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.around_gas).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(R.id.around_listview);
        assertTrue(list.getAdapter().getCount() > 0);
        assertTrue(((MKPoiInfo) list.getAdapter().getItem(0)).name.contains("加油站"));
        assertEquals(1, ((MapView) activity.findViewById(R.id.around_bmapView)).getOverlays().size());

        // 附近没有停车场：提示未找到
        activity.findViewById(R.id.around_parking).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("抱歉，未找到结果", ShadowToast.getTextOfLatestToast());
    }
}
