// Stand-in for the Baidu Map SDK v2 class Geometry, written from the app's calls: the shape of a Graphic.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
    private GeoPoint[] polyLine;

    public void setPolyLine(GeoPoint[] points) {
        polyLine = points.clone();
    }
}
