/*
 * Wrap-content drop-down menu shown under an anchor view, with two rows that each close the menu
 * and open MapLocationOfVideoActivity with a different "marking" extra. The class is its own click
 * handler for both rows. The touch interceptor closes the menu on a touch outside it, and show
 * toggles visibility.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solnerio.app.firstapp.MapLocationOfVideoActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

public class PopSlidingMenSelectRegist implements View.OnClickListener {

	private Context mContext;

	private View rootView;

	private PopupWindow mPopupWindow;

	private LinearLayout llFengjing;
	private LinearLayout llJiaotong;

	private ItemSelectedListener l;
	private String menpai;
	private long isshift;
	private long qid;

	public PopSlidingMenSelectRegist(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	private void inti() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mLayoutInflater.inflate(R.layout.pop_slidingmen_select, null);
		llFengjing = (LinearLayout) rootView.findViewById(R.id.ll_fengjing);
		llFengjing.setOnClickListener(this);
		llJiaotong = (LinearLayout) rootView.findViewById(R.id.ll_jiaotong);
		llJiaotong.setOnClickListener(this);

		mPopupWindow = new PopupWindow(rootView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 响应触屏事件
		mPopupWindow.setTouchable(true);
		// 点外边可以退出
		mPopupWindow.setFocusable(true);
		// A non-null background lets the window handle outside touches and the back key. The
		// 0x00000000 colour keeps that background fully transparent.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		mPopupWindow.setOutsideTouchable(true);
		// 点击PopupWindow以外的区域,则拦截本次事件
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// ACTION_OUTSIDE is delivered because outside touch is enabled. Returning true
				// consumes it, and false passes every other event on, so the rows still receive
				// their clicks.
				if (arg1.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * showAsDropDown places the menu below the anchor's bottom-left corner. A second call while
	 * the menu is showing dismisses it.
	 */
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAsDropDown(parent);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnBottomListClickListener(ItemSelectedListener l) {
		this.l = l;
	}

	@Override
	public void onClick(View view) {
		// Only the two row ids act. Any other view id falls through the switch and does nothing.
		switch (view.getId()) {

		// 风景区
		case R.id.ll_fengjing:
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			Intent intent1 = new Intent();
			// The scenic-area row sends marking 2, and the traffic row below sends 1.
			intent1.putExtra("marking", 2);
			intent1.setClass(mContext, MapLocationOfVideoActivity.class);
			// Starting an activity from a Context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK, and this Intent does not set it.
			mContext.startActivity(intent1);
			break;
		// 交通监控
		case R.id.ll_jiaotong:
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			}
			Intent intent3 = new Intent();
			intent3.putExtra("marking", 1);
			intent3.setClass(mContext, MapLocationOfVideoActivity.class);
			mContext.startActivity(intent3);
			break;
		}
	}
}
