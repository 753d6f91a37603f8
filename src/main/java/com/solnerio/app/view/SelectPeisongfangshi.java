/*
 * Shows a full-screen popup with two buttons. The first reports 0 and the second reports 1 through
 * ItemSelectedListener, then the popup closes. The listener must be set with
 * setOnBottomListClickListener before any tap.
 */
package com.solnerio.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

public class SelectPeisongfangshi {

	private Context mContext;
	private View rootView;
	private PopupWindow mPopupWindow;
	private ItemSelectedListener l;

	public SelectPeisongfangshi(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	@SuppressLint("InflateParams")
	private void inti() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mLayoutInflater.inflate(R.layout.select_peisongfangshi, null);
		Button btnSonghuo = (Button) rootView.findViewById(R.id.button1);
		Button btnZiti = (Button) rootView.findViewById(R.id.button2);
		// FILL_PARENT in both directions makes the popup cover the whole window, and show centres
		// it.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);
		btnSonghuo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dismiss, so the popup is still showing while the
				// listener handles the choice.
				l.onItemClicked(0);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		btnZiti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(1);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Toggles the popup: it is shown centred on v's window, and a call while it is showing closes
	 * it.
	 */
	public void show(View v) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnBottomListClickListener(ItemSelectedListener l) {
		this.l = l;
	}

}
