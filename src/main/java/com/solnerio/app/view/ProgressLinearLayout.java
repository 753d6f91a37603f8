/*
 * Switches a LinearLayout between loading, error and content states. The map saves each hidden
 * content child's visibility; showContent reads it back and then empties it. isProgress is true
 * only from showProgress until the next showErrorText or showContent.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 内容区：加载中显示进度条，加载失败显示一行错误文字，成功后显示布局中的内容。
 * 进度条和错误文字在代码中创建，显示时加到最后；内容子控件在隐藏前的可见性会被记下，showContent 时恢复，
 * 加载中被页面自己显示出来的子控件保持页面设的可见性。
 */
public class ProgressLinearLayout extends LinearLayout {

	private ProgressBar progressBar;
	private TextView tvError;
	private boolean isProgress = false;
	private final Map<View, Integer> contentVisibility = new HashMap<View, Integer>();

	public ProgressLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示进度条
	 */
	public void showProgress() {
		hideContent();
		ensureViews();
		tvError.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		isProgress = true;
	}

	/**
	 * 显示错误文字
	 */
	public void showErrorText(String text) {
		hideContent();
		ensureViews();
		progressBar.setVisibility(View.GONE);
		tvError.setText(text);
		tvError.setVisibility(View.VISIBLE);
		isProgress = false;
	}

	/**
	 * 显示内容
	 */
	public void showContent() {
		for (Map.Entry<View, Integer> e : contentVisibility.entrySet()) {
			// A child that is still GONE gets its saved value back, so one saved as INVISIBLE
			// returns to INVISIBLE.
			if (e.getKey().getVisibility() == View.GONE) {
				e.getKey().setVisibility(e.getValue());
			}
		}
		contentVisibility.clear();
		// The null check covers a showContent call made before showProgress or showErrorText
		// created the views.
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
			tvError.setVisibility(View.GONE);
		}
		isProgress = false;
	}

	/**
	 * 是否正在显示进度条
	 */
	public boolean isProgress() {
		return isProgress;
	}

	private void hideContent() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children already saved are skipped, so a second showProgress does not overwrite
			// their saved visibility with GONE.
			if (child == progressBar || child == tvError || contentVisibility.containsKey(child)) {
				continue;
			}
			contentVisibility.put(child, child.getVisibility());
			child.setVisibility(View.GONE);
		}
	}

	private void ensureViews() {
		// Created only once and appended after the content children, so later calls reuse the same
		// two views.
		if (progressBar != null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		// 24 dp of margin and padding; at density 2 this is 48 px.
		int pad = (int) (24 * density);
		progressBar = new ProgressBar(getContext());
		LayoutParams lp = new LayoutParams((int) (40 * density), (int) (40 * density));
		lp.gravity = Gravity.CENTER;
		lp.topMargin = pad;
		lp.bottomMargin = pad;
		addView(progressBar, lp);

		tvError = new TextView(getContext());
		tvError.setGravity(Gravity.CENTER);
		tvError.setTextColor(Color.GRAY);
		tvError.setTextSize(16);
		tvError.setPadding(pad, pad, pad, pad);
		LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER;
		addView(tvError, lp2);
	}
}
