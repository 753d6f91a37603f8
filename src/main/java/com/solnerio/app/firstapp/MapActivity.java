/*
 * Opens a full-screen Baidu map centred on one coordinate taken from the launching Intent, at zoom
 * 16, and can add a fixed marker there. getCoordinate turns each extra into a double. A point at
 * exactly (0,0) ends the screen with a toast instead of showing a map. The MapView lifecycle is
 * forwarded from onResume, onPause and onDestroy, as the map SDK needs.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.solnerio.app.util.ToastUtil;

/**
 * 在地图上显示一个地点（店铺、里长、工作地点等）。
 * Extras: CURLONG 经度, CURLAT 纬度（double 或字符串）, ISSHOWSHOPMAP 是否标出店铺位置,
 * title1 标题（没有时显示“位置”）。
 */
public class MapActivity extends Activity {

	private MapView mMapView = null;
	private BaiduMap mBaiduMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_place);

		TextView title = (TextView) findViewById(R.id.top_name);
		String title1 = getIntent().getStringExtra("title1");
		title.setText(title1 == null ? "位置" : title1);
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The view is looked up before the early finish below, so onPause and onDestroy still find
		// a non-null mMapView.
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// Missing or unparsable values come back as 0; for example a CURLAT of "abc" gives 0.
		double lon = getCoordinate("CURLONG");
		double lat = getCoordinate("CURLAT");
		// 没有坐标（0,0）时提示地址有误
		if (lon == 0 && lat == 0) {
			// Only both being zero counts as missing. A longitude of 116.4 with a latitude of 0 is
			// still shown.
			ToastUtil.show(this, "地址有误");
			finish();
			// finish() does not end onCreate, so without this return the map would still be
			// centred on (0,0).
			return;
		}
		// LatLng takes latitude first, the reverse of the order in which the extras are read.
		LatLng point = new LatLng(lat, lon);
		if (getIntent().getBooleanExtra("ISSHOWSHOPMAP", false)) {
			// 构建Marker图标
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(android.R.drawable.ic_menu_mylocation);
			OverlayOptions option = new MarkerOptions().position(point)
					.draggable(false).icon(bitmap);
			mBaiduMap.addOverlay(option);
		}
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(point, 16);
		mBaiduMap.setMapStatus(u);
	}

	/**
	 * 调用者传的坐标有double、Double和字符串几种，都转成double；没有或不是数字时为0
	 */
	private double getCoordinate(String key) {
		Bundle extras = getIntent().getExtras();
		Object value = extras == null ? null : extras.get(key);
		// Number covers double and Double extras, and also int or long; an int 116 becomes 116.0.
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				// trim lets " 39.9 " parse, while "39,9" throws and gives 0.
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		return 0;
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		super.onDestroy();
	}
}
