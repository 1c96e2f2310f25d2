// Stand-in for the Baidu location SDK class BDAbstractLocationListener (newer form), written from the app's calls.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
