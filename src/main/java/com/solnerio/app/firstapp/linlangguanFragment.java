/*
 * Shows a map of nearby venues and lets the user open one from its marker. A location fix, a
 * search result picked in another screen, or the point found by reverse-geocoding the map centre
 * after the user moves the map all lead to getAllShopNearby. That method posts the coordinates to
 * the server, rebuilds mMapList from the reply and draws one marker per entry through showPoints.
 * Each marker's z-index is its position in mMapList, which is how a tapped marker is mapped back
 * to its bean. The map view's lifecycle calls are forwarded from the fragment's own.
 */
package com.solnerio.app.firstapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solnerio.app.bean.SolnerioGuanBean;
import com.solnerio.app.firstapp.brand.SolnerioGuanSearchPoiActivity;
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

public class linlangguanFragment extends Fragment implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener,
        View.OnClickListener, BDLocationListener {
    private MapView map;
    private BaiduMap mBaiduMap = null;
    private RelativeLayout back;//标题处的返回标题
    private GeoCoder geoCoder;
    private RequestQueue rq;
    private LocationClient mLocClient;//定位
    private MyLocationConfiguration.LocationMode mCurrentMode;//定位模式
    private EditText search;//搜索栏按钮
    /**
     * lat and lon hold the last location fix or the last reverse-geocoded point, and lat1 and lon1
     * hold the last search result.
     */
    private double lat, lon, lon1, lat1;
    private LoadingDialog mLoadingDialog;
    /**
     * Markers are only drawn after this list is filled, and a tapped marker's z-index is used as
     * an index into it.
     */
    private ArrayList<SolnerioGuanBean> mMapList;//存放对应范围内的所有的店铺信息
    //定义Maker坐标点
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.linlangyunju);
    private String city;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The queue is fetched here, and getAllShopNearby fetches it again if it is still null.
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        View v = inflater.inflate(R.layout.activity_solnerio_map, container, false);
        findAndSetOn(v);
        return v;
    }

    private void findAndSetOn(View v) {
        back = (RelativeLayout) v.findViewById(R.id.shop_title_back);
        back.setVisibility(View.GONE);
        search = (EditText) v.findViewById(R.id.et_search);
        // The search box cannot take focus, so a tap on it reaches onClick, which opens the search
        // screen instead of a keyboard.
        search.setFocusable(false);
        search.setOnClickListener(this);
        v.findViewById(R.id.button1).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.shop_title_tv)).setText("邻郎云居");
        map = (MapView) v.findViewById(R.id.map);
        mBaiduMap = map.getMap();
        //缩放等级
        MapStatus mMapStatus = new MapStatus.Builder().zoom(13).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        //根据设置更新状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //设置地图监听
        mBaiduMap.setOnMapStatusChangeListener(this);
        //加载定位信息
        //允许定位的信号在地图上显示
        mBaiduMap.setMyLocationEnabled(true);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        //定位配置信息
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();

        // bd09ll fixes come back in the same coordinate system the map uses, so they can be passed
        // straight to the map and to the server.
        option.setCoorType("bd09ll");//设置坐标类型
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        mLocClient.setLocOption(option);
        // From here on, each fix arrives in onReceiveLocation, which recentres the map and reloads
        // the venues.
        mLocClient.start();
    }

    @Override
    public void onDestroy() {
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        // The map view is told about destroy, resume and pause alongside the fragment, so it
        // follows the fragment's lifecycle.
        map.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        map.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {// 获取经纬度
        LatLng cenpt = mapStatus.target;//获取地图中心点坐标

        // The geocoder is created on the first finished map move and reused afterwards, and
        // onDestroy releases it.
        if (geoCoder == null) geoCoder = GeoCoder.newInstance();
        // 创建一个反地理编码查询的实例
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        // 设置反查地理位置坐标
        reverseGeoCodeOption.location(cenpt);
        // 设置反地理经纬度坐标,请求位置检索
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Moves the camera to the given point at zoom 13 and reloads venues for that same point,
     * whether or not the camera has finished moving.
     */
    private void setUserMapCenter(double latitude, double lontitude) {//设置搜索到的地址为地图中心
        LatLng cenpt = new LatLng(latitude, lontitude);
        // 定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(13).build();
        // 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        // 改变地图状态
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        getAllShopNearby(latitude, lontitude);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {// 定位信息
        // A fix can arrive before the map is set up or without data, and then it is ignored.
        if (location == null || mBaiduMap == null)
            return;
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        // The city is kept so the search screen can be limited to it; until the first fix it stays
        // null.
        city = location.getCity();
        lat = location.getLatitude();
        lon = location.getLongitude();
        setUserMapCenter(lat, lon);//跳转到定位信息
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {// 根据经纬度查询附近的地址
        // When the point has no nearby POIs, nothing is fetched and the markers already on the map
        // are kept.
        List<PoiInfo> list = reverseGeoCodeResult.getPoiList();// 附近的地址列表
        if (list != null && !list.isEmpty()) {
            lat = list.get(0).location.latitude;
            lon = list.get(0).location.longitude;
            LatLng point = new LatLng(lat, lon);
            getAllShopNearby(lat, lon);
        }
    }

    /**
     * Posts a venue query around the given point, shows a loading dialog until the reply or an
     * error, and replaces every marker on the map with the returned venues.
     */
    private void getAllShopNearby(double latitude, double lontitude) {//附近的邻郎馆
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(getActivity());
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.setTitle("获取周边邻郎馆");
        mLoadingDialog.show();
        // The old markers are removed before the request is sent, so a failed or empty reply
        // leaves the map without markers.
        mBaiduMap.clear();//清除先前的所有 标志
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("longitude", lontitude);
        // The radius goes to the server as the string "20000", while the coordinates are sent as
        // numbers.
        reMap.put("scopeRadius", "20000");
        reMap.put("latitude", latitude);

        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "linlangguan/FindLinlangguanListServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("FindLinlanggua", response);//输出返回值
                mLoadingDialog.dismiss();
                JSONObject obj1, obj2;
                try {
                    obj1 = new JSONObject(response);
                    if (obj1 != null && obj1.has("flat")) {
                        // The numeric flat field is compared as text, so only a flat of 0 counts
                        // as success, and any other value is dropped without a message.
                        String str_success = obj1.getInt("flat") + "";
                        String flat_success = "0";
                        if (str_success.equals(flat_success)) {
                            // obj is read as a string and parsed again, and its list field is
                            // parsed the same way, so both are expected as nested JSON text.
                            obj2 = new JSONObject(obj1.getString("obj"));
                            JSONArray array = new JSONArray(obj2.getString("list"));
                            int length = array.length();
                            if (length == 0) {
                                ToastUtil.show(getActivity(), "该点附近未发现有邻郎馆");
                            } else {
                                // The list is reused and cleared only when the reply has at least
                                // one venue, so after an empty reply it still holds the previous
                                // venues, though none of them have markers.
                                if (mMapList == null) {
                                    mMapList = new ArrayList<SolnerioGuanBean>();
                                } else {
                                    mMapList.clear();
                                }
                                for (int i = 0; i < length; i++) {
                                    // Each array element is read back as a string and mapped onto
                                    // SolnerioGuanBean with Gson.
                                    SolnerioGuanBean bean = VolleyHttp.getGson().fromJson(array.getString(i), SolnerioGuanBean.class);
                                    mMapList.add(bean);
                                }
                                showPoints();//都放在地图上
                            }
                        }
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed; the dialog has already been dismissed
                    // above, so the screen does not stay blocked.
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

    private void showPoints() {//附近的点
        if (mMapList != null && mMapList.size() != 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            int size = mMapList.size();
            for (int i = 0; i < size; i++) {
                SolnerioGuanBean bean = mMapList.get(i);
                LatLng llA = new LatLng(bean.getLatitude(), bean.getLongitude());
                // The z-index is set to the loop index i, so the marker for the third venue has
                // z-index 2 and onMarkClick later reads mMapList.get(2).
                MarkerOptions ooA = new MarkerOptions().position(llA).icon(markerIcon).zIndex(i).draggable(false);//Marker 不可拖动
                mBaiduMap.addOverlay(ooA);//将云居标志添加到地图上去
                builder.include(llA);
            }

            // The click listener is set again on every redraw, replacing the previous one, and it
            // always reads the current mMapList.
            mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

                @Override
                public boolean onMarkerClick(Marker marker) {//设置地图上点击事件
                    int index = marker.getZIndex();
                    onMarkClick(index);
                    // Returning false leaves the click unconsumed, so the map's own marker
                    // handling still runs.
                    return false;
                }
            });

        }
    }

    /**
     * Opens the detail screen for the tapped venue, passing its bean as a Serializable extra under
     * "bean".
     */
    private void onMarkClick(int index) {
        if (index != -1) {
            SolnerioGuanBean bean = mMapList.get(index);
            Intent mIntent = new Intent(getActivity(), SolnerioGuanActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("bean", bean);
            mIntent.putExtras(mBundle);
            startActivity(mIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {// 搜索回调方法
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 9 is the request code that onClick uses to start the search screen, so only that
            // screen's result is handled here.
            case 9:
                Bundle bundle;
                if (data == null) {
                    return;
                } else {
                    bundle = data.getExtras();
                }

                if (bundle != null) {
                    // The keys must match what SolnerioGuanSearchPoiActivity puts in its result. A
                    // missing key yields 0.0, which would centre the map at 0,0.
                    lat1 = bundle.getDouble("lanString");
                    lon1 = bundle.getDouble("lonString");
                    setUserMapCenter(lat1, lon1);// 地图中心地址变更
                }
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            // The button only asks an already running client for a fresh fix, and the new fix
            // recentres the map through onReceiveLocation.
            if (mLocClient != null && mLocClient.isStarted()) {
                mLocClient.requestLocation();//开启定位请求
            }
        } else if (v.getId() == R.id.et_search) {
            Intent intent = new Intent();
            intent.putExtra("city", city);
            intent.setClass(getActivity(), SolnerioGuanSearchPoiActivity.class);
            // The chosen point comes back to onActivityResult under request code 9.
            startActivityForResult(intent, 9);
        }
    }
}
