// Stand-in for the Baidu Map SDK v2 engine manager, written from the app's calls. There is no map engine
// to start: maps are plain views (map.MapView) and searches answer from a data file (utils.Places).
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    public BMapManager(Context context) {
    }

    public boolean init(MKGeneralListener listener) {
        return true;
    }

    public boolean start() {
        return true;
    }

    public void destroy() {
    }
}
