// Stand-in for the Baidu map SDK search services (not served by Maven Central). The search services
// need a map server, which a stand-in does not have: searches answer "not found" (or what little a
// stand-in computes), on the main looper as the SDK does, after the time of a server round trip (an
// answer is never given inside the call, so code that searches again on "not found" does not spin).
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

public final class SearchDelivery {

	private static final long ROUND_TRIP_MS = 200;

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private SearchDelivery() {
	}

	public static void post(Runnable r) {
		HANDLER.postDelayed(r, ROUND_TRIP_MS);
	}
}
