/*
 * Shows one shop's position on a Baidu map. onCreate reads the "x" and "y" doubles from the
 * launching intent, using x as longitude and y as latitude, then adds a fixed marker there and
 * animates the map to centre on it. When x is 0 the address is treated as bad, so a toast appears
 * and the activity closes. The pause, resume and destroy callbacks pass the activity lifecycle on
 * to the MapView.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.solnerio.app.util.ToastUtil;

public class ShopLocationOnBMapActivity extends Activity {

    private MapView mMapView = null;
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this order cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_location_on_bmap);

        //获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        View back = findViewById(R.id.shop_title_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The default of 0 also means "missing", so an absent "x" and an x of exactly 0.0 both
        // take the error branch; y is not checked.
        double x = getIntent().getDoubleExtra("x", 0);
        if (x == 0) {
            ToastUtil.show(this, "地址有误");
            finish();
        } else {
            double y = getIntent().getDoubleExtra("y", 0);
            // LatLng takes latitude first, so y goes before x: x=116.40, y=39.91 gives
            // LatLng(39.91, 116.40).
            final LatLng point = new LatLng(y, x);
            //构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_geo);
            //构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions()
                    .position(point)
                    .draggable(false)
                    .icon(bitmap);
            //在地图上添加Marker，并显示
            mBaiduMap.addOverlay(option);

            // newLatLng only moves the centre; the zoom level stays as it is.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
            mBaiduMap.animateMapStatus(u);
        }
    }

    @Override
    protected void onPause() {
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        super.onDestroy();
    }

}
