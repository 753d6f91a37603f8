/*
 * Shows shops near the user's position on a map and lets the user act on a chosen shop. onCreate
 * reads the login card id and calls initView. initView starts periodic location updates and posts
 * a product request whose reply fills the price panel. The first location fix centres the map and
 * posts a page-1 shop-list request for that point; the returned shops become markers whose z-index
 * is their position in list. Tapping a marker stores that index in selectedIndex and opens a
 * popup, whose item callback calls, books or opens the shop at that index.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.model.LatLngBounds.Builder;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.BrandShopInfo;
import com.solnerio.app.firstapp.brand.BrandDingDanActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopMapZhiYing;
import com.solnerio.app.view.PopMapZhiYing.OnSelectedItemListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BangCheActivity extends Activity implements
		OnSelectedItemListener, OnClickListener {
	LocationClient mLocClient;
	/**
	 * Receives every location fix from mLocClient; only the first fix loads shops.
	 */
	public MLocationListenner myListener = new MLocationListenner();
	Button requestLocButton = null;
	boolean isRequest = false;// 是否手动触发请求定位
	/**
	 * Cleared by the first location callback, so centring the map and loading page 1 happen once
	 * rather than on every one-second scan.
	 */
	boolean isFirstLoc = true;// 是否首次定位

	BitmapDescriptor shopIconBitmap = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_zhiying_shop);// marker

	private MapView mMapView = null;
	private BaiduMap baiduMap = null;

	/**
	 * prodid is sent as "prodid" in the shop-list request and pId as "productId" in the product
	 * request.
	 */
	private long prodid = 1845;
	private long pId = 1803;

	/**
	 * Login card id; gotoBuyCardBag and gotoYuyue treat a value of zero or below as not logged in.
	 */
	private long cardId;
	/**
	 * Shops in display order; entry i matches the marker with zIndex i, which is how selectedIndex
	 * finds the tapped shop.
	 */
	private ArrayList<BrandShopInfo> list;

	/**
	 * Stays null until the product reply parses; gotoYuyue refuses to book while it is null.
	 */
	private BrandProductBean bean;
	private RequestQueue rq;
	private int selectedIndex;
	/**
	 * Created on the first marker tap and reused afterwards.
	 */
	private PopMapZhiYing mPopSelectTwoItems;
	private ArrayList<Marker> marks;
	TextView tvTag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bangche);

		// Read before initView because loadNearLifeDetail sends cardId with its request.
		cardId = CommonUtil.getVipId(BangCheActivity.this);

		initView();

	}

	public void initView() {

		// Starts from the application's shared list; a page-1 shop reply clears and refills it.
		list = ((SolnerioApplication)getApplication()).getList();

		requestLocButton = (Button) findViewById(R.id.button1);
		tvTag = (TextView) findViewById(R.id.tv_falg);
		// 定位初始化
		requestLocButton.setOnClickListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);

		mLocClient = new LocationClient(this);
		baiduMap = mMapView.getMap();
		// 开启定位图层
		baiduMap.setMyLocationEnabled(true);

		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		// Requests GPS, the bd09ll coordinate type and a fix every 1000 ms, so onReceiveLocation
		// runs repeatedly until onDestroy stops the client.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();

		// The product request goes out at once, while the shop list waits for the first location
		// fix.
		loadNearLifeDetail();

	}

	/**
	 * 手动请求更新当前位置
	 */
	public void requestLocClick() {
		isRequest = true;
		// isFirstLoc is already false by then, so a manual fix only moves the location marker and
		// does not reload shops.
		mLocClient.requestLocation();
	}

	/**
	 * app客户购买卡包
	 * */
	private void gotoBuyCardBag() {

		if (cardId <= 0) {
			ToastUtil.show(BangCheActivity.this, "您还没有登录");
		} else {
			Intent in = new Intent();
			in.setClass(BangCheActivity.this, HuiYuanBuyCardBagctivity.class);
			startActivity(in);
		}

	}

	@Override
	public void onSelectedItem(int itemId) {

		// Item 2 dials the shop's mobile number, item 0 books it, and any other id opens the shop
		// page with its qianyueid.
		if (itemId == 2) {
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ list.get(selectedIndex).getMobile()));
			startActivity(intent);
		} else if (itemId == 0) {
			gotoYuyue(selectedIndex);

		}else {
			Intent intent = new Intent();
			intent.setClass(BangCheActivity.this, ShowShopActivity.class);
			intent.putExtra("QIANYUEID", list.get(selectedIndex).getQianyueid());
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View view) {

		if (view.getId() == R.id.button1) {
			requestLocClick();
		} else if (view.getId() == R.id.btn_buy) {
			gotoBuyCardBag();
		}

	}

	/**
	 * Adds one marker per shop and widens a bounds builder with each point, then animates the map
	 * to fit them all; a null or empty list leaves the map unchanged.
	 */
	private void showPoints(List<BrandShopInfo> list) {

		if (list != null && list.size() != 0) {

			Builder builder = new LatLngBounds.Builder();
			for (int i = 0, size = list.size(); i < size; i++) {

				BrandShopInfo data1 = BangCheActivity.this.list.get(i);
				// LatLng takes latitude first, so Ypoint is latitude and Xpoint longitude,
				// matching the "(longitude,latitude)" point sent in loadShopList.
				LatLng p1 = new LatLng(data1.getYpoint(), data1.getXpoint());
				// marker覆盖物
				OverlayOptions option2 = new MarkerOptions().position(p1)
						.icon(shopIconBitmap).zIndex(i).draggable(true);
				baiduMap.addOverlay(option2);
				// Maps a tapped marker back to its shop through the zIndex set above, then fills
				// the popup with that shop's name and phone.
				baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						selectedIndex = marker.getZIndex();
						if(mPopSelectTwoItems == null){
							mPopSelectTwoItems = new PopMapZhiYing(BangCheActivity.this);
							mPopSelectTwoItems.setOnSelectedItemListener(BangCheActivity.this);
						}
						mPopSelectTwoItems.show(BangCheActivity.this.mMapView, BangCheActivity.this.list.get(selectedIndex).getName(), "联系电话："+BangCheActivity.this.list.get(selectedIndex).getMobile());
						return false;
					}
				});
				builder.include(p1);

			}
			// For example, shops at (30.1, 120.2) and (30.3, 120.5) give bounds spanning those two
			// corners, and the map zooms to show both.
			LatLngBounds bounds = builder.build();
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
					.newLatLngBounds(bounds);
			baiduMap.animateMapStatus(mapStatusUpdate);

		}

	}

	private void gotoYuyue(int position) {

		// Checks login first and then whether the product has loaded; only then does it copy the
		// shop's name, address and carryprod into the shared bean.
		if (cardId <= 0) {
			ToastUtil.show(BangCheActivity.this, "请先选择登录");
		} else if (bean == null) {
			ToastUtil.show(BangCheActivity.this, "网络不给力!");
		} else {
			BrandShopInfo shopInfoBean = list.get(position);

			bean.setDpname(shopInfoBean.getName());
			bean.setAddress(shopInfoBean.getAddress());
			bean.setCarryprod(shopInfoBean.getCarryprod());

			Intent intent = new Intent();
			intent.setClass(BangCheActivity.this, BrandDingDanActivity.class);

			Bundle bundle = new Bundle();
			bundle.putLong("funcid", shopInfoBean.getFuncid());
			bundle.putLong("productid2", shopInfoBean.getProductid2());
			bundle.putInt("totalStock", shopInfoBean.getStock());
			// The bean goes as a Serializable, carrying the shop fields set just above.
			bundle.putSerializable("bean", bean); // 数据
			intent.putExtras(bundle);

			startActivity(intent);

		}

	}

	/**
	 * Posts the product id, device id and card id. When flat is 0, it parses obj into bean and
	 * shows the price panel; a missing or other flat does nothing. Malformed JSON shows a network
	 * toast, and an obj Gson cannot parse shows the parse-error toast.
	 */
	private void loadNearLifeDetail() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", pId);
		reMap.put("imei", MyUUID.getMyUUID(BangCheActivity.this));
		reMap.put("cId", cardId);

		LlJsonHttp request = new LlJsonHttp(BangCheActivity.this,
				Method.POST, "brand/BrandProductServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {
									try {
										bean = VolleyHttp
												.getGson()
												.fromJson(
														jsonObject
																.getString("obj"),
														BrandProductBean.class);
										
										initUi();

									} catch (JsonSyntaxException e) {
										e.printStackTrace();

										ToastUtil.show(BangCheActivity.this,
												R.string.data_parse_error);
									}
								}
							}

						} catch (JSONException e) {
							ToastUtil.show(BangCheActivity.this, "网络不给力!");
							e.printStackTrace();
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(BangCheActivity.this, "网络不给力！");
					}
				});

		// The queue is fetched on first use and shared by both requests.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(BangCheActivity.this);
		}
		rq.add(request);

	}

	/**
	 * Needs a non-null bean, which holds because it is only called after a successful parse. With
	 * newprice 99 and price 120, the label reads 会员价：99元（零售价：120元）.
	 */
	private void initUi() {

		((LinearLayout) findViewById(R.id.ll)).setVisibility(View.VISIBLE);

		TextView tvPrice = (TextView) findViewById(R.id.tv_card_price);

		tvPrice.setText("会员价：" + bean.getNewprice() + "元" + "（零售价："
				+ bean.getPrice() + "元）");

		

		// Binding the buy button here keeps purchases unavailable until product data has loaded.
		findViewById(R.id.btn_buy).setOnClickListener(BangCheActivity.this);

	}

	/**
	 * Posts prodid, page and the "(lng,lat)" point, then parses obj.list into BrandShopInfo
	 * entries.
	 */
	private void loadShopList(final int page, String point) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", prodid);
		reMap.put("page", page);
		reMap.put("point", point);

		LlJsonHttp request = new LlJsonHttp(BangCheActivity.this,
				Method.POST, "brand/BrandShopListServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {
									try {

										JSONObject json = new JSONObject(
												jsonObject.getString("obj"));
										JSONArray jsonArray = new JSONArray(
												json.getString("list"));

										// An empty array leaves list untouched and only shows
										// tvTag.
										if (jsonArray.length() > 0) {

											// jsonArray数组长度大于0
											// 刷新数据
											if (list == null) {
												list = new ArrayList<BrandShopInfo>();
											} else if (page == 1) {
												list.clear();
											}
											for (int i = 0, len = jsonArray
													.length(); i < len; i++) {
												BrandShopInfo bean = VolleyHttp
														.getGson()
														.fromJson(jsonArray
																.getString(i),
																BrandShopInfo.class);
												list.add(bean);
											}
											if (list.size() > 0) {
												showPoints(list);
												tvTag.setVisibility(View.INVISIBLE);
											} else {
												tvTag.setVisibility(View.VISIBLE);
											}

										} else {

											tvTag.setVisibility(View.VISIBLE);

										}

									} catch (JsonSyntaxException e) {
										e.printStackTrace();

										ToastUtil.show(BangCheActivity.this,
												"网络不给力");
									}

								}

							}

						} catch (JSONException e) {
							ToastUtil.show(BangCheActivity.this, "网络不给力");
							e.printStackTrace();

						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtil.show(BangCheActivity.this, "网络不给力");


					}
				});

		if (rq == null) {

			rq = VolleyHttp.getAppRequestQueue(BangCheActivity.this);

		}

		rq.add(request);

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			if (location == null || mMapView == null) {
				return;
			}
			// Accuracy comes from the fix radius, while the direction is fixed at 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);

				// Sent as "(longitude,latitude)", for example "(120.2,30.1)".
				String curPoint = "(" + location.getLongitude() + ","
						+ location.getLatitude() + ")";

				loadShopList(1, curPoint);

			}
		}

	}

	@Override
	protected void onPause() {

		// Passes the activity's pause and resume on to the map view.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {

		mMapView.onResume();
		super.onResume();

	}

	@Override
	protected void onDestroy() {

		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

}
