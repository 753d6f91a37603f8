// Stand-in for the Baidu map SDK (not served by Maven Central): whether a point lies in a shape.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class SpatialRelationUtil {

	/** 点是否在多边形内（射线法，边上的点算在内） */
	public static boolean isPolygonContainsPoint(List<LatLng> polygon, LatLng point) {
		if (polygon == null || polygon.size() < 3 || point == null) {
			return false;
		}
		boolean inside = false;
		int n = polygon.size();
		for (int i = 0, j = n - 1; i < n; j = i++) {
			LatLng a = polygon.get(i);
			LatLng b = polygon.get(j);
			if (onSegment(a, b, point)) {
				return true;
			}
			if ((a.latitude > point.latitude) != (b.latitude > point.latitude)) {
				double x = (b.longitude - a.longitude) * (point.latitude - a.latitude)
						/ (b.latitude - a.latitude) + a.longitude;
				if (point.longitude < x) {
					inside = !inside;
				}
			}
		}
		return inside;
	}

	private static boolean onSegment(LatLng a, LatLng b, LatLng p) {
		double cross = (b.longitude - a.longitude) * (p.latitude - a.latitude)
				- (b.latitude - a.latitude) * (p.longitude - a.longitude);
		if (Math.abs(cross) > 1e-12) {
			return false;
		}
		return p.longitude >= Math.min(a.longitude, b.longitude) && p.longitude <= Math.max(a.longitude, b.longitude)
				&& p.latitude >= Math.min(a.latitude, b.latitude) && p.latitude <= Math.max(a.latitude, b.latitude);
	}
}
