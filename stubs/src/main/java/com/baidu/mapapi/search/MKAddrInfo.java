// Stand-in for the Baidu Map SDK v2 class MKAddrInfo, written from the app's calls: a (reverse) geocoding result.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    /** Type of a reverse geocoding result. */
    static final int MK_REVERSEGEOCODE = 1;

    public int type;
    public String strAddr;
    public GeoPoint geoPt;
}
