/*
 * Runs a one-shot five-minute timer on every start and keeps a Baidu location client whose
 * listener records the latest coordinates. Each onStartCommand cancels any earlier Timer and
 * schedules a new task that fires once after 300000 ms. That task sets isfrist and posts message 1
 * to a Handler created in the same call. initLocation creates or stops the LocationClient and
 * registers MyLocationListenner, which writes longitude, latitude and address into fields.
 * onDestroy cancels the timer.
 */
package com.solnerio.app.service;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service {
    Application mContext;
    private LocationClient mLocationClient;
    private String lonString;
    private String lanString;
    private String address;
    private SolnerioApplication app;
    private RequestQueue rq;
    Timer timer;
    private long qianyueid;
    private boolean isfrist = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The shared request queue is fetched again on each start.
        rq = VolleyHttp.getAppRequestQueue(this);
        // Without a Looper argument, the Handler binds to the thread running onStartCommand, so
        // the timer thread's message is delivered there.
        final Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    if (isfrist) {
                    }
                }
            }
        };
        // Cancelling the previous timer keeps repeated starts from stacking tasks, so each start
        // restarts the 300000 ms countdown.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // schedule(task, delay) runs the task a single time, without repeating.
        timer.schedule(new TimerTask() {
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // The flag is written on the Timer thread before the message is sent.
                isfrist = true;
                handler.sendMessage(msg);
                Log.e("response", "run: executed at " + new Date().toString());
            }
        }, 300000);
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // An existing client is stopped and reused, while a new one is configured through
        // BmapUtil.
        if (mLocationClient != null) {
            mLocationClient.stop();
        } else {
            mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
            mLocationClient = BmapUtil.initLocation(mLocationClient);
        }
        // Registration and start happen only while CommonUtil.LOCATION_SUCCESS is false, and a
        // reused client gets another listener on each call.
        if (!CommonUtil.LOCATION_SUCCESS) {
            mLocationClient.registerLocationListener(new MyLocationListenner());
            mLocationClient.start();
        }

    }

    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location leaves the previous values; coordinates are stored as strings via
            // String.valueOf.
            if (location != null) {
                lonString = String.valueOf(location.getLongitude());
                lanString = String.valueOf(location.getLatitude());
                //地址
                address = location.getAddrStr();
            }
        }
    }
}
