/*
 * A bare View subclass with only the two standard constructors; it overrides no drawing.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 钱包页的图表位（页面只持有引用，不向它传数据）。
 */
public class MyChatView extends View {

	public MyChatView(Context context) {
		super(context);
	}

	public MyChatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
