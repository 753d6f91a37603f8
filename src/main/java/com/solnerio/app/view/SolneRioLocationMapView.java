/*
 * A View that detects a one-finger long press and reports the press point to MyLongPressListener.
 * A down event starts a timer for LONGPRESS_THRESHOLD ms. Moving too far, lifting, a second finger
 * or detaching from the window cancels it; otherwise the listener gets the down coordinates. The
 * listener runs on the java.util.Timer background thread, not the UI thread.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solnerio.app.util.MyLongPressListener;

import java.util.Timer;
import java.util.TimerTask;

public class SolneRioLocationMapView extends View {
	 /**
	  * Replaced on each down event, because a cancelled Timer cannot schedule again.
	  */
	 private Timer longpressTimer = new Timer();
	 private float mLastMotionX;
	 private float mLastMotionY;
	 private MyLongPressListener longPressListener;
	 /**
	  * Press time in milliseconds before the listener fires.
	  */
	 public final static int LONGPRESS_THRESHOLD = 1000;
	 /**
	  * Limit on the squared move distance in pixels, about 14 px from the down point.
	  */
	 public final static int MOVABLE_REGION = 200;
	public SolneRioLocationMapView(Context context) {
		super(context);
	}
	public SolneRioLocationMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SolneRioLocationMapView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}


  @Override
public boolean onTouchEvent(MotionEvent event) {
	  handleLongpress(event);
	  if(!super.onTouchEvent(event)){
		  
	  }
	// Always returns true, so the view keeps receiving the rest of the gesture after ACTION_DOWN.
	return true;
}
  

  public void setMyLongPressListener(MyLongPressListener longPressListener){
	  this.longPressListener=longPressListener;
  }

  @Override
  protected void onDetachedFromWindow() {
	  // Stops any pending press, so the listener is not called after the view leaves the window.
	  longpressTimer.cancel();
	  super.onDetachedFromWindow();
  }
  
  /**
   * handle longpress event
   * @param ev
   */
  private void handleLongpress(MotionEvent ev) {
	  final float y = ev.getY();
		final float x = ev.getX();
		

		 // A second pointer cancels the press, and the timer stays cancelled until the next down.
		 if (ev.getPointerCount() > 1) {

	            longpressTimer.cancel();

		 }else {
			  if(ev.getAction() == MotionEvent.ACTION_DOWN){
				   mLastMotionX = x;
				   mLastMotionY = y;
				  
				  longpressTimer.cancel();
				  longpressTimer = new Timer();
		            longpressTimer.schedule(new TimerTask() {
		                @Override
		                public void run() {
		                   //执行长按的事件
		                	if(longPressListener!=null){
		                		// Reports the down point, not the latest move position.
		                		longPressListener.apply(mLastMotionX, mLastMotionY);
		                	}
		                   
		                }

		            }, LONGPRESS_THRESHOLD);
			  }
			  if(ev.getAction() == MotionEvent.ACTION_MOVE){
				  
	                // Example: moving 10 px right and 10 px down gives 100 + 100 = 200, which
	                // still counts as a press; 11 and 10 give 221 and cancel it.
	                int movex= (int)(x - mLastMotionX);
	                int movey=(int)(y - mLastMotionY);
	                
	                //当手移动的很厉害的时候，取消定时器
	                if ((movex * movex + movey * movey) > MOVABLE_REGION){
	                    longpressTimer.cancel();
	                }
				  
			  }
			  
			  // Lifting before the threshold cancels, so a short tap never fires the listener.
			  if(ev.getAction() == MotionEvent.ACTION_UP){
				  //取消定时器
	                longpressTimer.cancel();

			  }
		 }
		  
	}
	
	
}
