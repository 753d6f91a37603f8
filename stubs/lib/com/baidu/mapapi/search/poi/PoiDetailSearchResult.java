// Stand-in for the Baidu map SDK search services (not served by Maven Central): details of POIs (newer form).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailSearchResult extends SearchResult {
}
