/*
 * Map view that adds long-press detection and hides a shared popup overlay when a touch release is
 * not handled by the map. Every touch event first goes through handleLongpress. It starts a
 * one-second Timer on a single-finger down and cancels it when a second finger appears, the finger
 * moves past a threshold, or the finger lifts. If the timer fires, the listener receives the
 * coordinates of the down event.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.solnerio.app.util.MyLongPressListener;

import java.util.Timer;
import java.util.TimerTask;

public class BMapView extends MapView
{

	/**
	 * Static, so the overlay is shared by every instance, and whichever instance gets an unhandled
	 * ACTION_UP hides it.
	 */
	static PopupOverlay pop = null;

	public BMapView(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	public BMapView(Context context, AttributeSet attr, int defStyle)
	{
		super(context, attr, defStyle);
	}

	public BMapView(Context context)
	{
		super(context);
	}
	public void setLongTouch(boolean ret){
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		handleLongpress(event);
		if (!super.onTouchEvent(event) && pop != null
				&& event.getAction() == MotionEvent.ACTION_UP)
		{
			pop.hidePop();
		}
		// Always returning true keeps the rest of each gesture coming to this view, even when the
		// map declined the event.
		return true;
	}

	private MyLongPressListener longPressListener;

	public void setMyLongPressListener(MyLongPressListener longPressListener)
	{
		this.longPressListener = longPressListener;
	}

	private float mLastMotionX;
	private float mLastMotionY;
	/**
	 * Delay in milliseconds before a press counts as long.
	 */
	static final int LONGPRESS_THRESHOLD = 1000;
	/**
	 * Compared with the squared distance, so a move of about 14 pixels cancels the press; e.g. dx
	 * 10, dy 11 gives 100 + 121 = 221 > 200.
	 */
	static final int MOVABLE_REGION = 200;
	private Timer longpressTimer = new Timer();

	@Override
	protected void onDetachedFromWindow()
	{
		// Cancelling on detach stops a pending long-press callback from firing for a view that has
		// left the window.
		longpressTimer.cancel();
		super.onDetachedFromWindow();
	}

	// Handle Gesture
	private void handleLongpress(MotionEvent e)
	{
		float rawX = e.getX();
		float rawY = e.getY();
		if (e.getPointerCount() > 1)
		{
			longpressTimer.cancel();
		}
		else
		{
			if (e.getAction() == MotionEvent.ACTION_DOWN)
			{
				mLastMotionX = rawX;
				mLastMotionY = rawY;
				// A cancelled Timer cannot schedule again, so each press gets a new one.
				longpressTimer = new Timer();
				longpressTimer.schedule(new TimerTask()
				{

					@Override
					public void run()
					{
						// run() executes on the Timer's own thread, so the listener is called off
						// the UI thread.
						if (longPressListener != null)
						{
							longPressListener.apply(mLastMotionX, mLastMotionY);
						}
					}

				}, LONGPRESS_THRESHOLD);

			}
			if (e.getAction() == MotionEvent.ACTION_MOVE)
			{
				int deltaX = (int) (rawX - mLastMotionX);
				int deltaY = (int) (rawY - mLastMotionY);
				if ((deltaX * deltaX + deltaY * deltaY) > MOVABLE_REGION)
				{
					longpressTimer.cancel();
				}
			}
			if (e.getAction() == MotionEvent.ACTION_UP)
			{
				longpressTimer.cancel();
			}
		}

	}

}
