/*
 * Extends the Baidu map view to hide a shared popup on a tap the map leaves unhandled, and to
 * report long presses. A down event schedules a timer task that calls the listener with the down
 * position after LONGPRESS_THRESHOLD ms, unless a second pointer, a move beyond MOVABLE_REGION or
 * an up cancels it first. The timer is also cancelled on detach.
 */
package com.solnerio.app.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.solnerio.app.util.MyLongPressListener;

import java.util.Timer;
import java.util.TimerTask;

/***
 *MapView的扩展类。
 *点击地图未被处理时隐藏弹出的泡泡。
 *
 */
class BMapView extends MapView{

    /**
     * Compared with the squared move distance in pixels: dx=10, dy=10 gives 200, which is not
     * greater, so the press still counts; about 14 px is the limit.
     */
    final  static int MOVABLE_REGION = 200;
    
    /**
     * Delay in milliseconds from down to the long-press callback.
     */
    final  static int LONGPRESS_THRESHOLD = 1000;
    
    private MyLongPressListener longPressListener;
	
	private Timer longpressTimer = new Timer();

	public BMapView(Context context) {
		super(context);
	}

	@Override
	protected void onDetachedFromWindow() {
		longpressTimer.cancel();
		super.onDetachedFromWindow();
	}
	
	public BMapView(Context context, AttributeSet attrs) { 
		super(context, attrs); 
	}

	public BMapView(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
	}
	
	/**
	 * Static, so one popup is shared by every instance of this view.
	 */
	static PopupOverlay     pop  = null;//弹出泡泡图层，浏览节点时使用
	public void setLongTouch(boolean ret){
	}
	@Override
    public  boolean onTouchEvent(MotionEvent event) {
        handleLongpress(event);
        // The popup is hidden only on an up action that the map itself did not handle.
        // Returning true consumes every event either way.
        if (!super.onTouchEvent(event)) {
            if (pop != null && event.getAction() == MotionEvent.ACTION_UP) {
                pop.hidePop();
            }
        }
        return true;
    }

    public  void setMyLongPressListener(MyLongPressListener listener) {
        longPressListener = listener;
    }

    private  void handleLongpress(MotionEvent event) {
    	
        final float x = event.getX();
        final float y = event.getY();

        if (event.getPointerCount() > 1) {
            longpressTimer.cancel();

            return;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionX = x;
            mLastMotionY = y;
            // A cancelled Timer cannot schedule again, so each down makes a new one.
            longpressTimer = new Timer();
            longpressTimer.schedule(new TimerTask() {
                public void run() {
                    if (longPressListener != null) {
                        // Runs on the Timer's own thread, not the UI thread.
                        longPressListener.apply(mLastMotionX, mLastMotionY);
                    }
                }
            }, LONGPRESS_THRESHOLD);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int deltaX = (int) (x - mLastMotionX);
            int deltaY = (int) (y - mLastMotionY);
            if ((deltaX * deltaX + deltaY * deltaY) > MOVABLE_REGION) {
                longpressTimer.cancel();
            }
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            longpressTimer.cancel();
        }
    }

    private float mLastMotionX;
    private float mLastMotionY;
}
