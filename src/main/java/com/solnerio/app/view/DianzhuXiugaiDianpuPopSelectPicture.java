/*
 * Shows a centred full-screen menu for a shop picture with four buttons: cancel, edit, view, and
 * one that reports index 2 to an ItemSelectedListener. Edit closes the menu and starts
 * PublishedActivity for a result. View closes the menu and opens LookPictureActivity when a
 * picture list or a picture URL is available; otherwise it shows a prompt. The view and popup are
 * built once in the constructor, and show() opens or closes them.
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

public class DianzhuXiugaiDianpuPopSelectPicture {
	private Context mContext;
	private PopupWindow mPopupWindow = null;
	private View rootView;
	private long isshift ;
	private String menpai ;
	private String imgurl;
	private long qid ;
	private List<ImageItem> imgListDetail;
	private ItemSelectedListener listener;

	public DianzhuXiugaiDianpuPopSelectPicture(Context context, List<ImageItem> imgListDetail,String imgurl) {
		super();
		this.mContext = context;
		this.imgListDetail = imgListDetail;
		this.imgurl = imgurl;
		// The list goes to inti() as a parameter, and the view handler captures that parameter
		// rather than reading the field when clicked.
		inti(imgListDetail);
	}
	public DianzhuXiugaiDianpuPopSelectPicture(Context context) {
		super();
		this.mContext = context;
		// imgListDetail is still null here, so the view handler sees no list; with imgurl also
		// null, it only shows the prompt.
		inti(imgListDetail);
	}
	
	@SuppressWarnings({ "deprecation", "unused" })
	private void inti(List<ImageItem> imgListDetail) {
		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = layoutInflater.inflate(R.layout.pop_bottom_select, null);
		Button btnCancel = (Button) rootView.findViewById(R.id.button1);
		
		Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
		View text01 = rootView.findViewById(R.id.textView1);
		// INVISIBLE hides the text view but keeps its space in the layout.
		text01.setVisibility(View.INVISIBLE);
		Button btnDaXue = (Button)rootView.findViewById(R.id.Button01);
		Button btnVideo = (Button) rootView.findViewById(R.id.button2);
		// Relabels two layout buttons: button2 becomes the view action and button3 the edit
		// action.
		btnVideo.setText("查看图片");
		btnAboutUs.setText("修改图片");
		
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		btnAboutUs.setOnClickListener(new View.OnClickListener() {//修改图片
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				
				Bimp.getList();
				// mContext must be an Activity, because the intent is started through a cast to
				// Activity; the result returns to that Activity with request code 12.
				Intent in = new Intent();
				in.setClass(mContext, PublishedActivity.class);
				Bimp.clear();
				in.putExtra("is_crop",true);
				in.putExtra("action", 1);
				in.putExtra("total", 6);
				in.putExtra("title_name", "店铺图片");
				((Activity) mContext).startActivityForResult(in, 12);
			}
		});
		
		btnVideo.setOnClickListener(new View.OnClickListener() {//查看图片
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// The list itself is not put into the intent; only flag 1 is sent.
				if (imgListDetail != null) {
					Intent intent = new Intent();
					intent.setClass(mContext, LookPictureActivity.class);
					Bundle b = new Bundle();
					b.putInt("flag", 1);
					intent.putExtras(b);
					mContext.startActivity(intent);
				} else if (StringUtil.isNotEmpty(imgurl)) {
					// Without a list, imgurl goes to the viewer together with flag 1. A null or empty
					// value only shows the prompt.
					Intent intent = new Intent();
					intent.setClass(mContext, LookPictureActivity.class);
					Bundle b = new Bundle();
					b.putString("imgurl", imgurl);
					b.putInt("flag", 1);
					intent.putExtras(b);
					mContext.startActivity(intent);
				} else {
					ToastUtil.show(mContext, "请先选择图片！");
				}
				
			}
		});
		btnDaXue.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reports index 2 whichever constructor built the popup; the listener must be set
				// before this button is pressed.
				listener.onItemClicked(2);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		
	}

	/**
	 * Toggles: a call while the menu is open closes it.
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
