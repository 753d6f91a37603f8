/*
 * Shows the shops from the application-wide list as markers on a Baidu map, zooms to fit them all,
 * and marks the device's own position with a separate marker. onCreate reads the list and the
 * product bean from the intent, starts the location client, then either finishes on an empty list
 * or places the shop markers. Tapping a shop marker stores its list index in selectedPosition and
 * opens a popup. The popup's callback, onSelectedItem, uses that index to dial the shop, book at
 * it, or open its page.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.BrandShopInfo;
import com.solnerio.app.firstapp.brand.BrandDingDanActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopMapZhiYing;

import java.util.ArrayList;

/**
 * 显示 去支营直接提货点
 */
public class ShowShoosOnMapActivity extends Activity implements PopMapZhiYing.OnSelectedItemListener {
	Button requestLocButton = null;
	boolean isRequest = false;
	LocationClient mLocClient;

	/**
	 * One icon shared by every shop marker.
	 */
	BitmapDescriptor shopMarkerIcon = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_zhiying_shop);// 直营点的标志

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;

	private ArrayList<BrandShopInfo> list;
	private BrandProductBean bean;

	private TextView title;
	/**
	 * Read back from the tapped marker's z-index; stays 0 until a shop marker has been tapped.
	 */
	private int selectedPosition;// 当前点击的直营点在列表中的位置

	private PopMapZhiYing mPopSelectTwoItems;

	/**
	 * Kept so the next fix can remove it and the marker click handler can tell it apart from shop
	 * markers.
	 */
	private Marker mCurrentMarker;// 当前位置的标志

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Can be null or empty; this is checked only after the location client has started, so
		// onDestroy still stops it.
		list = ((SolnerioApplication) this.getApplication()).getList();
		bean = (BrandProductBean) getIntent().getSerializableExtra("bean");
		// Must come before setContentView, or Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_map2);
		title = (TextView) findViewById(R.id.top_name);
		title.setText("直营店网点");
		Button backButton=(Button) findViewById(R.id.back_btn);
		backButton.setVisibility(View.VISIBLE);
		requestLocButton = (Button) findViewById(R.id.button1);
		// One listener serves both buttons: the back button id finishes the activity, and any
		// other view requests a location fix.
		View.OnClickListener btnClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == R.id.back_btn) {
					ShowShoosOnMapActivity.this.finish();
				} else {
					requestLocClick();
				}
			}
		};
		requestLocButton.setOnClickListener(btnClickListener);
		backButton.setOnClickListener(btnClickListener);
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new MyLocationListenner());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		// Baidu's own latitude/longitude system, so fixes can be put on the map without
		// conversion.
		option.setCoorType("bd09ll"); // 设置坐标类型
		mLocClient.setLocOption(option);
		mLocClient.start();
		if (list == null || list.size() == 0) {
			this.finish();
			ToastUtil.show(this, "附近没有该商品直营店");
			return;
		}
		showPoints();// 显示所有点
	}

	// 手动触发一次定位请求
	public void requestLocClick() {
		isRequest = true;
		mLocClient.requestLocation();
		Toast.makeText(this, "正在定位……", Toast.LENGTH_SHORT).show();
	}

	public class MyLocationListenner implements BDLocationListener {
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}
			LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
			// Each location fix replaces the earlier current-position marker.
			showSelectedPoi(point);// 在地图上标出当前位置
		}

	}
	
	/**
	 * 使用回调的方法；
	 */
	public void onSelectedItem(int itemId) {
		// Popup item 2 dials the shop's mobile directly (ACTION_CALL needs the CALL_PHONE
		// permission), 0 starts a booking, and any other id opens ShowShopActivity for the shop's
		// qianyueid.
		if (itemId == 2) {
			//调用电话
			Intent intent = new Intent(
					Intent.ACTION_CALL,
					Uri.parse("tel:"
							+ (list.get(selectedPosition).getMobile())));
			startActivity(intent); 

		} else if (itemId == 0) {

			gotoYuyue(selectedPosition);
		}else{
			Intent intent = new Intent();
			intent.setClass(this,ShowShopActivity.class);
			intent.putExtra("QIANYUEID", list.get(selectedPosition).getQianyueid());
			startActivity(intent);
			
		}
	}

	/**
	 * 显示选中的点
	 * 
	 * @param pt
	 */
	private void showSelectedPoi(LatLng pt) {
		// 添加选中的点
		BitmapDescriptor bd = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_geo);

		OverlayOptions o2 = new MarkerOptions().position(pt).draggable(false)
				.icon(bd);

		// Removing the old marker first keeps at most one current-position marker on the map.
		if (mCurrentMarker != null) {
			mCurrentMarker.remove();
		}
		mCurrentMarker = (Marker) mBaiduMap.addOverlay(o2);
		// 将地图移到该点
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pt);
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}

		// The map view's lifecycle is driven by the activity's own callbacks here and in onPause
		// and onResume.
		mMapView.onDestroy();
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

	/** 显示所有的 直营点 */
	private void showPoints() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int size = list.size();
		BrandShopInfo bean;
		for (int i = 0; i < size; i++) {
			bean = list.get(i);
			// Y is used as latitude and X as longitude.
			LatLng point = new LatLng(bean.getYpoint(), bean.getXpoint());
			// The z-index carries the list index: the third shop gets zIndex 2, and tapping it
			// sets selectedPosition to 2.
			OverlayOptions option = new MarkerOptions().position(point)
					.icon(shopMarkerIcon).zIndex(i).draggable(false);
			// 将marker添加到地图上
			mBaiduMap.addOverlay(option);
			// The map holds one marker click listener, so each pass replaces the earlier,
			// identical one.
			mBaiduMap
					.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						public boolean onMarkerClick(Marker marker) {
							if (marker == mCurrentMarker) {
								return false;
							}
							selectedPosition = marker.getZIndex();
							// The popup is built on the first tap and reused afterwards, with this
							// activity as its item listener.
							if (mPopSelectTwoItems == null) {
								mPopSelectTwoItems = new PopMapZhiYing(
										ShowShoosOnMapActivity.this);
								mPopSelectTwoItems
										.setOnSelectedItemListener(ShowShoosOnMapActivity.this);
							}
							mPopSelectTwoItems.show(mMapView, list.get(
									selectedPosition).getName(),
									"联系电话："
											+ list.get(selectedPosition)
													.getMobile());
							return false;
						}
					});
			builder.include(point);
		}

		// 显示全部点
		LatLngBounds bounds = builder.build();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		mBaiduMap.animateMapStatus(u);
	}

	/** 直营店预约的点击 */
	private void gotoYuyue(int i) {
		// A VIP id of zero or below counts as not logged in, and only a toast is shown.
		if (CommonUtil.getVipId(this) <= 0) {
			ToastUtil.show(this, "请先选择登录");
		} else {
			BrandShopInfo bean = list.get(i);
			// The local bean shadows the field, so this.bean is the product from the intent; it
			// takes the chosen shop's name, address and carryprod before being passed on with
			// funcid, productid2 and stock.
			this.bean.setDpname(bean.getName());
			this.bean.setAddress(bean.getAddress());
			this.bean.setCarryprod(bean.getCarryprod());
			Intent intent = new Intent();
			intent.setClass(this, BrandDingDanActivity.class);
			Bundle bundle = new Bundle();
			bundle.putLong("funcid", bean.getFuncid());
			bundle.putLong("productid2", bean.getProductid2());
			bundle.putInt("totalStock", bean.getStock());
			bundle.putSerializable("bean", this.bean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
