/*
 * A ScrollView that reports each change of vertical scroll position to one registered listener.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 能把滚动位置回调出去的 ScrollView。
 */
public class MyScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Only the new vertical offset t is passed on; the horizontal and old values are dropped,
		// and nothing is reported while no listener is set.
		if (onScrollListener != null) {
			onScrollListener.onScroll(t);
		}
	}

	/** 滚动回调，scrollY 为当前纵向滚动距离 */
	public interface OnScrollListener {
		void onScroll(int scrollY);
	}
}
