/*
 * Full-screen bottom menu with cancel, more-pictures, view-picture and Button01 actions. The
 * constructors store the image list and URL and then build the window once in inti, and show
 * toggles it. The more-pictures action starts PublishedActivity for a result. The view-picture
 * action opens LookPictureActivity, adding the URL when one is present, and shows a toast when
 * there is nothing to view. Button01 forwards index 2 to the listener set through
 * setOnBottomListClickListener.
 */
package com.solnerio.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.solnerio.app.firstapp.LookPictureActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.pickpicture.Bimp;
import com.solnerio.app.pickpicture.ImageItem;
import com.solnerio.app.pickpicture.PublishedActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.List;

public class PopSelectPicture {
	private Context mContext;

	private View rootView;

	private PopupWindow mPopupWindow;

	private ItemSelectedListener bottomListListener;
	private String imgurl;
	private String menpai;
	private long isshift;
	private long qid;
	private List<ImageItem> imgListDetail;

	public PopSelectPicture(Context mContext) {
		super();
		this.mContext = mContext;
		// The imgListDetail field is still null here, so popups built with this constructor never
		// take the first view-picture branch.
		inti(imgListDetail);
	}

	public PopSelectPicture(Context mContext, List<ImageItem> imgListDetail,
			String imgurl) {
		super();
		this.mContext = mContext;
		this.imgListDetail = imgListDetail;
		this.imgurl = imgurl;

		inti(imgListDetail);
	}

	/**
	 * The click listeners read this final parameter, not the field. The two hold the same list
	 * reference passed to the constructor.
	 */
	private void inti(final List<ImageItem> imgListDetail) {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		rootView = mLayoutInflater.inflate(R.layout.pop_bottom_select, null);
		Button btnCancel = (Button) rootView.findViewById(R.id.button1);
		Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
		View text = rootView.findViewById(R.id.textView1);
		// INVISIBLE hides the text but keeps its space in the layout.
		text.setVisibility(View.INVISIBLE);
		Button btnDaXue = (Button) rootView.findViewById(R.id.Button01);
		Button btnVideo = (Button) rootView.findViewById(R.id.button2);
		// The labels are set in code, so button2 acts as view-picture and button3 as
		// more-pictures, whatever the variable names say.
		btnVideo.setText("查看图片");
		btnAboutUs.setText("更多图片");
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		/** 更多图片 */
		btnAboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				Bimp.getList();
				// The cast to Activity requires mContext to be an Activity. Request code 12 lets
				// that Activity recognise the result in onActivityResult.
				Intent intent1 = new Intent();
				intent1.setClass(mContext, PublishedActivity.class);
				Bimp.clear();
				intent1.putExtra("is_crop", true);
				intent1.putExtra("action", 1);
				intent1.putExtra("total", 1);
				intent1.putExtra("title_name", "更多图片");
				((Activity) mContext).startActivityForResult(intent1, 12);
			}
		});
		/** 查看图片 */
		btnVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// Without an imgurl, a non-null imgListDetail opens LookPictureActivity with only
				// flag 1 in the extras.
				if (imgListDetail != null && !StringUtil.isNotEmpty(imgurl)) {

					Intent intent = new Intent();
					intent.setClass(mContext, LookPictureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else if (StringUtil.isNotEmpty(imgurl)) {
					/** 显示网络图片 */
					Intent intent = new Intent();
					intent.setClass(mContext, LookPictureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("imgurl", imgurl);
					bundle.putInt("flag", 1);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					// Reached when imgListDetail is null and imgurl is empty.
					ToastUtil.show(mContext, "请先选择图片！");
				}
			}
		});
		btnDaXue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// setOnBottomListClickListener must be called before this button is tapped,
				// because the listener is called without a null check. The popup closes only after
				// the callback returns.
				bottomListListener.onItemClicked(2);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Toggles the popup: a hidden popup is shown centred over the parent's window, and a showing
	 * one is dismissed.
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
		this.bottomListListener = l;
	}

}
