// Stand-in for the Baidu map SDK search services (not served by Maven Central): geocoding. Without the
// map server's place data an address is never found; a point is answered with itself, named by its
// coordinates, as the one place there.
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
		if (option == null) {
			return false;
		}
		// answered later, like the SDK's search: callers may set the listener after asking
		SearchDelivery.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
				}
			}
		});
		return true;
	}

	public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
		if (option == null || option.location == null) {
			return false;
		}
		SearchDelivery.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.location));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
