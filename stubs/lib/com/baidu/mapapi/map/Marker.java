// Stand-in for the Baidu map SDK (not served by Maven Central): a marker on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	LatLng position;
	BitmapDescriptor icon;
	String title;
	boolean draggable;

	public String getTitle() {
		return title;
	}
}
