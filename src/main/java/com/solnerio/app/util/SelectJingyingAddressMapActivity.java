/*
 * Lets the user pick a business address on a Baidu map and returns the chosen place name and
 * coordinates to the caller. The flow is a chain of async callbacks. The district search for the
 * passed city (and district, when requested) supplies a centre point and then starts location
 * updates. Each location fix moves the camera and reverse-geocodes a point. The first POI of that
 * result becomes the current selection and triggers a server query for nearby shops, which are
 * drawn as markers. Dragging the map re-runs the reverse geocode on the new centre, and submit
 * hands back whatever selection is current at that moment.
 */
package com.solnerio.app.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.bean.SolnerioGuanBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectJingyingAddressMapActivity extends Activity implements
		View.OnClickListener, OnGetSuggestionResultListener,BaiduMap.OnMapStatusChangeListener,
		BDLocationListener, OnGetGeoCoderResultListener,OnGetDistricSearchResultListener {
	private ImageView iv_left;
	private TextView title;
	private BaiduMap mBaiduMap = null;
	/**
	 * Set true on any location fix after the first when not in district mode; from then on, each
	 * fix replaces locationLatLng with the device position.
	 */
	private boolean isFirst = false;
	private AutoCompleteTextView keyWorldsView = null;

	// 搜索相关
	private PoiSearch poiSearch ;
	private ArrayAdapter<String> sugAdapter = null;
	private int load_Index = 0;
	private ListView lv_near_address;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private LocationClient mLocClient;
	private DistrictSearch mDistrictSearch;
	private double lat1, lon1, latitude, longitude;
	private String lanString;
	private String city;
	private String qu;
	private Button btn_update_income;
	private ArrayList<SolnerioGuanBean> mMapList;
	private double lat, lon;
	/**
	 * Guards the one-time initial camera move in city mode; cleared on the first fix handled
	 * there.
	 */
	private boolean isFirstLoc = true;// 是否首次定位
	private String name;
	private int flag;
	private MapView map;
	private String hxpoint;
	/**
	 * hxpoint and hypoint come from the intent as strings; hypoint is parsed as latitude and
	 * hxpoint as longitude.
	 */
	private String hypoint;
	private boolean isqu;
	private GeoCoder geoCoder;
	private String lonString;
	private LatLng latlng;
	/**
	 * Starts as the district centre from the district search; later fixes may overwrite it with
	 * the device position.
	 */
	private LatLng locationLatLng;

	private MyLocationConfiguration.LocationMode mCurrentMode;
	protected static final String TAG = "MoreAddressActivity";
	protected static final int REQUEST_OK = 0;
	private List<LiZhangMapBean> list;
	/**
	 * Incremented per shop request so that responses from older requests can be recognised and
	 * dropped.
	 */
	private int shopRequestId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The Baidu map SDK has to be initialised before the layout containing the MapView is
		// inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_jingying_address_map);
		// Intent extras: city and qu name the area to search, hxpoint/hypoint give an optional
		// preset position, isqu selects district mode, and flag picks the fallback position in
		// city mode.
		city = getIntent().getStringExtra("city");
		qu=getIntent().getStringExtra("qu");
		hxpoint=getIntent().getStringExtra("hxpoint");
		hypoint=getIntent().getStringExtra("hypoint");
		isqu=getIntent().getBooleanExtra("isqu", false);
		flag=getIntent().getIntExtra("flag", 0);
		
		initData();
	}

	private void initData() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		btn_update_income = (Button) findViewById(R.id.btn_update_income);
		btn_update_income.setText("提交");
		btn_update_income.setVisibility(View.VISIBLE);
		btn_update_income.setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("选取地址");
		mDistrictSearch = DistrictSearch.newInstance();
		// In district mode the search is narrowed to the district qu; otherwise only the city is
		// used.
		if(isqu){
			mDistrictSearch.searchDistrict(new DistrictSearchOption()
			.cityName(city).districtName(qu));
		}else{
			mDistrictSearch.searchDistrict(new DistrictSearchOption()
			.cityName(city).districtName(null));
		}
		
		mDistrictSearch.setOnDistrictSearchListener(this);
		map = (MapView) findViewById(R.id.map);
		mBaiduMap = map.getMap();
		// Zoom 15 is the level every later camera move in this class uses as well.
		MapStatus mapStatus = new MapStatus.Builder().zoom(15).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap.setOnMapStatusChangeListener(this);
		mBaiduMap.setMyLocationEnabled(true);// 允许定位
		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));
		
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// 语义化结果，反地理编码结果
		option.setIsNeedAddress(true);
		// 设定定位的语意化结果的描述
		option.setIsNeedLocationDescribe(true);
		// 设定返回易识别位置信息
		option.setIsNeedLocationPoiList(true);
		// 设定定位模式，默认低功耗
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 可选，设置是否使用gps，默认false,使用gps时，可获取到卫星时间；反之，获取的是受限情况下的服务器时间
		option.setOpenGps(true);
		// 10 * 60 * 1000 = 600000 ms, so after the first fix the client reports a new location
		// every ten minutes.
		option.setScanSpan(10 * 60 * 1000);
		mLocClient.setLocOption(option);
	}

	@Override
	public void onGetDistrictResult(DistrictResult districtResult) {
		// The district centre is stored before location starts, so the first fix can already fall
		// back to it; location updates begin only once this result arrives.
		locationLatLng = districtResult.getCenterPt();
		mLocClient.start();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		
		// The MapView must be destroyed together with the activity; map is nulled afterwards so
		// nothing keeps the released view.
		map.onDestroy();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		mDistrictSearch.destroy();
		map = null;
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:// 提交
			// Returns the current selection to the caller with result code 0x54 (84); if no
			// reverse-geocode result with POIs has arrived yet, all three values are null.
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("poiaddress", name);
			bundle.putString("lanString", lanString);
			bundle.putString("lonString", lonString);
			intent.putExtras(bundle);
			setResult(0x54, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		map.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		map.onPause();
	}

	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// Fills the suggestion adapter with "key city+district" entries, skipping suggestions
		// without a key.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
		sugAdapter.clear();
		for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
			if (info.key != null)
				sugAdapter.add(info.key+" "+info.city+info.district);
		}
		sugAdapter.notifyDataSetChanged();
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
		
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// The map centre after a drag or zoom becomes the new query point; before the first
		// location fix has created geoCoder, changes are ignored.
		LatLng cenpt = mapStatus.target;
        //反地理编码查询
        if (geoCoder == null) {
            return;
        }
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(cenpt));
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
		
	}
	@Override
	public void onMapStatusChangeStart(MapStatus arg0, int arg1) {

	}

	/**
	 * Each fix updates the blue location dot and then chooses where to move the camera and what to
	 * reverse-geocode. District mode always goes to the preset point if given, else the district
	 * centre. City mode on the first fix goes to the preset point, else the district centre when
	 * flag is 1, else the device position. Later fixes follow the device position.
	 */
	@Override
	public void onReceiveLocation(BDLocation location) {
		// map view 销毁后不在处理新接收的位置
		if (location == null || mBaiduMap == null)
			return;
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(location.getDirection())
				.latitude(location.getLatitude())
				.longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		if(isqu){
			if(hxpoint!=null&&hypoint!=null){
				// For example hypoint "31.2" and hxpoint "121.4" give LatLng(31.2, 121.4), i.e.
				// latitude 31.2, longitude 121.4.
				LatLng ll = new LatLng(Double.parseDouble(hypoint),
						Double.parseDouble(hxpoint));
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
						15);
				mBaiduMap.animateMapStatus(u);
			}else{
				// Returns without reverse-geocoding if the district search gave no centre.
				if(locationLatLng==null){
					return;
				}
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(locationLatLng,
						15);
				mBaiduMap.animateMapStatus(u);
			}
			}else{
				// The initial camera placement happens once; every later fix falls into the else
				// branch and follows the device.
				if (isFirstLoc) {
					isFirstLoc = false;
					if(hxpoint!=null&&hypoint!=null){
						LatLng ll = new LatLng(Double.parseDouble(hypoint),
								Double.parseDouble(hxpoint));
						MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
								15);
						mBaiduMap.animateMapStatus(u);
					}else{
						if(flag==1){
							if(locationLatLng==null){
								return;
							}
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(locationLatLng,
									15);
							mBaiduMap.animateMapStatus(u);
						}else{
							LatLng ll = new LatLng(location.getLatitude(),
									location.getLongitude());
							MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
									15);
							mBaiduMap.animateMapStatus(u);
						}
					}
				}else{
					// Marks that the device now drives the selection, so the reverse-geocode below
					// uses the device position instead of a preset point.
					isFirst=true;
					LatLng ll = new LatLng(location.getLatitude(),
							location.getLongitude());
					MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
							15);
					mBaiduMap.animateMapStatus(u);
				}
			}
		// Overwrites the district centre with the current device position once isFirst is set.
		if(isFirst){
		locationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
		}
		if (geoCoder == null) {
			// Created lazily on the first fix; onMapStatusChangeFinish relies on this and does
			// nothing until it exists.
			geoCoder = GeoCoder.newInstance();
		}
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		// Picks the reverse-geocode point with the same priorities as the camera move above.
		if(isqu){
			if(hxpoint!=null&&hypoint!=null){
				option.location(new LatLng(Double
								.parseDouble(hypoint), Double
								.parseDouble(hxpoint)));
			}else{
				if(locationLatLng==null){
					return;
				}
				option.location(locationLatLng);
			}
		}else{
			if(isFirst){
				if(locationLatLng==null){
					return;
				}
				option.location(locationLatLng);
			}else{
				if(hxpoint!=null&&hypoint!=null){
					option.location(new LatLng(Double
									.parseDouble(hypoint), Double
									.parseDouble(hxpoint)));
				}else{
					option.location(new LatLng(location.getLatitude(),
							location.getLongitude()));
				}
			}
		}
		// The result listener is attached right after the request is issued; later requests reuse
		// the same listener.
		geoCoder.reverseGeoCode(option);
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(
			ReverseGeoCodeResult reverseGeoCodeResult) {
		List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
		// All overlays are removed before new shop markers are added, so markers from a previous
		// point do not pile up.
		mBaiduMap.clear();
		
		// Only the first POI is taken as the selection; with no POIs, the previous name and
		// coordinates stay as they were.
		if(poiInfos != null && !poiInfos.isEmpty()){
			name = poiInfos.get(0).name.toString();
			lanString = String.valueOf(poiInfos.get(0).location.latitude);
			lonString = String.valueOf(poiInfos.get(0).location.longitude);
			latlng = poiInfos.get(0).location;
			getAllShopNearby(lanString, lonString);
		}
		
	}
	
	/***
	 * 查询附近力掌柜
	 * 
	 * @param lanString
	 * @param lonString
	 */
	private void getAllShopNearby(String lanString,String lonString) {
		// The request queue is obtained once and reused for later queries.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The server expects longitude as xpoint and latitude as ypoint, the reverse of the
		// parameter order of this method.
		reMap.put("xpoint", lonString);
		reMap.put("ypoint", lanString);
		// Captured per request; the response handler compares it with the field so only the latest
		// request is processed.
		final int requestId = ++shopRequestId;
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST,
				"shop/ListLiZhangByDistanceServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (requestId != shopRequestId) {
							return;
						}
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means success, with the shop list as a JSON array string
							// in obj; an empty array returns early, leaving the map without
							// markers.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("obj"));
								int size = jsonArray.length();
								if (size == 0) {
									return;
								}
								if (list == null) {
									list = new ArrayList<LiZhangMapBean>();
								} else {
									list.clear();
								}
								for (int i = 0; i < size; i++) {
									LiZhangMapBean mBean = VolleyHttp.getGson().fromJson(
											jsonArray.getString(i),
											LiZhangMapBean.class);
									list.add(mBean);
								}
								showOverlays();
							}else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(SelectJingyingAddressMapActivity.this, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

				});
		rq.add(request);
	}
	/**
	 * One shared marker icon, created when the activity instance is constructed and used for every
	 * shop marker.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.xiaohongqi4);

	/**
	 * Adds one fixed marker per shop in list, with latitude from ypoint and longitude from xpoint.
	 */
	protected void showOverlays() {

		// 加一些定点小图标
		if (list == null || list.size() == 0) {
			return;
		}
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		LatLng la;
		for (int i = 0, size = list.size(); i < size; i++) {
			LiZhangMapBean bean = list.get(i);
			la = new LatLng(bean.getYpoint(), bean.getXpoint());
			// zIndex follows list order, so later shops draw above earlier ones where markers
			// overlap.
			OverlayOptions ooA = new MarkerOptions().position(la).icon(bdA)
					.zIndex(i).draggable(false);
			mBaiduMap.addOverlay(ooA);
			builder.include(la);
		}
	}
	
	/**
	 * Draws a circle of the given radius around llCircle with a 5 px border in semi-transparent
	 * black (alpha 0xAA).
	 */
	public void addCustomElementsDemo(LatLng llCircle,int radius) {
		int customStrokeColor = 0xAA000000;

		// In ARGB, 0x000000FF has alpha 0, so the fill is fully transparent and only the border
		// shows.
		OverlayOptions ooCircle = new CircleOptions().fillColor(0x000000FF)
		    .center(llCircle).stroke(new Stroke(5, customStrokeColor))
		    .radius(radius);
		mBaiduMap.addOverlay(ooCircle);
	}
}
