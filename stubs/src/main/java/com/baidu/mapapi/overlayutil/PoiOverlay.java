// Stand-in for the Baidu Map demo class PoiOverlay (overlayutil), written from the app's calls: one marker for each
// place of a PoiResult; a click on one reaches onPoiClick with the place's index in the result.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends OverlayManager implements BaiduMap.OnMarkerClickListener {
    private PoiResult mPoiResult;

    public PoiOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    @Override
    public List<OverlayOptions> getOverlayOptions() {
        List<OverlayOptions> options = new ArrayList<>();
        if (mPoiResult == null || mPoiResult.getAllPoi() == null) return options;
        for (PoiInfo poi : mPoiResult.getAllPoi()) {
            if (poi.location != null) options.add(new MarkerOptions().position(poi.location));
        }
        return options;
    }

    /** Called with the index of the clicked place in the result; true when the click is handled. */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!mOverlayList.contains(marker) || mPoiResult == null) return false;
        int index = 0;
        // each marker holds its place's own LatLng, so the place is found by identity
        for (PoiInfo poi : mPoiResult.getAllPoi()) {
            if (poi.location == marker.getPosition()) return onPoiClick(index);
            index++;
        }
        return false;
    }
}
