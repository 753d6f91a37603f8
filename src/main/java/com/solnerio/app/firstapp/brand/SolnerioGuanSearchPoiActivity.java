/*
 * Lets the user type a keyword, searches places in a city with the map SDK, then returns the
 * tapped place to the caller through setResult with code 10 and closes. intiView picks a starting
 * point from one of three sources. An "address" extra is geocoded and then reverse-geocoded, a
 * nonzero "xpoint" and "ypoint" pair is reverse-geocoded, and otherwise a device fix is requested.
 * Each path fills the shared latlng and city fields, and typing only searches once latlng is set.
 * Back hides a visible result list before it closes the screen.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solnerio.app.adapter.MKSearchListAdapter;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.List;

public class SolnerioGuanSearchPoiActivity extends Activity implements View.OnClickListener,
		OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {
	// 布局
	private EditText editText;
	private ListView mListView;
	// 百度地图API相关
	private LocationClientOption option;
	private GeoCoder mGeocoder;
	private PoiSearch poiSearch;
	private MKSearchListAdapter adapter;
	private List<PoiInfo> mKPoiInfoList;
	private LoadingDialog mLoadingDialog;
	// 经纬度
	private LatLng latlng,firstlatlng;
	/**
	 * Coordinates of the chosen place, copied into the result bundle.
	 */
	private double lat, lon;
	/**
	 * Holds the typed text at the moment of selection; the returned searchname extra uses the
	 * place name instead.
	 */
	private String searchname;
	private String lonString;
	private String lanString;
	private final int RADIUS_ONE = 5000;
	private int radius;
	private String address;
	private String firstAddress;
	private String city;
	private String city1;
	private boolean showLists;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_poi);
		// Read before intiView, whose text watcher uses this value instead of the resolved city
		// when it is non-empty.
		city1=getIntent().getStringExtra("city");
		intiView();
		// 使用工具类
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
	}

	private LocationClient mLocClient = null;

	/**
	 * Starts a fix without showing a dialog. The client and its options are created on the first
	 * call and reused after that.
	 */
	private void startLocation() {// 开启定位
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner()); // 注册监听函数
			option = new LocationClientOption();// 设置参数
			option.setOpenGps(true);// 打开gps
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			option.setCoorType("bd09ll");// 设置坐标类型
			mLocClient.setLocOption(option);
		} else if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLocClient.start();// 开始定位，结果在MyLocationListenner的回调函数中
	}

	/**
	 * Stores the fix in the shared fields. A null fix keeps the earlier values, and searching
	 * stays off if nothing was stored before.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {// 这里只做位置的封装
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (location == null) {
				return;
			}
			latlng = new LatLng(location.getLatitude(), location.getLongitude());
			address = location.getAddrStr();
			lonString = String.valueOf(location.getLatitude());
			lanString = String.valueOf(location.getLongitude());
			city=location.getCity();
			firstlatlng=latlng;
			firstAddress=address;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Dismisses a loading dialog that is still showing when the screen comes back to the
		// foreground.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mLocClient != null) {// 退出时销毁定位
			mLocClient.stop();
		}
		// Both SDK objects are created in intiView, which onCreate always calls, and they are
		// released here without null checks.
		mGeocoder.destroy();
		poiSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// The dialog is dismissed before any result handling, failures included.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// A null result or a not-found result shows a toast. Other error codes pass both checks
		// and leave the list as it was.
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.show(this, "未找到结果");
			return;
		}

		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			// 搜索所得
			mKPoiInfoList = poiResult.getAllPoi();
			mListView.setVisibility(View.VISIBLE);
			// The adapter is built once and refreshed after that. Back sets it to null, so the
			// next result creates a new one.
			if (adapter == null) {
				adapter = new MKSearchListAdapter(this, mKPoiInfoList);
				mListView.setAdapter(adapter);
			} else {
				adapter.setList(mKPoiInfoList);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure nothing changes, so latlng may stay null and typing will not search.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		latlng = result.getLocation();
		address = result.getAddress();
		// A reverse lookup follows so that the city is taken from the address detail.
		mGeocoder.reverseGeoCode((new ReverseGeoCodeOption()).location(latlng));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		if (reverseGeoCodeResult == null
				|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		latlng = reverseGeoCodeResult.getLocation();
		address = reverseGeoCodeResult.getAddress();
		city = reverseGeoCodeResult.getAddressDetail().city;
	}

	// 初始化控件
	private void intiView() {
		findViewById(R.id.back).setOnClickListener(this);// 返回
		editText = (EditText) findViewById(R.id.editText1);
		// 设置提示字体大小
		DoubleUtil.setHintTextSize(editText, "小区/写字楼/街道/村庄", 14);
		mListView = (ListView) findViewById(R.id.listView1);
		// 构造编码搜索模块，并设置编码监听者
		mGeocoder = GeoCoder.newInstance();
		mGeocoder.setOnGetGeoCodeResultListener(this);
		// 构造POI搜索模块，并设置POI监听者
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position indexes mKPoiInfoList, the list the adapter was built or refreshed
				// from.
				PoiInfo info = mKPoiInfoList.get(position);
				showSelectedPoi(info);
				address = info.address;
				editText.setText("");
			}
		});
		// 模糊搜索键盘回调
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
				String keyword = s.toString();
				if (latlng != null) {
					// Without a "city" extra, an empty keyword is still sent. With one, an empty
					// keyword skips the search, so clearing the text sends no query.
					if(city1==null||"".equals(city1)){
						poiSearch.searchInCity((new PoiCitySearchOption()).keyword(keyword)
								.city(city).pageCapacity(10).pageNum(0));
					}else{
						if(StringUtil.isNotEmpty(keyword))
						poiSearch.searchInCity((new PoiCitySearchOption()).keyword(keyword)
								.city(city1).pageCapacity(10).pageNum(0));
					}
				}
			}
		});
		// 开启定位
		String address = getIntent().getStringExtra("address");
		if (address == null || address.equals("")) {
			double xpoint = getIntent().getDoubleExtra("xpoint", 0);
			radius = getIntent().getIntExtra("radius", 0);
			showLists = getIntent().getBooleanExtra("isshow", false);
			Log.e("ditu", radius + "");
			// Zero, which a missing extra also yields, means no coordinates and falls back to a
			// device fix.
			if (xpoint != 0) {// 传过来的有经纬度
				double ypoint = getIntent().getDoubleExtra("ypoint", 0);
				// This local point is used only for the query; the field is set when the
				// reverse-geocode callback succeeds.
				LatLng latlng = new LatLng(xpoint, ypoint);
				mGeocoder.reverseGeoCode((new ReverseGeoCodeOption())
						.location(latlng));
			} else {
				startLocation();
			}
		} else {// 开启地理编码
			mGeocoder.geocode(new GeoCodeOption().city("").address(address));
		}

	}


	// 选择某个POI项，回传数据
	private void showSelectedPoi(PoiInfo info) {
		// The place's own city replaces the resolved one, so the caller gets the city of the
		// chosen place.
		latlng = info.location;
		this.city = info.city;
		lat = latlng.latitude;
		lon = latlng.longitude;
		searchname = editText.getText().toString();
		Log.e("地图1", String.valueOf(lat) + "/" + String.valueOf(lon));
		// The launching intent is reused to carry the result, so its original extras go back
		// together with the new ones.
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		// "lonString" holds the longitude and "lanString" the latitude, both as doubles. For
		// example, a place at latitude 30.25 and longitude 120.16 returns lonString 120.16 and
		// lanString 30.25.
		bundle.putDouble("lonString", lon);
		bundle.putDouble("lanString", lat);
		bundle.putString("city", city);
		// searchname carries the place name, not the typed text stored in the field.
		bundle.putString("searchname", info.name);
		intent.putExtras(bundle);
		// The caller receives result code 10, and the screen closes straight after.
		this.setResult(10, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press first dismisses a loading dialog that is showing.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// While results are visible, Back clears the text, list and adapter and returns
			// without calling super, so only the list is hidden.
			if (mListView.isShown()) {
				editText.setText("");
				mKPoiInfoList = null;
				adapter = null;
				mListView.setAdapter(null);
				mListView.setVisibility(View.GONE);
				return false;
			}
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}
}
