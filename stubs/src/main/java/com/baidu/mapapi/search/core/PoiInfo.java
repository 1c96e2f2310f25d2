// Stand-in for the Baidu Map SDK class PoiInfo (v4 search API), written from the app's calls: one place found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
}
