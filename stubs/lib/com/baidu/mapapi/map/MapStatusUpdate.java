// Stand-in for the Baidu map SDK (not served by Maven Central): a change to the map status,
// applied by BaiduMap.setMapStatus / animateMapStatus.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {

	private final MapStatus status;
	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(MapStatus status, LatLng target, Float zoom) {
		this.status = status;
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		if (status != null) {
			MapStatus.Builder b = new MapStatus.Builder(status);
			if (status.target == null) {
				b.target(current.target);
			}
			return b.build();
		}
		MapStatus.Builder b = new MapStatus.Builder(current);
		if (target != null) {
			b.target(target);
		}
		if (zoom != null) {
			b.zoom(Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, zoom)));
		}
		return b.build();
	}
}
