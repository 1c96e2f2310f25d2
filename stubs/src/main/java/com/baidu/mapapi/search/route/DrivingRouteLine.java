// Stand-in for the Baidu Map SDK class DrivingRouteLine, written from the app's calls (through DrivingRouteResult.getRouteLines()):
// the points a route passes, start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {
    private final List<LatLng> wayPoints;

    DrivingRouteLine(List<LatLng> wayPoints) {
        this.wayPoints = wayPoints;
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }
}
