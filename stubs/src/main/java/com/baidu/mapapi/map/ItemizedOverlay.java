// Stand-in for the Baidu Map SDK v2 class ItemizedOverlay, written from the app's calls: a layer of items sharing one marker.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class ItemizedOverlay extends Overlay {
    private final Drawable marker;
    private final MapView view;
    private final List<OverlayItem> items = new ArrayList<>();

    public ItemizedOverlay(Drawable marker, MapView view) {
        this.marker = marker;
        this.view = view;
    }

    public void addItem(OverlayItem item) {
        items.add(item);
        view.invalidate();
    }

    /** The item keeps its place in the layer; its changed point is shown on the next refresh. */
    public void updateItem(OverlayItem item) {
        if (!items.contains(item)) items.add(item);
        view.invalidate();
    }
}
