// Stand-in for the Baidu map SDK (not served by Maven Central): how to make a Marker.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

	private LatLng position;
	private BitmapDescriptor icon;
	private String title;
	private int zIndex;
	private boolean draggable;
	private Bundle extraInfo;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions extraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
		return this;
	}

	@Override
	Overlay getOverlay() {
		if (position == null) {
			throw new IllegalArgumentException("when you add a marker, you must set the position");
		}
		if (icon == null) {
			throw new IllegalArgumentException("when you add a marker, you must set the icon");
		}
		Marker marker = new Marker();
		marker.position = position;
		marker.icon = icon;
		marker.title = title;
		marker.zIndex = zIndex;
		marker.draggable = draggable;
		marker.extraInfo = extraInfo;
		return marker;
	}
}
