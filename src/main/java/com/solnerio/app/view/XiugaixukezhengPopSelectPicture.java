/*
 * Builds a full-screen popup with four buttons: one that only dismisses, one that opens
 * PublishedActivity for a result, one that opens LookPictureActivity, and one that reports 2 to an
 * ItemSelectedListener. Each constructor stores its inputs and then calls inti, which configures
 * the PopupWindow and wires all handlers once. show later toggles that same window. Because the
 * picker is started with startActivityForResult, the context must be an Activity, and that
 * Activity's onActivityResult receives request code 12.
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

/**
 * 修改许可证照片
 * */
public class XiugaixukezhengPopSelectPicture {
	/**
	 * Only whether this is null matters, and the view handler checks that through the parameter
	 * inti captures.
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
	 * Leaves the list and url null, so the view handler can never take its list branch.
	 */
	public XiugaixukezhengPopSelectPicture(Context context) {
		mContext = context;
		inti(imgListDetail);
	}

	public XiugaixukezhengPopSelectPicture(Context context,
			List<ImageItem> imgListDetail, String imageurl) {
		mContext = context;
		this.imgListDetail = imgListDetail;
		this.imgurl = imageurl;
		inti(imgListDetail);
	}

	@SuppressLint("InflateParams")
	private void inti(final List<ImageItem> imgListDetail) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the PopupWindow hosts the view, which is why
		// InflateParams is suppressed.
		rootView = inflater.inflate(R.layout.pop_bottom_select, null);
		Button button1 = (Button) rootView.findViewById(R.id.button1);// 取消
		Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
		// INVISIBLE hides the text but keeps its space in the layout.
		rootView.findViewById(R.id.textView1).setVisibility(View.INVISIBLE);
		// 大学生
		Button btnDaXue = (Button) rootView.findViewById(R.id.Button01);
		// 查看图片
		Button btnVideo = (Button) rootView.findViewById(R.id.button2);
		btnVideo.setText("查看图片");
		btnAboutUs.setText("更多图片");
		// MATCH_PARENT both ways makes the popup cover the whole window; the background, focus and
		// outside-touch settings let outside taps and the back key dismiss it.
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
				// Bimp.getList and then Bimp.clear run before the picker starts, so Bimp is
				// cleared every time this button opens it.
				Bimp.getList();
				Intent intent = new Intent();
				intent.setClass(mContext, PublishedActivity.class);
				Bimp.clear();
				// Action 1 and this title set this launch apart from
				// XiugaiyingyezhizhaoPopSelectPicture, which sends action 2.
				intent.putExtra("action", 1);
				intent.putExtra("total", 2);
				intent.putExtra("title_name", "许可证图片");
				((Activity) mContext).startActivityForResult(intent, 12);
			}
		});
		// 查看图片
		btnVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// Only flag 1 reaches the viewer; the list itself is not passed. Used only when
				// there is no url, which goes to the viewer below.
				if (imgListDetail != null && !StringUtil.isNotEmpty(imgurl)) {
					// Example: with a list and an empty url, the viewer gets only flag 1; with a
					// list and a url, control skips to the next branch, which also passes imgurl.
					Intent intent = new Intent();
					intent.setClass(mContext, LookPictureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				} else if (StringUtil.isNotEmpty(imgurl)) {
					// This runs unless the list branch above ran. Without a url, a toast asks the
					// user to pick a picture first.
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
				// The listener is called before dismissal, so it runs while the popup is still
				// showing.
				l.onItemClicked(2);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}

			}
		});
	}

	/**
	 * A call while showing dismisses rather than showing again; v only supplies the window to
	 * attach to, and the popup is centred with zero offsets.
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
	 * Replaces any earlier listener; only the fourth button's handler reads it.
	 */
	public void setOnBottomListClickListener(ItemSelectedListener listener) {
		l = listener;
	}

}
