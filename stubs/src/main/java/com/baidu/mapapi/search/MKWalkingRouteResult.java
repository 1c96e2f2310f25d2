// Stand-in for the Baidu Map SDK v2 class MKWalkingRouteResult, written from the app's calls: the app names it only as a listener parameter.
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
