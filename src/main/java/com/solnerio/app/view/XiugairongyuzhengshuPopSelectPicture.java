/*
 * Builds a full-size popup from the pop_bottom_select layout with four buttons: cancel, view
 * pictures, pick more pictures, and one reported to a listener as item 2. The constructor runs
 * inti() once, which inflates the views, creates the window and attaches every click handler;
 * show() afterwards only opens or closes it. Viewing launches LookPictureActivity with an image
 * URL or just a flag, and picking launches PublishedActivity for a result. Each button closes the
 * popup first if it is showing.
 */
package com.solnerio.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class XiugairongyuzhengshuPopSelectPicture {
    private Context mContext;
    private View rootView;

    private PopupWindow mPopupWindow;
    private ItemSelectedListener itemSelectedListener;
    private long qid;
    private long isshift;
    private String menpai;
    private String imgurl;
    /**
     * Assigned only in the two-argument constructor and handed directly to inti().
     */
    private List<ImageItem> imgListDetail;

    public XiugairongyuzhengshuPopSelectPicture(Context context) {
        this.mContext = context;
        // Here the field is still null, so the view handler built by this constructor always skips
        // its list branch.
        inti(imgListDetail);
    }

    public XiugairongyuzhengshuPopSelectPicture(Context context, List<ImageItem> imgListDetail, String imgurl) {
        this.mContext = context;
        this.imgListDetail = imgListDetail;
        this.imgurl = imgurl;
        inti(imgListDetail);
    }

    /**
     * The final parameter hides the field and is frozen into the view handler when it is built,
     * whereas imgurl is looked up in the field on each tap.
     */
    private void inti(final List<ImageItem> imgListDetail) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.pop_bottom_select, null);
        Button btnCancel = (Button) rootView.findViewById(R.id.button1);
        Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
        View btnTitle = rootView.findViewById(R.id.textView1);
        // INVISIBLE keeps the title's space in the layout while hiding it, so the button positions
        // stay the same.
        btnTitle.setVisibility(View.INVISIBLE);

        Button btnDaXue = (Button) rootView
                .findViewById(R.id.Button01);
        Button btnVideo = (Button) rootView
                .findViewById(R.id.button2);

        btnVideo.setText("查看图片");
        btnAboutUs.setText("更多图片");

        mPopupWindow = new PopupWindow(rootView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(mContext.getResources()
                .getDrawable(R.drawable.bg_nocolor));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
        mPopupWindow.setOutsideTouchable(true);

        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });

        btnAboutUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPopupWindow != null && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();

                Bimp.getList();
                // The cast below requires mContext to be an Activity. The picker's result is
                // delivered to that Activity's onActivityResult under request code 12, not to this
                // popup.
                Intent in = new Intent();
                in.setClass(mContext, PublishedActivity.class);
                Bimp.clear();
                // No is_crop extra is added here; the intent carries only action 3, total 2 and
                // the title.
                in.putExtra("action", 3);
                in.putExtra("total", 2);
                in.putExtra("title_name", "荣誉证书图片");
                ((Activity) (mContext)).startActivityForResult(in, 12);

            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mPopupWindow != null && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();

                // A non-empty imgurl launches LookPictureActivity with it and flag 1. Otherwise a
                // non-null list launches it with flag 1 only, so one tap opens at most one viewer.
                if (imgListDetail != null && !StringUtil.isNotEmpty(imgurl)) {
                    Intent in5 = new Intent();
                    in5.setClass(mContext, LookPictureActivity.class);
                    Bundle bundle2 = new Bundle();

                    // In this branch only flag 1 goes into the Bundle; the list is not passed
                    // along.
                    bundle2.putInt("flag", 1);
                    in5.putExtras(bundle2);
                    mContext.startActivity(in5);
                } else if (StringUtil.isNotEmpty(imgurl)) {
                    // Without a list, an empty imgurl gives the toast.
                    Intent in5 = new Intent();
                    in5.setClass(mContext, LookPictureActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("imgurl", imgurl);
                    bundle2.putInt("flag", 1);
                    in5.putExtras(bundle2);
                    mContext.startActivity(in5);
                } else {
                    ToastUtil.show(mContext, "请先选择图片！");
                }

            }
        });

        btnDaXue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener runs before the dismiss and has to be registered with
                // setOnBottomListClickListener() first, otherwise this tap throws
                // NullPointerException.
                itemSelectedListener.onItemClicked(2);
                if (mPopupWindow != null && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Acts as a toggle: a hidden popup is shown centred in the window that contains view, and a
     * showing one is dismissed by the same call.
     */
    public void show(View view) {

        if (mPopupWindow != null) {
            if (!mPopupWindow.isShowing()) {
                mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            } else {
                mPopupWindow.dismiss();
            }
        }

    }

    /**
     * Registers the receiver of the fourth button's item-2 callback. A later call swaps it,
     * because the handler reads this field on each tap.
     */
    public void setOnBottomListClickListener(
            ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}
