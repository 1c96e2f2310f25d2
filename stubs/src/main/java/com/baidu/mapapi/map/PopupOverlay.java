// Stand-in for the Baidu Map SDK v2 class PopupOverlay, written from the app's calls: a bitmap shown above a point, its bottom centre
// yOffset pixels above it; a tap on it reaches the PopupClickListener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final MapView view;
    final PopupClickListener listener;
    private Bitmap bitmap;
    private GeoPoint point;
    private int yOffset;

    public PopupOverlay(MapView view, PopupClickListener listener) {
        this.view = view;
        this.listener = listener;
        view.popups.add(this);
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        this.bitmap = bitmap;
        this.point = point;
        this.yOffset = yOffset;
        view.invalidate();
    }

    public void hidePop() {
        bitmap = null;
        view.invalidate();
    }

    boolean contains(float x, float y) {
        if (bitmap == null || point == null || listener == null) return false;
        Point p = view.getProjection().toPixels(point, null);
        float bottom = p.y - yOffset;
        return Math.abs(x - p.x) <= bitmap.getWidth() / 2f && y <= bottom && y >= bottom - bitmap.getHeight();
    }
}
