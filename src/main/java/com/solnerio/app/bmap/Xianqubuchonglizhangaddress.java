/*
 * Lets the user pick a station location on a Baidu map. The map centre is set by a device location
 * fix or by each finished pan. Each new centre fetches the server's station list and redraws the
 * map: a marker at the centre, plus a marker and a 500 m circle for each station. The district
 * outline is also requested, for the intent's district in the current city. On submit, the centre
 * must lie inside that outline and be at least 500 m from every listed station; the point and its
 * reverse-geocoded address are then posted with the station id from the intent. zhongxindian,
 * address, mVideoMapPopBeanList and the district rings are shared state filled by asynchronous
 * callbacks, so submitting only proceeds once a non-empty station reply and a district result have
 * both arrived.
 */
package com.solnerio.app.bmap;

import android.app.Activity;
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

public class Xianqubuchonglizhangaddress extends Activity implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, View.OnClickListener, BDLocationListener, OnGetDistricSearchResultListener, OnGetPoiSearchResultListener {
    /**
     * One icon object shared by the centre marker and every station marker drawn in showPoints.
     */
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.dingweitu);//获取自定义图标
    private PoiSearch poiSearch;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private TextView main_header;
    private TextView title;
    private final int color = 0xAA00FF00;
    private EditText mCity;
    private EditText mDistrict;
    private Button mSearchButton;
    private DistrictSearch mDistrictSearch;
    /**
     * Last address from a reverse geocode, sent on submit; a lookup that returns no POIs leaves
     * the earlier value in place.
     */
    private String address;
    private boolean istrue = true;
    /**
     * Starts as the intent extra, but each location fix overwrites it, so later district searches
     * use the located city with the intent's district.
     */
    private String city;
    private String district;
    private GeoCoder geoCoder;
    private double lat, lon, lat1, lon1;
    private LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private LoadingDialog mLoadingDialog;
    private RequestQueue rq;
    /**
     * Stations from the last non-empty server reply; an empty reply keeps the previous list, which
     * still drives both drawing and the 500 m check on submit.
     */
    private List<PutAwayBean> mVideoMapPopBeanList;
    /**
     * Number of listed stations within 500 m of the chosen point, recounted from zero on every
     * submit.
     */
    private int juli = 0;

    /**
     * zhongxindian is the point submit checks and sends: the latest fix or the latest pan target,
     * whichever came last.
     */
    private LatLng locationLatLng, zhongxindian;
    /**
     * Non-null only after a successful district result, so onClick uses it as the signal that
     * districtPolylines is ready.
     */
    private List<LatLng> polyline1;
    private List<List<LatLng>> districtPolylines;
    private MapView map;
    /**
     * Station id from the intent, defaulting to 0 when the extra is missing, sent as stationid by
     * commet.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_district_search_demo);
        title= (TextView) findViewById(R.id.shop_title_tv);
        title.setText("选取地址");
        city = getIntent().getStringExtra("city");
        district = getIntent().getStringExtra("district");
        // These extras must be read before any location fix arrives, because onReceiveLocation
        // replaces city.
        id = getIntent().getLongExtra("id", 0);

        mDistrictSearch = DistrictSearch.newInstance();
        // The listener is registered here, before showPoints issues any district search, so no
        // result is missed.
        mDistrictSearch.setOnDistrictSearchListener(this);

        main_header = (TextView) findViewById(R.id.main_header);
        main_header.setVisibility(View.VISIBLE);
        main_header.setText("提交");
        main_header.setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);


        mMapView = (MapView) findViewById(R.id.map);
        mBaiduMap = mMapView.getMap();//获取mapview
        // Only the zoom is set here; the first location fix moves the map to the user's position.
        MapStatus mapStatus = new MapStatus.Builder().zoom(17).build();//放大级别
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);//设置缩放属性

        mBaiduMap.setOnMapStatusChangeListener(this);
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;//点击后的定位模式
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                mCurrentMode, true, null));
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // bd09ll returns fixes in Baidu coordinates, so they can be handed to the map and to the
        // station data without conversion.
        option.setCoorType("bd09ll");//坐标类型
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);// 返回的定位结果包含位置语义化描述，
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式  最高精度
        option.setOpenGps(true);//是否打开GPS
        mLocClient.setLocOption(option);
        // From here fixes arrive in onReceiveLocation, each one recentring the map and refetching
        // stations.
        mLocClient.start();
    }



    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        LatLng cenpt = mapStatus.target;

        // The listener is attached after the request is issued, and the result arrives later on a
        // callback. Every pan reuses one geoCoder, which onDestroy destroys.
        if (geoCoder == null) geoCoder = GeoCoder.newInstance();// 初始化geoCoder类
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(cenpt);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        geoCoder.setOnGetGeoCodeResultListener(this);
        // Storing the target before the fetch makes the drawn centre marker and the point checked
        // on submit the same.
        zhongxindian = cenpt;
        // A pan rebuilds every overlay, because getAllShopNearby clears the map before requesting.
        getAllShopNearby(cenpt);
    }

    /**
     * Recentres on the given point at zoom 17 and adds a 500 m circle there.
     */
    private void setUserMapCenter(double lat, double lon) {
        // 设置地图中心点，以及缩放级别
        LatLng cenpt = new LatLng(lat, lon);
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(17)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // 添加覆盖物的圆形
        OverlayOptions oCircle = new CircleOptions().fillColor(255)
                .center(cenpt).stroke(new Stroke(5, 0xAA000000))
                .radius(500);
        mBaiduMap.addOverlay(oCircle);
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {//定位的接口
        // A fix arriving after the map is gone is ignored.
        if (bdLocation == null || mBaiduMap == null) {
            return;
        }
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(bdLocation.getLatitude(),     //根据地图的经纬度定位
                bdLocation.getLongitude()));
        mBaiduMap.animateMapStatus(u);                                                       //地图移动过去
        // This replaces the intent city, so the next district search is for the located city.
        city = bdLocation.getCity();//取定位的城市
        lat = bdLocation.getLatitude();//纬度
        lon = bdLocation.getLongitude();//经度
        LatLng cenpt = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        // The fix becomes the submit point until the user pans.
        zhongxindian = cenpt;
        getAllShopNearby(cenpt);

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        address = geoCodeResult.getAddress();

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

        List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
        if (poiInfos != null && !poiInfos.isEmpty()) {
            // The first POI's position and address are kept; with no POIs, lat, lon and address
            // stay as they were.
            lat = poiInfos.get(0).location.latitude;
            lon = poiInfos.get(0).location.longitude;
            address = poiInfos.get(0).getAddress();
        }
    }

    private void getAllShopNearby(final LatLng cenpt) {
        if (rq == null)
            rq = VolleyHttp.getAppRequestQueue(this);
        // Overlays vanish now, not when data returns, so an empty, failed or error reply leaves
        // the map blank.
        mBaiduMap.clear();
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("page", 1);
        // One page of up to 1000 stations is the whole list used for drawing and for the distance
        // check.
        reMap.put("pageSize", 1000);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/SelectServicestationServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // flat 0 means success; obj and datas hold JSON as strings, hence each is
                    // parsed again.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                        int size = jArray.length();
                        // An empty datas array skips the redraw and keeps the old station list.
                        if (size != 0) {
                            if (mVideoMapPopBeanList == null) {
                                mVideoMapPopBeanList = new ArrayList<>();
                            } else {
                                mVideoMapPopBeanList.clear();
                            }
                            for (int i = 0; i < size; i++) {
                                // Each array element is converted to a PutAwayBean with Gson.
                                PutAwayBean bean = VolleyHttp.getGson().fromJson(jArray.getString(i), PutAwayBean.class);
                                mVideoMapPopBeanList.add(bean);
                            }
                            showPoints(cenpt);
                        }
                    } else if(jsonObject.getInt("flat") == 1){
                        ToastUtil.show(Xianqubuchonglizhangaddress.this, jsonObject.getString("desc"));
                    }
                    } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        rq.add(request);
    }

    private void showPoints(LatLng cenpt) {
        // The boundary is only requested from here, after a non-empty station reply; its result
        // lands asynchronously in onGetDistrictResult.
        mDistrictSearch.searchDistrict(new DistrictSearchOption().cityName(city).districtName(district));

        // 获取经纬度边框的构造器
        LatLngBounds.Builder builder1 = new LatLngBounds.Builder();
        // The centre marker gets zIndex 1 and its own 500 m circle, showing the exclusion zone
        // around the chosen point.
        MarkerOptions ooA1 = new MarkerOptions().position(cenpt).icon(
                markerIcon).zIndex(1).draggable(false);
        mBaiduMap.addOverlay(ooA1);
        builder1.include(cenpt);
        // 添加覆盖物的圆形
        OverlayOptions oCircle = new CircleOptions().fillColor(0xff)
                .center(cenpt).stroke(new Stroke(5, 0xAA7FFF00))
                .radius(500);
        mBaiduMap.addOverlay(oCircle);


        if (mVideoMapPopBeanList != null && mVideoMapPopBeanList.size() != 0) {
            // 获取经纬度边框的构造器
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int size = mVideoMapPopBeanList.size();
            for (int i = 0; i < size; i++) {
                PutAwayBean bean = mVideoMapPopBeanList.get(i);
                // Stations with a non-positive xpoint are not drawn, but the submit check still
                // measures the distance to every bean.
                if (bean.getXpoint() > 0) {
                    // ypoint is the latitude and xpoint the longitude, matching LatLng(latitude,
                    // longitude).
                    LatLng llA = new LatLng(bean.getYpoint(), bean
                            .getXpoint());
                    MarkerOptions ooA = new MarkerOptions().position(llA).icon(
                            markerIcon).zIndex(i).draggable(false);
                    mBaiduMap.addOverlay(ooA);
                    builder.include(llA);

                    // 添加覆盖物的圆形
                    OverlayOptions oCircle2 = new CircleOptions().fillColor(0xff)
                            .center(llA).stroke(new Stroke(5, 0xAA00EEAA))
                            .radius(500);
                    mBaiduMap.addOverlay(oCircle2);
                }

            }


        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtil.show(this, "未找到结果");
            return;
        } else {
            LatLng llA = new LatLng(poiResult.getAllPoi().get(0).location.latitude, poiResult.getAllPoi().get(0).location.longitude);
            OverlayOptions oCircle = new CircleOptions().fillColor(0xff)
                    .center(llA).stroke(new Stroke(5, 0xAA000000))
                    .radius(500);
            mBaiduMap.addOverlay(oCircle);
            setUserMapCenter(poiResult.getAllPoi().get(0).location.latitude, poiResult.getAllPoi().get(0).location.longitude);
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
    public void onGetDistrictResult(DistrictResult districtResult) {
        // Failed searches leave any earlier rings in place.
        if (districtResult == null || districtResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }

        List<List<LatLng>> polyLines = districtResult.getPolylines();
        if (polyLines == null) {
            return;
        }
        // polyline1 keeps the last ring, and the containment test on submit checks every ring.
        for (List<LatLng> polyline : polyLines) {
            // Both fields are assigned in each pass; after the loop polyline1 is the last ring and
            // districtPolylines holds them all.
            polyline1 = polyline;
            districtPolylines = polyLines;
        }
    }

    /**
     * True if the point lies in any ring; with two rings, a point inside only the second still
     * passes. onClick calls it only after polyline1 is set, which happens together with
     * districtPolylines.
     */
    private boolean isInDistrict(LatLng point) {
        for (List<LatLng> ring : districtPolylines) {
            if (SpatialRelationUtil.isPolygonContainsPoint(ring, point)) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The district search is released before the activity is torn down.
        mDistrictSearch.destroy();
        super.onDestroy();
        // Stopping location prevents fixes from reaching a destroyed map; onReceiveLocation's null
        // check covers only mBaiduMap.
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        if (geoCoder != null) {
            // geoCoder exists only if the map finished at least one status change.
            geoCoder.destroy();
        }
        // The MapView is destroyed last, after every client that draws on it has stopped.
        mMapView.onDestroy();
        map = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Asks the running client for a new fix, which recentres the map and refetches
            // stations through onReceiveLocation.
            case R.id.button1://点击定位
                istrue = true;
                    if (mLocClient != null && mLocClient.isStarted()) {
                        mLocClient.requestLocation();
                    }
                break;
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.main_header:
                // No district result yet, which happens if no non-empty station reply has arrived;
                // the screen closes instead of submitting.
                if (polyline1 == null) {
                    ToastUtil.show(this, "请返回重试！");
                    finish();
                    return;
                }
                // The point must fall inside the district boundary for the intent's district.
                if (isInDistrict(zhongxindian)) {

                    // A separate GeoCoder keeps this lookup's callback apart from the shared
                    // geoCoder, whose callback also rewrites lat and lon; it is destroyed at the
                    // end of its own callback.
                    final GeoCoder mSearch = GeoCoder.newInstance();
                    mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                        @Override
                        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                        }

                        @Override
                        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                            List<PoiInfo> poiInfos = reverseGeoCodeResult.getPoiList();
                            if (poiInfos != null && !poiInfos.isEmpty()) {
                                // Only the address is refreshed; the coordinates sent stay at
                                // zhongxindian.
                                address = poiInfos.get(0).getAddress();
                            }
                            // 统计500米内已有的站点数
                            juli = 0;
                            if (mVideoMapPopBeanList != null) {
                                for (int i = 0; i < mVideoMapPopBeanList.size(); i++) {
                                    // Same latitude-from-ypoint, longitude-from-xpoint mapping
                                    // used when drawing.
                                    LatLng latLng = new LatLng(mVideoMapPopBeanList.get(i).getYpoint(), mVideoMapPopBeanList.get(i).getXpoint());
                                    Double distance = DistanceUtil.getDistance(zhongxindian, latLng);
                                    if (distance < 500) {
                                        juli++;
                                    }
                                }
                            }
                            if (juli == 0) {
                                commet(zhongxindian.latitude, zhongxindian.longitude,address);
                            } else {
                                ToastUtil.show(Xianqubuchonglizhangaddress.this, "您选取的地点和其他里长地址距离不能小于500米！");
                            }
                            mSearch.destroy();
                        }
                    });
                    // The request is sent only after the listener is attached, so the result has
                    // somewhere to go.
                    mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(zhongxindian));

                } else {
                    // Points outside the boundary are rejected with the intent's district name in
                    // the message.
                    ToastUtil.show(this, "您选取的地不在" + district + "内，请重新选择！");
                    return;
                }
        }

    }

    /**
     * Sends the chosen point and address for station id. The dialog cannot be cancelled and is
     * dismissed when the request completes. flat 0 closes the screen, 1 shows desc, and 99 asks for a
     * new login.
     */
    private void commet(double latitude, double longitude, String address) {
        if (rq == null)
            rq = VolleyHttp.getAppRequestQueue(this);
        // A single non-cancellable dialog is created on first use and reused by later submits.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<>();
//        参数：longitude：经度   latitude :纬度   address：地址   stationid：站点id
        reMap.put("longitude", longitude);
        reMap.put("latitude", latitude);
        reMap.put("address",address);
        reMap.put("stationid", id);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "station/updateStationServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    // The dialog is dismissed before parsing, so a malformed reply cannot leave it
                    // showing.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        ToastUtil.show(Xianqubuchonglizhangaddress.this, jsonObject.getString("desc"));
                        // Only success closes the screen; flat 1 and 99 keep it open.
                        finish();
                    } else if (jsonObject.getInt("flat") == 1) {
                        ToastUtil.show(Xianqubuchonglizhangaddress.this, jsonObject.getString("desc"));
                    }else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil.reLogin(Xianqubuchonglizhangaddress.this, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure also dismisses the dialog, so the user can submit again.
                mLoadingDialog.dismiss();
                ToastUtil.show(Xianqubuchonglizhangaddress.this, "网络错误");
            }
        });
        rq.add(request);
    }
}
