/*
 * Builds the same full-screen, four-button popup as XiugaixukezhengPopSelectPicture, differing
 * only in the picker's action extra and title. The constructors store the list and url, then inti
 * inflates the layout, configures the window and wires each handler. The picker is opened with
 * startActivityForResult using request code 12, so the context must be an Activity. The fourth
 * button calls the listener given to setOnBottomListClickListener, which has to be set before that
 * button is tapped.
 */
package com.solnerio.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class XiugaiyingyezhizhaoPopSelectPicture {
	/**
	 * Only its nullness matters: the view handler tests it through the parameter inti captures.
	 */
	private List<ImageItem> imgListDetail;
	private Context mContext;
	private View rootView;
	private ItemSelectedListener l;
	private PopupWindow mPopupWindow;
	private long isshift;
	private String menpai;
	private String imgurl;
	private long qid;

	/**
	 * Leaves the list null, so the view handler can only open the viewer through a url or show the
	 * toast.
	 */
	public XiugaiyingyezhizhaoPopSelectPicture(Context context) {
		mContext = context;
		inti(imgListDetail);
	}

	public XiugaiyingyezhizhaoPopSelectPicture(Context context,
			List<ImageItem> imgListDetail, String imgurl) {
		mContext = context;
		this.imgListDetail = imgListDetail;
		this.imgurl = imgurl;
		inti(imgListDetail);
	}

	@SuppressLint("InflateParams")
	private void inti(final List<ImageItem> imgListDetail) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// No parent is passed because the PopupWindow supplies the window for this view.
		rootView = inflater.inflate(R.layout.pop_bottom_select, null);
		Button button1 = (Button) rootView.findViewById(R.id.button1);// 取消
		Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
		// INVISIBLE keeps the hidden text view's space, so the buttons stay where the layout puts
		// them.
		rootView.findViewById(R.id.textView1).setVisibility(View.INVISIBLE);
		// 大学生
		Button btnDaXue = (Button) rootView.findViewById(R.id.Button01);
		// 查看图片
		Button btnVideo = (Button) rootView.findViewById(R.id.button2);
		btnVideo.setText("查看图片");
		btnAboutUs.setText("更多图片");
		// The popup fills the window; the transparent background with focus and outside touch lets
		// taps outside or the back key close it.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});

		// 拍照页面
		btnAboutUs.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// Bimp.clear runs before each launch, so the picker never starts with what Bimp
				// held from an earlier pick.
				Bimp.getList();
				Intent in = new Intent();
				in.setClass(mContext, PublishedActivity.class);
				Bimp.clear();
				// Action 2 and this title distinguish this launch from
				// XiugaixukezhengPopSelectPicture, which sends action 1; total 2 and request code
				// 12 are the same in both.
				in.putExtra("action", 2);
				in.putExtra("total", 2);
				in.putExtra("title_name", "营业执照图片");
				((Activity) mContext).startActivityForResult(in, 12);
			}
		});
		// 查看图片
		btnVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// The list branch needs an empty url, so a non-empty url always wins even when a
				// list is present.
				if (imgListDetail != null && !StringUtil.isNotEmpty(imgurl)) {
					Intent intent = new Intent();
					intent.setClass(mContext, LookPictureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else if (StringUtil.isNotEmpty(imgurl)) {
					// A url opens the viewer with it; with neither a list nor a url, a toast asks
					// the user to choose a picture first.
					Intent intent = new Intent();
					intent.setClass(mContext, LookPictureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("imgurl", imgurl);
					bundle.putInt("flag", 1);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else {
					ToastUtil.show(mContext, "请先选择图片！");
				}
			}
		});

		btnDaXue.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports 2 and then dismisses; the popup is still showing while the listener
				// runs.
				l.onItemClicked(2);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

			}
		});
	}

	/**
	 * Acts as a toggle: calling it again while the popup is showing dismisses it.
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

	/**
	 * Stores the listener that only the fourth button's handler calls; a later call replaces it.
	 */
	public void setOnBottomListClickListener(ItemSelectedListener listener) {
		l = listener;
	}

}
