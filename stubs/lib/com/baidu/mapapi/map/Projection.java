// Stand-in for the Baidu map SDK 2.x (not served by Maven Central): turns a point on the map view
// into a map point. Web Mercator scale, 256-pixel tiles, centred on the map status.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public GeoPoint fromPixels(int x, int y) {
		double worldPx = 256 * Math.pow(2, status.zoom);
		double cx = (status.target.longitude + 180) / 360 * worldPx;
		double sin = Math.sin(Math.toRadians(status.target.latitude));
		double cy = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldPx;
		double px = cx + (x - width / 2.0);
		double py = cy + (y - height / 2.0);
		double lon = px / worldPx * 360 - 180;
		double n = Math.PI - 2 * Math.PI * py / worldPx;
		double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
		return new GeoPoint((int) (lat * 1e6), (int) (lon * 1e6));
	}
}
