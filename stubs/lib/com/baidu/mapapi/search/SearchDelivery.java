// Stand-in for the Baidu map SDK search services (not served by Maven Central). The search services
// need a map server, which a stand-in does not have: every search answers "not found", on the
// main looper as the SDK does.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

public final class SearchDelivery {

	private static final Handler HANDLER = new Handler(Looper.getMainLooper());

	private SearchDelivery() {
	}

	public static void post(Runnable r) {
		HANDLER.post(r);
	}
}
