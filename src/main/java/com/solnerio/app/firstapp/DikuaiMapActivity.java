/*
 * Shows a map around coordinates passed in the launching intent, marks every item of a server list
 * on it, and opens a detail screen when a marker is tapped. onCreate reads the extras "ypoint",
 * "xpoint" and "id", then findAndSetOn sets up the views and map and starts the location client.
 * Each fix reaches onReceiveLocation, which recenters the map through setUserMapCenter and so
 * calls getAllShopNearby. When a map move finishes, onMapStatusChangeFinish reverse-geocodes the
 * new centre and its result triggers another fetch. A successful response replaces
 * mVideoMapPopBeanList and showPoints redraws all overlays; the search field returns picked
 * coordinates through onActivityResult with request code 9.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.solnerio.app.bean.LiZhangMapBean;
import com.solnerio.app.firstapp.brand.SolnerioGuanSearchPoiActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.DikuaizhuangrangActivity;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DikuaiMapActivity extends Activity implements BaiduMap.OnMapStatusChangeListener,
        OnGetGeoCoderResultListener, View.OnClickListener, BDLocationListener {

    /**
     * One icon shared by every marker that showPoints adds.
     */
    BitmapDescriptor bdA = BitmapDescriptorFactory
            .fromResource(R.drawable.paomaquandi);
    private GeoCoder geoCoder;
    private MapView map;
    /**
     * Filled by getAllShopNearby and read by position; a marker's zIndex equals its item's index
     * here, which is how taps and showAddDialog find the item.
     */
    private List<LiZhangMapBean> mVideoMapPopBeanList;
    private BaiduMap mBaiduMap = null;

    /**
     * 定位相关
     */
    private LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Time of the last marker tap in milliseconds, starting at 0 so the first tap always passes
     * the one-second check in onTimeClick.
     */
    private long lastClick;
    private boolean istime = true;
    /**
     * Coordinates returned from the search screen, kept after each result.
     */
    private double lat1;
    private double lon1;
    private String city;
    private EditText search;
    private Button button1;
    /**
     * The device's own fix, overwritten on each location callback.
     */
    private double lat;
    private double lon;
    private RelativeLayout back;
    /**
     * Target point from the intent; if the extras are absent both stay 0, so the map, location dot
     * and circles sit at latitude 0, longitude 0.
     */
    private double ypoint;
    private double xpoint;
    /**
     * Passed unchanged to DikuaizhuangrangActivity whichever marker is tapped.
     */
    private int id;
    private RequestQueue rq;
    private boolean istrue = true;
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rq = VolleyHttp.getAppRequestQueue(DikuaiMapActivity.this);
        setContentView(R.layout.activity_fujin_solnerio_map);
        ypoint = getIntent().getDoubleExtra("ypoint", 0);
        xpoint = getIntent().getDoubleExtra("xpoint", 0);
        id = getIntent().getIntExtra("id", 0);
        // Besides binding views, this starts location updates, so fetching begins from here.
        findAndSetOn();
    }

    /**
     * 绑定点击事件
     */
    private void findAndSetOn() {

        back = (RelativeLayout) findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);

        search = (EditText) findViewById(R.id.et_search);
        search.setHint("搜索");
        // With focus off the field never opens the keyboard; a tap goes to onClick, which starts
        // the search screen.
        search.setFocusable(false);
        search.setOnClickListener(this);
        button1 = (Button) findViewById(R.id.button1);
        button1.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.shop_title_tv);
        textView.setText("圈地转让");
        map = (MapView) findViewById(R.id.map);
        mBaiduMap = map.getMap();
        // Starting zoom only; setUserMapCenter replaces it with zoom 13 on the first fix.
        MapStatus mMapStatus = new MapStatus.Builder().zoom(17).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        // 设置监听事件
        mBaiduMap.setOnMapStatusChangeListener(this);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

        // 设置定位模式
        mBaiduMap
                .setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        // bd09ll asks for fixes in the same coordinate system the map uses, so they can be placed
        // on it without conversion.
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        mLocClient.setLocOption(option);
        // Fixes from here on are delivered to onReceiveLocation, registered as listener above.
        mLocClient.start();
    }

    @Override
    public void onDestroy() {
        // Location updates stop first so no callback touches the map after map.onDestroy.
        mLocClient.stop();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        map.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // MapView must receive the activity's lifecycle calls to run and release its rendering.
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
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // target is the map's centre once the gesture or animation has ended.
        LatLng cenpt = mapStatus.target;
        // Created on first use and reused for every later move; released in onDestroy.
        if (geoCoder == null) {
            geoCoder = GeoCoder.newInstance();
        }
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(cenpt);
        geoCoder.reverseGeoCode(reverseGeoCodeOption);
        // Reverse-geocode results come back through onGetReverseGeoCodeResult, which starts a new
        // list fetch.
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * 把地图移动到指定位置
     */
    private void setUserMapCenter(double lan, double lon) {
        // 定義Maker坐標點
        LatLng point = new LatLng(lan, lon);
        // Moves the camera and zooms to 13 in one update, then loads the list for this point.
        MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(13)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);

        getAllShopNearby(point);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Either value can be missing when a callback arrives, so it is ignored.
        if (location == null || mBaiduMap == null) {
            return;
        }

        // The location dot is built from the intent's point, not the fix; with accuracy 0 no
        // accuracy circle is drawn around it.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.getDirection()).latitude(ypoint)
                .longitude(xpoint).build();
        mBaiduMap.setMyLocationData(locData);
        city = location.getCity();
        lat = location.getLatitude();
        lon = location.getLongitude();
        // Runs on every fix, so each one moves the map back to the intent's point and refetches.
        setUserMapCenter(ypoint, xpoint);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A failed lookup can return no location, in which case nothing is fetched.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.getLocation() == null) {
            return;
        }
        LatLng llA = new LatLng(reverseGeoCodeResult.getLocation().latitude,
                reverseGeoCodeResult.getLocation().longitude);
        getAllShopNearby(llA);
    }

    /**
     * 请求转让地块列表
     */
    private void getAllShopNearby(LatLng point) {
        // Recreated here if missing, because the response handling below depends on it.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(DikuaiMapActivity.this);
        }
        // One dialog is made and reused for every request.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(DikuaiMapActivity.this);
        }
        // A null point sends nothing and shows no dialog.
        if (point != null) {
            double latitude = point.latitude;
            double longitude = point.longitude;
            mLoadingDialog.setTitle("获取中");
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            // The request body carries only type 0.
            reMap.put("type", 0);
            LlJsonHttp request = new LlJsonHttp(DikuaiMapActivity.this,
                    Request.Method.POST, "lizhang/LZTransferListServlet",
                    reMap, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Log.e("", response);
                    mLoadingDialog.dismiss();
                    try {
                        JSONObject jsobj = new JSONObject(response);
                        // Only flat 0 counts as success; obj and then datas are each read with
                        // getString and parsed again, giving the JSON array of items.
                        if (jsobj != null && jsobj.has("flat")
                                && jsobj.getInt("flat") == 0) {
                            JSONArray jArray = null;
                            JSONObject heObject = new JSONObject(
                                    jsobj.getString("obj"));
                            jArray = new JSONArray(heObject
                                    .getString("datas"));
                            int size = jArray.length();
                            // An empty array leaves the previous list and markers as they were.
                            if (size != 0) {
                                if (mVideoMapPopBeanList == null) {
                                    mVideoMapPopBeanList = new ArrayList<LiZhangMapBean>();
                                } else {
                                    // Cleared rather than replaced, so indices restart at 0 and
                                    // line up with the new markers' zIndex.
                                    mVideoMapPopBeanList.clear();
                                }
                                for (int i = 0; i < size; i++) {
                                    // Gson maps each array element onto one LiZhangMapBean.
                                    LiZhangMapBean vedio = VolleyHttp.getGson()
                                            .fromJson(jArray.getString(i), LiZhangMapBean.class);
                                    mVideoMapPopBeanList.add(vedio);
                                }
                                showPoints();
                            }
                        }
                    } catch (JSONException e) {
                        // The dialog was already dismissed above, so a parse failure only logs and
                        // leaves the map unchanged.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On network failure only the dialog closes; old markers stay.
                    mLoadingDialog.dismiss();
                }
            });
            rq.add(request);
        }
    }

    /**
     * 标出所有转让地块的位置
     */
    private void showPoints() {
        if (mVideoMapPopBeanList == null || mVideoMapPopBeanList.size() == 0) {
            return;
        }
        // 用来显示所有的范围
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Removes all overlays, old markers and both circles too, so repeated fetches never stack
        // duplicates.
        mBaiduMap.clear();
        int size = mVideoMapPopBeanList.size();
        for (int i = 0; i < size; i++) {
            LiZhangMapBean videoMap = mVideoMapPopBeanList.get(i);
            LatLng llA = new LatLng(videoMap.getYpoint(),
                    videoMap.getXpoint());
            MarkerOptions ooA = new MarkerOptions().position(llA)
                    .icon(bdA).zIndex(i).draggable(false);
            mBaiduMap.addOverlay(ooA);
            // 加入点
            builder.include(llA);
        }

        // 以传入位置为圆心画两个圆
        LatLng point = new LatLng(ypoint, xpoint);
        // Two rings around the intent's point with radii 200 and 500 metres.
        OverlayOptions ooCircle = new CircleOptions().fillColor(255)
                .center(point).stroke(new Stroke(5, 0xaa00eeaa))
                .radius(200);
        mBaiduMap.addOverlay(ooCircle);

        OverlayOptions ooCircle1 = new CircleOptions().fillColor(255)
                .center(point).stroke(new Stroke(5, 0xaa00eeaa))
                .radius(500);
        mBaiduMap.addOverlay(ooCircle1);

        // 设置监听
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            public boolean onMarkerClick(Marker marker) {

                // The zIndex set in the loop above, i.e. this marker's list index.
                int index = marker.getZIndex();
                // Updates istime; a tap within 1000 ms of the previous one is ignored, e.g. taps
                // at 4500 and 5000 give a gap of 500, so the second opens nothing.
                onTimeClick();
                if (istime) {
                    onMarkClick(index);
                }
                // Returning false leaves the tap unconsumed, so the map's own marker handling
                // still runs.
                return false;
            }
        });

    }

    /**
     * lastClick is updated on ignored taps too, so a steady run of quick taps stays blocked until
     * a gap over one second.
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

    /**
     * 点击标记后打开地块转让页面
     */
    private void onMarkClick(int index) {
        // index only decides whether to start; the started screen receives the activity's id
        // rather than anything from the tapped item.
        if (index != -1) {
            Intent in5 = new Intent();
            in5.setClass(DikuaiMapActivity.this, DikuaizhuangrangActivity.class);
            in5.putExtra("id",id);
            startActivity(in5);
        }

    }

    /**
     * 拨打电话
     */
    protected void showAddDialog(final int index) {
        View textEntryView = LayoutInflater.from(this).inflate(
                R.layout.textview, null);
        TextView textName = (TextView) textEntryView
                .findViewById(R.id.textText1);
        TextView phone = (TextView) textEntryView.findViewById(R.id.textText2);
        textName.setText(mVideoMapPopBeanList.get(index).getName());
        phone.setText(mVideoMapPopBeanList.get(index).getMobile());
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setView(textEntryView);
        ad1.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // ACTION_CALL dials at once without the dialer screen, which needs the CALL_PHONE
                // permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri
                        .parse("tel:" + mVideoMapPopBeanList.get(index).getMobile()));
                startActivity(intent);
            }
        });
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // 得到InputMethodManager的实例
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });

        AlertDialog alertDialog = ad1.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // 得到InputMethodManager的实例
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, final int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9 matches the request code used when the search screen is started in onClick.
        if (requestCode == 9 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // Bundle.getDouble yields 0.0 for a missing key, so an incomplete result recenters
                // to 0,0.
                lat1 = bundle.getDouble("lanString");
                lon1 = bundle.getDouble("lonString");
                setUserMapCenter(lat1, lon1);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button1) {
            if (mLocClient != null && mLocClient.isStarted()) {
                mLocClient.requestLocation();
            }
        } else if (v.getId() == R.id.et_search) {
            Intent intent = new Intent();
            // city comes from the last fix and is null if none has arrived yet.
            intent.putExtra("city", city);
            intent.setClass(DikuaiMapActivity.this,
                    SolnerioGuanSearchPoiActivity.class);
            // The picked location comes back in onActivityResult under request code 9.
            startActivityForResult(intent, 9);
        } else if (v.getId() == R.id.shop_title_back) {
            // Closing the activity triggers onDestroy, which stops location and frees the geocoder
            // and map.
            finish();
        }

    }

}
