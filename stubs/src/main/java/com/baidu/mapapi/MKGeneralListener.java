// Stand-in for the Baidu Map SDK v2 general listener, written from the app's calls.
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
