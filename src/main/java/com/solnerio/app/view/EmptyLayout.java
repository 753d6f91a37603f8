/*
 * Builds a frame in code that holds three layers: loading, empty text, and error text with a retry
 * button. show picks at most one of them. The constructor puts the frame right after the list in
 * the list's parent and makes it the list's empty view. The list then switches between its rows
 * and the frame by whether its adapter has items, while the show methods only choose what the
 * frame displays.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 列表（ListView / GridView）没有数据时显示的提示：加载中、空数据、出错（可带重试按钮）。
 * 提示层在代码中创建，放在列表的父控件中并设为列表的 emptyView：
 * 适配器中有数据时显示列表，没有数据时显示提示层。
 */
public class EmptyLayout {

	private static final String DEFAULT_EMPTY = "暂无数据";
	private static final String DEFAULT_ERROR = "加载失败，请稍后重试";
	private static final String DEFAULT_LOADING = "正在加载...";

	private final Context mContext;
	private final FrameLayout mContainer;
	private final LinearLayout mLoadingView;
	private final TextView mEmptyView;
	private final LinearLayout mErrorView;
	private final TextView mErrorText;
	private final Button mErrorButton;

	private String mErrorMessage = DEFAULT_ERROR;
	private boolean mShowErrorButton = true;

	public EmptyLayout(Context context, View listView) {
		mContext = context;
		float density = context.getResources().getDisplayMetrics().density;
		// 16 dp in pixels; at density 3 this is 48.
		int pad = (int) (16 * density);

		mContainer = new FrameLayout(context);

		mLoadingView = new LinearLayout(context);
		mLoadingView.setOrientation(LinearLayout.VERTICAL);
		mLoadingView.setGravity(Gravity.CENTER);
		mLoadingView.addView(new ProgressBar(context));
		mLoadingView.addView(newText(DEFAULT_LOADING, pad));
		mContainer.addView(mLoadingView, matchParent());

		mEmptyView = newText(DEFAULT_EMPTY, pad);
		mEmptyView.setGravity(Gravity.CENTER);
		mContainer.addView(mEmptyView, matchParent());

		mErrorView = new LinearLayout(context);
		mErrorView.setOrientation(LinearLayout.VERTICAL);
		mErrorView.setGravity(Gravity.CENTER);
		mErrorText = newText(DEFAULT_ERROR, pad);
		mErrorView.addView(mErrorText);
		mErrorButton = new Button(context);
		mErrorButton.setText("重新加载");
		mErrorView.addView(mErrorButton, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mContainer.addView(mErrorView, matchParent());

		// All three layers start hidden, so the frame is blank until a show method is called.
		show(null);

		if (listView != null && listView.getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) listView.getParent();
			// The frame uses the list's own layout params object and takes the next child index,
			// so it gets the same size and placement rules. If the list has no ViewGroup parent
			// yet, the frame is not attached anywhere.
			parent.addView(mContainer, parent.indexOfChild(listView) + 1,
					listView.getLayoutParams());
		}
		if (listView instanceof AdapterView) {
			((AdapterView<?>) listView).setEmptyView(mContainer);
		}
	}

	private TextView newText(String text, int pad) {
		TextView tv = new TextView(mContext);
		tv.setText(text);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(15);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}

	private static FrameLayout.LayoutParams matchParent() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	private void show(View which) {
		// Passing null hides every layer.
		mLoadingView.setVisibility(which == mLoadingView ? View.VISIBLE : View.GONE);
		mEmptyView.setVisibility(which == mEmptyView ? View.VISIBLE : View.GONE);
		mErrorView.setVisibility(which == mErrorView ? View.VISIBLE : View.GONE);
	}

	public void showLoading() {
		show(mLoadingView);
	}

	public void showEmpty() {
		// Puts the default text back, replacing any earlier custom message.
		showEmpty(DEFAULT_EMPTY);
	}

	public void showEmpty(String message) {
		mEmptyView.setText(message);
		show(mEmptyView);
	}

	public void showError() {
		// The message and button choice from the setters take effect only at the next showError
		// call.
		mErrorText.setText(mErrorMessage);
		mErrorButton.setVisibility(mShowErrorButton ? View.VISIBLE : View.GONE);
		show(mErrorView);
	}

	public void setErrorMessage(String message) {
		mErrorMessage = message;
	}

	public void setShowErrorButton(boolean show) {
		mShowErrorButton = show;
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		mErrorButton.setOnClickListener(listener);
	}
}
