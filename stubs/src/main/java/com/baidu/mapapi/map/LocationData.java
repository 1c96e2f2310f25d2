// Stand-in for the Baidu Map SDK v2 class LocationData, written from the app's calls: a position for a MyLocationOverlay.
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float accuracy;
    public float direction;
}
