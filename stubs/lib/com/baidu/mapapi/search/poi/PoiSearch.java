// Stand-in for the Baidu map SDK search services (not served by Maven Central): POI search. Without the
// map server every search answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.SearchDelivery;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		return notFound(option != null);
	}

	public boolean searchNearby(PoiNearbySearchOption option) {
		return notFound(option != null);
	}

	private boolean notFound(boolean valid) {
		if (!valid || listener == null) {
			return false;
		}
		final OnGetPoiSearchResultListener l = listener;
		SearchDelivery.post(new Runnable() {
			@Override
			public void run() {
				l.onGetPoiResult(new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
