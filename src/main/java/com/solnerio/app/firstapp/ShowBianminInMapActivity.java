/*
 * Shows a map centred on the device's location and marks nearby facilities that a server returns
 * for a chosen point. A point is chosen in one of three ways: the first location fix, a long press
 * on the map, or a pick from the keyword search list. Each choice clears the map, drops a
 * selection marker, and for a long press or pick (or that first fix) posts the point to the
 * server; the parsed results become markers whose zIndex maps back into mVideoMapPopBeanList for
 * the popup. Keyword searches run through PoiSearch around latLng and fill the list view via
 * onGetPoiResult.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solnerio.app.adapter.MKSearchListAdapter;
import com.solnerio.app.bean.CommunalFacilities;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopMapBianMin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShowBianminInMapActivity extends Activity implements
		OnGetPoiSearchResultListener, OnGetGeoCoderResultListener,
		BaiduMap.OnMapLongClickListener {

	/**
	 * Created in onCreate with this activity as its listener, so nearby keyword results come back
	 * through onGetPoiResult; it is destroyed in onDestroy.
	 */
	private PoiSearch poiSearch;

	private EditText editText;

	private MKSearchListAdapter adapter;

	/**
	 * Centre for keyword searches; it is set by each location fix and by a list pick, but a long
	 * press does not change it.
	 */
	private LatLng latLng;

	private LoadingDialog mLoadingDialog;
	
	private PopMapBianMin mPopMapBianMin;

	private ListView mListView;

	/**
	 * Results of the latest keyword search, read by position on item click; hideListView sets it
	 * to null.
	 */
	private List<PoiInfo> mKPoiInfoList;
	
	/**
	 * Passed unchanged to the popup when a facility marker is tapped.
	 */
	private String typeName;
	/**
	 * Sent to the server as the facility type and used for the initial icon; set to 0 in onCreate.
	 */
	private int type;

	/**
	 * Facilities from the latest non-empty server reply, in reply order; marker zIndex minus one
	 * indexes into it.
	 */
	private ArrayList<CommunalFacilities> mVideoMapPopBeanList;

	private RequestQueue rq;

	// 定位相关
	LocationClient mLocClient;
	BitmapDescriptor bdA;

	private LocationClientOption option;

	/**
	 * Used as the radius for keyword searches and also sent to the server under the key "redius".
	 */
	private final int RADIUS_ONE = 250000;
	/**
	 * UI控件
	 */
	Button requestLocButton = null;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this has to stay above that
		// call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		type = 0;
		
		typeName = getIntent().getStringExtra("typeName");
		// Type 0 falls to the default branch of getSmallResouceId, giving bm_01_small; showPoints
		// replaces this per facility.
		bdA = BitmapDescriptorFactory.fromResource(getSmallResouceId(type));
		setContentView(R.layout.activity_map);
		// 初始化搜索模块，注册搜索事件监听
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		requestLocButton = (Button) findViewById(R.id.button1);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.back_btn:
					finish();
					break;
				case R.id.button1:
					// startLocation shows the loading dialog and starts the client if needed, then
					// requestLocation asks for a fresh fix delivered to MyLocationListenner.
					startLocation();
					mLocClient.requestLocation();
					break;
				}
			}

		};
		requestLocButton.setOnClickListener(btnClickListener);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLongClickListener(this);

		// Started once here; the first fix also triggers the first facility request.
		startLocation();
		initSearchView();

	}

	private void initSearchView() {
		editText = (EditText) findViewById(R.id.editText1);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so each keystroke sends a new nearby search whose reply
				// replaces the list contents.
				String content = s.toString();
				if (StringUtil.isEmpty(content)) {
					if (mListView.isShown()) {
						hideListView();
					}
				} else {
					// 按关键字搜索周边
					poiSearch.searchNearby(new PoiNearbySearchOption().keyword(content)
							.location(latLng).radius(RADIUS_ONE).pageNum(0));
				}
			}
		});
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = editText.getText().toString();
				if (StringUtil.isEmpty(content)) {
					if (mListView.isShown()) {
						hideListView();
					}

				} else {
					// 按关键字搜索周边
					poiSearch.searchNearby(new PoiNearbySearchOption().keyword(content)
							.location(latLng).radius(RADIUS_ONE).pageNum(0));
				}
			}
		});

		// 根据用户搜索，返回一个ListView
		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the list by the clicked position, which matches because the adapter is
				// built from the same list.
				PoiInfo info = mKPoiInfoList.get(position);
				showSelectedPoi(info.location);
				// Storing the pick makes later keyword searches centre on it.
				latLng = info.location;
				// Clearing the text also fires afterTextChanged with empty content, which hides
				// the list if it is shown.
				editText.setText("");
				hideListView();
				mBaiduMap.clear();
				showSelectedPoi(latLng);
				// The facility request is sent for the picked point, not for the device location.
				getAllShopNearby(latLng);
			}

		});

	}

	/**
	 * Clears both the stored results and the adapter's data before hiding, so a stale list cannot
	 * be clicked.
	 */
	private void hideListView() {
		mKPoiInfoList = null;
		if (adapter != null) {
			adapter.setList(null);
		}
		mListView.setVisibility(View.GONE);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Null or not-found results show a toast; any other error status falls to the else branch
		// and hides the list without a message.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.show(this, "未找到结果");
			hideListView();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mKPoiInfoList = result.getAllPoi();
			mListView.setVisibility(View.VISIBLE);
			// The adapter is created on the first successful search and then reused, with its data
			// swapped and refreshed for later searches.
			if (adapter == null) {
				adapter = new MKSearchListAdapter(this, mKPoiInfoList);
				mListView.setAdapter(adapter);
			} else {
				adapter.setList(mKPoiInfoList);
				adapter.notifyDataSetChanged();
			}

		} else {
			hideListView();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {

	}

	@Override
	public void onMapLongClick(LatLng point) {
		// Clearing first removes earlier facility markers, so only results for the pressed point
		// remain.
		mBaiduMap.clear();
		showSelectedPoi(point);
		getAllShopNearby(point);
	}

	private void showSelectedPoi(LatLng point) {
		// The selection marker keeps the default zIndex 0, which the marker click listener uses to
		// ignore it.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
			    .fromResource(R.drawable.icon_geo);
		OverlayOptions option = new MarkerOptions().position(point).draggable(false).icon(bitmap);
		mBaiduMap.addOverlay(option);
		
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListenner implements BDLocationListener {

		/**
		 * Only one listener is registered, so the facility request runs only after the first fix;
		 * later fixes re-centre the map and clear it, leaving just the selection marker.
		 */
		private boolean isHadLoadData = false;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog is dismissed even when the fix is null, so a failed fix does not leave it
			// showing.
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (location == null) {
				return;
			}

			latLng = new LatLng(location.getLatitude(), location.getLongitude());
			mBaiduMap.clear();
			showSelectedPoi(latLng);
			if (!isHadLoadData) {
				isHadLoadData = true;
				getAllShopNearby(latLng);
			}
		}
	}

	/**
	 * Creates the client, its options and its listener only on the first call; later calls just
	 * show the dialog and start the client again.
	 */
	private void startLocation() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("定位中");
		}
		mLoadingDialog.show();
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner()); // 注册监听函数
			option = new LocationClientOption();
			// 打开gps
			option.setOpenGps(true);
			option.setIsNeedAddress(true);
			// 设置坐标类型
			option.setCoorType("bd09ll");
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null) {
			mLocClient.stop();
		}
		poiSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// MapView needs the activity's pause and resume forwarded to it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	private void getAllShopNearby(LatLng latlng) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// A null point returns before the dialog is shown, so no dialog is left open.
		if (latlng == null) {
			return;
		}
		final double lat = latlng.latitude;
		final double lon = latlng.longitude;
		mLoadingDialog.setTitle("获取周边");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Longitude goes under xpoint and latitude under ypoint; showPoints reads them back in the
		// same pairing.
		reMap.put("xpoint", lon);
		reMap.put("ypoint", lat);
		reMap.put("redius", RADIUS_ONE);
		reMap.put("type", type);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"TCommunalFacilitiesRediusList", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// The dialog is dismissed before parsing, so a missing or non-zero flat
						// value ends the request silently.
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject rstObj = jsonObject
										.getJSONObject("obj");
								JSONArray dataArray = new JSONArray(rstObj
										.getString("sharelist"));
								int leg = dataArray.length();
								// An empty sharelist shows a toast and returns, leaving the
								// previous list and markers unchanged.
								if (leg == 0) {
									ToastUtil.show(ShowBianminInMapActivity.this, "该点附近暂无");
									return;
								}
								if (mVideoMapPopBeanList == null) {
									mVideoMapPopBeanList = new ArrayList<CommunalFacilities>();
								} else {
									mVideoMapPopBeanList.clear();
								}
								for (int i = 0; i < leg; i++) {
									// Each array element is taken as a string and parsed with Gson
									// into one facility, keeping reply order.
									String jsStr = dataArray.getString(i);
									CommunalFacilities videoMapPopBean = VolleyHttp
											.getGson().fromJson(jsStr,
													CommunalFacilities.class);
									mVideoMapPopBeanList.add(videoMapPopBean);

								}
								showPoints();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
	}

	private void showPoints() {
		// Nothing is drawn for a null or empty list; the caller has already returned in the empty
		// case.
		if (mVideoMapPopBeanList == null || mVideoMapPopBeanList.size() == 0) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		final int leg = mVideoMapPopBeanList.size();
		for (int i = 0; i < leg; i++) {
			CommunalFacilities videoBean = mVideoMapPopBeanList.get(i);
			LatLng objLatLng = new LatLng(videoBean.getYpoint(),
					videoBean.getXpoint());
			bdA = BitmapDescriptorFactory.fromResource(getSmallResouceId(videoBean.getType()));
			// zIndex is set to the list index i plus one, leaving 0 to the selection marker. The
			// click listener turns it back into the index onMarkClick uses to look up the bean, so
			// the two must stay in step.
			OverlayOptions overlayOptions = new MarkerOptions()
					.position(objLatLng).icon(bdA).zIndex(i + 1)
					.draggable(false);
			mBaiduMap.addOverlay(overlayOptions);
			builder.include(objLatLng);
		}
		// 标记的zIndex减一即列表下标
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// For example, with three facilities the markers carry zIndex 1, 2 and 3, and
				// tapping the one with zIndex 3 opens the bean at index 2.
				int zIndex = marker.getZIndex();
				// zIndex 0 is the selection marker, which has no popup.
				if (zIndex == 0) {
					return false;
				}
				onMarkClick(zIndex - 1);
				return false;
			}
		});
	}
	
	/**
	 * Receives a list index rather than a zIndex; the popup is created once and reused, and is
	 * anchored to the search box.
	 */
	private void onMarkClick(int zIndex) {
		CommunalFacilities cf = mVideoMapPopBeanList.get(zIndex);
		if (mPopMapBianMin == null) {
			mPopMapBianMin = new PopMapBianMin(this);
		}
		mPopMapBianMin.show(editText, cf, typeName);
	}
	
	/**
	 * Maps facility types 2 to 5 to their own small icons; any other value, such as 0, 1 or 6,
	 * keeps bm_01_small.
	 */
	private int getSmallResouceId(int type) {
		int resId = R.drawable.bm_01_small;
		switch (type) {
		case 2:
			resId = R.drawable.bm_02_samll;
			break;

		case 3:
			resId = R.drawable.bm_03_small;
			break;
		case 4:
			resId = R.drawable.bm_04_small;
			break;
		case 5:
			resId = R.drawable.bm_05_small;
			break;

		default:
			break;
		}
		return resId;
	}
	
}
