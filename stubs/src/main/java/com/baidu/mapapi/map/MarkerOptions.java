// Stand-in for the Baidu Map SDK class MarkerOptions, written from the app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;
    private int zIndex;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MarkerOptions rotate(float rotate) { this.rotate = rotate; return this; }

    /** The icon's point that sits on the position; the stand-in draws no icon, so it is not kept. */
    public MarkerOptions anchor(float x, float y) { return this; }

    public MarkerOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    @Override
    Overlay newOverlay() {
        Marker m = new Marker();
        m.position = position;
        m.icon = icon;
        m.rotate = rotate;
        m.zIndex = zIndex;
        return m;
    }
}
