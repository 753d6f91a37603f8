/*
 * Turns each fix from the Baidu location SDK into calls on a LocationResultListener. GPS, network
 * and offline fixes count as success and go through genResult. Network and criteria failures pass
 * their type code and a fixed message to the error callback, and any other type passes only its
 * code. Every branch calls the listener, so setOnLocationResultListener must run before the first
 * fix arrives.
 */
package com.solnerio.app.bmap;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.solnerio.app.firstapp.SolnerioApplication;

public class CustomLoacationListener implements BDLocationListener {

    /**
     * Starts true and is cleared by the first successful fix. Nothing sets it back, so the
     * one-time callback fires at most once for each instance of this class.
     */
    private boolean isFirstReturn = true;

    private LocationResultListener mLocationResultListener;

    // 定位结果回调接口
    public void setOnLocationResultListener(
            LocationResultListener locationResultListener) {
        mLocationResultListener = locationResultListener;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Success and failure are told apart only by getLocType; the GPS, network and offline
        // branches all behave the same apart from their log text.
        if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) {
            Log.e("bmap_log", "gps定位成功");
            genResult(bdLocation);
        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
            Log.e("bmap_log", "网络定位成功");
            genResult(bdLocation);
        } else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
            Log.e("bmap_log", "离线定位成功，离线定位结果也是有效的");
            genResult(bdLocation);
        } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
            mLocationResultListener.onLocReusultError(bdLocation.getLocType(), "网络不同导致定位失败，请检查网络是否通畅");
            Log.e("bmap_log", "网络不同导致定位失败，请检查网络是否通畅");

        } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
            mLocationResultListener.onLocReusultError(bdLocation.getLocType(), "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
            Log.e("bmap_log", "无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");

        } else {
            // Any type code not matched above ends up here, with the code added to the message.
            // Unlike the other failure branches, nothing is logged.
            mLocationResultListener.onLocReusultError(bdLocation.getLocType(), "定位失败，错误码：" + bdLocation.getLocType());
        }
    }

    /**
     * The fix is stored on SolnerioApplication before any callback runs. On the first fix the
     * one-time callback fires before the regular one. Coordinates are passed longitude first, then
     * latitude.
     */
    private void genResult(BDLocation bdLocation) {
        SolnerioApplication.bdLocation = bdLocation;

        if (isFirstReturn) {
            isFirstReturn = false;
            mLocationResultListener.onLocReusultOnlOnce(true, bdLocation.getLongitude(), bdLocation.getLatitude());
        }
        mLocationResultListener.onLocationResult(true, bdLocation.getLongitude(), bdLocation.getLatitude());
    }
}
