// Stand-in for the Baidu map SDK (not served by Maven Central). It stands for the map view: a
// plain FrameLayout that draws no map. Each view owns one BaiduMap (the 3.x API) and, for the old
// 2.x API, a MapController that drives the same map status and a list of 2.x overlays.
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();
	private final MapController controller = new MapController(map);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapTouchListener touchListener;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	// ---- 2.x ----

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	/** 图层改变后刷新地图；这里没有渲染 */
	public void refresh() {
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		this.touchListener = listener;
	}

	public Projection getProjection() {
		return new Projection(map.getMapStatus(), getWidth(), getHeight());
	}

	public void destroy() {
		overlays.clear();
		map.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
