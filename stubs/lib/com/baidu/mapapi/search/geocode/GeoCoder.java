// Stand-in for the Baidu map SDK search services (not served by Maven Central): geocoding. Without the
// map server every look-up answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.SearchDelivery;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		if (option == null || listener == null) {
			return false;
		}
		final OnGetGeoCoderResultListener l = listener;
		SearchDelivery.post(new Runnable() {
			@Override
			public void run() {
				l.onGetGeoCodeResult(new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
			}
		});
		return true;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option == null || listener == null) {
			return false;
		}
		final OnGetGeoCoderResultListener l = listener;
		SearchDelivery.post(new Runnable() {
			@Override
			public void run() {
				l.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
