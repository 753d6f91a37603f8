// Stand-in for the Baidu map SDK 2.x (not served by Maven Central): the "my location" layer.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {

	private final MapView mapView;
	private LocationData data;
	private Drawable marker;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
	}

	public void setMarker(Drawable marker) {
		this.marker = marker;
	}

	public void enableCompass() {
		compass = true;
	}

	/** 点击“我的位置”时调用 */
	protected boolean dispatchTap() {
		return false;
	}
}
