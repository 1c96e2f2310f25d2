// Stand-in for the Baidu Map SDK class Overlay, written from the app's calls. It is the base of both generations' overlays:
// the v2 layers kept in MapView.getOverlays() and the v4 items that BaiduMap.addOverlay puts on the map.
package com.baidu.mapapi.map;

public class Overlay {
    BaiduMap map;
    int zIndex;

    /** Takes a v4 item off the map it was added to. */
    public void remove() {
        if (map != null) map.remove(this);
        map = null;
    }
}
