// Stand-in for the Baidu Map SDK v2 class Projection, written from the app's calls: where a point falls on the MapView, in pixels,
// for the view's centre and zoom (Web Mercator, 256 px for the whole world at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    public Point toPixels(GeoPoint point, Point out) {
        Point p = toPixels(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
        if (out == null) return p;
        out.set(p.x, p.y);
        return out;
    }

    Point toPixels(double lat, double lon) {
        double world = 256 * Math.pow(2, view.zoom);
        double x = view.getWidth() / 2.0 + (mercatorX(lon) - mercatorX(view.centerLon)) * world;
        double y = view.getHeight() / 2.0 + (mercatorY(lat) - mercatorY(view.centerLat)) * world;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    static double mercatorX(double lon) {
        return (lon + 180) / 360;
    }

    static double mercatorY(double lat) {
        double r = Math.toRadians(Math.max(-85, Math.min(85, lat)));
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + r / 2)) / (2 * Math.PI);
    }
}
