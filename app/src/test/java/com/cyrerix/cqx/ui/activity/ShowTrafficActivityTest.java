/*
 * Opens the live-traffic screen from the application tab's menu and grants the fine-location
 * permission it asks for on first opening. It then checks that the map shows the user's own
 * position with the traffic layer turned on.
 */
package com.cyrerix.cqx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.cyrerix.cqx.AppTestBase;
import com.cyrerix.cqx.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class ShowTrafficActivityTest extends AppTestBase {

    @Test
    public void showsTheOwnPositionWithTheTrafficLayer() {
        ShowTrafficActivity activity = CentralFragmentTest.open(AroundActivityTest.applicationTab(), R.id.menuCircle7,
                ShowTrafficActivity.class);
        // 首次打开时申请定位权限，用户允许
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The permission is granted in the shadow application before the result is delivered, so a
        // check made while handling the result finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // Idling the main looper runs the work posted after the grant, including the location
        // update checked below.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("实时路况", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        BaiduMap map = ((MapView) activity.findViewById(R.id.map_view)).getMap();
        assertTrue(map.isMyLocationEnabled());
        assertTrue(map.isTrafficEnabled());
        // The location must match the fixed position to 1e-9, so the value has to pass through
        // without rounding.
        assertEquals(22.5431, map.getLocationData().latitude, 1e-9);
        assertEquals(114.0579, map.getLocationData().longitude, 1e-9);
    }
}
