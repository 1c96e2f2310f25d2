// Stand-in for the Baidu Map SDK v2 class MKSearch, written from the app's calls. It answers from the places of the data file
// baidu/places.json (utils.Places), computing distances for real, and gives each result to the listener on
// the main thread, as the SDK does.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.utils.Places;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class MKSearch {
    /** Error argument when nothing is found. */
    private static final int ERROR_RESULT_NOT_FOUND = 100;
    /** Type argument of a nearby place search's result. */
    private static final int TYPE_POI_LIST = 11;
    /** A reverse geocode names the nearest place no farther than this, in metres. */
    private static final double GEOCODE_RANGE = 20000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    /** Names the place nearest to the point in MKAddrInfo.strAddr (type 1); geoPt is the point asked for. */
    public int reverseGeocode(final GeoPoint point) {
        Places.Place p = Places.nearest(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6, GEOCODE_RANGE);
        final MKAddrInfo info = p == null ? null : new MKAddrInfo();
        if (info != null) {
            info.type = MKAddrInfo.MK_REVERSEGEOCODE;
            info.strAddr = p.address + "(" + p.name + "附近)";
            info.geoPt = point;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetAddrResult(info, info == null ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }

    /** Places matching the keyword within radius metres of the centre, nearest first. */
    public int poiSearchNearBy(String keyword, GeoPoint center, int radius) {
        ArrayList<MKPoiInfo> pois = new ArrayList<>();
        for (Places.Place p : Places.nearby(keyword, center.getLatitudeE6() / 1e6, center.getLongitudeE6() / 1e6, radius)) {
            MKPoiInfo info = new MKPoiInfo();
            info.name = p.name;
            info.address = p.address;
            info.pt = new GeoPoint((int) (p.lat * 1e6), (int) (p.lon * 1e6));
            pois.add(info);
        }
        final MKPoiResult result = pois.isEmpty() ? null : new MKPoiResult(pois);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result, TYPE_POI_LIST, result == null ? ERROR_RESULT_NOT_FOUND : 0);
            }
        });
        return 0;
    }

    private void post(Runnable r) {
        if (listener != null) main.post(r);
    }
}
