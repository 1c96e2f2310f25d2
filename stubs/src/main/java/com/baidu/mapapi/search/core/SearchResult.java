// Stand-in for the Baidu Map SDK class SearchResult (v4 search API), written from the app's calls: the base of every result.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
