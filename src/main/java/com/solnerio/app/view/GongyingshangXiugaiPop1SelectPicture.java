/*
 * Shows a full-screen popup of buttons for viewing or replacing product pictures, built once when
 * the object is constructed. The constructor inflates the layout, relabels two buttons, and wires
 * four click handlers around one PopupWindow. The edit button starts PublishedActivity for a
 * result, and the view button opens LookPictureActivity or shows a toast. The remaining button
 * reports to the listener given through setOnBottomListClickListener, so that setter must run
 * before the button can be tapped. show toggles the window at the centre of the given parent.
 */
package com.solnerio.app.view;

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

/***
 * 产品图片查看/修改弹窗
 */
public class GongyingshangXiugaiPop1SelectPicture {
	private Context mContext;
	private PopupWindow mPopupWindow;
	private ItemSelectedListener l;
	private String imgurl;

	private long qid;
	private long isshift;
	private String menpai;
	
	private View rootView;
	private List<ImageItem> imgListDetail;
	/**
	 * imgListDetail is still null here, so the handlers see a null list and imgurl stays null;
	 * tapping view then reaches the toast branch.
	 */
	public GongyingshangXiugaiPop1SelectPicture(Context context) {
		this.mContext = context;
		inti(imgListDetail);
	}

	/**
	 * The list and URL are stored before inti runs because the view handler reads imgurl through
	 * the field and the list through the captured parameter.
	 */
	public GongyingshangXiugaiPop1SelectPicture(Context context, 
			List<ImageItem> imgListDetail , String imgurl) {
		this.mContext = context;
		this.imgListDetail = imgListDetail;
		this.imgurl = imgurl;

		inti(imgListDetail);
	}

	private void inti(final List<ImageItem> imgListDetail) {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(R.layout.pop_bottom_select, null);
		Button btCancel = (Button) rootView.findViewById(R.id.button1);
		Button btEdit = (Button) rootView.findViewById(R.id.button3);
		
		// 隐藏标题
		View tvshift = rootView.findViewById(R.id.textView1);
		// INVISIBLE keeps the title's space in the layout while hiding its text.
		tvshift.setVisibility(View.INVISIBLE);
		
		Button btDaXue = (Button) rootView.findViewById(R.id.Button01);
		Button bthuan = (Button) rootView.findViewById(R.id.button2);
		bthuan.setText("查看图片");
		btEdit.setText("修改图片");

		// MATCH_PARENT in both directions makes the window cover the screen, so touches outside
		// the buttons land on the popup's own background.
		mPopupWindow = new PopupWindow(rootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// A background drawable is set so that, together with focusable and outside-touchable, a
		// back press or outside touch can dismiss the window.
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);
		

		// 取消按钮
		btCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
		// 修改按钮
		btEdit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 不管有没照片都能进
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// The extras configure the picker: action 1, at most 5 pictures, and the
				// product-picture title. Request code 12 is what the host activity sees in
				// onActivityResult, and the cast requires mContext to be an Activity.
				Bimp.getList();
				Intent intent = new Intent();
				intent.setClass(mContext, PublishedActivity.class);
				Bimp.clear();
				intent.putExtra("action", 1);
				intent.putExtra("total", 5);
				intent.putExtra("title_name", "产品图片");
				((Activity) mContext).startActivityForResult(intent, 12);
			}
		});
		
		
		// 查看按钮
		bthuan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPopupWindow != null
						&& mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// If a list exists but imgurl is empty, the viewer opens with only flag 1 and no
				// URL. If imgurl is non-empty, it opens with that URL. If both are absent, for
				// example with the Context-only constructor, a toast asks the user to choose a
				// picture first.
				if (imgListDetail != null && !StringUtil.isNotEmpty(imgurl)) {
					// 跳转到点击图片查看详情界面
					Intent intent = new Intent();
					intent.setClass(mContext, LookPictureActivity.class);
					Bundle b = new Bundle();
					b.putInt("flag", 1);
					intent.putExtras(b);
					mContext.startActivity(intent);
				} else if (StringUtil.isNotEmpty(imgurl)) {
					// A non-empty imgurl opens the viewer with that URL. Otherwise the user is told to
					// pick an image first.
					// 跳转到点击图片查看详情界面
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

		// 回调监听器并关闭弹窗
		btDaXue.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// l is used without a null check, so a click before setOnBottomListClickListener
				// throws a NullPointerException. The value 2 is passed before the window is
				// dismissed.
				l.onItemClicked(2);
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * Calling show while the window is open closes it instead, so repeated calls alternate between
	 * showing and hiding.
	 */
	public void show(View parent) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
			} else  {
				mPopupWindow.dismiss();
			} 
		}
	}

	public void setOnBottomListClickListener(ItemSelectedListener l) {
		this.l = l;
	}
}
