/*
 * Places one inflated tips view carrying a message into a caller's layout, either straight into a
 * given ViewGroup or into an XListView's parent beside the list. Each add call either updates the
 * cached view's text or rebuilds it through removeView() and getTipsView(). It then detaches the
 * view from its old parent and adds it again, so repeated calls move it.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

/**
 * One tips view is held statically and shared by all callers, so it sits in at most one parent at
 * a time. The view is reused by later calls with the same Context and released by removeView().
 */
public class TipsUtils {
    private static View tipsView;
    private static TextView tvTips;

    public static void addTipsView(Context mContext, String tipsStr,
                                   ViewGroup rootView) {

        // 先内存
        if (tipsView == null || tipsView.getContext() != mContext) {
            removeView();
            getTipsView(mContext, tipsStr);
        } else {
            if (tvTips != null)
                tvTips.setText(tipsStr);
        }

        // addView() throws if the child already has a parent, so the view is detached first, even
        // when that parent is rootView itself.
        ViewGroup parent = (ViewGroup) tipsView.getParent();
        if (null != parent) {
            parent.removeView(tipsView);
        }

        // Having just lost its parent, the view reports isShown() as false, so this add runs on
        // every call.
        if (!tipsView.isShown()) {
            rootView.addView(tipsView);
        }

    }

    /**
     * The view is inflated with a null root, so layout attributes on the layout's root element are
     * dropped and the adding parent supplies default params. This replaces both static fields
     * without detaching the old view.
     */
    public static View getTipsView(Context mContext, String tipsStr) {
        tipsView = LayoutInflater.from(mContext).inflate(R.layout.view_tips,
                null);

        tvTips = (TextView) tipsView.findViewById(R.id.textView1);
        tvTips.setText(tipsStr);

        return tipsView;
    }

    public static void removeView() {

        if (tipsView != null) {
            ViewGroup parent = (ViewGroup) tipsView.getParent();
            if (null != parent) {
                parent.removeView(tipsView);
            }
            tipsView = null;
            tvTips = null;
        }

    }

    public static void addTipsView(Context mContext, String tipsStr,
                                   XListView xListView) {

        if (xListView != null) {
            // With a null list, or a list that is not yet in a parent, the call does nothing.
            ViewGroup XLViewGroup = (ViewGroup) xListView.getParent();
            if (null != XLViewGroup) {

                // 先内存
                if (tipsView == null || tipsView.getContext() != mContext) {
                    removeView();
                    getTipsView(mContext, tipsStr);
                } else {
                    tvTips.setText(tipsStr);
                }

                ViewGroup parent = (ViewGroup) tipsView.getParent();
                if (null != parent) {
                    parent.removeView(tipsView);
                }

                if (!tipsView.isShown()) {
                    XLViewGroup.addView(tipsView);
                }

            }

        }

    }
}
