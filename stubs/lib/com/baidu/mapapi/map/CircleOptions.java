// Stand-in for the Baidu map SDK (not served by Maven Central): how to make a Circle.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class CircleOptions extends OverlayOptions {

	private LatLng center;
	private int radius;
	private int fillColor = 0xFF000000;
	private Stroke stroke = new Stroke(5, 0xFF000000);
	private int zIndex;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** 半径，单位：米 */
	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	@Override
	Overlay getOverlay() {
		if (center == null) {
			throw new IllegalArgumentException("circle center can not be null");
		}
		Circle circle = new Circle();
		circle.center = center;
		circle.radius = radius;
		circle.fillColor = fillColor;
		circle.stroke = stroke;
		circle.zIndex = zIndex;
		return circle;
	}
}
