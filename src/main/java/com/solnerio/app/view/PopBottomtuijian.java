/*
 * Shows a bottom sheet from pop_mishibottom_select whose relabelled buttons start activities.
 * button3 opens WoTuijianDeMeishiDianpuListActivity, button4 opens YoukeTuijianShangjiaActivity,
 * and button1 just closes. Each navigating handler dismisses the popup before starting its
 * activity. show() toggles the window and anchors it at the bottom.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.YoukeTuijianShangjiaActivity;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.WoTuijianDeMeishiDianpuListActivity;

public class PopBottomtuijian {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View rootView;
	private String menpai;
	private long qid;
	private ItemSelectedListener l;
	private long isshift;

	public PopBottomtuijian(Context mContext) {
		super();
		this.mContext = mContext;
	
		inti();
	}

	@SuppressWarnings("deprecation")
	private void inti() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_mishibottom_select, null);

		Button btnCancel = (Button) rootView.findViewById(R.id.button1);
		Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
		// The layout provides button4 as an extra action button.
		Button Button4 = (Button) rootView.findViewById(R.id.button4);

		btnAboutUs.setText("我推荐的美食店铺");
		Button4.setText("推荐美食店铺");
		// Unlike the sibling popups, the height wraps the content, so together with Gravity.BOTTOM
		// in show() it appears as a panel along the bottom edge rather than a full-screen overlay.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);

		// Cancel only dismisses and starts nothing.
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
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

				// The list activity is started without extras.
				Intent in = new Intent();
				in.setClass(mContext, WoTuijianDeMeishiDianpuListActivity.class);
				mContext.startActivity(in);
			}
		});
		
		// Closes the popup first, then opens the recommendation screen without extras.
		Button4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

				Intent in3 = new Intent();
				in3.setClass(mContext, YoukeTuijianShangjiaActivity.class);
				mContext.startActivity(in3);
			}
		});
	}

	/**
	 * Toggles the popup: when hidden it shows at the bottom of parent's window, and when showing
	 * it is dismissed.
	 */
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent, Gravity.BOTTOM , 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnBottomListClickListener(ItemSelectedListener l) {
		this.l = l;
	}
}
