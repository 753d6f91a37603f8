/*
 * Lets the user pick a point on a Baidu map and returns it to the calling activity as coordinates
 * plus an address. The starting point comes from an "address" extra (forward geocode), from
 * "xpoint"/"ypoint" extras (reverse geocode), or from a GPS fix. Later changes come from a long
 * press (reverse geocode), a keyword POI search, or a tap on a row of the search list. The
 * location, geocode and reverse-geocode callbacks all share one path. Each overwrites latlng and
 * address, redraws the marker, adds an optional radius circle, and may fetch nearby records from
 * the server to draw as circles.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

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
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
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
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solnerio.app.adapter.MKSearchListAdapter;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeleBmapPointActivity extends Activity implements View.OnClickListener ,OnGetPoiSearchResultListener, OnGetGeoCoderResultListener,BaiduMap.OnMapLongClickListener{
	private EditText editText;
	private ListView mListView;
	/**
	 * Current POI search results; list taps index into it by position, so it must stay in step
	 * with the adapter's list.
	 */
	private List<PoiInfo> mKPoiInfoList;
	private MKSearchListAdapter adapter;
	private PoiSearch poiSearch;
	/**
	 * Currently selected point and its address; selectLocation() returns these when both are set.
	 */
	private LatLng latlng;
	private GeoCoder  mGeocoder;
	private String address;
	private int radius;//传递过来的半径
	private boolean showLists;//传递过来的显示列表标志
	private final int RADIUS_ONE =  250000;//默认搜索半径
	/**
	 * Set only by a location fix, never by geocoding or taps; selectLocation() falls back to it
	 * when latlng or address is missing.
	 */
	private LatLng firstlatlng;//未选择已有地址经纬度 时取当前经纬度
	private String firstAddress;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sele_bmap_point);
		intiView();
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this,findViewById(R.id.parent));
	}

	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	
	private LocationClient mLocClient = null;

	/**
	 * The first call builds the client with GPS, address lookup and bd09ll coordinates; the
	 * loading dialog stays up until onReceiveLocation dismisses it. If the client already exists,
	 * the dialog shown just above is dismissed at once before restarting.
	 */
	private void startLocation() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(SeleBmapPointActivity.this);
            mLoadingDialog.setTitle("定位中");
        }
        mLoadingDialog.show();
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
		    option = new LocationClientOption();
			option.setOpenGps(true);
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll");// 坐标系类型为百度坐标
			mLocClient.setLocOption(option);
		}else{
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
		mLocClient.start();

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

	@Override
	protected void onDestroy() {
		if (mLocClient != null)
			mLocClient.stop();
		if (mLoadingDialog != null && mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
		// These search objects and the map view are created unconditionally in intiView, so they
		// are non-null here.
		mGeocoder.destroy();
		poiSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	// 为了得到经纬度
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
			if (location != null) {
				latlng = new LatLng(location.getLatitude(), location.getLongitude());
				address = location.getAddrStr();
				//未选择已有地址经纬度 时取当前经纬度
				firstlatlng=latlng;
				firstAddress=address;
				mBaiduMap.clear();
				showSelectedPoi(latlng);
				if(radius>0){
					addCustomElementsDemo(latlng, radius);
				}
				if(showLists){
					getAllShopNearby(latlng);
				}
			}

		}
	}

	@Override
	public void onGetPoiResult(PoiResult poiResult) {
		// A null result or RESULT_NOT_FOUND shows a toast; any other non-success error hides the
		// list silently.
		if (poiResult == null
				|| poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			ToastUtil.show(SeleBmapPointActivity.this, "未找到结果");
			hideListView();
			return;
		}
		if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
			mKPoiInfoList = poiResult.getAllPoi();
			mListView.setVisibility(View.VISIBLE);
			// The adapter is created lazily; onKeyDown nulls it, so the next successful search
			// builds a fresh one.
			if(adapter==null){
				adapter = new MKSearchListAdapter(this, mKPoiInfoList);
				mListView.setAdapter(adapter);
			}else{
				adapter.setList(mKPoiInfoList);
				adapter.notifyDataSetChanged();
			}
		} else {
			hideListView();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {}

	@Override
	public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
		if (geoCodeResult == null
				|| geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		latlng = geoCodeResult.getLocation();
		address = geoCodeResult.getAddress();
		mBaiduMap.clear();
		showSelectedPoi(latlng);
		if(radius>0){
			addCustomElementsDemo(latlng, radius);
		}
		if(showLists){
			getAllShopNearby(latlng);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		if (reverseGeoCodeResult == null
				|| reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		latlng = reverseGeoCodeResult.getLocation();
		address = reverseGeoCodeResult.getAddress();
		mBaiduMap.clear();
		showSelectedPoi(latlng);
		if(radius>0){
			addCustomElementsDemo(latlng, radius);
		}
		if(showLists){
			getAllShopNearby(latlng);
		}
	}
	
	@Override
	public void onMapLongClick(LatLng latLng) {
		mGeocoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	private void intiView() {
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		findViewById(R.id.button3).setOnClickListener(this);
		editText = (EditText) findViewById(R.id.editText1);
		mListView = (ListView) findViewById(R.id.listView1);
		mGeocoder=GeoCoder.newInstance();//初始化搜索模块，注册事件监听
        mGeocoder.setOnGetGeoCodeResultListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// Picking a row moves the marker and selection but draws no radius circle and
				// fetches no nearby records. showSelectedPoi clears the map, so earlier circles
				// disappear.
				PoiInfo info = mKPoiInfoList.get(position);
				showSelectedPoi(info.location); 
				address = info.address;
				latlng = info.location;
				// Clearing the text fires afterTextChanged with an empty string, which would also
				// hide the list if it is still shown.
				editText.setText("");
				hideListView();
			}
		});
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
				// Searches on every edit, but only once some point is selected; before that,
				// typing does nothing.
				String newText = s.toString();
				if(StringUtil.isEmpty(newText)){
					if(mListView.isShown()){
						hideListView();
					}
				}else{
					if(latlng!=null){
						poiSearch.searchNearby(new PoiNearbySearchOption()
			            .keyword(newText).location(latlng).radius(RADIUS_ONE).pageNum(0));
					}
				}
			}
		});
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		poiSearch=PoiSearch.newInstance();
		poiSearch.setOnGetPoiSearchResultListener(this);
		mBaiduMap.setOnMapLongClickListener(this);
		// radius and isshow are read only when no address is passed, so an address-based start
		// draws no circle and fetches no records.
		String addres=getIntent().getStringExtra("address");
		if(addres!=null && !addres.equals("")){
			// An empty city is passed, so resolution relies on the address text alone.
			mGeocoder.geocode(new GeoCodeOption().city("").address(addres));
		}else{
			double x=getIntent().getDoubleExtra("xpoint", 0);
			radius=getIntent().getIntExtra("radius", 0);//半径
			showLists=getIntent().getBooleanExtra("isshow", false);
			Log.e("ditu",""+radius);
			// A zero xpoint means no coordinates were passed. Otherwise xpoint is used as latitude
			// and ypoint as longitude.
			if(x!=0){
				double y=getIntent().getDoubleExtra("ypoint", 0);
				LatLng lat=new LatLng(x, y);
				mGeocoder.reverseGeoCode(new ReverseGeoCodeOption().location(lat));
			}else{
				startLocation();
			}
		}
	}

	/**
	 * 在地图上标记选中的位置并移动到该处
	 */
	private void showSelectedPoi(LatLng point){
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);
		OverlayOptions overlay = new MarkerOptions().position(point).draggable(false).icon(bitmap);
		mBaiduMap.clear();
		mBaiduMap.addOverlay(overlay);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * 隐藏ListView
	 */
	private void hideListView(){
		// Nulling the list means a later row tap before new results arrive would fail, so the view
		// is hidden at the same time.
		mKPoiInfoList=null;
		if(adapter!=null){
			adapter.setList(null);
		}
		 mListView.setVisibility(View.GONE);	
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Reuses a running client with a single refresh request; otherwise it builds a new
			// client with the same options as startLocation but shows no loading dialog.
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.requestLocation();
			} else {
				mLocClient = new LocationClient(this);
				mLocClient.registerLocationListener(new MyLocationListenner());
			    option = new LocationClientOption();
				option.setOpenGps(true);
				option.setIsNeedAddress(true);
				option.setCoorType("bd09ll");// 坐标系类型为百度坐标
				mLocClient.setLocOption(option);
				mLocClient.start();
			}
			break;
		case R.id.button2:
			selectLocation();
			break;
		case R.id.button3:
			String keyword=editText.getText().toString();
			if(StringUtil.isEmpty(keyword)){
				if(mListView.isShown()){
					hideListView();
				}
			}else if(latlng!=null){
				// Unlike the text watcher, this search limits a page to 10 results.
				poiSearch.searchNearby(new PoiNearbySearchOption()
	            .keyword(keyword).location(latlng).radius(RADIUS_ONE).pageCapacity(10));
			}
			break;
		default:
			break;
		}
	}

	private void selectLocation() {
		// Does nothing when neither a selection with an address nor a first fix exists, so the
		// button has no effect until one of them is set.
		Intent intent = new Intent();
		if (latlng != null && address!=null) {
			intent.putExtra("location",address);
			double lat = latlng.latitude;
			double lon = latlng.longitude;
		    intent.putExtra("lat", lon);
			intent.putExtra("lon", lat);
			intent.putExtra("address", address);
			setResult(RESULT_OK, intent);
			finish();
		} else if (firstlatlng != null) {
			double lat = firstlatlng.latitude;
			double lon = firstlatlng.longitude;
			address=firstAddress;
			intent.putExtra("lat", lon);
			intent.putExtra("lon", lat);
			intent.putExtra("address", address);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// With the list visible, Back only closes the list and drops the adapter, so the next
    	// search result recreates it.
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
    		if(mListView.isShown()){
    			editText.setText("");
    			mKPoiInfoList=null;
    			adapter=null;
    			mListView.setAdapter(null);
    			mListView.setVisibility(View.GONE);
    			return false;
    		}else{
    			finish();
    		}
        }	
		return super.onKeyDown(keyCode, event);
	}
    
    private LocationClientOption option;

   private LoadingDialog mLoadingDialog;
    
    private RequestQueue rq;
    
	//在地图上划线圆
	public void addCustomElementsDemo(LatLng llCircle,int radius) {
		// 添加圆
		OverlayOptions ooCircle = new CircleOptions().fillColor(0x000000FF)
				.center(llCircle).stroke(new Stroke(5, 0xAA000000))
				.radius(radius);
		mBaiduMap.addOverlay(ooCircle);
	}

    private List<LiZhangMapBean> list;
    
    //获取周边里长并在地图上显示
    private void getAllShopNearby(LatLng latLng){
    	// The request queue and dialog are created lazily and shared with location start-up. This
    	// call changes the dialog's title.
    	if(rq==null){
    		rq=VolleyHttp.getAppRequestQueue(this);
    	}
    	if(mLoadingDialog==null){
    		mLoadingDialog = new LoadingDialog(this);
    	}
    	if(latLng!=null){
    		// Longitude is sent as xpoint and latitude as ypoint, the reverse of how intiView
    		// reads the incoming extras.
    		double y=latLng.latitude;
    		double x=latLng.longitude;
    		mLoadingDialog.setTitle("获取周边里长");
 		   	mLoadingDialog.show();
 		   	Map<String,Object> reMap=new HashMap<String, Object>();
			reMap.put("xpoint", x);
			reMap.put("ypoint", y);
			Log.e("response","x"+y+"y"+x);
			LlJsonHttp request=new LlJsonHttp(this,Request.Method.POST,"shop/ListLiZhangByDistanceServlet",reMap, 
    				new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response",response);
					mLoadingDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Data is used only when "flat" is 0; "obj" holds a JSON array encoded as
						// a string, and each element is parsed with Gson. An empty array leaves
						// the previous list and overlays unchanged.
						if(jsonObject.has("flat") && jsonObject.getInt("flat")==0){
							JSONArray array = new JSONArray(jsonObject.getString("obj"));
							int lent=array.length();//总数
							if(lent!=0){
								if(list==null){
		   							list=new ArrayList<LiZhangMapBean>();
		   						}else{
		   							list.clear();
		   						}
								for (int i = 0; i < lent; i++) {
									LiZhangMapBean cus=VolleyHttp.getGson().fromJson(array.getString(i),LiZhangMapBean.class);
									list.add(cus);
								}
								showOverlays();
							}
						}
					} catch (JSONException e) {
						// The dialog was already dismissed before parsing, so a malformed response
						// only logs and leaves the map as it was.
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
				}
			});
			rq.add(request);
    	}
    }
    
    /**
     * Redraws the selection circle with the current radius, then one circle per record centred at
     * (ypoint as latitude, xpoint as longitude). The map is not cleared, so these stack on the
     * existing marker.
     */
    protected void showOverlays() {
		if(list!=null && list.size()!=0){
			addCustomElementsDemo(latlng, radius);
			for (LiZhangMapBean mapBean : list) {
				LatLng lat=new LatLng(mapBean.getYpoint(), mapBean.getXpoint());
				// The cast applies before the multiplication, so a value of 3 gives a circle of
				// 1500 metres.
				addCustomElementsDemo(lat, (int)mapBean.getRedius()*500);
			}
		}
	}
    
    
    
    
}
