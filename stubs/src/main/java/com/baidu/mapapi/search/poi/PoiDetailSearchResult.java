// Stand-in for the Baidu Map SDK class PoiDetailSearchResult, written from the app's calls: the app names it only as a listener parameter.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
