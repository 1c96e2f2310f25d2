// Stand-in for the Baidu Map SDK class PolylineOptions, written from the app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int width = 5;
    private int color = 0xff0000ff;
    private int zIndex;

    public PolylineOptions width(int width) { this.width = width; return this; }

    public PolylineOptions zIndex(int zIndex) { this.zIndex = zIndex; return this; }

    public PolylineOptions color(int color) { this.color = color; return this; }

    /**
     * Any list is accepted here, even one with fewer than two points, which the Baidu SDK rejects
     * with an IllegalArgumentException.
     */
    public PolylineOptions points(List<LatLng> points) { this.points = new ArrayList<>(points); return this; }

    @Override
    Overlay newOverlay() {
        Polyline line = new Polyline();
        line.points = points;
        line.width = width;
        line.color = color;
        line.zIndex = zIndex;
        return line;
    }
}
