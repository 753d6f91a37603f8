/*
 * Shows a centred full-screen popup with two buttons and tells an ItemSelectedListener which one
 * was pressed: index 0 for the first button, 1 for the second. The popup closes after either
 * press. The view and popup are built once in the constructor, and show() opens or closes them.
 * The listener must be set before either button is pressed, since both handlers call it without a
 * check.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

public class CityDailiSelectPeisongfangshi {
	private Context mContext;
	private PopupWindow mPopupWindow = null;
	private View rootView;
	private ItemSelectedListener listener;

	public CityDailiSelectPeisongfangshi(Context context) {
		super();
		this.mContext = context;
		inti();
	}
	private void inti() {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.city_daili_select_peisongfangshi, null);
		Button btnKuaidi = (Button) rootView.findViewById(R.id.button1);
		
		Button btnZiti = (Button) rootView.findViewById(R.id.button2);
		
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);
		
		btnKuaidi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports before dismissing, so the listener runs while the popup is still on
				// screen.
				listener.onItemClicked(0);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		btnZiti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onItemClicked(1);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		
	}
	/**
	 * A call while the popup is open dismisses it, so the same call both opens and closes the
	 * popup.
	 */
	public void show(View v) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(v, Gravity.CENTER, 0,0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}
	public void setOnBottomListClickListener(
			ItemSelectedListener onBottomListClickListener) {
		this.listener = onBottomListClickListener;
	}
}
