// Stand-in for the Baidu Map SDK class OverlayOptions, written from the app's calls: what BaiduMap.addOverlay turns into an Overlay.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay();
}
