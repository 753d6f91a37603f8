/*
 * Shows the same popup as the Regist variant, with two differences in the register button
 * (button2). It is shown only when isshift equals 3. It opens CardRegistActivity1 and passes qid
 * under the key "sjdpid". button3 opens LoginActivity, Button01 reports index 2 to the listener,
 * and button1 just closes. Because inti() runs from the constructor, the isshift value given to
 * the four-argument constructor fixes the button's visibility for the popup's lifetime.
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

import com.solnerio.app.firstapp.CardRegistActivity1;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

public class PopBottomSelectRegist1 {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private View rootView;
	private String menpai;
	/**
	 * Sent as a long extra, so the receiver must read "sjdpid" as a long.
	 */
	private long qid;
	private ItemSelectedListener l;
	/**
	 * Decides register-button visibility; the one-argument constructor leaves it 0, which hides
	 * the button.
	 */
	private long isshift;

	public PopBottomSelectRegist1(Context mContext) {
		super();
		this.mContext = mContext;
		inti();
	}

	/**
	 * isshift is assigned before inti(), so the visibility check below sees the passed value.
	 */
	public PopBottomSelectRegist1(Context mContext, String menpai,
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
		rootView.findViewById(R.id.textView1).setVisibility(View.VISIBLE);
		Button btnDaXue = (Button) rootView.findViewById(R.id.Button01);
		Button btnVideo = (Button) rootView.findViewById(R.id.button2);
		btnVideo.setText("新用户注册");
		// Only the exact value 3 shows the register button; for example isshift 3 makes it
		// VISIBLE, while 0 or 2 make it GONE.
		if (isshift == 3) {
			btnVideo.setVisibility(View.VISIBLE);
		} else {
			btnVideo.setVisibility(View.GONE);
		}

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

				// Login needs no extras; the popup is closed before the activity starts.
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
				in.setClass(mContext, CardRegistActivity1.class);
				// A positive qid is added as a long "sjdpid" extra (for example 42 sends 42L); 0
				// or a negative value is left out.
				if (qid > 0) {
					in.putExtra("sjdpid", qid);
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
				// Reports index 2 before dismissing; the listener must be set beforehand.
				l.onItemClicked(2);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

			}
		});
	}

	/**
	 * Toggles the popup: it shows centred when hidden and dismisses when showing.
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
