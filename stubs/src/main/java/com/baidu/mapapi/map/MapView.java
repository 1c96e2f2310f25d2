// Stand-in for the Baidu Map SDK class MapView (v2 and v4 calls in one class), written from the app's calls. The map is a
// renderer, so this is a plain View: it draws a solid background, keeps what the code gives it (v2 layers,
// the v4 BaiduMap, centre, zoom, traffic flag), works out pixel positions (Web Mercator) and passes taps on
// to popups, markers and location layers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private static final int BACKGROUND = 0xffe9e5dc;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final BaiduMap map = new BaiduMap(this);
    private final List<Overlay> overlays = new ArrayList<>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new Projection(this);
    final List<PopupOverlay> popups = new ArrayList<>();
    private MKMapViewListener listener;
    double centerLat = 22.5431, centerLon = 114.0579;
    float zoom = 12;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ---- v2 calls ----

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        this.listener = listener;
    }

    public MapController getController() { return controller; }

    /**
     * Does nothing in this stub; the real MapView shows or hides its built-in zoom buttons.
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    public void setTraffic(boolean on) { map.setTrafficEnabled(on); }

    public List<Overlay> getOverlays() { return overlays; }

    public void refresh() { invalidate(); }

    /** Takes a picture of the view and hands it to the listener's onGetCurrentMap on the main thread. */
    public void getCurrentMap() {
        final MKMapViewListener l = listener;
        if (l == null) return;
        final Bitmap shot = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(shot));
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onGetCurrentMap(shot);
            }
        });
    }

    public Projection getProjection() { return projection; }

    public void onSaveInstanceState(Bundle out) {
        out.putDoubleArray("baidu.mapview", new double[]{centerLat, centerLon, zoom});
    }

    public void onRestoreInstanceState(Bundle in) {
        double[] s = in == null ? null : in.getDoubleArray("baidu.mapview");
        if (s != null) {
            centerLat = s[0];
            centerLon = s[1];
            zoom = (float) s[2];
        }
    }

    /**
     * Empty here; the real MapView pauses its map rendering, which this stub does not have.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
        popups.clear();
        map.clear();
        listener = null;
    }

    // ---- v4 calls ----

    public BaiduMap getMap() { return map; }

    public void onDestroy() { destroy(); }

    // ---- the stand-in's own work ----

    void moveTo(double lat, double lon) {
        centerLat = lat;
        centerLon = lon;
        invalidate();
    }

    void apply(MapStatusUpdate update) {
        if (update.status != null) {
            if (update.status.target != null) moveTo(update.status.target.latitude, update.status.target.longitude);
            if (!Float.isNaN(update.status.zoom)) zoom = update.status.zoom;
        } else if (update.bounds != null) {
            LatLngBounds b = update.bounds;
            LatLng c = b.getCenter();
            moveTo(c.latitude, c.longitude);
            double spanX = Projection.mercatorX(b.northeast.longitude) - Projection.mercatorX(b.southwest.longitude);
            double spanY = Projection.mercatorY(b.southwest.latitude) - Projection.mercatorY(b.northeast.latitude);
            int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            int h = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
            double fit = Math.min(spanX > 0 ? w / (256 * spanX) : Double.MAX_VALUE, spanY > 0 ? h / (256 * spanY) : Double.MAX_VALUE);
            if (fit < Double.MAX_VALUE) zoom = (float) Math.max(3, Math.min(21, Math.log(fit) / Math.log(2)));
        }
    }

    /**
     * Only the background colour is drawn, so a picture from getCurrentMap is a plain fill; the
     * real view draws map tiles and layers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(BACKGROUND);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            tap(event.getX(), event.getY());
            performClick();
        }
        return true;
    }

    /** A tap goes to a shown popup under it, else to the nearest marker, else to a location layer near it. */
    private void tap(float x, float y) {
        for (PopupOverlay p : popups) {
            if (p.contains(x, y)) {
                p.listener.onClickedPopup(0);
                return;
            }
        }
        float slop = 24 * getResources().getDisplayMetrics().density;
        if (map.markerClickListener != null) {
            Marker best = null;
            for (Overlay o : map.overlays) {
                if (o instanceof Marker && ((Marker) o).position != null) {
                    Marker m = (Marker) o;
                    Point p = projection.toPixels(m.position.latitude, m.position.longitude);
                    if (Math.hypot(p.x - x, p.y - y) <= slop && (best == null || m.zIndex >= best.zIndex)) best = m;
                }
            }
            if (best != null && map.markerClickListener.onMarkerClick(best)) return;
        }
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof MyLocationOverlay) {
                MyLocationOverlay o = (MyLocationOverlay) overlays.get(i);
                if (o.data == null) continue;
                Point p = projection.toPixels(o.data.latitude, o.data.longitude);
                if (Math.hypot(p.x - x, p.y - y) <= slop && o.dispatchTap()) return;
            }
        }
    }
}
