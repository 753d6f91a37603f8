/*
 * Extends the Baidu MapView with a long-press callback and hides the shared popup after a tap the
 * map does not consume. handleLongpress arms a one-second Timer on ACTION_DOWN and cancels it on a
 * second pointer, on movement past the allowed region, on ACTION_UP or when the view is detached.
 */
package com.solnerio.app.firstapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.solnerio.app.util.MyLongPressListener;

import java.util.Timer;
import java.util.TimerTask;

/** 百度地图控件，点击时隐藏弹出气泡，并可设置长按回调 **/
class SolneRioLocationMapView extends MapView {

	private MyLongPressListener longPressListener;
	private Timer longpressTimer = new Timer();
	private float mLastMotionX;// 当前第一根触摸点的x,y坐标
	private float mLastMotionY;
	// 移动距离的平方超过这个值时取消长按
	final static int MOVABLE_REGION = 200;
	final static int  LONGPRESS_THRESHOLD = 1000;
	static PopupOverlay pop = null;

	public SolneRioLocationMapView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SolneRioLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolneRioLocationMapView(Context context) {
		super(context);
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleLongpress(event);
		boolean addResult =  super.onTouchEvent(event);
		// 点击地图后将弹出气泡去掉
		if (!addResult && pop != null && event.getAction() == MotionEvent.ACTION_UP) {
			pop.hidePop();
		}
		// Always returns true so the view keeps receiving the rest of each gesture, including the
		// MOVE and UP events that the long-press logic needs.
		return true;
	}

	public void setMyLongPressListener(MyLongPressListener listener) {
		this.longPressListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		longpressTimer.cancel();
		super.onDetachedFromWindow();
	}

	/**
	 * 处理长按事件
	 * 
	 * @param event
	 */
	private void handleLongpress(MotionEvent event) {
		float y = event.getY();
		float x = event.getX();

		int cnt = event.getPointerCount();

		if (cnt > 1) {// 多点触摸时取消长按
			longpressTimer.cancel();
			return;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mLastMotionX = x;
			mLastMotionY = y;
			// 准备长按回调
			longpressTimer.cancel();
			// A cancelled Timer cannot schedule again, so a fresh one is created for each press.
			longpressTimer = new Timer();
			longpressTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					// Runs on the Timer's background thread and reports the down position, not the
					// latest one.
					if(longPressListener != null)
						longPressListener.apply(mLastMotionX, mLastMotionY);
				}
			}, LONGPRESS_THRESHOLD);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int mxDiff = (int) (x - mLastMotionX);
			int myDiff = (int) (y - mLastMotionY);
			// Compares squared distance: dx 10 and dy 10 give 200 and keep the press, while dx 11
			// and dy 10 give 221 and cancel it.
			if ((mxDiff * mxDiff + myDiff * myDiff) > MOVABLE_REGION) {
				longpressTimer.cancel();

			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {

			longpressTimer.cancel();
		}

	}

}
