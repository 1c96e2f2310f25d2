// Stand-in for the Baidu Map SDK class RoutePlanSearch, written from the app's calls. A driving search makes one route line from
// the start to the end through the places of the data file baidu/places.json that lie along the way
// (utils.Places.route), in the order they are passed; the result reaches the listener on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.Places;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        List<DrivingRouteLine> lines = new ArrayList<>();
        if (option.from != null && option.from.location != null && option.to != null && option.to.location != null) {
            LatLng a = option.from.location, b = option.to.location;
            List<LatLng> points = new ArrayList<>();
            for (double[] p : Places.route(a.latitude, a.longitude, b.latitude, b.longitude)) points.add(new LatLng(p[0], p[1]));
            lines.add(new DrivingRouteLine(points));
        }
        final DrivingRouteResult result = new DrivingRouteResult(lines);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    /** After destroy no result reaches the listener. */
    public void destroy() {
        listener = null;
    }
}
