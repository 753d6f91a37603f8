/*
 * Hides the soft keyboard either on demand or whenever a finger goes down on a given view. It uses
 * the focused view's window token, or the decor view's when nothing has focus.
 */
package com.solnerio.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘（软键盘盘面）的隐藏
 */
public class SoftPanUtil {

	/**
	 * 点击 view 的空白处（输入框以外）时隐藏软键盘
	 */
	public static void setOnTouchOutsideHideSoftPan(final Activity activity, View view) {
		if (view == null) {
			return;
		}
		// Replaces any touch listener already set on the view.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideSoftKeyboard(activity);
				}
				// Returning false leaves the touch to the view's own handling, so its clicks and
				// scrolling still work.
				return false;
			}
		});
	}

	/**
	 * 隐藏当前获得焦点的控件弹出的软键盘
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			// With no focused view, the decor view still carries the window token the input method
			// manager needs.
			focus = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
