// Stand-in for the Baidu Map SDK v2 class MKPoiInfo, written from the app's calls (through MKPoiResult.getAllPoi()): one place found.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
    public String name;
    public String address;
    public GeoPoint pt;
}
