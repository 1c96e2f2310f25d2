// Stand-in for the Baidu location SDK class BDLocationListener (old two-method form), written from the app's calls.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
