// Stand-in for the Baidu Map SDK class BikingRouteResult, written from the app's calls: the app names it only as a listener parameter.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
