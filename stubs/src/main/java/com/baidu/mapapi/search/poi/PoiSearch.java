// Stand-in for the Baidu Map SDK class PoiSearch, written from the app's calls. It answers from the places of the data file
// baidu/places.json (utils.Places): keyword in the name or category, real distance within the radius, nearest
// first, one page (10) of them; the result reaches the listener on the main thread, as the SDK delivers it.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.Places;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option.location == null) return false;
        List<Places.Place> found = Places.nearby(option.keyword, option.location.latitude, option.location.longitude, option.radius);
        int from = option.pageNum * option.pageCapacity;
        List<PoiInfo> pois = new ArrayList<>();
        for (int i = from; i >= 0 && i < found.size() && i < from + option.pageCapacity; i++) {
            Places.Place p = found.get(i);
            PoiInfo info = new PoiInfo();
            info.name = p.name;
            info.address = p.address;
            info.location = new LatLng(p.lat, p.lon);
            pois.add(info);
        }
        final PoiResult result = new PoiResult(pois.isEmpty() ? null : pois);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    /** After destroy no result reaches the listener. */
    public void destroy() {
        listener = null;
    }
}
