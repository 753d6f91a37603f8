// Stand-in for the Baidu map SDK (not served by Maven Central). It stands for the map renderer:
// nothing is drawn, but it keeps the overlays, the map status, the "my location" data and the
// listeners. A status change is reported to the status listener on the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 21;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMyLocationClickListener {
		boolean onMyLocationClick();
	}

	public interface OnMapStatusChangeListener {
		/** 开发者调用接口导致的地图状态改变 */
		int REASON_DEVELOPER_ANIMATION = 3;

		void onMapStatusChangeStart(MapStatus status);

		default void onMapStatusChangeStart(MapStatus status, int reason) {
			onMapStatusChangeStart(status);
		}

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private MyLocationConfiguration locationConfiguration;
	private OnMarkerClickListener markerClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMapStatusChangeListener mapStatusChangeListener;
	private OnMyLocationClickListener myLocationClickListener;

	BaiduMap() {
	}

	/**
	 * Overlays are only kept in a list here and never drawn, unlike the SDK, which renders each
	 * one on the map.
	 */
	public final Overlay addOverlay(OverlayOptions options) {
		if (options == null) {
			return null;
		}
		Overlay overlay = options.getOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	public final void clear() {
		overlays.clear();
	}

	public final MapStatus getMapStatus() {
		return mapStatus;
	}

	public final void setMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	public final void animateMapStatus(MapStatusUpdate update) {
		changeStatus(update);
	}

	/**
	 * durationMs is ignored and the new status takes effect at once, where the SDK animates over
	 * that many milliseconds.
	 */
	public final void animateMapStatus(MapStatusUpdate update, int durationMs) {
		changeStatus(update);
	}

	private void changeStatus(MapStatusUpdate update) {
		if (update == null) {
			return;
		}
		final MapStatus next = update.applyTo(mapStatus);
		if (next.sameAs(mapStatus)) {
			return;
		}
		mapStatus = next;
		final OnMapStatusChangeListener l = mapStatusChangeListener;
		if (l != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					l.onMapStatusChangeStart(next, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
					l.onMapStatusChange(next);
					l.onMapStatusChangeFinish(next);
				}
			});
		}
	}

	public final void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public final MyLocationData getLocationData() {
		return locationData;
	}

	public final void setMyLocationData(MyLocationData data) {
		this.locationData = data;
	}

	public final void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.locationConfiguration = configuration;
	}

	/**
	 * With no rendered map there are no taps, so the marker, long-press and my-location click
	 * listeners are kept but never called, unlike in the SDK.
	 */
	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public final void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.mapLongClickListener = listener;
	}

	public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.mapStatusChangeListener = listener;
	}

	public final void setOnMyLocationClickListener(OnMyLocationClickListener listener) {
		this.myLocationClickListener = listener;
	}
}
