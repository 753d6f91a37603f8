/*
 * Shows a map centred on the device's location or on a chosen point, and marks the consignment
 * shops and public facilities that a server returns for that point. A point is chosen in one of
 * three ways: a location fix, a long press on the map, or picking a row from the nearby keyword
 * search list. Each of these clears the map, drops a marker at the point and moves the camera
 * there; long press and list pick then call getAllShopNearby, and a location fix does so only the
 * first time. getAllShopNearby parses the reply into mVideoMapPopBeanList and cfList, and
 * showPoints draws them. Marker clicks map a marker's zIndex back to a position in those lists.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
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
import com.solnerio.app.bean.MapShopInfo;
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

/**
 * The activity itself is the listener for POI search results, geocoder results and map long
 * presses, so those callbacks below run on this instance.
 */
public abstract class JimaiguanliGojiamishopMapActivity extends Activity implements OnGetPoiSearchResultListener, OnGetGeoCoderResultListener,OnMapLongClickListener {

	/**
	 * Used both as the POI search radius and as the scopeRedius value sent to the shop server.
	 */
	private final int RADIUS_ONE = 250000;
	private PopMapBianMin mPopMapBianMin;
	/**
	 * 显示地图View
	 */
	private MapView mMapView = null;
	/**
	 * 定位客户端，定位信息更新后回调MyLocationListenner的onReceiveLocation(BDLocation
	 * location)。
	 */
	LocationClient mLocClient;


	/**
	 * 图标
	 */

	BitmapDescriptor bitmapIcon;

	/**
	 * 定位参数
	 */
	private LocationClientOption option;
	/**
	 * 地图控制器
	 */
	private BaiduMap mBaiduMap = null;
	private Bundle bundle = new Bundle();

	/**
	 * 搜索服务
	 */
	private PoiSearch poiSearch;
	private EditText editText;
	private ListView mListView;
	/**
	 * Holds the rows behind the search list; item clicks index into it, so it must stay in step
	 * with what the adapter shows.
	 */
	private List<PoiInfo> mKPoiInfoList;
	/**
	 * The current search centre, set by each location fix and each picked list row; it stays null
	 * until the first fix arrives.
	 */
	private LatLng latLng;
	private MKSearchListAdapter adapter;
	private RequestQueue rq;

	/**
	 * 周边设施
	 */
	private ArrayList<CommunalFacilities> cfList;
	/**
	 * 周边视频卖点信息
	 */
	private ArrayList<MapShopInfo> mVideoMapPopBeanList;

	/**
	 * 商铺标志
	 */
	BitmapDescriptor shopIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_zhiying_shop);
	private LoadingDialog mLoadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		/**
		 * 初始化poi
		 */
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		requestLocButton = (Button) findViewById(R.id.button1);

		OnClickListener btnClickListener = new OnClickListener() {

			public void onClick(View v) {
				if (v.getId() == R.id.back_btn) {
					JimaiguanliGojiamishopMapActivity.this.finish();
				} else if (v.getId() == R.id.button1) {
					// startLocation shows the loading dialog and starts the client;
					// requestLocation then asks for a fresh fix, which arrives in
					// MyLocationListenner.
					startLocation();
					mLocClient.requestLocation();
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 获得BaiduMap类中中有关地图的各种构造、定义、和地图的控制和调整，进行设置或改变地图的状态
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapLongClickListener(this);
		/**
		 * 开始百度地图定位
		 */
		startLocation();
		initSearchView();
		mBaiduMap
				.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

					@Override
					public boolean onMarkerClick(Marker marker) {
						// Shop markers get their list index as zIndex in showPoints, so zIndex
						// serves as a list position; markers carrying extra info are routed to the
						// facility list instead.
						int zIndex = marker.getZIndex();
						if (marker.getExtraInfo() != null) {
							onBianMinClick(zIndex);
						} else {
							onMarkClick(zIndex);
						}
						return false;
					}
				});
	}


	/**
	 * 初始化搜索栏
	 */
	private void initSearchView() {
		editText = (EditText) findViewById(R.id.editText1);
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// Each edit with text fires a new nearby search around latLng for up to 10 results;
			// clearing the text hides the result list instead.
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (StringUtil.isEmpty(str)) {
					if (mListView.isShown()) {
						hideListView();
					}
				} else {
					poiSearch.searchNearby(new PoiNearbySearchOption()
							.keyword(str).location(latLng).radius(RADIUS_ONE)
							.pageCapacity(10));
				}
			}
		});

		findViewById(R.id.button3).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				String str = editText.getText().toString();
				if (StringUtil.isEmpty(str)) {
					if (mListView.isShown()) {
						hideListView();
					}
				} else {
					poiSearch.searchNearby(new PoiNearbySearchOption()
							.keyword(str).location(latLng).radius(RADIUS_ONE)
							.pageCapacity(10));
				}
			}
		});

		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@SuppressWarnings("deprecation")
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is only valid while the list is visible, since hideListView sets
				// mKPoiInfoList to null.
				PoiInfo info = mKPoiInfoList.get(position);
				showSelectedPoi(info.location);
				latLng = info.location;
				// Clearing the text also fires the watcher above, which sees empty text and hides
				// the list if it is still shown.
				editText.setText("");
				hideListView();
				mBaiduMap.clear();
				showSelectedPoi(latLng);
				getAllShopNearby(latLng);
			}
		});
	}

	/**
	 * 隐藏搜索到的List
	 */
	private void hideListView() {
		// The list and the adapter's copy are both emptied so a stale row can't be clicked after
		// hiding.
		mKPoiInfoList = null;
		if (adapter != null) {
			adapter.setList(null);
		}
		mListView.setVisibility(View.GONE);
	}

	/**
	 * 地址解析搜索回调，此处无用
	 */
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		
	}

	/**
	 * 逆地址解析搜索回调，此处无用
	 */
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		
	}

	/**
	 * poi搜索回调
	 */
	public void onGetPoiResult(PoiResult poiResult) {
		// A null result or "not found" gives a toast and hides the list; any other error besides
		// NO_ERROR hides it silently.
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.show(this, "未找到结果");
			hideListView();
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			mKPoiInfoList = poiResult.getAllPoi();
			mListView.setVisibility(View.VISIBLE);
			// The adapter is created once and then refilled, so the ListView keeps the same
			// adapter across searches.
			if (adapter == null) {
				adapter = new MKSearchListAdapter(this, mKPoiInfoList);
				mListView.setAdapter(adapter);
			} else {
				/**
				 * 更新.
				 */
				adapter.setList(mKPoiInfoList);
				adapter.notifyDataSetChanged();
			}
		} else {
			hideListView();
		}

	}

	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	/**
	 * 长按地图，清除标志，标出长按点并获取其周边寄卖店
	 */
	public void onMapLongClick(LatLng point) {
		// Clearing first removes the old point marker and all shop markers before the new point is
		// fetched.
		mBaiduMap.clear();
		showSelectedPoi(point);
		getAllShopNearby(point);
	}

	/**
	 * 在选中点添加标志物，并将地图中心移动到选中点
	 * 
	 * @param point
	 */
	private void showSelectedPoi(LatLng point) {
		// Adds the marker, then animates the camera so the chosen point is centred.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		OverlayOptions option = new MarkerOptions().position(point)
				.draggable(false).icon(bitmap);
		mBaiduMap.addOverlay(option);

		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
	}

	private void startLocation() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("定位中");
		}
		mLoadingDialog.show();
		// The client and its listener are built only once, so repeated calls reuse the same single
		// MyLocationListenner and its isHadLoadData flag.
		if (mLocClient == null) {
			// 定位初始化
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
			option = new LocationClientOption();
			option.setIsNeedAddress(true);
			// Asks for Baidu's bd09ll coordinates, the same system the map overlays use, so the
			// fix can be plotted directly.
			option.setCoorType("bd09ll");
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the map is destroyed so no later fix calls into a
		// destroyed map.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The MapView must receive the activity lifecycle calls, as with onResume and onDestroy
		// here.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	private void getAllShopNearby(LatLng latLng) {
		// The queue and dialog are created lazily on first use and kept on the activity.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (this.mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		// A null point returns before any dialog is shown or request is sent.
		if (latLng == null) {
			return;
		}
		double lat = latLng.latitude;
		double lon = latLng.longitude;

		mLoadingDialog.setTitle("获取周边寄卖店");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The server takes longitude as X and latitude as Y; for example, a point at latitude 39.9
		// and longitude 116.4 is sent as curXpos=116.4 and curYpos=39.9.
		reMap.put("curXpos", lon);
		reMap.put("curYpos", lat);
		reMap.put("scopeRedius", RADIUS_ONE);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/SelectPostShopPositionServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						Log.e("", response);
						// The dialog is dismissed before parsing, so a parse failure still closes
						// it.
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);

							// Only flat == 0 is handled. Any other value leaves the map as it was
							// after the clear. Malformed JSON is logged and reported with a toast,
							// and the dialog was already dismissed above.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jsonArray = new JSONArray(
										jsonObj.getString("list"));
								// An empty list only shows a toast; parsing continues so the
								// facility list is still read and drawn.
								int size = jsonArray.length();
								if (size == 0) {
									ToastUtil.show(JimaiguanliGojiamishopMapActivity.this,
											"该点附近未发现网点");
								}
								// The list is reused and cleared, so marker zIndex values always
								// refer to the latest reply.
								if (mVideoMapPopBeanList == null) {
									mVideoMapPopBeanList = new ArrayList<MapShopInfo>();
								} else {
									mVideoMapPopBeanList.clear();
								}
								for (int i = 0; i < size; i++) {
									MapShopInfo bean = VolleyHttp.getGson()
											.fromJson(jsonArray.getString(i),
													MapShopInfo.class);
									mVideoMapPopBeanList.add(bean);
								}
								// 获取周边设施
								if (cfList == null) {
									cfList = new ArrayList<CommunalFacilities>();
								} else {
									cfList.clear();
								}
								// pubdeviceList is optional; without it cfList stays empty after
								// the clear above.
								if (jsonObj.has("pubdeviceList")) {
									JSONArray jsonArrayPublic = new JSONArray(
											jsonObj.getString("pubdeviceList"));
									int publicSize = jsonArrayPublic.length();
									for (int i = 0; i < publicSize; i++) {
										CommunalFacilities bean = VolleyHttp
												.getGson()
												.fromJson(
														jsonArrayPublic.getString(i),
														CommunalFacilities.class);
										cfList.add(bean);
									}
								}
								// The map was already cleared by the caller, so these markers join
								// only the point marker.
								showPoints();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(JimaiguanliGojiamishopMapActivity.this,
									"数据解析失败");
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

	private void showBianminPoints() {
		// Returns at once when the reply had no facilities.
		if (cfList == null || cfList.size() == 0) {
			return;
		}

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int size = cfList.size();
		for (int index = 0; index < size; index++) {
			CommunalFacilities bean = cfList.get(index);

			// Facilities use the same Y-as-latitude, X-as-longitude convention as shops.
			LatLng llA = new LatLng(bean.getYpoint(), bean.getXpoint());
			builder.include(llA);
		}
	}

	/**
	 * 点击便民设施标注，弹出设施信息
	 * 
	 * @param len
	 */
	private void onBianMinClick(int len) {
		// len comes from a marker's zIndex and is used directly as a cfList position.
		CommunalFacilities cf = cfList.get(len);

		if (mPopMapBianMin == null) {
			mPopMapBianMin = new PopMapBianMin(JimaiguanliGojiamishopMapActivity.this);
		}
		// editText is passed as the anchor view for the popup, and cf supplies the content it
		// shows.
		mPopMapBianMin.show(editText, cf, "");
	}

	/**
	 * 打点
	 */
	private void showPoints() {
		// With no shops, facilities are still processed before returning.
		if (mVideoMapPopBeanList == null || mVideoMapPopBeanList.size() == 0) {
			showBianminPoints();
			return;
		}

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int size = mVideoMapPopBeanList.size();
		for (int index = 0; index < size; index++) {
			MapShopInfo bean = mVideoMapPopBeanList.get(index);
			LatLng llA = new LatLng(bean.getYpoint(), bean.getXpoint());
			OverlayOptions ooA = new MarkerOptions().position(llA)
					.icon(shopIcon).zIndex(index).draggable(false);
			mBaiduMap.addOverlay(ooA);
			builder.include(llA);
		}

		showBianminPoints();
	}

	/**
	 * 根据设施类型获取小图标资源
	 * 
	 * @param type
	 * @return
	 */
	private int getSmallResouceId(int type) {
		// Type 1 and any type outside 2 to 5 keep this default; for example, type 7 gives
		// bm_01_small and type 3 gives bm_03_small.
		int resouce = R.drawable.bm_01_small;
		switch (type) {
		case 1:
			break;
		case 2:
			resouce = R.drawable.bm_02_samll;

			break;
		case 3:
			resouce = R.drawable.bm_03_small;

			break;
		case 4:
			resouce = R.drawable.bm_04_small;

			break;
		case 5:
			resouce = R.drawable.bm_05_small;

			break;
		}
		return resouce;
	}

	private void onMarkClick(int index) {

	}

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListenner implements BDLocationListener {
		/**
		 * Lives on the single listener instance, so shops are fetched only for the first fix.
		 */
		private boolean isHadLoadData = false;

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			if (location == null) {
				return;
			} else {
				latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Every fix clears all overlays, so a later fix from the locate button leaves only
				// the point marker and shows no shops.
				mBaiduMap.clear();
				showSelectedPoi(latLng);
				if (!isHadLoadData) {
					// 只加载一次
					isHadLoadData = true;
					getAllShopNearby(latLng);
				}
			}
		}
	}

	/**
	 * 定位请求按钮
	 */
	Button requestLocButton = null;
}
