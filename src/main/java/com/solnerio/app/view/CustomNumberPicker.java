/*
 * A NumberPicker that pads values below ten with a leading zero and keeps its inner text field
 * from taking focus.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 时间选择弹窗用的数字选择器，数字固定两位显示（如 08）。
 */
public class CustomNumberPicker extends NumberPicker {

	public CustomNumberPicker(Context context) {
		super(context);
		init();
	}

	public CustomNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The inner edit field cannot take focus, so the keyboard does not open while scrolling.
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setFormatter(new Formatter() {
			@Override
			public String format(int value) {
				// 8 shows as "08", and 12 as "12".
				return value < 10 ? "0" + value : String.valueOf(value);
			}
		});
	}
}
