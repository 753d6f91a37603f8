/*
 * Builds a vertical, centered panel with an indeterminate spinner above a white message line. It
 * starts hidden, and show and dismiss only toggle visibility, so setMessage can be called before
 * the panel appears or while it is showing.
 */
package com.fenvoVel.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 视频连接时显示的转圈进度加一行提示文字。show 显示，dismiss 隐藏。
 */
public class TextProgressBar extends LinearLayout {

	private final TextView messageView;

	public TextProgressBar(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setGravity(Gravity.CENTER);
		addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// GONE rather than INVISIBLE, so the panel takes no layout space until show is called.
		setVisibility(View.GONE);
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		setVisibility(View.GONE);
	}
}
