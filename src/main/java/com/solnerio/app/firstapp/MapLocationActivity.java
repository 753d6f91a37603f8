package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupClickListener;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKGeocoderAddressComponent;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.util.MyLongPressListener;
import com.solnerio.app.util.ToastUtil;

public class MapLocationActivity extends Activity implements
		MyLongPressListener {
	// 定位相关
	LocationClient mLocClient;
	LocationData locData = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	locationOverlay myLocationOverlay = null;
	// 弹出泡泡图层，浏览节点时使用
	private PopupOverlay pop = null;
	private TextView popupText = null;
	private View viewCache = null;
	private SolneRioLocationMapView mMapView = null;
	private MapController mMapController = null;
	GeoPoint geoPoint;
	Button requestLocButton = null;
	boolean isRequest = false;
	boolean isFirstLoc = true;
	Button topright_btn;
	private TextView title;
	boolean isLongPress = false;
	RouteOverlay routeOverlay = null;
	private MKSearch mSearch = null;
	private ItemizedOverlay mOverlay;
	private MKGeocoderAddressComponent mMKGeocoderAddressComponent;
	String locationString;

	/**
	 * 
	 * MyLocationListenner 实现实位回调监听
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// Every fix overwrites the shared locData that the overlay and the tap popup read.
			locData.latitude = location.getLatitude();
			locData.longitude = location.getLongitude();
			// 如果不显示定位精度圈，将accuracy赋值为0即可
			locData.accuracy = location.getRadius();
			locData.direction = location.getDerect();
			// 更新定位数据
			myLocationOverlay.setData(locData);
			// 更新图层数据执行刷新后生效
			if (mMapView != null && mMapView.isShown()) {
				mMapView.refresh();
			}
			// The map recentres only on the first fix or after the locate button. Later periodic
			// fixes just move the marker.
			if (isRequest || isFirstLoc) {
				Log.d("LocationOverlay", "receive location, animate to it");
				// 移动地图到定位点
				final GeoPoint geoPoint = new GeoPoint(
						(int) (locData.latitude * 1e6),
						(int) (locData.longitude * 1e6));

				if (mSearch != null) {
				}
				mMapController.animateTo(geoPoint);
				// The flag is cleared so that the next periodic fix does not pull the map back
				// again.
				isRequest = false;
				title.setText("长按选取位置");
			}
			// 首次定位完成
			isFirstLoc = false;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SolnerioApplication app = (SolnerioApplication) this.getApplication();
		// The map manager is created once and kept in a static field shared with
		// SolnerioApplication. It has to exist before setContentView inflates the map view, and
		// before initSearch, which passes it to MKSearch.init.
		if (SolnerioApplication.mBMapManager == null) {
			SolnerioApplication.mBMapManager = new BMapManager(
					getApplicationContext());
			SolnerioApplication.mBMapManager.init(new SolnerioApplication.MyGeneralListener());
		}
		setContentView(R.layout.activity_map2);
		title = (TextView) findViewById(R.id.top_name);
		mSearch = new MKSearch();
		initSearch(SolnerioApplication.mBMapManager);
		topright_btn = (Button) findViewById(R.id.topright_btn);
		topright_btn.setText("提交");
		topright_btn.setVisibility(View.VISIBLE);
		topright_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mSearch != null) {
					// Submitting needs both a long-pressed point and a reverse-geocode result. A
					// failed geocode (error != 0) clears the component, so an earlier lookup is
					// not reused.
					if (geoPoint != null && mMKGeocoderAddressComponent != null) {
						Intent intent = new Intent();
						intent.putExtra("location", locationString);
						// E6 values are degrees times one million, so 39915000 becomes 39.915.
						double lat = geoPoint.getLatitudeE6() / 1e6;
						double lon = geoPoint.getLongitudeE6() / 1e6;
						// 经纬度以交换后的键名返回
						intent.putExtra("lat", lon);
						intent.putExtra("lon", lat);
						intent.putExtra("address",
								mMKGeocoderAddressComponent.street
										+ mMKGeocoderAddressComponent.streetNumber);// 需要具体点，就直接返回

						setResult(RESULT_OK, intent);
						finish();
					} else {
						ToastUtil.show(MapLocationActivity.this, "您未成功选择坐标点");
					}
				}
				isLongPress = true;
			}
		});
		title.setText("正在定位……");
		Button backButton=(Button)findViewById(R.id.back_btn);
		backButton.setVisibility(View.VISIBLE);
		requestLocButton = (Button) findViewById(R.id.button1);

		android.view.View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				// One listener serves both buttons. Any view other than the back button triggers a
				// fresh location request.
				if(v.getId()==R.id.back_btn){
					MapLocationActivity.this.finish();
				}else{
					requestLocClick();
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		backButton.setOnClickListener(btnClickListener);
		// 地图初始化
		mMapView = (SolneRioLocationMapView) findViewById(R.id.bmapView);
		this.getIntent().getBooleanExtra("GETREALADDR", false);
		mMapView.setMyLongPressListener(this);
		mMapController = mMapView.getController();
		// 得到mMapView的控制权,可以用它控制和驱动平移和缩放
		mMapView.getController().setZoom(14.0f);
		mMapView.getController().enableClick(true);
		mMapView.setBuiltInZoomControls(true);

		// 初始化paopao
		createPaopao();
		// 定位初始化
		mLocClient = new LocationClient(this);
		// locData is created before the listener is registered and the client started, because
		// onReceiveLocation writes into it.
		locData = new LocationData();
		// 实现 LocationListener 接口
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, so onReceiveLocation keeps firing. Only isFirstLoc and
		// isRequest let a fix move the camera.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// 定位图层初始化
		myLocationOverlay = new locationOverlay(mMapView);
		// 设置定位数据
		myLocationOverlay.setData(locData);
		// 添加定位图层
		mMapView.getOverlays().add(myLocationOverlay);
		myLocationOverlay.enableCompass();
		// 修改定位图层
		mMapView.refresh();
		// 地图点击事件处理
		mOverlay = new ItemizedOverlay(getResources().getDrawable(
				R.drawable.map_mark), mMapView);
		
		// 长按
		handleLongPressMap();

	}

	public void handleLongPressMap() {
		MKMapTouchListener mtl = new MKMapTouchListener() {

			@Override
			public void onMapClick(GeoPoint point) {
			}
			
			@Override
			public void onMapDoubleClick(GeoPoint point) {
			}

			@Override
			public void onMapLongClick(GeoPoint point) {
				OverlayItem mItem = new OverlayItem(point, "覆盖物1", "");
				// Keeps at most one long-press marker. The overlay is added to the map only the
				// first time, and later presses replace its single item.
				if (mOverlay.size() > 0) {
					mOverlay.removeAll();
					mOverlay.addItem(mItem);
				} else {
					mOverlay.addItem(mItem);
					mMapView.getOverlays().add(mOverlay);
				}
				// The picked point is kept here and in SolnerioApplication.TOUCH_POINT. The address
				// for it arrives later in onGetAddrResult.
				geoPoint = new GeoPoint(point.getLatitudeE6(), point.getLongitudeE6());
				SolnerioApplication.TOUCH_POINT = geoPoint;
				mMapView.refresh();
				mSearch.reverseGeocode(geoPoint);

			}
			
			
		};
		mMapView.regMapTouchListner(mtl);
	}

	public void requestLocClick() {
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(MapLocationActivity.this, "正在定位……", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * 修改位置图标
	 * 
	 * @param marker
	 */
	public void modifyLocationOverlayIcon(Drawable marker) {
		myLocationOverlay.setMarker(marker);
		// 修改图层
		mMapView.refresh();
	}

	private void initSearch(BMapManager mgr) {
		mSearch.init(mgr, new MKSearchListener() {

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult result,
					int iError) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result,
					int iError) {
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult result,
					int iError) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result,
					int iError, int arg2) {
			}

			@Override
			public void onGetPoiResult(MKPoiResult result, int arg1, int iError) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int iError, int arg1) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int iError) {
				if (result == null) {
					ToastUtil.show(MapLocationActivity.this, "规划路径失败！");
				}
				if (mMapView != null) {
					try {
						routeOverlay = new RouteOverlay(MapLocationActivity.this,
								mMapView);
						// 此处仅展示一个方案作为示例
						routeOverlay.setData((result)
								.getPlan(0).getRoute(0));
						mMapView.getOverlays().add(routeOverlay);
						// 刷新地图
						mMapView.refresh();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {

			}

			@Override
			public void onGetAddrResult(MKAddrInfo info, int error) {
				// Any non-zero error clears locationString and the address component.
				if (error != 0) {
					locationString = null;
					mMKGeocoderAddressComponent = null;
					return;
				}
				// 0: 地理编码, 1: 反地理编码
				if (info.type == 0) {
				} else if (info.type == 1) {
					locationString = info.strAddr;
					mMKGeocoderAddressComponent = info.addressComponents;
				}
				ItemizedOverlay<OverlayItem> itemOverlay = new ItemizedOverlay<OverlayItem>(
						null, mMapView);
				OverlayItem item = new OverlayItem(info.geoPt, "", null);
				Drawable marker = getResources().getDrawable(R.drawable.icon_geo); // 得到需要标在地图上的资源
				// A drawable with no bounds set is not drawn, so the bounds are set to its
				// intrinsic size.
				marker.setBounds(0, 0, marker.getIntrinsicWidth(),
						marker.getIntrinsicHeight());
				item.setMarker(marker);
				itemOverlay.addItem(item);
				// Clearing drops every overlay on the map, so the location layer and the
				// long-press layer are added back along with the geocoded marker.
				mMapView.getOverlays().clear();
				mMapView.getOverlays().add(myLocationOverlay);
				mMapView.getOverlays().add(mOverlay);
				mMapView.getOverlays().add(itemOverlay);
				mMapView.refresh();
				// 移动地图到对应坐标
				mMapController.animateTo(info.geoPt);
			}
		});
	}

	/**
	 * 
	 * 继承MyLocationOverlay重写dispatchTap实现点击处理
	 * 
	 */
	public class locationOverlay extends MyLocationOverlay {

		public locationOverlay(MapView mapView) {
			super(mapView);
		}

		@Override
		protected boolean dispatchTap() {
			// 处理点击事件,弹出泡泡
			popupText.setBackgroundResource(R.drawable.popup);
			popupText.setText("我的位置");
			Bitmap bitmap = BmapUtil
					.getBitmapFromView(popupText);
			// The popup is anchored at the last fix held in locData. Before any fix arrives it
			// uses whatever values a new LocationData holds.
			pop.showPopup(
					bitmap,
					new GeoPoint((int) (locData.latitude * 1e6),
							(int) (locData.longitude * 1e6)), 8);
			return true;
		}

	}

	public void createPaopao() {
		viewCache = getLayoutInflater().inflate(
				R.layout.custom_text_view, null);
		popupText = (TextView) viewCache
				.findViewById(R.id.textcache);
		// 泡泡点击响应回调
		PopupClickListener popListener = new PopupClickListener() {
			@Override
			public void onClickedPopup(int index) {
				Log.v("click", "clickapoapo");
			}
		};
		// 创建一个popupoverlay
		pop = new PopupOverlay(mMapView, popListener);
		SolneRioLocationMapView.pop = pop;
	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null)
			mLocClient.stop();
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.destroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mMapView.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private GeoPoint fromXYtoPoint(MapView map, float x, float y) {
		// Fractional pixel coordinates are truncated, so x = 120.7 maps from pixel 120.
		return map.getProjection().fromPixels((int) (x), (int) (y));
	}

	@Override
	public void apply(final float x, final float y) {
		// Records the pressed screen position as a map point in the shared TOUCH_POINT.
		SolnerioApplication.TOUCH_POINT = fromXYtoPoint(mMapView, x, y);
		mMapView.post(new Runnable() {
			public void run() {
			}
		});
	}

}
