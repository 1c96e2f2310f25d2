// Stand-in for the Baidu Map SDK class BitmapDescriptor, written from the app's calls: names the icon of a marker; nothing is drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
