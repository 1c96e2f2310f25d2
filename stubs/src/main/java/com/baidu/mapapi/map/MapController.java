// Stand-in for the Baidu Map SDK v2 class MapController, written from the app's calls: moves its MapView's centre and zoom (no animation).
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void setZoom(int zoom) {
        view.zoom = zoom;
        view.invalidate();
    }

    public void enableClick(boolean enable) {
        view.setClickable(enable);
    }

    public void setCenter(GeoPoint point) {
        view.moveTo(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
    }

    public void animateTo(GeoPoint point) {
        setCenter(point);
    }
}
