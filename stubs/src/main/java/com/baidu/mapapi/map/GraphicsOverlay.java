// Stand-in for the Baidu Map SDK v2 class GraphicsOverlay, written from the app's calls: a layer of Graphics.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
    private final MapView view;
    private final List<Graphic> graphics = new ArrayList<>();

    public GraphicsOverlay(MapView view) {
        this.view = view;
    }

    public void setData(Graphic graphic) {
        graphics.add(graphic);
        view.invalidate();
    }
}
