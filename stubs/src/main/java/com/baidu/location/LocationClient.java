// Stand-in for the Baidu location SDK class LocationClient, written from the app's calls. The location client is a
// device: it reports the position and city that system properties give (cqx.lat, cqx.lon, cqx.city,
// cqx.citycode; default 深圳市, 22.5431, 114.0579, city code 340), read at each report, to all its listeners on
// the main thread: on start(), then every scan span ms while started (if the span is > 0), and on requestLocation().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final float ACCURACY = 30f;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            report();
            int span = option.getScanSpan();
            if (started && span > 0) main.postDelayed(this, span);
        }
    };

    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            if (started) report();
        }
    };

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() { return option; }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void registerLocationListener(BDLocationListener listener) { listeners.add(listener); }

    public void registerLocationListener(BDAbstractLocationListener listener) { abstractListeners.add(listener); }

    public void start() {
        if (started) return;
        started = true;
        main.post(scan);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(scan);
        main.removeCallbacks(request);
    }

    public boolean isStarted() { return started; }

    public int requestLocation() {
        if (!started) return 1;
        main.post(request);
        return 0;
    }

    private void report() {
        BDLocation location = new BDLocation(
                number("cqx.lat", 22.5431), number("cqx.lon", 114.0579), ACCURACY, 0f,
                System.getProperty("cqx.city", "深圳市"), System.getProperty("cqx.citycode", "340"));
        for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
        for (BDAbstractLocationListener l : new ArrayList<>(abstractListeners)) l.onReceiveLocation(location);
    }

    private static double number(String property, double fallback) {
        return Double.parseDouble(System.getProperty(property, String.valueOf(fallback)));
    }
}
