/*
 * Shows a Baidu map centred on a coordinate handed in by the caller, with "ypoint" as latitude and
 * "xpoint" as longitude, and marks points fetched from a server around it. onCreate reads the
 * extras and findAndSetOn builds the views, the map and a LocationClient. Each location fix, each
 * finished map move (through reverse geocoding), and each result from the search screen (request
 * code 9) ends in getAllShopNearby. getAllShopNearby redraws two rings around the caller's
 * coordinate and posts a request whose reply fills mVideoMapPopBeanList. showPoints then adds one
 * marker per entry, using the list index as the marker's z-index so a tap can find its entry
 * again.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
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

public class ShudidituActivity extends Activity 
		implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener,
		View.OnClickListener, BDLocationListener {
	/**
	 * Overwritten by each location fix and again by the first POI of each reverse-geocode result.
	 */
	private double lat;
	private double lon;
	private EditText search;
	private Button button1;
	private RelativeLayout back;
	/**
	 * City of the latest location fix, passed to the search screen as the "city" extra; null until
	 * the first fix arrives.
	 */
	private String city;
	private GeoCoder geoCoder;
	
	
	/**
	 * Longitude to centre on, read from the "xpoint" extra. It is 0 when the extra is missing,
	 * which centres the map on (0, 0).
	 */
	private double xpoint;
	/**
	 * Latitude to centre on, read from the "ypoint" extra; used as the first argument of every
	 * LatLng built from the pair.
	 */
	private double ypoint;
	

	BitmapDescriptor redFlagBitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.xiaohongqi4);
	BitmapDescriptor locationBitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.dingweitu);
	private BaiduMap mBaiduMap = null;
	private MapView map;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	private LocationClient mLocClient;

	/**
	 * Entries parsed from the last non-empty server reply. A marker's z-index is its position in
	 * this list.
	 */
	private List<LiZhangMapBean> mVideoMapPopBeanList;
	private LoadingDialog mLoadingDialog;

	/**
	 * Coordinate picked on the search screen, read in onActivityResult.
	 */
	private double lat1;
	private double lon1;

	private RequestQueue requestQueue;

	/**
	 * Time in milliseconds of the previous marker tap, used by onTimeClick. It starts at 0, so the
	 * first tap always passes.
	 */
	private long lastClick = 0;

	/**
	 * Result of the latest onTimeClick call; the marker listener reads it right after calling
	 * onTimeClick.
	 */
	private boolean istime = true;

	private boolean istrue =true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android throws when the window feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		requestQueue=VolleyHttp.getAppRequestQueue(this);
		setContentView(R.layout.activity_fujin_solnerio_map);
		ypoint=getIntent().getDoubleExtra("ypoint", 0);
		xpoint=getIntent().getDoubleExtra("xpoint", 0);
		// 初始化
		findAndSetOn();
	}

	/*********************************************************************
	 * 功能: 初始化
	 ********************************************************************/
	private void findAndSetOn() {
		// 返回按钮
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		// 搜索框按钮
		search = (EditText) findViewById(R.id.et_search);
		search.setHint("搜索");
		// The search box takes no keyboard focus, so a tap reaches onClick, which opens the search
		// screen instead of typing.
		search.setFocusable(false);
		search.setOnClickListener(this);
		// 菜单按钮
		button1 = (Button) findViewById(R.id.button1);
		// The locate button is hidden, so the button1 branch in onClick is not reached through
		// this layout.
		button1.setVisibility(View.GONE);
		// 标题
		TextView longitude = (TextView) findViewById(R.id.shop_title_tv);
		longitude.setText("属地地图");
		// 百度地图控件
		map = (MapView) findViewById(R.id.map);

		// 获得百度地图
		mBaiduMap = map.getMap();
		// 设置比例尺控制 地图缩放
		MapStatus mapStatus = new MapStatus.Builder().zoom(16).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 地图跟随设置的中心点而变化
		mBaiduMap.setOnMapStatusChangeListener(this);

		// 开启地图的定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 地图初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Normal mode with direction display on and the SDK's default location icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, null));

		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		// Asks for fixes in Baidu's bd09ll coordinates, the same system the map and the extras are
		// drawn in.
		option.setCoorType("bd09ll");
		// 获取详细地址信息
		option.setIsNeedAddress(true);
		// 获取位置描述
		option.setIsNeedLocationDescribe(true);
		// 获取当前位置周边POI
		option.setIsNeedLocationPoiList(true);
		// 设置定位模式： 高精度、仅设备、仅网络
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 是否打开gps进行定位
		option.setOpenGps(true);
		mLocClient.setLocOption(option);
		// Fixes arrive asynchronously in onReceiveLocation, which starts the first data load.
		mLocClient.start();
	}

	/*********************************************************************
	 * 功能: 生命周期的恢复、暂停和销毁
	 ********************************************************************/

	@Override
	public void onDestroy() {
		// geoCoder is created lazily on the first finished map move, so it may still be null here.
		mLocClient.stop();
		if (geoCoder != null) {
			geoCoder.destroy();
		}
		map.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// MapView has to receive the activity's resume, pause and destroy events so it can manage
		// its own rendering.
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
	public void onMapStatusChange(MapStatus status) {

	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// status.target is the map centre after a drag, zoom or programmatic move.
		LatLng cenpt = status.target;
		// 反 Geo 搜索
		if (geoCoder == null) geoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		reverseGeoCodeOption.location(cenpt);
		geoCoder.reverseGeoCode(reverseGeoCodeOption);
		// The listener is set on the shared geoCoder, so the reply goes to
		// onGetReverseGeoCodeResult below.
		geoCoder.setOnGetGeoCodeResultListener(this);
	}

	// 设置地图位置坐标
	private void setUserMapCenter(double lat, double lon) {
		LatLng cenpt = new LatLng(lat, lon);
		// 改变地图状态
		MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(16)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// 添加所有相应Marker
		getAllShopNearby(cenpt);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// 构造定位数据
		if (location == null || mBaiduMap == null) {
			return;
		}
		// The location dot is placed at the caller's coordinate, not at the fix; only the heading
		// comes from the fix.
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(0)
				// 此处设置开发者获取到的方向信息，顺时针0-360
				.direction(location.getDirection())
				.latitude(ypoint)
				.longitude(xpoint).build();

		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);

		city = location.getCity();
		lat = location.getLatitude();
		lon = location.getLongitude();

		// Each delivered fix re-centres on the caller's coordinate and reloads the markers.
		setUserMapCenter(ypoint, xpoint);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {// 根据地名获取经纬度

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {// 根据经纬度获取当前位置信息
		// Only the first POI near the centre is used. With no POIs, or a POI at latitude 0,
		// nothing is reloaded.
		List<PoiInfo> poiInfos = arg0.getPoiList();
		if (poiInfos != null && !poiInfos.isEmpty()) {
			lat = poiInfos.get(0).location.latitude;
			lon = poiInfos.get(0).location.longitude;
			if (lat != 0) {
				LatLng location = new LatLng(lat, lon);
				getAllShopNearby(location);
			}
		}
	}

	/**
	 * The parameter only decides whether a request is sent; both rings always centre on the
	 * caller's coordinate, not on location.
	 */
	private void getAllShopNearby(LatLng location) {
		LatLng memberLocation = new LatLng(ypoint, xpoint);

		// Removes all overlays, old markers included, so each call starts from an empty map.
		mBaiduMap.clear();

		// 绘制圆形
		OverlayOptions oCircle1 = new CircleOptions().fillColor(0x000000FF)
				.center(memberLocation).stroke(new Stroke(5, 0xAA00EEAA))
				.radius(500);
		mBaiduMap.addOverlay(oCircle1);

		// 绘制圆形 空心圆设置
		 OverlayOptions oCircle = new CircleOptions().fillColor(0x000000FF)
				.center(memberLocation).stroke(new Stroke(5, 0xAA00EEFF))
				.radius(200);
		mBaiduMap.addOverlay(oCircle);
		if (requestQueue == null) {
			requestQueue = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		if (location != null) {
			double lan = location.latitude;// 维度
			double lon = location.longitude;// 经度

			mLoadingDialog.setTitle("获取中");
			mLoadingDialog.show();

			// 设置参数
			Map<String, Object> reMap = new HashMap<String, Object>();
			// The request body carries only type 0.
			reMap.put("type", 0);
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"ms/FSJListServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							Log.e("", response);
							mLoadingDialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// The list is filled only when "flat" is 0. Any other value only
								// closes the dialog, leaving the cleared map with just the rings.
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									// "obj" and its "datas" are read with getString, so each may
									// be a nested JSON value or a string holding JSON text; both
									// parse the same way.
									JSONObject jsonObject2 = new JSONObject(
											jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(
											jsonObject2.getString("datas"));
									int size = jArray.length();
									if (size == 0) {
										ToastUtil.show(ShudidituActivity.this,
												"该点附近暂无饭店！");
									} else {
										// The list is reused across replies and cleared first, so
										// marker z-indexes always match positions in the latest
										// reply.
										if (mVideoMapPopBeanList == null) {
											mVideoMapPopBeanList = new ArrayList<LiZhangMapBean>();
										} else {
											mVideoMapPopBeanList.clear();
										}
										for (int i = 0; i < size; i++) {
											LiZhangMapBean bean = VolleyHttp
													.getGson().fromJson(
															jArray.getString(i),
															LiZhangMapBean.class);
											mVideoMapPopBeanList.add(bean);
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
							// On a network or server error the dialog is closed and the map keeps
							// only the rings.
							mLoadingDialog.dismiss();
						}
					});
			// 加入请求队列
			requestQueue.add(request);
		}
	}

	/*
	 * 将获取到的数据信息以Marker的方式显示在地图上
	 */
	private void showPoints() {
		if (mVideoMapPopBeanList != null
				&& mVideoMapPopBeanList.size() != 0) {
			int size = mVideoMapPopBeanList.size();
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// Example: with three entries the markers get z-indexes 0, 1 and 2, which
			// onMarkerClick turns back into list positions.
			for (int i = 0; i < size; i++) {
				// 获得每个点的经纬度
				LiZhangMapBean tempBean = mVideoMapPopBeanList.get(i);
				LatLng p = new LatLng(tempBean.getLatitude(), tempBean.getLongitude());
				builder.include(p);
				// 构建MarkerOption，用于在地图上添加Marker
				OverlayOptions option = new MarkerOptions()
						.position(p)
						.icon(locationBitmap)
						.zIndex(i)
						.draggable(false);// 设置是否为可拖动，true可拖动，false不可拖动
				// 在地图上添加Marker，并显示
				mBaiduMap.addOverlay(option);
			}

			// 给marker设置监听
			mBaiduMap
					.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							// The z-index set in the loop above is the entry's position in
							// mVideoMapPopBeanList.
							int index = marker.getZIndex();
							onTimeClick();
							if (istime) {
								onMarkClick(index);
							}
							return false;
						}
					});

		}
	}

	/**
	 * Accepts a tap only if more than 1000 ms have passed since the previous one. Taps at 5000,
	 * 5600 and 6800 give gaps of 600 and 1200, so the second is rejected and the third accepted.
	 * lastClick moves on every call, even rejected ones, so a steady run of quick taps is all
	 * rejected.
	 */
	public boolean onTimeClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClick;
		if (timeD > 1000) {
			istime = true;
		} else {
			istime = false;
		}
		lastClick = time;

		return istime;
	}

	private void onMarkClick(int index) {
	}

	@SuppressWarnings("deprecation")
	protected void showAddDialog(final int index) {
		LayoutInflater inflater = LayoutInflater.from(ShudidituActivity.this);
		final View textEntryView = inflater.inflate(R.layout.textview, null);
		final TextView textName = (TextView) textEntryView
				.findViewById(R.id.textText1);
		final TextView phone = (TextView) textEntryView
				.findViewById(R.id.textText2);
		textName.setText(mVideoMapPopBeanList.get(index).getName());
		phone.setText(mVideoMapPopBeanList.get(index).getMobile());

		AlertDialog.Builder ad1 = new AlertDialog.Builder(ShudidituActivity.this);
		ad1.setView(textEntryView);
		ad1.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + mVideoMapPopBeanList.get(index).getMobile()));
				ShudidituActivity.this.startActivity(intent);
			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				InputMethodManager inputManager = (InputMethodManager) ShudidituActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
		});
		AlertDialog alertDialog = ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				InputMethodManager inputManager = (InputMethodManager) ShudidituActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
			}
		});
		alertDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {
		// 9 is the request code used when onClick opens the search screen.
		case 9:
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// The coordinate comes back as doubles under "lanString" and "lonString"; a
					// missing key reads as 0.0.
					lat1 = bundle.getDouble("lanString");
					lon1 = bundle.getDouble("lonString");
					// Unlike a location fix, this centres on the chosen coordinate, though the
					// rings still mark the caller's coordinate.
					setUserMapCenter(lat1, lon1);
				}
			}
			break;

		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		// Each branch handles one of the views registered in findAndSetOn.
		if (v.getId() == R.id.button1) {
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.requestLocation();
			}
		} else if (v.getId() == R.id.et_search) {
			Intent intent = new Intent();
			intent.putExtra("city", city);
			intent.setClass(this, SolnerioGuanSearchPoiActivity.class);
			startActivityForResult(intent, 9);
		} else if (v.getId() == R.id.shop_title_back) {
			finish();
		}

	}

}
