// Stand-in for the Baidu Map demo class DrivingRouteOverlay (overlayutil), written from the app's calls: a driving
// route line as a polyline with a marker at its start and one at its end.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
    private static final int LINE_COLOR = 0xff3a7ee5;
    private DrivingRouteLine mRouteLine;

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(DrivingRouteLine routeLine) {
        mRouteLine = routeLine;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (mRouteLine == null || mRouteLine.getWayPoints().size() < 2) return options;
        List<LatLng> points = mRouteLine.getWayPoints();
        options.add(new PolylineOptions().points(points).width(10).color(LINE_COLOR).zIndex(0));
        options.add(new MarkerOptions().position(points.get(0)).zIndex(10));
        options.add(new MarkerOptions().position(points.get(points.size() - 1)).zIndex(10));
        return options;
    }
}
