// Stand-in for the Baidu map SDK 2.x (not served by Maven Central): moves and zooms the map; it
// drives the same map status as the view's BaiduMap.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final BaiduMap map;
	private boolean clickEnabled = true;

	MapController(BaiduMap map) {
		this.map = map;
	}

	public float setZoom(float zoom) {
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(zoom));
		return map.getMapStatus().zoom;
	}

	public void animateTo(GeoPoint point) {
		map.animateMapStatus(MapStatusUpdateFactory.newLatLng(toLatLng(point)));
	}

	public void enableClick(boolean enable) {
		this.clickEnabled = enable;
	}

	private static LatLng toLatLng(GeoPoint point) {
		return new LatLng(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
	}
}
