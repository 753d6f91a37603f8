/*
 * Two static helpers for Baidu map screens keep no state. initLocation configures a LocationClient
 * for a single fix with an address, and it returns the same client it was given. getBitmapFromView
 * renders a detached view into a bitmap.
 */
package com.solnerio.app.bmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度地图工具
 */
public class BmapUtil {

	/**
	 * 设置定位参数：打开gps，百度经纬度坐标（bd09ll，与地图一致），需要地址，只定位一次。
	 */
	public static LocationClient initLocation(LocationClient locationClient) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setScanSpan(0);// 小于1000只定位一次
		locationClient.setLocOption(option);
		return locationClient;
	}

	/**
	 * 把一个控件画成位图（用于地图上的弹出泡泡），大小为控件自身需要的大小。
	 */
	public static Bitmap getBitmapFromView(View view) {
		// UNSPECIFIED lets the view take its own content size, since no parent limits it.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Layout must run before draw so children get positions.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// Math.max(1, …) avoids the exception createBitmap throws when a view measures 0 wide or
		// high.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
				Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
