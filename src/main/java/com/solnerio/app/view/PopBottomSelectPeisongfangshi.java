/*
 * Shows a full-screen two-choice popup: button1 reports index 0 and button2 reports index 1 to the
 * ItemSelectedListener, and each tap then closes the window. setOnBottomListClickListener must be
 * called before either button can be tapped, and show() toggles visibility.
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

public class PopBottomSelectPeisongfangshi {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View rootView;
	/**
	 * Set only through setOnBottomListClickListener; both button handlers call it unconditionally.
	 */
	private ItemSelectedListener l;

	public PopBottomSelectPeisongfangshi(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	@SuppressWarnings("deprecation")
	private void inti() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_bottom_select_peisongfangshi,
				null);

		Button btnZiti = (Button) rootView.findViewById(R.id.button1);
		Button btnKuaidi = (Button) rootView.findViewById(R.id.button2);

		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);

		btnZiti.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The index is delivered before dismissing, so the listener runs while the popup
				// is still attached.
				l.onItemClicked(0);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

		btnKuaidi.setOnClickListener(new OnClickListener() {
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
	 * Toggles the popup: it shows centred when hidden and dismisses when already showing.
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
