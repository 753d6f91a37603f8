/*
 * Lets the user pick a point on a Baidu map and shows the brand's shops near it. A centre point
 * comes from the device location, a long press on the map, or a nearby keyword search result
 * chosen from the list. Each point is sent to the "SelectBrandSuDiShop" endpoint, which returns
 * shops within 3000 metres. The returned shops are drawn as markers, and each marker's z-index is
 * its position in mVideoMapPopBeanList. Tapping a shop marker opens SudiDingDanActivity with the
 * last queried coordinates and that shop's product id.
 */
package com.solnerio.app.firstapp.brand;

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
import com.baidu.mapapi.map.MapStatus;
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
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solnerio.app.adapter.MKSearchListAdapter;
import com.solnerio.app.bean.CommunalFacilities;
import com.solnerio.app.bean.MapShopInfo;
import com.solnerio.app.firstapp.R;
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

public class SelectlizhangActivity extends Activity implements BaiduMap.OnMapLongClickListener, OnGetPoiSearchResultListener{
	/**
	 * Radius in metres for keyword searches only; the shop query sends its own literal 3000.
	 */
	private final int RADIUS_ONE = 3000;
	Button requestLocButton = null;
	BitmapDescriptor bdB;
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.ic_zhiying_shop);

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Marker for the current centre point; the marker click handler skips it because it has no
	 * entry in the shop lists.
	 */
	private Marker centreMarker;
	private Bundle bundle = new Bundle();
	private LoadingDialog mLoadingDialog;
	private PopMapBianMin mPopMapBianMin;

	private String lanString;
	private String lonString;
	private ArrayList<MapShopInfo> mVideoMapPopBeanList;
	private ArrayList<CommunalFacilities> cfList;

	/**
	 * Coordinates of the last point sent to the server; onMarkClick forwards them, not the tapped
	 * shop's position.
	 */
	private double lat;
	private double lon;
	private long brandId;
	private String name;
	LocationClient mLocClient;
	private double expressprice;
	/**
	 * Centre for keyword searches; it stays null until a location fix or a list pick, and searches
	 * are skipped until then.
	 */
	private LatLng latLng;

	private EditText editText;
	private ListView mListView;
	private PoiSearch poiSearch;// 检索模块
	private MKSearchListAdapter adapter;
	/**
	 * Current search suggestions, indexed by list row position; hideListView sets it to null.
	 */
	private List<PoiInfo> mKPoiInfoList;
	private RequestQueue rq;

	private LocationClientOption option;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map);
		// Missing extras fall back to 0, and brandId is then sent as productid 0.
		brandId = getIntent().getLongExtra("brandId", 0);
		name = getIntent().getStringExtra("name");
		expressprice = getIntent().getDoubleExtra("expressprice", 0);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		requestLocButton = (Button) findViewById(R.id.button1);
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.back_btn) {
					finish();
				} else if (v.getId() == R.id.button1) {
					startLocation();
					mLocClient.requestLocation();
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory
				.newMapStatus(new MapStatus.Builder().zoom(13).build()));
		mBaiduMap.setOnMapLongClickListener(this);
		
		// Only the first location fix also triggers the shop query; see MyLocationListenner.
		startLocation();
		
		initSearchView();
		
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener (){

			public boolean onMarkerClick(Marker marker) {
				if (marker == centreMarker) {
					return false;
				}
				// showPoints sets each shop marker's z-index to that shop's index, so z selects
				// the matching list entry.
				int z = marker.getZIndex();

				// Markers that carry extra info open the facilities popup; all others open the
				// order screen.
				if(marker.getExtraInfo() != null){

					onBianMinClick(z);
				}else {

					onMarkClick(z);
				}

				return false;
			}

		});
	
	}

	private void initSearchView() {
		editText = (EditText) findViewById(R.id.editText1);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String val = s.toString();
				// Clearing the text hides the suggestion list instead of searching, and a new
				// search runs on every edit.
				if(StringUtil.isEmpty(val)){
					if(mListView.isShown()){
						hideListView();
					}
				}else if (latLng != null) {
					// The search is centred on latLng, the last located or picked point, within
					// RADIUS_ONE metres, once one is known.
					poiSearch.searchNearby((new PoiNearbySearchOption().keyword(val)
							.location(latLng).radius(RADIUS_ONE).pageCapacity(10)));
				}
			}
		});
		
		findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String val = editText.getText().toString();
				// The search button repeats the watcher's logic, for when the user wants to search
				// again without editing.
				if(StringUtil.isEmpty(val)){
					if(mListView.isShown()){
						hideListView();
					}
				}else if (latLng != null) {
					poiSearch.searchNearby((new PoiNearbySearchOption().keyword(val)
							.location(latLng).radius(RADIUS_ONE).pageCapacity(10)));
				}
			}
		});
		
		mListView = (ListView) findViewById(R.id.listView1);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				// Row positions match mKPoiInfoList because onGetPoiResult hands that same list to
				// the adapter.
				PoiInfo info = mKPoiInfoList.get(postion);
				showSelectedPoi(info.location);
				latLng = info.location;
				editText.setText("");
				hideListView();
				// The clear removes the first centre marker along with any shop markers, so the
				// second showSelectedPoi leaves exactly one centre marker and points centreMarker
				// at it.
				mBaiduMap.clear();
				showSelectedPoi(latLng);
				getAllShopNearby(latLng);
			}
		});
	}
	
	/**
	 * Setting mKPoiInfoList to null along with the adapter data means no stale row can be used
	 * after the list is hidden.
	 */
	private void hideListView(){
		mKPoiInfoList = null;
		if(adapter != null){adapter.setList(null);}
			mListView.setVisibility(View.GONE);
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// A null result or no match shows a toast; other error codes hide the list silently.
		if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.show(this, "未找到结果");
			hideListView();
		} else if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			mKPoiInfoList = poiResult.getAllPoi();
			mListView.setVisibility(View.VISIBLE);
			// The adapter is built on the first result and then reused with fresh data.
			if(adapter == null){
				adapter = new MKSearchListAdapter(this,mKPoiInfoList);
				mListView.setAdapter(adapter);
			}else{
				adapter.setList(mKPoiInfoList);
				adapter.notifyDataSetChanged();
			}
		} else {
			hideListView();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult arg0) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult result) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult arg0) {
	}
	
	@Override
	public void onMapLongClick(LatLng latLng) {
		// The parameter shadows the field, so a long press re-queries shops but leaves keyword
		// searches centred on the previous latLng.
		mBaiduMap.clear();
		showSelectedPoi(latLng);
		getAllShopNearby(latLng);
	}
	
	/**
	 * Adds a non-draggable centre marker, records it in centreMarker and pans the map there;
	 * callers clear the map first when needed.
	 */
	private void showSelectedPoi(LatLng point){
		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);
		OverlayOptions option = new MarkerOptions().position(point)
				.draggable(false).icon(bitmap);
		centreMarker = (Marker) mBaiduMap.addOverlay(option);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
	}

	/***
	 * 实现实位回调监听
	 */
	class MyLocationListenner implements BDLocationListener {
		/**
		 * One listener instance lives as long as mLocClient, so this flag limits the automatic
		 * shop query to the first fix. Later fixes only redraw the centre marker, and the clear
		 * also removes shop markers.
		 */
		private boolean isHadLoadData = false;
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The dialog is dismissed even for a null location, so a failed fix does not leave the
			// spinner showing.
			if(mLoadingDialog != null && mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
			if (location == null){
				return;
			}
			latLng = new LatLng(location.getLatitude(), location.getLongitude());
			mBaiduMap.clear();
			showSelectedPoi(latLng);
			if(!isHadLoadData){
				isHadLoadData = true;
				getAllShopNearby(latLng);
			}
		}
	}

	/**
	 * The dialog and the location client are created once and reused, and each call starts the
	 * client again.
	 */
	private void startLocation(){
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("定位中");
		}
		mLoadingDialog.show();
		if(mLocClient == null){
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
			option = new LocationClientOption();
			option.setIsNeedAddress(true);
			// The bd09ll coordinate type gives latitude and longitude in the map's own system, so
			// a fix can be drawn directly.
			option.setCoorType("bd09ll");
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Location updates stop before the map and search are destroyed, so the listener cannot
		// draw on a destroyed map.
		if(mLocClient != null){mLocClient.stop();}
		mMapView.onDestroy();
		poiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// MapView follows the activity's pause and resume so the map stops and restarts with it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Posts the point and the brand id, then fills both lists from the reply and draws shop
	 * markers. The dialog stays open until a response or an error arrives.
	 */
	private void getAllShopNearby(LatLng latLng){
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
		}
		if(latLng != null){
			// These fields are stored before the request, so onMarkClick later sends the point
			// that was queried.
			lat = latLng.latitude;
			lon = latLng.longitude;
			mLoadingDialog.setTitle("获取周边寄卖店");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			// X is longitude and Y is latitude, so the point (39.9, 116.4) is sent as
			// curXpos=116.4 and curYpos=39.9.
			reMap.put("curXpos", lon);
			reMap.put("curYpos", lat);
			reMap.put("scopeRedius", 3000);
			reMap.put("productid", brandId);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "SelectBrandSuDiShop", reMap, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					// The dialog closes before parsing, so malformed JSON still clears it.
					mLoadingDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Anything other than flat==0 leaves the previous lists unchanged and
						// draws no markers.
						if (jsonObject.has("flat")) {
							if (jsonObject.getInt("flat") == 0) {
								JSONObject jsonObj = new JSONObject(jsonObject.getString("obj"));
								// list数据
								JSONArray jsonArray = new JSONArray(jsonObj.getString("list"));
								int size = jsonArray.length();
								// An empty list still goes on to clear both lists, so showPoints
								// then draws nothing.
								if(size == 0){
									ToastUtil.show(SelectlizhangActivity.this, "该点附近未发现网点");
								}
								// Each list is reused and emptied, so marker z-indexes always
								// refer to the latest reply.
								if (mVideoMapPopBeanList == null) {
									mVideoMapPopBeanList = new ArrayList<MapShopInfo>();
								} else {
									mVideoMapPopBeanList.clear();
								}
								for (int i = 0; i < size; i++) {
									MapShopInfo bean = VolleyHttp.getGson().fromJson(jsonArray.getString(i), MapShopInfo.class);
									mVideoMapPopBeanList.add(bean);
								}
								if(cfList == null){
									cfList = new ArrayList<CommunalFacilities>();
								}else{
									cfList.clear();
								}
								if (jsonObj.has("list")) {
									// cfList is parsed from the same "list" array, so both lists
									// have the same length and order.
									JSONArray jsonArray1 = new JSONArray(jsonObj.getString("list"));
									int size1 = jsonArray1.length();
									for (int i = 0; i < size1; i++) {
										CommunalFacilities bean = VolleyHttp.getGson().fromJson(jsonArray1.getString(i), CommunalFacilities.class);
										cfList.add(bean);
									}
								}
								showPoints();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error only the dialog closes; the lists and markers stay as
					// they were.
					mLoadingDialog.dismiss();
				}
			});
			rq.add(request);
		}
	}
	
	private void onBianMinClick(int z){
		// z comes from a marker's z-index, which indexes cfList the same way it indexes the shop
		// list.
		CommunalFacilities cf = cfList.get(z);
		if(mPopMapBianMin == null){mPopMapBianMin = new PopMapBianMin(this);}
		mPopMapBianMin.show(editText, cf, "");
	}
	
	private void showPoints(){
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int size = mVideoMapPopBeanList.size();
		for(int i=0 ; i<size; i++){
			MapShopInfo bean = mVideoMapPopBeanList.get(i);
			LatLng llA = new LatLng(bean.getYpoint(), bean.getXpoint());
			MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA)
					.zIndex(i).draggable(false);
			mBaiduMap.addOverlay(ooA);
			builder.include(llA);
		}
	}
	
	private void onMarkClick(int z){
		// Only the product id comes from the tapped shop; the coordinates, name and price come
		// from the query and the intent.
		MapShopInfo bean = mVideoMapPopBeanList.get(z);
		Intent intent = new Intent(this, SudiDingDanActivity.class);
		intent.putExtra("hxpoint", lon);
		intent.putExtra("hypoint", lat);
		intent.putExtra("productid", bean.getProductid());
		intent.putExtra("name", name);
		intent.putExtra("expressprice", expressprice);
		startActivity(intent);
	}
	
}
