// Stand-in for the Baidu Map SDK v2 class MyLocationOverlay, written from the app's calls: a location layer; a tap near its position
// reaches dispatchTap().
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
    private final MapView view;
    LocationData data;
    private Drawable marker;
    private boolean compass;

    public MyLocationOverlay(MapView view) {
        this.view = view;
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public void enableCompass() {
        compass = true;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    /** Called when the position is tapped; true means the tap was handled. */
    protected boolean dispatchTap() {
        return false;
    }
}
