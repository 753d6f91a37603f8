/*
 * Shows a Baidu map at the device's position, loads one brand product's prices and the shops that
 * carry it, and routes taps on those shops to calling, booking or shop details. initView starts
 * locating and the product request, and the first location fix sends the shop-list request. That
 * response fills the shared list and draws one marker per shop. A marker tap stores its index in
 * selectedIndex and opens the PopMapZhiYing popup, whose choice returns through onSelectedItem.
 * The buy button is wired only once the product response arrives.
 */
package com.solnerio.app.firstapp;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑车美容
 */
public class BangCheFragment extends Fragment implements PopMapZhiYing.OnSelectedItemListener, View.OnClickListener {

	/**
	 * Product from the product request; it stays null until that request succeeds, and booking is
	 * refused while it is null.
	 */
	private BrandProductBean bean;
	private Context mContext;
	/**
	 * Receives periodic fixes from mLocClient; the first fix, or one after a locate request,
	 * centres the map, and only the first fix loads the shop list.
	 */
	public MLocationListenner myListener = new MLocationListenner();
	Button requestLocButton = null;
	/**
	 * Set by the locate button so that the next fix recentres the map; that fix clears it again.
	 */
	boolean isRequest = false;
	/**
	 * Cleared on the first fix, so later fixes only move the location marker unless a locate
	 * request is pending.
	 */
	boolean isFirstLoc = true;
	LocationClient mLocClient;
	/**
	 * One icon shared by every shop marker.
	 */
	BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.ic_zhiying_shop);
	private MapView mMapView = null;
	private BaiduMap baiduMap = null;
	/**
	 * Index into list of the shop whose marker was tapped, read back from the marker's zIndex,
	 * which showPoints sets to the shop's list position.
	 */
	private int selectedIndex;
	/**
	 * Member id; zero or below makes the buy and booking paths show a login toast instead of
	 * opening a screen.
	 */
	private long cardId;
	private long prodid = 1845L;// 项目id
	/**
	 * Starts as the application's list and is cleared or extended by the shop-list response, so
	 * popup and booking indexes point into it.
	 */
	private ArrayList<BrandShopInfo> list;
	private long pId = 1803L;// 服务类型id
	/**
	 * Created by whichever request runs first and reused by later ones.
	 */
	private RequestQueue rq;
	/**
	 * Created on the first marker tap and reused for later taps.
	 */
	private PopMapZhiYing mPopSelectTwoItems;
	private ArrayList<Marker> marks;
	TextView tvTag;
	
	private View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Read on every view creation, so a login made elsewhere is seen the next time the view is
		// built.
		cardId = CommonUtil.getVipId(mContext);
		v = inflater.inflate(R.layout.activity_bangche, container, false);
		initView();
		return v;
	}

	public void initView() {
		list = ((SolnerioApplication) getActivity().getApplication()).getList();
		requestLocButton = (Button) v.findViewById(R.id.button1);
		tvTag = (TextView) v.findViewById(R.id.tv_falg);
		requestLocButton.setOnClickListener(this);

		mMapView = (MapView) v.findViewById(R.id.bmapView);
		// The fragment instance can outlive its view, so a client from an earlier view is stopped
		// before a new one replaces it.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		baiduMap = mMapView.getMap();
		baiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, so the listener runs repeatedly rather than once.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		// The product request runs while locating is under way; the shop list waits for the first
		// fix because it needs the position.
		loadNearLifeDetail();
	}

	// 位置监听器
	public class MLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes arriving after onDestroy has nulled mMapView are dropped here.
			if (location == null || mMapView == null) 
				return;
			// The heading is always 100, not a sensor reading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
				// 此处设置开发者获取到的方向信息，顺时针0-360
							.direction(100).latitude(location.getLatitude())
							.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			if (isFirstLoc || isRequest) {
				isRequest = false;
				LatLng ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);
			}
			if (isFirstLoc) {
				isFirstLoc = false;
				// Sent as "(longitude,latitude)"; a fix at latitude 39.9, longitude 116.4 gives
				// "(116.4,39.9)".
				String curPoint = "(" + location.getLongitude() + ","
						+ location.getLatitude() + ")";
				loadShopList(1, curPoint);// 加载商家列表
			}
		}
	}

	public void requestLocClick() {
		// Set before requestLocation so that the fix it triggers is the one that recentres the
		// map.
		isRequest = true;
		mLocClient.requestLocation();
	}

	/**
	 * 购买美容卡
	 */
	private void gotoBuyCardBag() {
		// Zero or a negative id means no member is logged in.
		if (cardId <= 0) {
			ToastUtil.show(mContext, "您还没有登录");
		} else {
			Intent in = new Intent();
			in.setClass(mContext, HuiYuanBuyCardBagctivity.class);
			startActivity(in);
		}
	}

	@Override
	public void onSelectedItem(int itemId) {
		// 2 places a call, 0 opens booking, and any other id opens the shop details, all for the
		// shop last picked in selectedIndex.
		if (itemId == 2) {
			// 打电话
			Intent intent = new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + list.get(selectedIndex).getMobile()));
			startActivity(intent);
		} else if (itemId == 0) {
			// 跳转到预约
			gotoYuyue(selectedIndex);
		} else {
			// 跳转到商家详情
			Intent intent = new Intent();
			intent.setClass(mContext, ShowShopActivity.class);
			intent.putExtra("QIANYUEID", list.get(selectedIndex).getQianyueid());
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			requestLocClick();
			break;
		case R.id.btn_buy:
			gotoBuyCardBag();
			break;
		}
	}

	/**
	 * 显示商家列表气泡
	 * 
	 * @param shopList
	 */
	private void showPoints(List<BrandShopInfo> shopList) {
		if (list == null || list.size() == 0)
			return;
		// Collects every marker position so the map can be zoomed to show all shops together.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		int size = shopList.size();
		for (int i = 0; i < size; i++) {
			BrandShopInfo brandShopInfo = list.get(i);
			// Ypoint is used as latitude and Xpoint as longitude; the marker's zIndex is the
			// shop's list index, e.g. the third shop gets zIndex 2.
			LatLng llA = new LatLng(brandShopInfo.getYpoint(),
					brandShopInfo.getXpoint());
			// 构建MarkerOption，用于在地图上添加Marker
			MarkerOptions ooA = new MarkerOptions().position(llA)
					.icon(bdA)
					.zIndex(i).draggable(true);
			// 在地图上添加Marker，并显示
			baiduMap.addOverlay(ooA);
			// The listener belongs to the map rather than to one marker, so a single listener
			// serves all markers and finds the shop through the tapped marker's zIndex.
			baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				/**
				 * 地图 Marker 覆盖物点击事件监听函数
				 * 
				 * @param marker
				 *            被点击的 marker
				 */
				@Override
				public boolean onMarkerClick(Marker marker) {
					// 获取marker中的zIndex
					// Kept so onSelectedItem, called later from the popup, acts on the same shop.
					selectedIndex = marker.getZIndex();
					if (mPopSelectTwoItems == null) {
						mPopSelectTwoItems = new PopMapZhiYing(mContext);
						mPopSelectTwoItems.setOnSelectedItemListener(BangCheFragment.this);
					}
					mPopSelectTwoItems.show(mMapView,
							list.get(selectedIndex).getName(),
							"联系电话：" + list.get(selectedIndex).getMobile());
					return false;
				}
			});
			builder.include(llA);
		}
		LatLngBounds bounds = builder.build();
		// 设置地图可视范围
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
		baiduMap.animateMapStatus(u);
	}

	/**
	 * 预约 产品详情
	 * 
	 * @param position
	 */
	private void gotoYuyue(int position) {
		// Booking needs both a logged-in member and the loaded product; the product bean is then
		// filled with the chosen shop's name, address and carried product before being handed on.
		if (cardId <= 0) {
			ToastUtil.show(mContext, "请先选择登录");
		} else if (bean == null) {
			ToastUtil.show(mContext, "网络不给力！");
		} else {
			BrandShopInfo info = list.get(position);
			bean.setDpname(info.getName());// 商家名
			bean.setAddress(info.getAddress());// 地址
			bean.setCarryprod(info.getCarryprod());
			Intent intent = new Intent();
			intent.setClass(mContext, BrandDingDanActivity.class);
			Bundle b = new Bundle();
			// Shop id, product id and stock travel as separate extras beside the serialized bean.
			b.putLong("funcid", info.getFuncid());// 商家id
			b.putLong("productid2", info.getProductid2());// 产品id
			b.putInt("totalStock", info.getStock());
			b.putSerializable("bean", bean);

			intent.putExtras(b);

			startActivity(intent);
		}
	}

	/**
	 * 加载产品详情
	 */
	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Asks for product pId, identified by device UUID and member id.
		reMap.put("productId", pId);
		reMap.put("imei", MyUUID.getMyUUID(getActivity()));
		reMap.put("cId", cardId);

		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"brand/BrandProductServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Only a reply whose flat is 0 is used; a missing or non-zero flat is
							// ignored silently, while text that is not JSON shows a network toast.
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("flat")) {
									int flat = jsonObject.getInt("flat");
									if (flat == 0) {
										try {
											bean = VolleyHttp.getGson()
													.fromJson(
															jsonObject
																	.getString("obj"),
															BrandProductBean.class);
											// Until this runs, the price area stays hidden and the
											// buy button has no listener.
											initUi();
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
											ToastUtil.show(getActivity(),
													R.string.data_parse_error);
										}
									}

								}
							}
						} catch (JSONException e) {
							ToastUtil.show(getActivity(), "网络不给力!");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(getActivity(), "网络不给力！");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		rq.add(request);
	}

	/**
	 * 更新界面显示
	 * 
	 */
	private void initUi() {
		LinearLayout ll = (LinearLayout) v.findViewById(R.id.ll);
		ll.setVisibility(View.VISIBLE);

		TextView tvPrice = (TextView) v.findViewById(R.id.tv_card_price);
		// With newprice 99 and price 128 this shows "会员价：99元（零售价：128元）".
		tvPrice.setText("会员价：" + bean.getNewprice() + "元（零售价："
				+ bean.getPrice() + "元）");

		v.findViewById(R.id.btn_buy).setOnClickListener(this);
	}

	/**
	 * 加载附近商家
	 * 
	 * @param page
	 *            页码，为1时清空已有列表
	 * @param point
	 *            当前位置坐标
	 */
	private void loadShopList(int page, String point) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Asks for shops carrying product prodid, page by page, around the given point.
		reMap.put("prodid", prodid);
		reMap.put("page", page);
		reMap.put("point", point);

		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"brand/BrandShopListServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("flat")) {
									int flat = jsonObject.getInt("flat");
									if (flat == 0) {
										try {
											JSONObject json = new JSONObject(
													jsonObject.getString("obj"));
											JSONArray jsonArray = new JSONArray(
													json.getString("list"));
											// An empty array keeps the current list and markers
											// unchanged and only shows tvTag.
											if (jsonArray.length() > 0) {

												// A null list is created here; for page 1 an
												// existing list is emptied so results replace rather
												// than append.
												if (list == null) {
													list = new ArrayList<BrandShopInfo>();
												} else if (page == 1) {
													list.clear();
												}

												int len = jsonArray.length();
												for (int i = 0; i < len; i++) {
													BrandShopInfo bean = VolleyHttp
															.getGson()
															.fromJson(
																	jsonArray
																			.getString(i),
																	BrandShopInfo.class);
													list.add(bean);
												}

												// Markers are drawn and tvTag hidden only when at
												// least one shop is held.
												if (list.size() > 0) {
													showPoints(list);
													tvTag.setVisibility(View.INVISIBLE);
												}else {
													tvTag.setVisibility(View.VISIBLE);
												}
												
											}else {
												tvTag.setVisibility(View.VISIBLE);
											}
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
											ToastUtil.show(getActivity(),
													"网络不给力");
										}

									}

								}
							}
						} catch (JSONException e) {
							ToastUtil.show(getActivity(), "网络不给力");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(getActivity(), "网络不给力");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		rq.add(request);
	}

	@Override
	public void onPause() {
		// The map view must receive the fragment's pause and resume so it stops and restarts
		// rendering with it.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view makes onReceiveLocation drop any fix delivered after destruction.
		mMapView = null;
		super.onDestroy();
	}
}
