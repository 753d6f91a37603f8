/*
 * Reuses pop_bottom_select with its header text visible. button3 is relabelled to open
 * LoginActivity, Button01 reports index 2 to the listener, and button1 only closes the popup.
 * button2 gets a label and a handler that starts CardRegistActivity with the optional qid and
 * menpai extras, but inti() sets it to GONE, so it is not shown. All views and handlers are set up
 * once from the constructor, and show() toggles the window.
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

import com.solnerio.app.firstapp.CardRegistActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

public class PopBottomSelectRegist {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View rootView;
	/**
	 * Optional data forwarded to CardRegistActivity; the one-argument constructor leaves menpai
	 * null and qid 0.
	 */
	private String menpai;
	private long qid;
	private ItemSelectedListener l;
	private long isshift;

	public PopBottomSelectRegist(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	/**
	 * The fields are assigned before inti() so the button handlers see them.
	 */
	public PopBottomSelectRegist(Context mContext, String menpai,
			long qid, long isshift) {
		super();
		this.mContext = mContext;
		this.menpai = menpai;
		this.qid = qid;
		this.isshift = isshift;
		inti();
	}

	@SuppressWarnings("deprecation")
	private void inti() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.pop_bottom_select, null);

		Button btnCancel = (Button) rootView.findViewById(R.id.button1);
		Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
		// Unlike the call popup, this variant keeps the header text visible.
		rootView.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
		Button btnDaXue = (Button) rootView.findViewById(R.id.Button01);
		Button btnVideo = (Button) rootView.findViewById(R.id.button2);
		btnVideo.setText("新用户注册");
		// The register button gets its label and handler but is removed from the layout, so only
		// cancel, login and Button01 appear.
		btnVideo.setVisibility(View.GONE);

		btnAboutUs.setText("直接登录");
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
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

				// The popup is dismissed before the new activity starts, so it does not stay over
				// the launching screen.
				Intent in = new Intent();
				in.setClass(mContext, LoginActivity.class);
				mContext.startActivity(in);
			}
		});

		btnVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

				Intent in = new Intent();
				in.setClass(mContext, CardRegistActivity.class);
				// qid is sent as a long extra under "qid" only when positive; for example qid 15
				// sends 15L, while 0 or a negative value sends nothing, leaving the receiver with
				// its default.
				if (qid > 0) {
					in.putExtra("qid", qid);
				}
				// menpai is forwarded only when StringUtil.isEmpty reports it non-empty.
				if (!StringUtil.isEmpty(menpai)) {
					in.putExtra("menpai", menpai);
				}
				mContext.startActivity(in);

			}
		});

		btnDaXue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reports index 2 and then closes; the listener must already be set.
				l.onItemClicked(2);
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
