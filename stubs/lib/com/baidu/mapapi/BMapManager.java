// Stand-in for the Baidu map SDK 2.x (not served by Maven Central): the engine manager. There is
// no map engine behind it; init succeeds and nothing is ever reported to the listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final Context context;
	private MKGeneralListener listener;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}
}
