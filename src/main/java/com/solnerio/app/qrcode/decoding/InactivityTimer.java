/*
 * Schedules a single finish of the activity on the main thread five minutes after the last call to
 * onActivity. The constructor starts the first countdown, and shutdown cancels it.
 */
package com.solnerio.app.qrcode.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码界面长时间（5 分钟）没有扫到结果时自动关闭，省电。
 */
public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishRunnable = new Runnable() {
		@Override
		public void run() {
			activity.finish();
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	/** 有操作（扫到结果）时重新计时 */
	public void onActivity() {
		// Removing first keeps only one finish pending, so repeated calls push the deadline back
		// instead of stacking finishes.
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, INACTIVITY_DELAY_MS);
	}

	/** 停止计时 */
	public void shutdown() {
		handler.removeCallbacks(finishRunnable);
	}
}
