/*
 * Shows a map of nearby people fetched from a server and lets the user call one of them. The
 * device location, a place picked in a search screen, or the centre left after the user pans the
 * map each gives a point. That point is posted to the server, and the returned list is drawn as
 * markers. The fields lat and lon are rewritten by both the location callback and the
 * reverse-geocode callback. mVideoMapPopBeanList is the list that a marker's z-index points into,
 * and the call dialog reads from it.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.firstapp.brand.SolnerioGuanSearchPoiActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for map movement, geocoding, clicks and location updates, so
 * all of these callbacks meet in the shared fields below.
 */
public class Bendikefu2Activity extends Activity implements
		BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, View.OnClickListener, BDLocationListener {
	private MapView map;
	private GeoCoder geoCoder;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private EditText search;
	private RelativeLayout back;
	/**
	 * Holds the last non-empty server result in order. A marker's z-index is its position in this
	 * list.
	 */
	private List<LiZhangMapBean> mVideoMapPopBeanList;
	/**
	 * Overlays drawn by the last showPoints call, kept so they can be removed before new ones are
	 * drawn.
	 */
	private List<Overlay> mMarkerList = new ArrayList<Overlay>();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private LocationClient mLocClient;
	private double lat =0;
	private double lon=0;
	private double lat1,lon1;
	private String city;
	/**
	 * Time in milliseconds of the last marker tap, used by onTimeClick to drop taps that come too
	 * fast.
	 */
	private long lastClick;
	BitmapDescriptor markerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.xiaohongqi4);
	private BaiduMap mBaiduMap = null;
	/**
	 * Result of the last onTimeClick call; a marker tap opens the dialog only while this is true.
	 */
	private boolean istime = true;
	private boolean istrue=true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		rq = VolleyHttp.getAppRequestQueue(this);
		setContentView(R.layout.activity_fujin_solnerio_map);
		findAndSetOn();
	}

	private void findAndSetOn() {
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		search = (EditText) findViewById(R.id.et_search);
		search.setHint("搜索");
		// Not focusable, so a tap fires onClick and opens the search screen instead of the
		// keyboard.
		search.setFocusable(false);
		search.setOnClickListener(this);

		findViewById(R.id.button1).setOnClickListener(this);
		
		((TextView)findViewById(R.id.shop_title_tv)).setText("附近里长");
		map = (MapView) findViewById(R.id.map);
		mBaiduMap = map.getMap();
		// Starts the map at zoom 13, the same zoom setUserMapCenter uses later.
		MapStatus mapStatus = new MapStatus.Builder().zoom(13).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap.setOnMapStatusChangeListener(this);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		// Address data is requested so that onReceiveLocation can read the city and pass it to the
		// search screen.
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// The geocoder is created lazily on the first finished map move, so it may still be null
		// here.
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		map.onDestroy(); // 关闭地图
		super.onDestroy();
	}

	@Override
	public void onResume() {
		map.onResume();
		super.onResume();
	}

	@Override
	public void onPause() {
		map.onPause();
		super.onPause();
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0) {
	
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
		
	}

	@Override
	public void onMapStatusChange(MapStatus arg0) {
	
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus arg0) {
		// Runs when a pan or zoom ends. The new centre is reverse-geocoded, and the result goes to
		// onGetReverseGeoCodeResult, which starts the nearby fetch.
		LatLng cenpt = arg0.target;
		
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
		}
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		reverseGeoCodeOption.location(cenpt);
		geoCoder.reverseGeoCode(reverseGeoCodeOption);
		geoCoder.setOnGetGeoCodeResultListener(this);
	}
	
	private void setUserMapCenter(double lan, double lon) {
		// Moves the camera to the given point at zoom 13 and fetches people near that exact point,
		// without reverse geocoding.
		LatLng cenpt =new LatLng(lan,lon);
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		getAllShopNearby(cenpt);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null || mBaiduMap == null)
		return;
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(location.getDirection())
				.latitude(location.getLatitude()).longitude(location.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
	
		city = location.getCity();
		lat = location.getLatitude();
		lon = location.getLongitude();
		// A latitude of 0 is taken to mean no usable fix, so the map is not moved.
		if (lat!=0) {
			setUserMapCenter(lat, lon);
		}
				
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		List<PoiInfo> baiDuInfor = arg0.getPoiList();
		if (baiDuInfor != null && !baiDuInfor.isEmpty()) {
			// The search point is the first POI near the map centre, not the centre itself. If
			// there are no POIs, nothing is fetched.
			lat = baiDuInfor.get(0).location.latitude;
			lon = baiDuInfor.get(0).location.longitude;
			if(lat!=0){
				LatLng cenpt =new LatLng(lat,lon);
				getAllShopNearby(cenpt);
			}
		}
	}

	private void getAllShopNearby( LatLng cenpt) {
		// The queue and the loading dialog are created on demand, so this also works if onCreate's
		// queue is missing.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		if (cenpt!=null) {
			double lan = cenpt.latitude;
			double lon = cenpt.longitude;
			mLoadingDialog.setTitle("获取周边里长");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
				// The server takes x as longitude and y as latitude, so a point (31.2, 121.5) is
				// sent as xpoint=121.5, ypoint=31.2.
				reMap.put("xpoint", lon);
				reMap.put("ypoint", lan);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"shop/ListLiZhangByDistanceServlet", reMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							Log.e("", arg0);
							// The dialog is dismissed before parsing, so a parse failure still
							// clears it.
							mLoadingDialog.dismiss();
							try {
								JSONObject jsObj = new JSONObject(arg0);
								// Only flat == 0 counts as success. Any other value, or no flat
								// key, leaves the current markers as they are.
								if (jsObj!=null&&jsObj.has("flat")&&jsObj.getInt("flat") == 0) {
									// obj holds the array as a string, so it is parsed a second
									// time.
									JSONArray array = new JSONArray(jsObj.getString("obj"));
									int length = array.length();
									if (length==0) {
										// An empty result shows a toast but keeps the old list and
										// markers.
										ToastUtil.show(Bendikefu2Activity.this, "该点附近未发现里长");
									}else{
										// The list is reused and cleared, so marker indexes always
										// refer to the newest result.
										if (mVideoMapPopBeanList == null) {
											mVideoMapPopBeanList = new ArrayList<LiZhangMapBean>();
										} else {
											mVideoMapPopBeanList.clear();
										}
								
									for(int i = 0 ; i<length;i++){
										// Each element is mapped to a bean with the shared Gson
										// instance.
										LiZhangMapBean b = VolleyHttp.getGson().fromJson(array.getString(i), LiZhangMapBean.class);
										mVideoMapPopBeanList.add(b);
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
						public void onErrorResponse(VolleyError arg0) {
							mLoadingDialog.dismiss();
						}
					});
			rq.add(request);
		}
	}
	
	/**
	 * 在地图上显示里长的marker点
	 */
	private void showPoints() {
		if (mVideoMapPopBeanList == null || mVideoMapPopBeanList.size() == 0)
			return;
		// 构造自适应的地图大小范围和中心点
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		// Old markers are removed first, so repeated fetches do not pile up overlays.
		for (Overlay old : mMarkerList) {
			old.remove();
		}
		mMarkerList.clear();
		for (int i = 0, size = mVideoMapPopBeanList.size(); i < size; ++i) {
			LiZhangMapBean bean = mVideoMapPopBeanList.get(i);
			// Beans store y as latitude and x as longitude, the same way the request sends them.
			LatLng latLng = new LatLng(bean.getYpoint(), bean.getXpoint());
			// 设置marker
			MarkerOptions option = new MarkerOptions().position(latLng)
					.icon(markerIcon).zIndex(i).draggable(false);
			// 在地图上添加marker覆盖物
			mMarkerList.add(mBaiduMap.addOverlay(option));
			builder.include(latLng);
		}
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Reads back the list index stored as the marker's z-index.
				int i = marker.getZIndex();
				onTimeClick();
				if (istime) {
					onMarkClick(i);
				}
				// Returning false leaves the tap unconsumed, so the map's own marker handling
				// still runs.
				return false;
			}
		});

	}

	
	/**
	 * Sets istime to true only if more than 1000 ms have passed since the last call. Example:
	 * lastClick 4500 and now 5000 gives 500, so false. lastClick is updated on every call, so a
	 * run of quick taps stays blocked. The first tap compares with 0 and passes.
	 */
	public   boolean onTimeClick() { 
	    long time = System.currentTimeMillis(); 
	    long timeD = time - lastClick; 
	    if (timeD >1000) { 
	    	istime=true;
	    }else{
	    	istime=false;
	    } 
	    lastClick = time; 
	    return istime; 
	} 

	/**
	 * Index -1 is ignored.
	 */
	private void onMarkClick(final int i) {
		if (i == -1) {
			return;
		}
		showAddDialog(i);
	}

	/**
	 * Shows the chosen entry's name and mobile number, with a button that calls that number.
	 */
	protected void showAddDialog(final int i) {
		LayoutInflater factory = LayoutInflater.from(Bendikefu2Activity.this);
		final View textEntryView = factory
				.inflate(R.layout.textview, null);
		TextView zhuti = (TextView) textEntryView
				.findViewById(R.id.textText1);
		TextView neirong = (TextView) textEntryView
				.findViewById(R.id.textText2);
		zhuti.setText(mVideoMapPopBeanList.get(i).getName());
		neirong.setText(mVideoMapPopBeanList.get(i).getMobile());
		AlertDialog.Builder ad = new AlertDialog.Builder(Bendikefu2Activity.this);
		ad.setView(textEntryView);
		ad.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// ACTION_CALL dials at once instead of opening the dialer, which needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ mVideoMapPopBeanList.get(i).getMobile()));
				startActivity(intent);

			}
		});
		ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

			}
		});
		AlertDialog addpersonadialog = ad.create();
		addpersonadialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			
			}
		});

		addpersonadialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 9 is the one the search field uses when it starts the search screen.
		case 9:
			if (data!=null) {
				
			Bundle extras = data.getExtras();
			if (extras!=null) {
				// getDouble returns 0 for a missing key, and the 0 check below treats that as no
				// selection.
				lat1 = extras.getDouble("lanString");
				lon1 = extras.getDouble("lonString");
				if (lat1!=0) {
					setUserMapCenter(lat1, lon1);
				}
			}
		}
		break;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			// A fresh fix goes to onReceiveLocation, which moves the map and fetches again.
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.requestLocation();
			}
		} else if (v.getId() == R.id.et_search) {
			Intent intent = new Intent();
			// The city from the last location fix is passed on; it is null until the first fix
			// arrives.
			intent.putExtra("city", city);
			intent.setClass(this, SolnerioGuanSearchPoiActivity.class);
			startActivityForResult(intent, 9);
		}else if (v.getId()==R.id.shop_title_back) {
			this.finish();
		}
		
	}

}
