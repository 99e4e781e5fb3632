/*
 * Stand-in for the Baidu map search SDK's SearchResult (com.baidu.mapapi.search.core): a result's error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
