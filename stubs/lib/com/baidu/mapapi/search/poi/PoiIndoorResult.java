// Stand-in for the Baidu map SDK search services (not served by Maven Central): indoor POIs.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
