/*
 * A dialog with no title bar whose content is a rounded white panel, built in code, with a spinner
 * and a message line. setTitle writes to that line. setCancelable also records the flag so
 * onBackPressed can either ignore the back key or close the dialog and then notify the listener.
 */
package com.solnerio.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈的进度条加一行提示文字（setTitle 设置的文字）。
 * 可取消时按返回键关闭，并通知 DialogDismissListener.onDialogDismissByBackKey。
 */
public class LoadingDialog extends Dialog {

	private TextView tvMessage;
	private boolean cancelable = true;
	private DialogDismissListener dismissListener;

	public LoadingDialog(Context context) {
		super(context);
		// Must run before setContentView, since window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(bg);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams((int) (36 * density),
				(int) (36 * density)));

		tvMessage = new TextView(context);
		tvMessage.setTextColor(Color.DKGRAY);
		tvMessage.setTextSize(16);
		tvMessage.setText("加载中...");
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = pad;
		layout.addView(tvMessage, lp);

		setContentView(layout);
		if (getWindow() != null) {
			// A transparent window background leaves only the rounded panel visible.
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
	}

	/**
	 * 设置提示文字
	 */
	@Override
	public void setTitle(CharSequence title) {
		// There is no window title, so the text goes to the message line beside the spinner.
		tvMessage.setText(title);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		cancelable = flag;
	}

	public void setOnDialogDismissListener(DialogDismissListener listener) {
		this.dismissListener = listener;
	}

	@Override
	public void onBackPressed() {
		// Returning without calling super ignores the back key, so a non-cancelable dialog stays
		// up.
		if (!cancelable) {
			return;
		}
		super.onBackPressed();
		// The listener hears only about closing by the back key; dismiss calls and outside taps do
		// not reach it.
		if (dismissListener != null) {
			dismissListener.onDialogDismissByBackKey();
		}
	}

	public interface DialogDismissListener {
		/**
		 * 对话框被返回键关闭时调用
		 */
		void onDialogDismissByBackKey();
	}
}
