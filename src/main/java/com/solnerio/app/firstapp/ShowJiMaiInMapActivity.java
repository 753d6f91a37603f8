/*
 * Shows a map that locates the device with the Baidu location client, marks that point as the
 * centre, and loads nearby shops and public facilities from the server as markers. A location fix,
 * a long press on the map or a picked search suggestion each clears the map, draws the centre
 * marker and calls getAllShopNearby. Its response fills mVideoMapPopBeanList and cfList, then
 * showPoints draws shop markers followed by facility markers. Each marker's z-index is its
 * position in the list it came from, which is how a tap finds its bean again. Typing a keyword
 * runs a Baidu nearby POI search, and the results fill the suggestion ListView.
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
 * The activity is its own listener for POI results, geocoder results (both geocoder callbacks are
 * empty) and long presses on the map.
 */
public abstract class ShowJiMaiInMapActivity extends Activity implements
		OnGetPoiSearchResultListener, OnGetGeoCoderResultListener,
		BaiduMap.OnMapLongClickListener {

	/**
	 * Used both as the POI search radius and as scopeRedius in the server request, so the keyword
	 * search and the shop query cover the same range.
	 */
	private final int RADIUS_ONE = 250000;
	Button requestLocButton = null;
	private RequestQueue rq;

	/**
	 * One descriptor is shared by every shop marker, while facility markers get a per-type icon
	 * instead.
	 */
	BitmapDescriptor shopIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_zhiying_shop);
	private LoadingDialog mLoadingDialog;
	private PopMapBianMin mPopMapBianMin;

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Kept so the marker click listener can ignore taps on the centre marker, which carries no
	 * list index.
	 */
	private Marker centreMarker;
	private PoiSearch poiSearch;
	private ListView mListView;
	/**
	 * Results of the last POI search; list row positions index into it, and it is null after
	 * hideListView.
	 */
	private List<PoiInfo> mKPoiInfoList;
	private MKSearchListAdapter adapter;// 搜索建议adapter;
	private EditText editText;
	private LocationClientOption option;
	/**
	 * Current centre point; null until the first location fix, so keyword searches before that do
	 * nothing.
	 */
	private LatLng latLng;
	LocationClient mLocClient;
	/**
	 * One empty Bundle attached as extra info to every facility marker; only its presence matters,
	 * because it tells facility markers apart from shop markers.
	 */
	private Bundle bundle = new Bundle();
	BitmapDescriptor facilityIcon;

			
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		// 创建PoiSearch实例
		poiSearch = PoiSearch.newInstance();
		// 为检索实例注册事件监听器
		poiSearch.setOnGetPoiSearchResultListener(this);
		requestLocButton = (Button) findViewById(R.id.button1);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.button1) {
					startLocation();
					// startLocation creates mLocClient when needed, so it is never null here;
					// requestLocation then asks for a fresh fix.
					mLocClient.requestLocation();
				}
			}

		};
		
		requestLocButton.setOnClickListener(btnClickListener);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 长按地图时起作用
		mBaiduMap.setOnMapLongClickListener(this);
		// 定位请求
		startLocation();		
		// 初始化搜索栏
		initSearchView();
		// Shop and facility z-indexes both start at 0, so the z-index alone is ambiguous and extra
		// info picks the list. Example: the third facility has zIndex 2 and extra info, so it maps
		// to cfList.get(2).
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				//zIndex设置的什么 就是什么 .
				if (marker == centreMarker) {
					return false;
				}
				int index = marker.getZIndex();
				//点击的是便民设施
			
				if (marker.getExtraInfo() != null) {
					onBianMinClick(index);
				} else {
					//点击的是店铺 .
					onMarkClick(index);
				}
				return false;
			}
		});
	}

	// 初始化编辑框
	private void initSearchView() {
		editText = (EditText) findViewById(R.id.editText1);
		// 为编辑框设置响应事件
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

				String text = s.toString();
				// Clearing the box hides the suggestions; mListView is assigned later in
				// initSearchView but before any edit can arrive.
				if (StringUtil.isEmpty(text)) {
					if (mListView.isShown()) {
						hideListView();
					}
				} else if (latLng != null) {
					// Each edit starts a new nearby search around the current centre, once one
					// is known. RADIUS_ONE is also the range sent to the server in getAllShopNearby.
					poiSearch
							.searchNearby(new PoiNearbySearchOption().keyword(
									text).location(latLng).radius(RADIUS_ONE).pageCapacity(10));
				}
			}
		});

		// Runs the same search as the text watcher on demand, with the same empty-text and
		// no-centre rules.
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String text = editText.getText().toString();
				if (StringUtil.isEmpty(text)) {
					if (mListView.isShown()) {
						hideListView();
					}
				} else if (latLng != null) {
					poiSearch
							.searchNearby(new PoiNearbySearchOption().keyword(
									text).location(latLng).radius(RADIUS_ONE).pageCapacity(10));
				}
			}
		});

		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row positions match mKPoiInfoList because the adapter is always given that same
				// list.
				PoiInfo poiInfo = mKPoiInfoList.get(position);
				showSelectedPoi(poiInfo.location);
				latLng = poiInfo.location;
				editText.setText("");
				hideListView();
				// clear removes every overlay, including the marker drawn just above, so the
				// centre is drawn again before reloading shops.
				mBaiduMap.clear();
				showSelectedPoi(latLng);
				getAllShopNearby(latLng);
			}
		});
	}

	// 隐藏ListView
	private void hideListView() {
		// 将搜索结果置空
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
		// A null result or RESULT_NOT_FOUND shows a toast; any other error hides the list without
		// one.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.show(ShowJiMaiInMapActivity.this, "未找到结果");
			hideListView();
		}
		else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			mKPoiInfoList = result.getAllPoi();
			mListView.setVisibility(View.VISIBLE);
			// The adapter is created on the first successful search and reused afterwards.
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
		// latLng is not updated here, so later keyword searches still centre on the previous
		// point.
		mBaiduMap.clear();
		showSelectedPoi(point);
		getAllShopNearby(point);
	}

	// 在中心点显示覆盖物
	private void showSelectedPoi(LatLng point) {
		// Adds an overlay without clearing the map, so callers clear first to avoid stacking
		// centre markers.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		OverlayOptions option = new MarkerOptions().position(point)
				.draggable(false).icon(bitmap);
		centreMarker = (Marker) mBaiduMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 百度地图定位
	 */
	class MyLocationListenner implements BDLocationListener {

		// 是否已加载过周边数据
		private boolean isHadLoadData = false;

		/**
		 * Every fix dismisses the dialog and redraws the centre, but only the first fix this
		 * listener receives triggers a server load. Later fixes clear the map and draw only the
		 * centre marker.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (location == null) {
				return;
			}else{
				latLng = new LatLng(location.getLatitude(), location.getLongitude());
				
				mBaiduMap.clear();
				showSelectedPoi(latLng);
				
				if(isHadLoadData == false){
					isHadLoadData = true;
					getAllShopNearby(latLng);
				}
			}
		}

	}

	/**
	 * The dialog is shown on every call. The client, listener and options are built once, while
	 * start runs each time. bd09ll returns Baidu coordinates, which the map uses directly.
	 */
	private void startLocation() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(ShowJiMaiInMapActivity.this);
			mLoadingDialog.setTitle("定位中");
		}
		mLoadingDialog.show();
		// 定位初始化
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
			MyLocationListenner myListener = new MyLocationListenner();
			mLocClient.registerLocationListener(myListener);

			option = new LocationClientOption();
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
			mLocClient.setLocOption(option);
		}
		mLocClient.start();

	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mMapView.onDestroy();
		poiSearch.destroy();
		super.onDestroy();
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
	 * 周边的所有店铺的位置信息 及 便民设施的位置信息 .
	 * 
	 * @param point
	 */

	private void getAllShopNearby(final LatLng point) {
		// The queue and dialog are fetched or created lazily, because this can run from the
		// location callback as well as from user actions.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(ShowJiMaiInMapActivity.this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(ShowJiMaiInMapActivity.this);
		}
		if (point != null) {
			// The server fields are swapped relative to these names. For a point at latitude 39.9
			// and longitude 116.4, curXpos is sent as 116.4 and curYpos as 39.9.
			double xPos = point.latitude;
			double yPos = point.longitude;
			
			mLoadingDialog.setTitle("获取周边寄卖店");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("curXpos", yPos);
			reMap.put("curYpos", xPos);
			reMap.put("scopeRedius", RADIUS_ONE);
			LlJsonHttp request = new LlJsonHttp(
					ShowJiMaiInMapActivity.this,
					Request.Method.POST,
					"shop/SelectPostShopPositionServlet",
					reMap, 
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								// Only a response with flat equal to 0 is drawn. The obj field is
								// read as a string and parsed again, with list holding shops and
								// an optional pubdeviceList holding facilities. On any other flat
								// the dialog is dismissed and the map is left as it is.
								if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									JSONObject jsonObj = new JSONObject(jsonObject.getString("obj"));
									JSONArray jsonArray = new JSONArray(jsonObj.getString("list"));
									int size = jsonArray.length();
									// An empty shop list still falls through, so the lists are
									// cleared and any facilities are drawn.
									if (size == 0) {
										// 没有数据
										ToastUtil.show(ShowJiMaiInMapActivity.this, "该点附近未发现网点");
									}
									// The lists are reused and cleared, so marker z-indexes always
									// refer to the latest response.
									if (mVideoMapPopBeanList == null) {
										mVideoMapPopBeanList = new ArrayList<MapShopInfo>();
									} else {
										mVideoMapPopBeanList.clear();
									}
									for (int i = 0; i < size; i++) {
										MapShopInfo bean = VolleyHttp.getGson().fromJson(jsonArray.getString(i), MapShopInfo.class);
										mVideoMapPopBeanList.add(bean);
									}
									if (cfList == null) {
										cfList = new ArrayList<CommunalFacilities>();
									} else {
										cfList.clear();
									}
									if (jsonObj.has("pubdeviceList")) {
										JSONArray jsonArrayPublic = new JSONArray(jsonObj.getString("pubdeviceList"));
										int publicSize = jsonArrayPublic.length();
										for (int i = 0; i < publicSize; i++) {
											CommunalFacilities bean = VolleyHttp
													.getGson().fromJson(
															jsonArrayPublic
																	.getString(i),
															CommunalFacilities.class);
											cfList.add(bean);
										}
									}
									showPoints();
								}
							} catch (JSONException e) {
								// A parse failure part way through can leave the lists partly
								// filled without redrawing the markers.
								e.printStackTrace();

							}
						}
					},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// 获取失败
							mLoadingDialog.dismiss();
						}
					});
			rq.add(request);
		}
	}

	/**
	 * 公共设施气泡信息列表
	 */
	private ArrayList<CommunalFacilities> cfList;
	/** * 店铺气泡信息列表 */
	private ArrayList<MapShopInfo> mVideoMapPopBeanList;
	/**
	 * 把便民设施加载到地图上去 .
	 */
	private void showBianminPoints(){
		if (cfList != null && cfList.size() != 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			int size = cfList.size();
			for (int index = 0; index < size; index++) {
				CommunalFacilities bean = cfList.get(index);
				// Ypoint is taken as latitude and Xpoint as longitude, matching the swapped
				// request fields.
				LatLng llA = new LatLng(bean.getYpoint(), bean.getXpoint());
				facilityIcon = BitmapDescriptorFactory.fromResource(getSmallResouceId(bean.getType()));
				// The z-index records this facility's cfList position for onBianMinClick, and the
				// shared bundle marks the marker as a facility.
				OverlayOptions ooA = new MarkerOptions().position(llA).icon(facilityIcon).zIndex(index).draggable(false).extraInfo(bundle);
				// 画标志.
				mBaiduMap.addOverlay(ooA);
				builder.include(llA);
			}
		}
	}
	/**
	 * 便民设施的点击操作 .
	 * @param len
	 */
	private void onBianMinClick(int len){
		// len is the z-index from showBianminPoints. The popup is anchored to the search box, with
		// an empty third argument.
		CommunalFacilities cf = cfList.get(len);
		if (mPopMapBianMin == null) {
			mPopMapBianMin = new PopMapBianMin(ShowJiMaiInMapActivity.this);
		}
		mPopMapBianMin.show(editText, cf, "");
	}
	/**
	 * 把实体店显示到地图上去 .
	 */
	private void showPoints() {
		// Facilities are drawn in both branches, after the shops, so they still appear when there
		// are no shops.
		if (mVideoMapPopBeanList != null && mVideoMapPopBeanList.size() != 0) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			int size = mVideoMapPopBeanList.size();
			for (int index = 0; index < size; index++) {
				MapShopInfo bean = mVideoMapPopBeanList.get(index);
				LatLng llA = new LatLng(bean.getYpoint(), bean.getXpoint());
				OverlayOptions ooA = new MarkerOptions().position(llA).icon(shopIcon).zIndex(index).draggable(false);
				mBaiduMap.addOverlay(ooA);
				builder.include(llA);
			}
			showBianminPoints();
		}else{
			showBianminPoints();
		}
	}
	/**
	 * 返回图标所在的图片ID 小图标.
	 * @param type
	 * @return
	 */
	private int getSmallResouceId(int type){
		// Types 2 to 5 have their own icons; type 1 and every other value fall back to the first
		// icon.
		int id = R.drawable.bm_01_small;
		switch (type) {
		case 2:
			id = R.drawable.bm_02_samll;
			break;
		case 3:
			id = R.drawable.bm_03_small;
			break;
		case 4:
			id = R.drawable.bm_04_small;
			break;
		case 5:
			id = R.drawable.bm_05_small;
			break;
		default:
			break;
		}
		return id;
	}
	
	
	/**
	 * 点击Mark事件处理 .
	 * @param index zindex是创建Maker的时候设置的值 .
	 */
	private void onMarkClick(int index) {
		// index is the z-index set in showPoints. The shop id goes to StoreAllGoodsActivity as
		// dpid, with bigType fixed at 2.
		MapShopInfo bean = mVideoMapPopBeanList.get(index);
		//进入展示页面... 
		Intent intent = new Intent(ShowJiMaiInMapActivity.this,StoreAllGoodsActivity.class);
		intent.putExtra("dpid", bean.getId());
		intent.putExtra("bigType",2);
		startActivity(intent);
	}
}
