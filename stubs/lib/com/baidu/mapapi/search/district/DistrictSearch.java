// Stand-in for the Baidu map SDK search services (not served by Maven Central): district search. Without
// the map server every search answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.search.SearchDelivery;
import com.baidu.mapapi.search.core.SearchResult;

public class DistrictSearch {

	private OnGetDistricSearchResultListener listener;

	private DistrictSearch() {
	}

	public static DistrictSearch newInstance() {
		return new DistrictSearch();
	}

	public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchDistrict(DistrictSearchOption option) {
		if (option == null) {
			return false;
		}
		// answered later, like the SDK's search: callers may set the listener after asking
		SearchDelivery.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetDistrictResult(new DistrictResult(SearchResult.ERRORNO.RESULT_NOT_FOUND));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
