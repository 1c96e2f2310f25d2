// Stand-in for the Baidu Map SDK class WalkingRouteResult, written from the app's calls: the app names it only as a listener parameter.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
