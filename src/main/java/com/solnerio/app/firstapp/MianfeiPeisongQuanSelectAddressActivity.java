/*
 * Keeps the selected point and its place name in step with the map centre. Each finished pan sets
 * selected, clears addressname and sends a reverse-geocode request, counted in pendingGeo. Only
 * the reply that brings the count back to 0 is used, so replies from earlier pans are dropped. On
 * submit, the straight-line distance from the shop is checked against psjl before the result is
 * returned. While the name is still missing, submit asks the user to wait and retries the lookup
 * if none is pending.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solnerio.app.util.ToastUtil;

import java.util.List;

/**
 * 免费配送圈内选收货位置：地图以店铺（extra "hxpoint1" 经度、"hypoint1" 纬度）为中心，
 * 画出半径 psjl 米的免费配送圈；拖动地图，以地图中心为收货位置，取其附近地点名。
 * 提交时位置须在配送圈内，返回 "addressname"、"hxpoint"（经度）、"hypoint"（纬度）。
 */
public class MianfeiPeisongQuanSelectAddressActivity extends Activity implements View.OnClickListener,
		BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

	private MapView map;
	private BaiduMap mBaiduMap;
	private GeoCoder geoCoder;
	private TextView title;
	private LatLng shopLatLng;
	/**
	 * Radius in metres from the extra "psjl". It is 0 when absent, which draws a zero-radius
	 * circle and rejects every point farther than 0 m.
	 */
	private long psjl;
	private String addressname;
	private LatLng selected;
	/**
	 * Count of reverse-geocode requests sent and not yet answered. It rises only when
	 * reverseGeoCode reports that the request was sent.
	 */
	private int pendingGeo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Initialised before setContentView, because inflating the layout creates the MapView,
		// which needs the SDK ready.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_jingying_address_map);
		// Missing extras give 0, so the map then centres on (0,0) with no warning.
		double lon = getIntent().getDoubleExtra("hxpoint1", 0);
		double lat = getIntent().getDoubleExtra("hypoint1", 0);
		psjl = getIntent().getLongExtra("psjl", 0);
		shopLatLng = new LatLng(lat, lon);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		Button submit = (Button) findViewById(R.id.btn_update_income);
		submit.setText("提交");
		submit.setVisibility(View.VISIBLE);
		submit.setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText(psjl + "米内免费送货");

		map = (MapView) findViewById(R.id.map);
		mBaiduMap = map.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().target(shopLatLng).zoom(16).build()));
		// The fill alpha 0x22 is faint and the stroke alpha 0xAA is stronger, so the circle reads
		// as a tinted area with a clear edge.
		mBaiduMap.addOverlay(new CircleOptions().fillColor(0x22FF8830).center(shopLatLng)
				.stroke(new Stroke(3, 0xAAFF8830)).radius((int) psjl));
		mBaiduMap.setOnMapStatusChangeListener(this);

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		// selected starts at the shop, so submitting without panning tests the shop point itself,
		// at distance 0.
		selected = shopLatLng;
		requestAddress(shopLatLng);
	}

	private void requestAddress(LatLng latLng) {
		// Only a true return is counted. A request that was never sent would otherwise hold
		// pendingGeo above 0 and discard every later reply.
		if (geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng))) {
			pendingGeo++;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:// 提交
			// Either value can be missing while a lookup runs, because addressname is null after
			// every pan until its reply arrives.
			if (addressname == null || selected == null) {
				ToastUtil.show(this, "正在获取位置，请稍候");
				// A retry goes out only when nothing is outstanding, so repeated taps during a
				// lookup don't pile up requests.
				if (addressname == null && selected != null && pendingGeo == 0) {
					requestAddress(selected);
				}
				return;
			}
			float[] distance = new float[1];
			// distanceBetween writes metres into distance[0]. With psjl 300, a point 350 m away
			// fails, while one exactly 300 m away passes because the test is strictly greater.
			Location.distanceBetween(shopLatLng.latitude, shopLatLng.longitude, selected.latitude,
					selected.longitude, distance);
			if (distance[0] > psjl) {
				ToastUtil.show(this, "所选位置不在免费配送范围内");
				return;
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("addressname", addressname);
			// Coordinates go back as strings, though the input extras were doubles, so the caller
			// must parse them.
			bundle.putString("hxpoint", String.valueOf(selected.longitude));
			bundle.putString("hypoint", String.valueOf(selected.latitude));
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
	}

	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// 地图中心即所选位置
		selected = mapStatus.target;
		// Clearing the old name keeps submit from pairing the new point with the previous place's
		// name.
		addressname = null;
		requestAddress(mapStatus.target);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// The guard keeps the count from going negative if a reply arrives that was never counted.
		if (pendingGeo > 0) {
			pendingGeo--;
		}
		// With newer requests still out, this reply belongs to an older pan and is skipped. For
		// example, two quick pans give a count of 2: the first reply drops it to 1 and is ignored,
		// and the second drops it to 0 and is used.
		if (pendingGeo > 0 || result == null) {
			return;
		}
		List<PoiInfo> poiInfos = result.getPoiList();
		if (poiInfos != null && !poiInfos.isEmpty()) {
			// The first listed POI name is preferred. The formatted address is the fallback, used
			// only when the search reports no error.
			addressname = poiInfos.get(0).name;
		} else if (result.error == SearchResult.ERRORNO.NO_ERROR && result.getAddress() != null
				&& !result.getAddress().isEmpty()) {
			addressname = result.getAddress();
		}
		// If neither source gives a name, addressname stays null and the title keeps its last
		// text, so submit will prompt and retry.
		if (addressname != null) {
			title.setText(addressname);
		}
	}

	@Override
	protected void onResume() {
		map.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		map.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		geoCoder.destroy();
		map.onDestroy();
	}
}
