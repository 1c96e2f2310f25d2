// Stand-in for the Baidu Map SDK class BitmapDescriptorFactory, written from the app's calls.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
