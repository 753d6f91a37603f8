/*
 * Shows a full-screen animated popup with three choice buttons and a cancel button. Each choice
 * button reports a fixed index, 0, 1 or 2, to the ItemSelectedListener and then closes the popup;
 * cancel only closes it. The listener is read on a click, so setOnBottomListClickListener must be
 * called before any choice button is tapped.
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

public class PopBottomSelect {

	private PopupWindow mPopupWindow;
	private Context mContext;
	private View rootView;

	private ItemSelectedListener  l;


	public PopBottomSelect(Context mContext) {
		this.mContext = mContext;
		inti();
	}

	private void inti() {
		

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_bottom_select, null);
		Button btnCancel = (Button) rootView.findViewById(R.id.button1);
		Button btnAboutUs= (Button) rootView.findViewById(R.id.button3);
		Button btnDaXue = (Button) rootView.findViewById(R.id.Button01);
		// Makes the third choice button visible, whatever its visibility in the layout.
		btnDaXue.setVisibility(View.VISIBLE);
		Button btnVideo = (Button) rootView.findViewById(R.id.button2);

		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		// Enter and exit animation come from this style.
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);

		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The guard makes a cancel tap do nothing when the popup is not showing.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

		btnAboutUs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 0; the listener is called before the popup closes.
				l.onItemClicked(0);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

		btnVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 1, with the same call-then-close order.
				l.onItemClicked(1);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				
			}
		});
		
		btnDaXue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Index 2, for the button made visible above.
				l.onItemClicked(2);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				
			}
		});

	}

	public void show(View parent) {
		if (mPopupWindow != null) {
			// Toggle: a call while the popup is shown closes it.
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnBottomListClickListener(ItemSelectedListener listener) {
		this.l = listener;
	}

}
