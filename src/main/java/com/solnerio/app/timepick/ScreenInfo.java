/*
 * Reads the default display's metrics once, at construction, and exposes the height in pixels; a
 * later rotation is not reflected.
 */
package com.solnerio.app.timepick;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸
 */
public class ScreenInfo {

	private final DisplayMetrics metrics;

	public ScreenInfo(Activity activity) {
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	}

	/**
	 * 屏幕高度（像素）
	 */
	public int getHeight() {
		return metrics.heightPixels;
	}
}
