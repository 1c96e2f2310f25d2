// Stand-in for the Baidu Map SDK class Polyline, written from the app's calls: a line item on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    List<LatLng> points;
    int width = 5;
    int color = 0xff0000ff;
}
