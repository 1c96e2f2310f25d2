// Stand-in for the Baidu Map SDK class Marker, written from the app's calls: a point item on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float rotate;

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; }

    public float getRotate() { return rotate; }

    public void setRotate(float rotate) { this.rotate = rotate; }
}
