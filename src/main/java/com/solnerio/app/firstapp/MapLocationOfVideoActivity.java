/*
 * Shows a Baidu map, finds the device position once, and asks the server for cameras near a chosen
 * point, drawing each camera as a marker that opens a video screen when tapped. The point comes
 * from a location fix, a long press on the map, or a keyword POI search result picked from the
 * list. Every path clears the map, drops a pin, pans to it, then calls getAllShopNearby. That
 * response fills mVideoMapPopBeanList, and showPoints gives each marker its list index as zIndex
 * so a tap can find its bean. The latLng field is the search centre; location fixes and list picks
 * update it, long presses do not.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request.Method;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.solnerio.app.adapter.MKSearchListAdapter;
import com.solnerio.app.bean.VideoMapPopBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanVideoViewActivity;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图找点
 */
public class MapLocationOfVideoActivity extends Activity implements
        OnGetPoiSearchResultListener,OnGetGeoCoderResultListener,
        BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMyLocationClickListener {
    LocationClient mLocClient;
    private LocationClientOption option;
    Button requestLocButton = null;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private PoiSearch poiSearch;
    private LatLng latLng;
    private EditText editText;
    private ListView mListView;
    private List<PoiInfo> mKPoiInfoList;
    private MKSearchListAdapter adapter;
    private RequestQueue rq;
    /**
     * Sent unchanged as the "mm" parameter of every nearby-camera request.
     */
    private final long MM = 100000000L;
    /**
     * Radius passed to every searchNearby call, from both typing and the search button.
     */
    private final int RADIUS_ONE = 250000;
    private LoadingDialog mLoadingDialog;
    /**
     * Read from the launching intent and forwarded as the "marking" request parameter.
     */
    private int marking;
    /**
     * Result of the last onTimeClick; starts true so the first marker tap is accepted.
     */
    private boolean istime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 2 when the caller sets no "marking" extra.
        marking = getIntent().getIntExtra("marking", 2);
        setContentView(R.layout.activity_map);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        requestLocButton = (Button) findViewById(R.id.button1);
        View.OnClickListener btnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                if (v.getId() == R.id.back_btn) {
                    finish();
                }  else if (v.getId()==R.id.button1){
                    // Taps before the client exists or while it is stopped do nothing; a started
                    // client is asked for a fresh fix, which arrives in MyLocationListenner.
                    if (mLocClient != null) {
                        if (mLocClient.isStarted()) {
                            mLocClient.requestLocation();
                        }
                    }
                }
            }
        };

        requestLocButton.setOnClickListener(btnClickListener);
        // 地图相关
        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLongClickListener(this);
        mBaiduMap.setOnMyLocationClickListener(this);
        // Location is requested before the search views are wired; the fix arrives later through
        // the listener.
        startLocation();
        initSearchView();
    }
    /** 搜索 */
    private void initSearchView() {
        editText = (EditText) findViewById(R.id.editText1);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit fires a new nearby search around latLng; clearing the text hides the
                // list instead, but only if it is showing.
                String s1 = s.toString();
                if (StringUtil.isEmpty(s1)) {
                    if (mListView.isShown()) hideListView();
                } else {
                    poiSearch.searchNearby(new PoiNearbySearchOption().keyword(s1).location(latLng).radius(RADIUS_ONE).pageNum(1));
                }
            }
        });

        findViewById(R.id.button3).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String s1 = editText.getText().toString();
                if (StringUtil.isEmpty(s1)) {
                    if (mListView.isShown()) hideListView();
                } else {
                    poiSearch.searchNearby(new PoiNearbySearchOption().keyword(s1).location(latLng).radius(RADIUS_ONE).pageNum(1));
                }
            }
        });

        mListView = (ListView) findViewById(R.id.listView1);
        // 点击监听事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mKPoiInfoList, the same list onGetPoiResult handed to the
                // adapter.
                PoiInfo info = mKPoiInfoList.get(position);
                showSelectedPoi(info.location);
                // The picked POI becomes the new centre for later keyword searches.
                latLng = info.location;
                // The empty text re-enters afterTextChanged, which hides the list if it is still
                // visible.
                editText.setText(""); // 也会触发TextWatcher的方法
                hideListView();
                // Clearing removes the pin drawn a few lines above and any old camera markers, so
                // one pin is redrawn before the camera request.
                mBaiduMap.clear();
                showSelectedPoi(latLng);
                getAllShopNearby(latLng);
            }
        });
    }
    private void hideListView() {
        // Dropping the list together with the adapter's copy keeps the hidden list and its data in
        // step.
        mKPoiInfoList = null;
        if (adapter != null) adapter.setList(null);
        mListView.setVisibility(View.GONE);
    }
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
    }

    /**
     * 响应Poi
     */
    @Override
    public void onGetPoiResult(PoiResult result) {
        // A null result or "not found" shows a toast and hides the list; any other error at 207
        // hides it silently.
        if (result == null
                || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            ToastUtil.show(this, "未找到结果");
            hideListView();
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            mKPoiInfoList = result.getAllPoi();
            mListView.setVisibility(View.VISIBLE);

            // The adapter is built on the first successful result and reused afterwards with a new
            // list.
            if (adapter == null) {
                adapter = new MKSearchListAdapter(this, mKPoiInfoList);
                mListView.setAdapter(adapter);
            } else {
                adapter.setList(mKPoiInfoList);
                adapter.notifyDataSetChanged();
            }
        } else {
            hideListView();
        }
    }
    /**
     * 单个Poi
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
    }
    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailResult) {
    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

    }
    @Override
    public void onMapLongClick(LatLng latLng) {
        mBaiduMap.clear();
        showSelectedPoi(latLng);
        getAllShopNearby(latLng);
    }
    @Override
    public boolean onMyLocationClick() {
        String.valueOf(mBaiduMap.getLocationData().toString());
        return false;
    }
    /**
     * Marks a point and pans to it; the zIndex of -1 is what onMarkClick treats as "not a camera",
     * so this pin never opens a video.
     */
    private void showSelectedPoi(LatLng point){
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_geo);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .draggable(false)
                .icon(bitmap).zIndex(-1);
        mBaiduMap.addOverlay(option);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
        mBaiduMap.animateMapStatus(u);
    }


    /**
     * 定位到当前位置
     */

    private void startLocation() {
        // The dialog is created once and reused by getAllShopNearby, which only changes its title.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("定位中");
        }
        mLoadingDialog.show();
        // Client and options are built only once; start is called each time this runs.
        if (mLocClient == null) {
            mLocClient = new LocationClient(this);
            mLocClient.registerLocationListener(new MyLocationListenner());
            option = new LocationClientOption();
            option.setOpenGps(true);
            option.setIsNeedAddress(true);
            // bd09ll returns coordinates in the same system the Baidu map uses, so fixes can be
            // drawn without conversion.
            option.setCoorType("bd09ll");
            mLocClient.setLocOption(option);
        }
        mLocClient.start();
    }

    class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The spinner is closed on every callback, including a null location.
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
            if (location == null) {
                return;
            }
            // Stores the fix as the search centre before drawing it and loading nearby cameras.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mBaiduMap.clear();
            showSelectedPoi(latLng);
            getAllShopNearby(latLng);
        }
    }

    /**
     * 手机客户端销毁的时候
     */
    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (rq != null) {
            // Cancelling requests tagged with this activity stops their callbacks from touching
            // views and dialogs after destruction.
            rq.cancelAll(this);
        }
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        // POI search is released before the map view so no search result is delivered to a
        // torn-down map.
        poiSearch.destroy();
        // activity 销毁时同时销毁地图控件
        mMapView.onDestroy();
        super.onDestroy();
    }
    /**
     * 手机挂起的时候
     */
    @Override
    protected void onPause() {
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();
        super.onPause();
    }
    /**
     * 手机进行唤醒的时候
     */
    @Override
    protected void onResume() {
        // activity 恢复时同时恢复地图控件
        mMapView.onResume();
        super.onResume();
    }

    /**
     * 获取周边摄像机
     */
    private void getAllShopNearby(final LatLng latLng) {
        // The queue is fetched on first use and kept for later requests and for cancellation in
        // onDestroy.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        // A null point sends nothing and shows no spinner.
        if (latLng != null) {
            double lat, lon;
            lat = latLng.latitude;
            lon = latLng.longitude;
            mLoadingDialog.setTitle("获取周边摄像机");
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            // Longitude comes first: lat 39.9, lon 116.4 is sent as "(116.4,39.9)".
            reMap.put("point", "(" + lon + "," + lat + ")");
            reMap.put("mm", MM);
            reMap.put("marking", marking);
            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/HouDevicenumServlet",
                    reMap, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The spinner is closed before parsing, so it also closes when the JSON is
                    // malformed.
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject != null && jsonObject.has("flat")) {
                            int flat = jsonObject.getInt("flat");
                            // Only flat 0 is handled; any other value leaves the map as the caller
                            // left it, with no message.
                            if (flat == 0) {
                                JSONArray jsonArray = new JSONArray(
                                        jsonObject.getString("obj"));
                                int size = jsonArray.length();
                                // An empty array only shows a toast; the earlier bean list is kept
                                // but no markers are drawn for it.
                                if (size == 0) {
                                    ToastUtil.show(MapLocationOfVideoActivity.this, "该点附近未发现有摄像头");
                                    return;
                                }
                                // The list is reused and cleared so each index matches a marker
                                // drawn by showPoints.
                                if (mVideoMapPopBeanList == null) {
                                    mVideoMapPopBeanList = new ArrayList<VideoMapPopBean>();
                                } else {
                                    mVideoMapPopBeanList.clear();
                                }
                                for (int i = 0; i < size; i++) {
                                    VideoMapPopBean mVideoMapPopBean = VolleyHttp
                                            .getGson().fromJson(
                                                    jsonArray.getString(i),
                                                    VideoMapPopBean.class);
                                    mVideoMapPopBeanList.add(mVideoMapPopBean);
                                }
                                // 显示map覆盖物
                                showPoints();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mLoadingDialog.dismiss();
                }
            });
            // Requests still pending for an earlier point are cancelled first, so only the newest
            // point's answer is drawn.
            rq.cancelAll(MapLocationOfVideoActivity.this);
            request.setTag(MapLocationOfVideoActivity.this);
            rq.add(request);
        }
    }

    // 在地图上显示覆盖物
    private ArrayList<VideoMapPopBean> mVideoMapPopBeanList;
    /**
     * One icon descriptor is shared by every camera marker.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.ic_video_on_map);

    private void showPoints() {
        // Nothing is drawn or wired when the list is missing or empty.
        if (mVideoMapPopBeanList == null || mVideoMapPopBeanList.size() == 0) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int size = mVideoMapPopBeanList.size();
        for (int i = 0; i < size; i++) {
            final VideoMapPopBean mg = mVideoMapPopBeanList.get(i);
            /**
             * 代表一个地理坐标点, 设置经纬度
             * ypoint为纬度, xpoint为经度
             */
            LatLng llA = new LatLng(mg.getYpoint(), mg.getXpoint());
            // zIndex(i) ties each marker to position i of mVideoMapPopBeanList; the location pin
            // uses -1.
            OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
                    .zIndex(i).draggable(false);
            mBaiduMap.addOverlay(ooA);
            builder.include(llA);
        }
        // 标记的zIndex即列表下标
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                int index = marker.getZIndex();
                // Updates istime; a tap within 1000 ms of the previous one is ignored.
                onTimeClick();
                if (istime) {
                    onMarkClick(index);
                }
                // Returning false leaves the map's default marker handling in place.
                return false;
            }
        });
    }

    private long lastClick;

    /**
     * lastClick starts at 0, so the first tap always counts as slow. Example: taps at 0 ms, 600 ms
     * and 1500 ms; the first opens, the second is within 1000 ms and is ignored, and because
     * lastClick moved to 600, the third (900 ms later) is ignored too.
     */
    public boolean onTimeClick() {
        if (System.currentTimeMillis() - lastClick <= 1000) {
            istime = false;
        } else {
            istime = true;
        }
        lastClick = System.currentTimeMillis();
        return istime;
    }

    private void onMarkClick(int index) {
        // Index -1 is the location pin from showSelectedPoi, which has no camera bean.
        if (index != -1) {
            VideoMapPopBean bean = mVideoMapPopBeanList.get(index);
            Intent in = new Intent();
            // Passes the camera's login and identifiers to the video screen under the keys it
            // reads.
            in.putExtra("user_name", bean.getName());
            in.putExtra("password", bean.getPassword());
            in.putExtra("figurenum", bean.getFigurenum());
            in.putExtra("qianyueid", bean.getQianyueid());
            in.setClass(this, HuiYuanVideoViewActivity.class);
            startActivity(in);
        }
    }
}
