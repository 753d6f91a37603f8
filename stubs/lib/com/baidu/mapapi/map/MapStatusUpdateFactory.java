// Stand-in for the Baidu map SDK (not served by Maven Central): makes MapStatusUpdates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status, null, null);
	}

	public static MapStatusUpdate newLatLng(LatLng target) {
		return new MapStatusUpdate(null, target, null);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		return new MapStatusUpdate(null, target, zoom);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, null, zoom);
	}

	/** 以范围的中心为地图中心；没有渲染器，缩放级别不变 */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		// The SDK also picks a zoom that fits the bounds; this stub only recentres.
		return new MapStatusUpdate(null, bounds == null ? null : bounds.getCenter(), null);
	}
}
