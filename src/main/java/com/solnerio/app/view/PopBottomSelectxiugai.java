/*
 * Shows a full-screen popup from pop_bottom_xiugai with three buttons. button3 reports index 0 and
 * button2 reports index 1 to the ItemSelectedListener, and button1 only closes. Each choice
 * notifies the listener first and then dismisses. The listener must be set before a choice is
 * tapped, and show() toggles the window.
 */
package com.solnerio.app.view;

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

public class PopBottomSelectxiugai {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View rootView;
	/**
	 * Set through setOnBottomListClickListener; both choice handlers call it unconditionally.
	 */
	private ItemSelectedListener l;

	public PopBottomSelectxiugai(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	@SuppressWarnings("deprecation")
	private void inti() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_bottom_xiugai, null);

		Button btnCancel = (Button) rootView.findViewById(R.id.button1);
		// The indices do not follow the id order: button3 maps to 0 and button2 maps to 1.
		Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
		Button btnVideo = (Button) rootView.findViewById(R.id.button2);
		
		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

		btnAboutUs.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 0 is delivered before the popup closes.
				l.onItemClicked(0);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

		btnVideo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 1 is delivered before the popup closes.
				l.onItemClicked(1);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

			}
		});
	}

	/**
	 * Toggles the popup, centring it on parent's window when hidden and dismissing it when
	 * showing.
	 */
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnBottomListClickListener(ItemSelectedListener l) {
		this.l = l;
	}
}
