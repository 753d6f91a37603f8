/*
 * Lets the user pick a nearby place from a map and returns its address and coordinates to the
 * caller with result code 0x54 (84). onCreate sets up the map and list, then starts a location
 * request unless CommonUtil.LOCATION_SUCCESS is already true. Each accepted fix recenters the map
 * on a marker and runs a reverse geocode, whose POI list becomes the list's data. A tap on a row
 * is handled by the activity's onItemClicked, which reads the same list field.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solnerio.app.adapter.MapSelectAdapter;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 地图选取位置activity
 */
public class MapSelectAddressActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,ItemSelectedListener{
	
	
	private RelativeLayout back;
	private PoiSearch poiSearch;
	private LatLng latLng;
	/**
	 * Filled only by a reverse-geocode reply. Until then it is null, and no adapter has been set
	 * on the list.
	 */
	private List<PoiInfo> list;
	private MapSelectAdapter sudidizhiAdapter;
	private XListView mXListView;
	private RelativeLayout btnLocationBack;
	private ListView lvLocNear;
	/**
	 * Longitude and latitude of the tapped POI, kept as strings because they are passed back as
	 * string extras.
	 */
	private String lonString;
	private String lanString;
	private ProgressDialog mpDialog;
	
	// 定位相关
	Button requestLocButton = null;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private LocationClientOption option;// 定位信息配置类
	private LocationClient mLocationClient;// 定位类
	private LoadingDialog mLoadingDialog;
	LocationClient mLocClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map_select_address);
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		poiSearch=PoiSearch.newInstance();
		// poiSearch 在 onDestroy 中销毁
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		initView();
		initLocation();
		
	}

	/**
	 * A second call stops the existing client instead of creating a new one. When
	 * CommonUtil.LOCATION_SUCCESS is already true, no listener is registered and no fix is
	 * requested, so the list stays without data.
	 */
	private void initLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}
		if (!CommonUtil.LOCATION_SUCCESS) {
			// 弹出窗口显示正在定位
			showProgressDialog();
			mLocationClient.registerLocationListener(new MyLocationListenner());
			// 开启定位
			mLocationClient.start();
		}
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
	
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
		
	}

	@Override
	public void onItemClicked( int position) {

		final PoiInfo poi=list.get(position);
		String address = poi.address;
		lonString = String.valueOf(poi.location.longitude);
		lanString = String.valueOf(poi.location.latitude);
		Log.e("PoiInfo","lanString"+lanString.toString()+"lonString"+lonString.toString()+"address"+address);
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putString("poiaddress", address);
		bundle.putString("lanString", lanString);
		bundle.putString("lonString", lonString);
		intent.putExtras(bundle);
		setResult(0x54, intent);
		finish();
	}
	/**
	 * 显示选择的位置
	 * @param point
	 */
	private  void showSelectedPoi(LatLng point) {
        // 1.向地图添加marker
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
        // The marker cannot be dragged, and a zIndex of -1 keeps it below other overlays. Fixes
        // call mBaiduMap.clear() first, so only the latest marker remains.
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .draggable(false)
                .icon(bitmap)
                .zIndex(-1);
        mBaiduMap.addOverlay(option);
        // 2.设置地图中心点
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        
        mBaiduMap.animateMapStatus(u);
    }
	/**
	 * Pull gestures are turned off because the list is filled in one step from the geocode reply.
	 * onRefresh and onLoadMore are left empty.
	 */
	private void initView() {
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			// 退出选择详细地址页面
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Tears down the location client, POI search and MapView in that order. mMapView is then set
	 * to null.
	 */
	@Override
	 protected void onDestroy() {
	    	// 退出时销毁定位 
	    	mLocationClient.stop();
	    	// 关闭定位图层 
	    	mBaiduMap.setMyLocationEnabled(false);
	    	poiSearch.destroy();
	        mMapView.onDestroy();
	        mMapView = null;
	        super.onDestroy();
	    }
	 @Override
	 protected void onResume() {
	        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onResume()
	        mMapView.onResume();
	        super.onResume();
	    }
	  
	  @Override
	    protected void onPause() {
	        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
	    	  mMapView.onPause();
	         super.onPause();
	    }

	  /**
	   * The dialog is cancelable, so the user can close it before a fix arrives. onReceiveLocation
	   * dismisses it only if it is still showing.
	   */
	  private void showProgressDialog() {
			mpDialog = new ProgressDialog(MapSelectAddressActivity.this);
			mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mpDialog.setTitle("正在定位");
			mpDialog.setIcon(R.drawable.icon_geo);
			mpDialog.setMessage("正在定位……");
			mpDialog.setIndeterminate(false);
			mpDialog.setCancelable(true);
			mpDialog.show();
		}
	/* *
	 * 定位请求回调接口
	  */

	class MyLocationListenner implements BDLocationListener,ItemSelectedListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			// Only GPS, network and offline fix types are used. Any other type, or a null
			// location, leaves the map and list untouched.
			if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
					|| location.getLocType() == BDLocation.TypeNetWorkLocation
					|| location.getLocType() == BDLocation.TypeOffLineLocation)) {
				latLng = new LatLng(location.getLatitude(), location.getLongitude());
				mBaiduMap.clear();
				showSelectedPoi(latLng);
				// A new GeoCoder is created per fix and destroyed in its reverse-geocode callback
				// once the POI list is shown.
				final GeoCoder geoCoder = GeoCoder.newInstance();//创建GeoCoder实例对象  
				//设置地理反编码查询参数：ReverseGeoCodeOption  
				ReverseGeoCodeOption op = new ReverseGeoCodeOption();
				op.location(latLng); //设置反地理编码位置坐标
				//发起反地理编码请求(经纬度->地址信息)  
				geoCoder.reverseGeoCode(op); 
				geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener(){

					@Override
					public void onGetGeoCodeResult(GeoCodeResult geoResult) {
						geoResult.getLocation();
						ToastUtil.show(MapSelectAddressActivity.this, "onGetGeoCodeResult");
					}

					@Override
					public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
						reverseResult.getLocation();
						reverseResult.getPoiList();
						// The list field is replaced, not filled in place, so a new adapter is
						// built for each reply.
						list = new ArrayList<PoiInfo>();
						list=reverseResult.getPoiList();
						sudidizhiAdapter = new MapSelectAdapter(MapSelectAddressActivity.this,list);
						mXListView.setAdapter(sudidizhiAdapter);
						sudidizhiAdapter.setOnItemSelectedChangeListener(MapSelectAddressActivity.this);
						geoCoder.destroy();
							
					}
					
				});
				
			}
		}
		@Override
		public void onItemSelectedChanged( int position,
				boolean checked) {
			
		}
		@Override
		public void onItemClicked(int position) {
			final PoiInfo poi=list.get(position);
			String address = poi.address;
			lonString = String.valueOf(poi.location.longitude);
			lanString = String.valueOf(poi.location.latitude);
			Log.e("PoiInfo","lanString"+lanString.toString()+"lonString"+lonString.toString()+"address"+address);
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putString("poiaddress", address);
			intent.putExtras(bundle);
			setResult(0x54, intent);
			finish();
		}
	}

}
