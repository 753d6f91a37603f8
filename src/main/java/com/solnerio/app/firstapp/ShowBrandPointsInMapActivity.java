/*
 * Shows one brand's shops and nearby public facilities on a Baidu map around the user's position,
 * a long-pressed point or a searched place. A location fix, a long press or a picked search result
 * sets the centre, clears the map, draws a location marker and posts the centre and brand id to
 * the server. The reply fills two lists that are drawn as markers whose z-index is their list
 * position, so a marker tap can find its entry again. Typed keywords run a nearby place search
 * whose results fill a list view, and tapping a shop marker opens that shop's goods screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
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

import com.android.volley.Request.Method;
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
import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.bean.CommunalFacilities;
import com.solnerio.app.bean.MapShopInfo;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShowBrandPointsInMapActivity extends Activity implements
		OnGetPoiSearchResultListener, OnGetGeoCoderResultListener, BaiduMap.OnMapLongClickListener {

	// 定位相关
	LocationClient mLocClient;
	private LocationClientOption option;

	// UI相关

	private RequestQueue rq;
	Button requestLocButton = null;
	/**
	 * One descriptor shared by every shop marker; facility markers instead get a per-type icon.
	 */
	BitmapDescriptor shopIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_zhiying_shop);
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private PoiSearch poiSearch;
	/**
	 * Shops from the last server reply; a shop marker's z-index is its position here, which
	 * onMarkClick relies on.
	 */
	private ArrayList<MapShopInfo> mVideoMapPopBeanList;
	private ArrayList<CommunalFacilities> cfList;
	/**
	 * Set on the first location fix so that the automatic shop load happens once; later fixes only
	 * redraw the location marker.
	 */
	private boolean isHadLoadData = false;
	private BrandInfo brandInfo;
	/**
	 * Empty bundle attached as extra info to facility markers only; its presence is what tells a
	 * facility marker from a shop marker on tap.
	 */
	private Bundle bundle = new Bundle();
	private long brandId;
	private String brandName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// An id of 0, either missing or passed as 0, means the brand comes from the serialized
		// "bean" extra instead, and its id replaces 0.
		brandId = getIntent().getLongExtra("id", 0);
		brandName = getIntent().getStringExtra("brandName");
		if (brandId == 0) {
			brandInfo = (BrandInfo) getIntent().getExtras().getSerializable(
					"bean");
			brandId = brandInfo.getId();
		}
		setContentView(R.layout.activity_map);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		
		requestLocButton = (Button) findViewById(R.id.button1);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if(v.getId() == R.id.button1){
					// The client and dialog are created only once, so a repeat press restarts the
					// client, shows the dialog and asks for a new fix.
					startLocation();
					mLocClient.requestLocation();
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLongClickListener(this);
		// Location is started before the search view is wired, so the first fix may arrive before
		// or after any typed search.
		startLocation();

		initSearchView();

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The z-index was set to the entry's list position when the marker was added.
				int index = marker.getZIndex();
				// Only the location marker has a title ("loc_icon"); shop and facility markers
				// have none and are routed by whether they carry the extra-info bundle.
				if (marker.getTitle() == null) {// 不是定位图标
					if (marker.getExtraInfo() != null) {
						onBianMinClick(index);
					} else {
						onMarkClick(index);
					}

				}
				// Returning false leaves the tap unconsumed.
				return false;
			}
		});
		
	}

	private EditText editText;

	private void initSearchView() {
		editText = ((EditText) findViewById(R.id.editText1));
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Each edit starts a new nearby search; clearing the text hides and empties the
				// result list instead.
				String s = arg0.toString();
				if (StringUtil.isEmpty(s)) {
					if (mListView.isShown()) {
						hideListView();
					}
				} else {
					// The search is centred on the current latLng with the 250000 radius and at
					// most 10 results per page; results arrive in onGetPoiResult.
					poiSearch
							.searchNearby(new PoiNearbySearchOption()
									.keyword(s).location(latLng)
									.radius(RADIUS_ONE)
									.pageCapacity(10));
				}

			}
		});
		// The search button repeats the same empty-or-search logic on the current text, for when
		// no edit fires.
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = editText.getText().toString();
				if (StringUtil.isEmpty(s)) {
					if (mListView.isShown()) {
						hideListView();
					}
				} else {
					poiSearch
							.searchNearby(new PoiNearbySearchOption()
									.keyword(s).location(latLng)
									.radius(RADIUS_ONE)
									.pageCapacity(10));
				}
			}
		});
		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map onto mKPoiInfoList because the adapter was last given that same
				// list.
				PoiInfo info = mKPoiInfoList.get(position);
				showSelectedPoi(info.location);
				// Storing the pick as latLng makes later keyword searches centre on it.
				latLng = info.location;
				editText.setText("");
				hideListView();

				// The map is cleared before the marker is drawn, so only this marker and the
				// freshly loaded shops remain.
				mBaiduMap.clear();
				showSelectedPoi(latLng);
				getAllShopNearby(latLng);
			}
		});
	}

	private ListView mListView;
	private MKSearchListAdapter adapter;
	private List<PoiInfo> mKPoiInfoList;

	private void hideListView() {
		// Nulling the list along with the adapter's copy keeps item clicks from reading stale
		// results.
		mKPoiInfoList = null;
		if (adapter != null) {
			adapter.setList(null);
		}
		mListView.setVisibility(View.GONE);
	}

	/**
	 * 250 * 1000 = 250000, used both as the place-search radius and as the server's scopeRedius.
	 */
	private final int RADIUS_ONE = 250 * 1000;

	private LatLng latLng;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// A null result or RESULT_NOT_FOUND shows a toast; any other non-success error hides the
		// list silently.
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.show(this, "未找到结果");
			hideListView();
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			mKPoiInfoList = poiResult.getAllPoi();
			mListView.setVisibility(View.VISIBLE);
			if (adapter == null) {
				// The adapter is built on the first success and only handed new lists afterwards.
				adapter = new MKSearchListAdapter(this, mKPoiInfoList);
				mListView.setAdapter(adapter);
			} else {
				adapter.setList(mKPoiInfoList);
				adapter.notifyDataSetChanged();
			}
		} else {// 错误
			hideListView();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	// locaton
	private LoadingDialog mLoadingDialog;

	@Override
	public void onMapLongClick(LatLng latLng) {
		// Same flow as picking a search result, except latLng is not updated, so keyword searches
		// stay centred on the previous point.
		mBaiduMap.clear();
		showSelectedPoi(latLng);
		getAllShopNearby(latLng);
	}

	/***
	 * 显示选择的点
	 */
	private void showSelectedPoi(LatLng point) {
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions option = new MarkerOptions().position(point)
				.draggable(false).title("loc_icon").icon(bitmap);
		// 在地图上添加Marker，并显示
		mBaiduMap.addOverlay(option);

		// 将地图状态移动至点击的位置
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.newLatLng(point);
		// Animates the camera to the point.
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}

	/**
	 * 定位
	 * 
	 * 
	 */
	private void startLocation() {
		// The dialog and client are built lazily and reused, so repeat calls only show the dialog
		// and start the client again.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("定位中");
		}
		mLoadingDialog.show();
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);// 声明LocationClient类
			mLocClient.registerLocationListener(new MyLocationListenner());// 注册监听函数
			option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.scanSpan = 0;
			option.setIsNeedAddress(true);
			// bd09ll coordinates are Baidu's latitude and longitude system, the same one the map
			// markers use.
			option.setCoorType("bd09ll");
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Location updates and the search object are released before the MapView is destroyed and
		// before super.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (poiSearch != null) {
			poiSearch.destroy();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog is dismissed even when the fix is null, so a failed fix does not leave it
			// showing.
			if (mLoadingDialog != null && mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			if (location == null)
				return;
			latLng = new LatLng(location.getLatitude(), location.getLongitude());// 位置
			if (!isHadLoadData) {
				// The first fix clears the map and loads shops; the location marker is drawn
				// after, so the clear does not remove it.
				mBaiduMap.clear();
				isHadLoadData = true;
				getAllShopNearby(latLng);
			}
			showSelectedPoi(latLng);
		}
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

	/**
	 * 获取所有门店
	 */
	private void getAllShopNearby(LatLng latLng) {
		// The request queue and dialog are created lazily because this runs from several entry
		// points.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// With no position yet nothing is requested, and the dialog is not shown.
		if (latLng == null) {
			return;
		}
		double latitude = latLng.latitude;
		double longitude = latLng.longitude;// 位置
		mLoadingDialog.setTitle("获取周边网点");
		mLoadingDialog.show();

		// 字符串请求
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The server takes x as longitude and y as latitude, matching how markers read ypoint and
		// xpoint back into LatLng.
		reMap.put("curXpos", longitude);
		reMap.put("curYpos", latitude);
		reMap.put("scopeRedius", RADIUS_ONE);// 搜索范围
		reMap.put("brandid", brandId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/SelectBrandShopServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						Log.e("response", arg0);
						// The dialog is dismissed on any reply, including unparsable ones or ones
						// whose flat is not 0.
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0);
							// Only flat == 0 is treated as success; "obj" holds a JSON string with
							// a "list" of shops and an optional "pubdeviceList" of facilities.
							if (jsonObject.has("flat")
									&& jsonObject
											.getInt("flat") == 0) {
								JSONObject jsonObj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jsonArray = new JSONArray(
										jsonObj.getString("list"));
								int len = jsonArray.length();
								// Lists are reused and cleared, so a reply replaces the previous
								// one rather than adding to it.
								if (mVideoMapPopBeanList == null) {
									mVideoMapPopBeanList = new ArrayList<MapShopInfo>();
								} else {
									mVideoMapPopBeanList.clear();
								}
								for (int i = 0; i < len; i++) {
									MapShopInfo bean = VolleyHttp.getGson()
											.fromJson(jsonArray.getString(i),
													MapShopInfo.class);
									mVideoMapPopBeanList.add(bean);

								}

								// The facility list is cleared even when the reply has no
								// "pubdeviceList", so old facilities are not redrawn.
								if (cfList == null) {
									cfList = new ArrayList<CommunalFacilities>();
								} else {
									cfList.clear();
								}
								if (jsonObj.has("pubdeviceList")) {
									JSONArray jsonArrayPublic = new JSONArray(
											jsonObj.getString("pubdeviceList"));
									int length = jsonArrayPublic.length();
									for (int i = 0; i < length; i++) {
										CommunalFacilities bean = VolleyHttp
												.getGson().fromJson(
														jsonArrayPublic
																.getString(i),
														CommunalFacilities.class);
										cfList.add(bean);

									}
								}

								// Draws facilities first, then always shops.
								showBianminPoints();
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

	BitmapDescriptor communalIcon;

	private void showPoints() {
		if (mVideoMapPopBeanList == null || mVideoMapPopBeanList.size() == 0)
			return;
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int len = mVideoMapPopBeanList.size();
		for (int i = 0; i < len; i++) {
			MapShopInfo bean = mVideoMapPopBeanList.get(i);
			// 经纬度
			LatLng coord = new LatLng(bean.getYpoint(), bean.getXpoint());
			// 添加到地图
			MarkerOptions options = new MarkerOptions().position(coord)
					.icon(shopIcon).zIndex(i).draggable(false);
			mBaiduMap.addOverlay(options);
			builder.include(coord);
		}
	}

	private void showBianminPoints() {
		// With no facilities this skips straight to drawing shops.
		if (cfList == null || cfList.size() == 0) {
			showPoints();
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int len = cfList.size();
		for (int i = 0; i < len; i++) {
			CommunalFacilities bean = cfList.get(i);
			// 经纬度
			LatLng coord = new LatLng(bean.getYpoint(), bean.getXpoint());
			// 添加到地图
			communalIcon = BitmapDescriptorFactory
					.fromResource(getSmallResouceId(bean.getType()));
			// zIndex(i) indexes cfList here, so facility and shop indices overlap and only the
			// extra-info bundle distinguishes them.
			MarkerOptions options = new MarkerOptions().position(coord)
					.icon(communalIcon).zIndex(i).draggable(false)
					.extraInfo(bundle);
			mBaiduMap.addOverlay(options);
			builder.include(coord);
		}
		showPoints();
	}

	private void onBianMinClick(int index) {
		// 空方法
	}

	/**
	 * Types 2 to 5 get their own icon; any other value, such as 1 or 7, falls back to the type 1
	 * icon.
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

		}
		return resId;
	}

	private void onMarkClick(int index) {
		try {
			// index comes from the marker's z-index; an index past the list is caught below and
			// the tap is ignored.
			MapShopInfo bean = mVideoMapPopBeanList.get(index);
			Intent intent = new Intent(this, StoreAllGoodsActivity.class);
			intent.putExtra("dpid", bean.getId());
			// The brand name comes from the bean when one was passed, otherwise from the
			// "brandName" extra.
			if (brandInfo == null) {
				intent.putExtra("brandName", brandName);
			} else {
				intent.putExtra("brandName", brandInfo.getBrandname());
			}

			intent.putExtra("brandid", brandId);
			// Passes a fixed bigType of 2 to the goods screen.
			intent.putExtra("bigType", 2);
			startActivity(intent);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}
}
