// Stand-in for the Baidu Map SDK v2 class MapPoi, written from the app's calls: a place label on the map.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapPoi {
    public String strText;
    public GeoPoint geoPt;
}
