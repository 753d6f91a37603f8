/*
 * Lets the user pick a place and hands its coordinates and name back through ShopSP. It first sets
 * a starting point in one of three ways: it geocodes an address extra, it reverse-geocodes
 * coordinate extras, or it asks for a device location fix. After that, every edit of the search
 * box runs a keyword POI search in one city, and the results fill the list. Tapping a result saves
 * it and closes the screen. The field latlng gates the searching: nothing is searched until one of
 * the start paths has set it.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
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
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.List;

/**
 * 搜寻附近
 */
public class SearchPoiActivity extends Activity implements View.OnClickListener, OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener {

	/**
	 * One geocoder serves both forward and reverse lookups. Both kinds of result come back to the
	 * listener methods of this activity, and onDestroy releases it.
	 */
	private GeoCoder mGeocoder;

	private EditText editText;
	private ListView mListView;// 搜索结果
	private MKSearchListAdapter adapter;
	/**
	 * Holds the last POI search result. Item clicks index into it, so it must stay the list the
	 * adapter is showing.
	 */
	private List<PoiInfo> mKPoiInfoList;// 搜索结果下表中转
	/**
	 * Stays null until a location fix, a geocode or a reverse geocode succeeds. While it is null,
	 * typing triggers no search.
	 */
	private LatLng latlng;
	private LatLng firstlatlng;// 定位的最初地址
	private PoiSearch poiSearch;
	private LoadingDialog mLoadingDialog;
	private String address;
	private String firstAddress;
	private String lonString;
	private String lanString;
	private String city;
	/**
	 * When this is non-empty, searches use it instead of the city found by location or reverse
	 * geocoding.
	 */
	private String city1;// 附近报名店面带过来的城市
	private boolean showLists;// 附近就带过来的数据

	private int radius;// 半径
	private final int RADIUS_ONE = 5000;// 查询范围 5公里

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_poi);
		city1 = getIntent().getStringExtra("city");
		intiView();
		SoftPanUtil.setOnTouchOutsideHideSoftPan(SearchPoiActivity.this, findViewById(R.id.parent));
	}

	
	private LocationClient mLocClient = null;  
	private LocationClientOption option;

	/**
	 * Shows the loading dialog, then starts location updates. On the first call it also creates
	 * the client with GPS and address lookup turned on. On later calls the client already exists,
	 * so the dialog is dismissed at once and the client just restarts.
	 */
	private void startLocation() {

		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("定位中");
		}
		mLoadingDialog.show();
		if (mLocClient == null) {
			mLocClient = new LocationClient(this); // 声明LocationClient类
			mLocClient.registerLocationListener(new MyLocationListenner()); // 注册监听函数

			option = new LocationClientOption();
			option.setOpenGps(true);// 开启gps
			// Address lookup is turned on so the fix can carry the address string and city that
			// the listener reads.
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll"); // 设置坐标类型
			mLocClient.setLocOption(option);
		} else {
			if(mLoadingDialog != null  && mLoadingDialog.isShowing()){
				mLoadingDialog.dismiss();
			}
		}
		mLocClient.start();
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The location client exists only if the location path ran, hence the check. The geocoder and
	 * POI search are created in intiView during onCreate, so they always exist here.
	 */
	@Override
	protected void onDestroy() {
		if(mLocClient != null){
			mLocClient.stop();// 退出时销毁定位
		}
		mGeocoder.destroy();
		poiSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Each fix becomes the current point, address and city, and is also copied into the first*
	 * fields. Geocoding or a chosen item can later overwrite latlng and address, but not those
	 * copies.
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mLoadingDialog != null  && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			// If the fix is null, latlng stays as it was, which after a failed first fix means
			// null, so search stays off.
			if (location == null)
				return;

			latlng = new LatLng(location.getLatitude(), location.getLongitude());
			address = location.getAddrStr();
			lonString = String.valueOf(location.getLatitude());
			lanString = String.valueOf(location.getLongitude());
			city = location.getCity();// 获取当前城市
			firstlatlng = latlng;
			firstAddress = address;
		}
	}	

	/**
	 * If nothing is found or any other error occurs, the previous list stays on screen. On success
	 * the adapter is created the first time, or again after the back key has dropped it. Otherwise
	 * the existing adapter is refilled.
	 */
	@Override
	public void onGetPoiResult(PoiResult res) {
		if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (res.error == SearchResult.ERRORNO.NO_ERROR) {
			mKPoiInfoList = res.getAllPoi();
			mListView.setVisibility(View.VISIBLE);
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
	public void onGetGeoCodeResult(GeoCodeResult res) {
		// A successful forward lookup is followed by a reverse lookup at the same point. That
		// second lookup is what fills in city, for example when the screen was opened with only an
		// address extra.
		if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {// 地址解析地理码
			latlng = res.getLocation();
			address = res.getAddress();
			mGeocoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
			
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {// 反地理编码有关的代码
		if (res != null && res.error == SearchResult.ERRORNO.NO_ERROR) {// 地址解析
																		// 地理码
			latlng = res.getLocation();
			address = res.getAddress();
			// When no city extra was passed, this city becomes the one the search box queries.
			city = res.getAddressDetail().city;
		
		}
	}

	private void intiView() {

		findViewById(R.id.back).setOnClickListener(this);

		editText = (EditText) findViewById(R.id.editText1);
		DoubleUtil.setHintTextSize(editText, "小区/写字楼/街道/村庄", 14);
		mListView = (ListView) findViewById(R.id.listView1);
		mGeocoder = GeoCoder.newInstance();
		mGeocoder.setOnGetGeoCodeResultListener(SearchPoiActivity.this);
		poiSearch = PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mKPoiInfoList, the same list the adapter was given.
				PoiInfo info = mKPoiInfoList.get(position);
				showSelectedPoi(info);
				// finish() only schedules the close, so these lines still run.
				address = info.address;
				editText.setText("");
			}
		});

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入的时候出现的查询（根据城市的查询）
				String keyword = s.toString();
				if (latlng != null) {
					if (city1 == null || "".equals(city1)) {
						// Asks for the first page (page 0) of up to 10 matches for the current
						// text.
						poiSearch.searchInCity(new PoiCitySearchOption().keyword(keyword).city(city).pageCapacity(10)
								.pageNum(0));
					} else {
						poiSearch.searchInCity(new PoiCitySearchOption().keyword(keyword).city(city1).pageCapacity(10)
								.pageNum(0));
					}

				}
			}
		});

		// The start point is chosen in order: a non-empty address extra is geocoded with an empty
		// city, else coordinate extras are reverse-geocoded, else the device location is used.
		String s = getIntent().getStringExtra("address");
		if (s != null && !s.equals("")) {
			mGeocoder.geocode(new GeoCodeOption().city("").address(s));

		} else {

			// do reverseGeoCode
			double x,y;
			// getDoubleExtra returns 0 when the extra is missing, so a 0 here means no coordinates
			// were passed. x is passed first to LatLng, which takes latitude first.
			x = getIntent().getDoubleExtra("xpoint", 0);
			radius = getIntent().getIntExtra("radius", 0);
			showLists = getIntent().getBooleanExtra("isshow", false);
			Log.e("ditu", radius + "");
			if (x != 0) {// 如果坐标存在即纬度不等于0 (开始就需要反地址编码)
				y = getIntent().getDoubleExtra("ypoint", 0);// 获取y坐标
				LatLng locverseGeo = new LatLng(x, y);

				mGeocoder.reverseGeoCode(new ReverseGeoCodeOption().location(locverseGeo));

			} else {
				// 定位
				startLocation();
			}
		}
	}

	/**
	 * Stores the chosen point's longitude, latitude and name through ShopSP, then closes. The
	 * caller reads these values from there rather than from a result intent.
	 */
	private void showSelectedPoi(PoiInfo info) {
		latlng = info.location;
		lonString = String.valueOf(latlng.longitude);
		lanString = String.valueOf(latlng.latitude);
		ShopSP.setLonString(SearchPoiActivity.this, lonString);
		ShopSP.setPoiAddress(SearchPoiActivity.this, info.name);
		ShopSP.setLanString(SearchPoiActivity.this, lanString);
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

	/**
	 * The first back press while results are showing clears the text, drops the list and adapter,
	 * hides the list and returns false. When no list is showing, back closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mListView.isShown()) {
				editText.setText("");
				mKPoiInfoList = null;
				adapter = null;
				mListView.setAdapter(null);
				mListView.setVisibility(View.GONE);
				return false;

			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
