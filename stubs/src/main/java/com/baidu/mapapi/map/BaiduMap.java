// Stand-in for the Baidu Map SDK class BaiduMap (v4 map API), written from the app's calls. It keeps what the code puts on the
// map (items, location data, info window, traffic flag) and moves its MapView's centre and zoom; nothing is drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Overlay> overlays = new ArrayList<>();
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private MyLocationData locationData;
    private InfoWindow infoWindow;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; view.invalidate(); }

    public boolean isTrafficEnabled() { return trafficEnabled; }

    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; view.invalidate(); }

    public void setMyLocationData(MyLocationData data) { locationData = data; view.invalidate(); }

    public MyLocationData getLocationData() { return locationData; }

    /** The stand-in does not animate: the map takes the new status at once. */
    public void animateMapStatus(MapStatusUpdate update) { setMapStatus(update); }

    public void setMapStatus(MapStatusUpdate update) { view.apply(update); }

    /** Removes every item and the info window; the location layer stays. */
    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        infoWindow = null;
        view.invalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void showInfoWindow(InfoWindow window) { infoWindow = window; view.invalidate(); }

    public void hideInfoWindow() { infoWindow = null; view.invalidate(); }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.newOverlay();
        o.map = this;
        overlays.add(o);
        view.invalidate();
        return o;
    }

    void remove(Overlay o) {
        overlays.remove(o);
        view.invalidate();
    }
}
