/*
 * Builds a full-size popup from the pop_bottom_select layout with four buttons: cancel, view
 * pictures, pick more pictures, and one that is reported to a listener as item 2. All views, the
 * window and every click handler are set up once in inti() from the constructor, and show() then
 * toggles the window. Viewing starts LookPictureActivity with either an image URL or only a flag,
 * and picking starts PublishedActivity for a result. Every button dismisses the popup if it is
 * showing.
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

public class XiugaiDianpuPopSelectPicture {
    private Context mContext;
    private View rootView;

    private PopupWindow mPopupWindow;
    private ItemSelectedListener itemSelectedListener;
    private long qid;
    private long isshift;
    private String menpai;
    private String imgurl;
    /**
     * Set only by the two-argument constructor and passed straight into inti().
     */
    private List<ImageItem> imgListDetail;

    public XiugaiDianpuPopSelectPicture(Context context) {
        this.mContext = context;
        // The field is still null when it is passed, so with this constructor the view handler
        // never takes its list branch.
        inti(imgListDetail);
    }

    public XiugaiDianpuPopSelectPicture(Context context, List<ImageItem> imgListDetail, String imgurl) {
        this.mContext = context;
        this.imgListDetail = imgListDetail;
        this.imgurl = imgurl;
        inti(imgListDetail);
    }

    /**
     * The final parameter shadows the field and is captured by the view handler at construction,
     * while imgurl is read from the field at tap time.
     */
    private void inti(final List<ImageItem> imgListDetail) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.pop_bottom_select, null);
        Button btnCancel = (Button) rootView.findViewById(R.id.button1);
        Button btnAboutUs = (Button) rootView.findViewById(R.id.button3);
        View btnTitle = rootView.findViewById(R.id.textView1);
        // INVISIBLE hides the title but keeps its space, so the buttons below do not shift.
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
                // mContext must be an Activity for the cast below. PublishedActivity's result
                // comes back to that Activity's onActivityResult with request code 12, and this
                // popup receives nothing from it.
                Intent in = new Intent();
                in.setClass(mContext, PublishedActivity.class);
                Bimp.clear();
                in.putExtra("is_crop", true);
                in.putExtra("action", 4);
                in.putExtra("total", 4);
                in.putExtra("title_name", "店铺图片");
                ((Activity) (mContext)).startActivityForResult(in, 12);

            }
        });

        btnVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mPopupWindow != null && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();

                // A non-empty imgurl opens LookPictureActivity with it and flag 1. Otherwise a
                // non-null list opens it with only flag 1, so one tap opens at most one screen.
                if (imgListDetail != null && !StringUtil.isNotEmpty(imgurl)) {
                    Intent in5 = new Intent();
                    in5.setClass(mContext, LookPictureActivity.class);
                    Bundle bundle2 = new Bundle();

                    // The list branch adds only flag 1; the list itself is not put in the Bundle.
                    bundle2.putInt("flag", 1);
                    in5.putExtras(bundle2);
                    mContext.startActivity(in5);
                } else if (StringUtil.isNotEmpty(imgurl)) {
                    // The toast is shown only when there is no list and imgurl is empty.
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
                // The listener is called before the dismiss. It must already be set through
                // setOnBottomListClickListener(), or this tap throws NullPointerException.
                itemSelectedListener.onItemClicked(2);
                if (mPopupWindow != null && mPopupWindow.isShowing())
                    mPopupWindow.dismiss();
            }
        });

    }

    /**
     * Toggles the popup: when it is hidden, it is shown centred in the window that holds view, and
     * when it is already showing, the same call dismisses it instead.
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
     * Sets the receiver for the fourth button's item-2 callback. It can be replaced at any time,
     * since the handler reads this field when tapped.
     */
    public void setOnBottomListClickListener(
            ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}
