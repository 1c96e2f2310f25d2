// Stand-in for the Baidu Map SDK v2 class MKSearchListener, written from the app's calls. An error argument of 0 means success.
package com.baidu.mapapi.search;

public interface MKSearchListener {
    void onGetPoiDetailSearchResult(int type, int error);

    void onGetAddrResult(MKAddrInfo result, int error);

    void onGetBusDetailResult(MKBusLineResult result, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

    void onGetPoiResult(MKPoiResult result, int type, int error);

    void onGetSuggestionResult(MKSuggestionResult result, int error);

    void onGetTransitRouteResult(MKTransitRouteResult result, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

    void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
