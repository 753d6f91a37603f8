// Stand-in for the Baidu map SDK 2.x search (not served by Maven Central). Searching needs the map
// server, which a stand-in does not have: every search answers "result not found"
// (error 100) to the listener, on the main looper.
package com.baidu.mapapi.search;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {

	/** 检索结果未找到 */
	static final int ERROR_RESULT_NOT_FOUND = 100;

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(GeoPoint point) {
		if (point == null || listener == null) {
			return -1;
		}
		final MKSearchListener l = listener;
		SearchDelivery.post(new Runnable() {
			@Override
			public void run() {
				l.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND);
			}
		});
		return 0;
	}
}
