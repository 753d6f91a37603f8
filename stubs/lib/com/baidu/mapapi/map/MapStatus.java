// Stand-in for the Baidu map SDK (not served by Maven Central): where the map looks (centre and
// zoom level).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	public final LatLng target;
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	boolean sameAs(MapStatus other) {
		return other != null && (target == null ? other.target == null : target.equals(other.target))
				&& zoom == other.zoom;
	}

	public static final class Builder {
		private LatLng target;
		private float zoom = 12;

		public Builder() {
		}

		public Builder(MapStatus status) {
			target = status.target;
			zoom = status.zoom;
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
