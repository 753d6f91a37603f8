/*
 * Lets the user pick a point on a Baidu map inside a city district and returns it to the caller.
 * onCreate starts location, and each fix triggers a boundary search for the city and district
 * passed in the intent extras. The district result stores the boundary rings, moves the map to the
 * district center and loads nearby shops from the server. Each time the map stops moving, its
 * center becomes the chosen point, which is reverse geocoded and used to reload the shops.
 * Submitting checks that a boundary exists, that the shop fetch did not fail, that the point lies
 * inside a ring and that no shop is closer than 400 m. It then returns longitude, latitude and
 * address with result code 18.
 */
package com.solnerio.app.bmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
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
 * 在行政区域内选取地址，并判定所选点是否在区域中、是否与附近其他点距离过近
 */
public class DistrictSearchDemo extends Activity implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, View.OnClickListener, BDLocationListener, OnGetDistricSearchResultListener, OnGetPoiSearchResultListener {

    /**
     * One icon is shared by the marker at the chosen point and by every shop marker.
     */
    BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.dingweitu);
    private MapView mMapView;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private String city;
    private String district;
    /**
     * Last boundary ring of the district. It stays null until a district result with polylines
     * arrives, and submitting while it is null finishes the activity.
     */
    private List<LatLng> polyline1;
    /**
     * Holds all rings from the latest successful district result, and isInDistrict scans it. It is
     * assigned just before polyline1 is set, so a non-null polyline1 means this list is set too.
     */
    private List<List<LatLng>> districtRings;
    /**
     * Becomes true when the Volley request for nearby shops fails and false when the server
     * replies with flat 0. A flat 1 reply or a JSON error leaves it unchanged.
     */
    private boolean nearbyFailed;
    private Button mSearchButton;
    private EditText mCity;
    private EditText mDistrict;
    private LocationClient mLocClient;
    private MapView map;
    private String address;
    private LoadingDialog mLoadingDialog;
    private GeoCoder geoCoder;
    private RequestQueue rq;
    /**
     * Shops from the last reply that had at least one entry. They are used for drawing and for the
     * 400 m check on submit.
     */
    private List<PutAwayBean> mVideoMapPopBeanList;
    private DistrictSearch mDistrictSearch;
    /**
     * The chosen point. Both the center of the map when it stops moving and the district center
     * write it, and submit reads it.
     */
    private LatLng zhongxindian;
    private PoiSearch poiSearch;
    private TextView title, main_header;
    private final int color = 0xAA00FF00;
    private LatLng locationLatLng;
    /**
     * lat and lon come from the first POI of a reverse geocode.
     */
    private double lat1, lon1, lat, lon;
    private boolean istrue = true;
    private BaiduMap mBaiduMap = null;
    /**
     * Counts the shops closer than 400 m during a submit. It is reset to zero on each submit
     * click.
     */
    private int juli = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the window feature to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_district_search_demo);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("选取地址");

        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        district = intent.getStringExtra("district");

        // Created before location starts, because onReceiveLocation uses it on the first fix.
        mDistrictSearch = DistrictSearch.newInstance();
        mDistrictSearch.setOnDistrictSearchListener(this);

        main_header = (TextView) findViewById(R.id.main_header);
        main_header.setVisibility(View.VISIBLE);
        main_header.setText("提交");
        main_header.setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();

        // The status sets only the zoom level, so the map keeps its default center until a
        // district result or a gesture moves it.
        MapStatus mapStatus = new MapStatus.Builder().zoom(17.0f).build();

        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //配置定位图层
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        // 定位选项
        LocationClientOption option = new LocationClientOption();
        // Asks for bd09ll coordinates, the system Baidu maps use, so the fix and the map overlays
        // line up.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        mLocClient.setLocOption(option);
        // 开始定位
        mLocClient.start();

    }

    /**
     * 手势操作地图，设置地图状态等操作导致地图状态开始改变。
     *
     * @param status 地图状态改变开始时的地图状态
     */
    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    /**
     * 地图状态改变结束
     *
     * @param status 地图状态改变结束后的地图状态
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {

        // Runs whenever map motion ends. The center becomes the new chosen point and the shops are
        // reloaded around it.
        LatLng mCenterLatLng = status.target;
        // Only the latest GeoCoder is kept. The previous one is destroyed before a new one is
        // created for this center.
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        geoCoder = GeoCoder.newInstance();
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(mCenterLatLng);
        geoCoder.reverseGeoCode(option);
        // The listener is attached right after the request is sent. Its results arrive
        // asynchronously in onGetReverseGeoCodeResult below.
        geoCoder.setOnGetGeoCodeResultListener(this);
        zhongxindian = mCenterLatLng;
        // A missing center falls back to a district search by city name only.
        if (zhongxindian == null) {
            mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city));
        }

        getAllShopNearby(mCenterLatLng);
    }

    /**
     * 设置地图中心点
     *
     * @param x 纬度
     * @param y 经度
     */
    private void setUserMapCenter(double x, double y) {
        // x is used as latitude and y as longitude, which matches the LatLng(latitude, longitude)
        // order.
        Log.e("地图4", String.valueOf(x) + "/" + String.valueOf(y));
        LatLng cenpt = new LatLng(x, y);
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(17)
                .build();

        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        // fillColor(255) is the ARGB int 0x000000FF, whose alpha byte is zero. The fill is
        // therefore transparent and only the 200 m stroke shows.
        OverlayOptions oCircle = new CircleOptions().fillColor(255)
                .center(cenpt).stroke(new Stroke(5, 0xAA000000))
                .radius(200);
        mBaiduMap.addOverlay(oCircle);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // The position in the fix is not used. Each fix only starts a new boundary search by city
        // and district name.
        if (null == bdLocation || mBaiduMap == null || bdLocation == null)
            return;
        mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city)
                .districtName(district));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        address = result.getAddress();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult
                                                  reverseGeoCodeResult) {
        // Only the first POI is used. An empty or null list keeps the previous lat, lon and
        // address.
        List<PoiInfo> lstPoiInfo = reverseGeoCodeResult.getPoiList();
        if (lstPoiInfo == null || lstPoiInfo.isEmpty()) {

        } else {

            lat = lstPoiInfo.get(0).location.latitude;
            lon = lstPoiInfo.get(0).location.longitude;
            address = lstPoiInfo.get(0).getAddress();
        }
    }

    /**
     * 获取附近商家
     */
    private void getAllShopNearby(LatLng latLng) {

        // The request queue is fetched once and then reused for every later call.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(DistrictSearchDemo.this);
        }
        // Every overlay is removed first, so each call redraws from scratch. This happens even
        // when latLng is null, in which case no request is sent.
        mBaiduMap.clear();
        if (latLng != null) {

            LatLng mCenterLatLng = latLng; //自己点
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            OverlayOptions ooA;
            OverlayOptions oCircle;
            ooA = new MarkerOptions().position(mCenterLatLng).icon(locationIcon)
                    .zIndex(1).draggable(false);
            mBaiduMap.addOverlay(ooA);
            builder.include(mCenterLatLng);
            oCircle = new CircleOptions().fillColor(255)
                    .center(mCenterLatLng).stroke(new Stroke(5, 0xAA7FFF00))
                    .radius(200);
            mBaiduMap.addOverlay(oCircle);

            Map<String, Object> reMap = new HashMap<>();
            // The server takes xpoint as longitude and ypoint as latitude. The same mapping is
            // applied when reading PutAwayBean back.
            reMap.put("xpoint", mCenterLatLng.longitude);
            reMap.put("ypoint", mCenterLatLng.latitude);

            LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                    "shop/ListLiZhangByDistanceServlet", reMap,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // flat 0 means success, and "obj" holds the array as a string,
                                // which is parsed separately. flat 1 shows the server's "desc"
                                // text instead.
                                if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                    nearbyFailed = false;
                                    JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
                                    int length = jArray.length();
                                    // An empty array returns before the list is cleared and before
                                    // anything is drawn. The shops from the previous reply stay in
                                    // the list and still count in the 400 m check.
                                    if (length == 0) {
                                        return;
                                    }
                                    if (mVideoMapPopBeanList == null) {
                                        mVideoMapPopBeanList = new ArrayList<>();
                                    } else {
                                        mVideoMapPopBeanList.clear();
                                    }
                                    for (int i = 0; i < length; i++) {
                                        PutAwayBean mPutAwayBean = VolleyHttp.getGson().fromJson(jArray
                                                .getString(i), PutAwayBean.class);
                                        mVideoMapPopBeanList.add(mPutAwayBean);
                                    }
                                    // The shop markers are drawn on top of the marker and circle
                                    // already placed at the center.
                                    showPoints(latLng);
                                } else if (jsonObject.getInt("flat") == 1) {
                                    //错误代码
                                    ToastUtil.show(DistrictSearchDemo.this, jsonObject.getString("desc"));
                                }

                            } catch (JSONException e) {
                                // JSON error
                                e.printStackTrace();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure, submit reloads the shops instead of checking distances.
                            nearbyFailed = true;
                        }
                    });
            rq.add(request);
        }


    }

    /**
     * 在地图上显示附近的点位
     *
     * @param latLng
     */
    private void showPoints(LatLng latLng) {
        if (mVideoMapPopBeanList == null || mVideoMapPopBeanList.size() == 0) {
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int length = mVideoMapPopBeanList.size();
        for (int i = 0; i < length; i++) {
            PutAwayBean mVideoMapPopBean = mVideoMapPopBeanList.get(i);
            // 经度大于0时有效
            if (mVideoMapPopBean.getXpoint() > 0) {
                // LatLng takes latitude first, so ypoint comes before xpoint.
                LatLng point = new LatLng(mVideoMapPopBean.getYpoint(),
                        mVideoMapPopBean.getXpoint());

                // Each shop's list index is used as its marker z-index.
                OverlayOptions ooA = new MarkerOptions().position(point)
                        .icon(locationIcon).zIndex(i).draggable(false);
                mBaiduMap.addOverlay(ooA);

                builder.include(point);

                OverlayOptions oCircle = new CircleOptions().fillColor(255)
                        .center(point).stroke(new Stroke(5, 0xAA00EEAA))
                        .radius(200);
                mBaiduMap.addOverlay(oCircle);
            }
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // A null result or RESULT_NOT_FOUND shows a toast. Any other result goes on to use the
        // first POI.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtil.show(DistrictSearchDemo.this, "未找到结果");
            return;
        }

        LatLng point = new LatLng(result.getAllPoi().get(0).location.latitude, result.getAllPoi().get(0).location.longitude);
        OverlayOptions oCircle = new CircleOptions().fillColor(255)
                .center(point).stroke(new Stroke(5, 0xAA000000))
                .radius(200);
        mBaiduMap.addOverlay(oCircle);

        // This centers the map on the same first POI at zoom 17 and draws a second 200 m circle
        // there.
        setUserMapCenter(result.getAllPoi().get(0).location.latitude, result.getAllPoi().get(0).location.longitude);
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


    /**
     * 获取行政区域边界结果回调函数
     *
     * @param districtResult 行政区域边界结果，由polyLines形成行政区域边界
     */
    @Override
    public void onGetDistrictResult(DistrictResult districtResult) {
        if (null == districtResult) {
            return;
        }
        List<List<LatLng>> polyLines;
        // On an error the stored rings are left as they were, but the map is still moved to the
        // result's center point below.
        if (districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
            polyLines = districtResult.getPolylines();
            if (polyLines == null) {
                return;
            }


            // After the loop polyline1 holds the last ring in the list. Submit tests containment
            // against every ring.
            districtRings = polyLines;
            for (List<LatLng> polyline : polyLines) {
                polyline1 = polyline;
            }
        }


        // The center point drives the map move, the chosen point and the shop reload. If it is
        // null, the code falls back to a search by city only.
        locationLatLng = districtResult.getCenterPt();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(locationLatLng);
        mBaiduMap.animateMapStatus(u);


        zhongxindian = locationLatLng;
        if (zhongxindian == null) {
            mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city));
        }
        getAllShopNearby(locationLatLng);

    }

    @Override
    protected void onPause() {
        // MapView must receive the activity's pause and resume events for the map to render
        // correctly.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The district search, location client, location layer, GeoCoder and MapView are all
        // released here.
        mDistrictSearch.destroy();
        super.onDestroy();
        //退出时销毁定位
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        mMapView.onDestroy();
        map = null;

    }

    /**
     * Returns true if any ring contains the point. For example, with a district made of two
     * separate rings and the point inside the second, the result is true. An empty list gives
     * false.
     */
    private boolean isInDistrict(LatLng point) {
        for (List<LatLng> ring : districtRings) {
            if (SpatialRelationUtil.isPolygonContainsPoint(ring, point)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                istrue = true;
                // Asks for a new fix only while the client is running. That fix starts another
                // district search.
                if (mLocClient != null && mLocClient.isStarted())
                    mLocClient.requestLocation();
                break;
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.main_header:
                // The counter must start at zero, because the reverse geocode callback below only
                // adds to it.
                juli = 0;
                // A null polyline1 means no boundary has loaded yet, so submitting closes the
                // screen.
                if (polyline1 == null) {
                    ToastUtil.show(DistrictSearchDemo.this, "请返回重试！");
                    finish();
                } else if (nearbyFailed) {
                    ToastUtil.show(DistrictSearchDemo.this, "附近点位获取失败，请重试！");
                    // Retries the fetch at the chosen point. The user has to submit again once it
                    // succeeds.
                    getAllShopNearby(zhongxindian);
                } else {
                    // 判定所选点是否在行政区域内
                    if (isInDistrict(zhongxindian)) {
                        // Each submit gets its own GeoCoder, which destroys itself as soon as its
                        // result arrives.
                        final GeoCoder mSearch = GeoCoder.newInstance();
                        //设置地址或经纬度反编码的监听，
                        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

                            @Override
                            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                            }

                            //获取经纬度相对应的地址方法结果
                            @Override
                            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                                mSearch.destroy();
                                List<PoiInfo> lstPoiInfo = reverseGeoCodeResult.getPoiList();
                                // An empty POI list keeps whatever address was stored earlier.
                                if (lstPoiInfo == null || lstPoiInfo.isEmpty()) {

                                } else {

                                    address = lstPoiInfo.get(0).getAddress();
                                }

                                if (mVideoMapPopBeanList != null && mVideoMapPopBeanList.size() > 0) {
                                    for (int i = 0; i < mVideoMapPopBeanList.size(); i++) {
                                        LatLng mPointLatLng = new LatLng(mVideoMapPopBeanList.get(i).getYpoint(), mVideoMapPopBeanList.get(i).getXpoint());

                                        // 距离计算
                                        Double distance = DistanceUtil.getDistance(zhongxindian, mPointLatLng);
                                        // Only distances strictly below 400 m count. A shop at 350
                                        // m makes juli 1 and blocks the submit, while a shop at
                                        // exactly 400 m does not count.
                                        if (distance < 400) {
                                            juli++;
                                        }
                                    }
                                }
                                if (juli == 0) {
                                    // The launching intent is reused, so the returned extras sit
                                    // alongside its city and district extras.
                                    Intent intent = getIntent();
                                    Bundle bundle = new Bundle();
                                    bundle.putDouble("longitude", zhongxindian.longitude);
                                    bundle.putDouble("latitude", zhongxindian.latitude);
                                    bundle.putString("address", address);
                                    intent.putExtras(bundle);
                                    // The caller receives the result with code 18.
                                    setResult(18, intent);
                                    finish();
                                } else {
                                    ToastUtil.show(DistrictSearchDemo.this, "您选取的地点和其他里长地址距离不能小于400米！");
                                }
                            }
                        });
                        //发起反编码请求
                        mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                                //传入反编码的经纬度
                                .location(zhongxindian));


                    } else {
                        ToastUtil.show(DistrictSearchDemo.this, "您选取的地不在" + district + "内，请重新选择！");
                    }
                }
                break;

        }
    }

}
