// Stand-in for the Baidu Map SDK v2 class OverlayItem, written from the app's calls: one item of an ItemizedOverlay.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayItem {
    private GeoPoint point;
    private final String title;
    private final String snippet;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public void setGeoPoint(GeoPoint point) {
        this.point = point;
    }
}
