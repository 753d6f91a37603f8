// Stand-in for the Baidu map SDK (not served by Maven Central): something drawn on the map
// (a marker, a circle, or one of the old 2.x layers).
package com.baidu.mapapi.map;

import android.os.Bundle;

public class Overlay {

	int zIndex;
	boolean visible = true;
	Bundle extraInfo;
	BaiduMap map;

	public int getZIndex() {
		return zIndex;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void remove() {
		if (map != null) {
			map.overlays.remove(this);
			map = null;
		}
	}
}
