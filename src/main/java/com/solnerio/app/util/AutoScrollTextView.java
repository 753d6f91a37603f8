/*
 * TextView that draws its own text and moves it 1.5 px left per frame. The text starts at the
 * right edge and restarts there once it has passed the left edge. init must run before scrolling;
 * until then paint is null and onDraw falls back to normal TextView drawing.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 跑马灯公告：文字从右向左循环滚动。先 init(WindowManager)，再 startScroll()。
 */
public class AutoScrollTextView extends TextView {

	private float textLength = 0f;
	private float viewWidth = 0f;
	private float step = 0f;
	private float y = 0f;
	private float startX = 0f;
	private float loopLength = 0f;
	private boolean isStarting = false;
	private Paint paint;
	private String text = "";

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 按屏幕宽度和当前文字算出滚动范围 */
	public void init(WindowManager windowManager) {
		paint = getPaint();
		paint.setColor(getCurrentTextColor());
		text = getText() == null ? "" : getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		// Before layout, getWidth is 0, so the screen width is used instead.
		if (viewWidth == 0 && windowManager != null) {
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			viewWidth = metrics.widthPixels;
		}
		// Drawing x is startX - step. With width 300 and text length 100, step starts at 100, so x
		// is 300, the right edge. Once step passes loopLength 500, x is below -100, fully off the
		// left, and step resets to 100.
		step = textLength;
		startX = viewWidth + textLength;
		loopLength = viewWidth + textLength * 2;
		y = getTextSize() + getPaddingTop();
	}

	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		if (paint != null) {
			paint.setColor(color);
		}
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		String current = getText() == null ? "" : getText().toString();
		// Text set after init is re-measured here, but step is kept, so new text continues from
		// the current offset.
		if (!current.equals(text)) {
			text = current;
			textLength = paint.measureText(text);
			startX = viewWidth + textLength;
			loopLength = viewWidth + textLength * 2;
		}
		canvas.drawText(text, startX - step, y, paint);
		if (!isStarting) {
			return;
		}
		step += 1.5f;
		if (step > loopLength) {
			step = textLength;
		}
		// Requesting another draw from inside onDraw drives the animation; stopScroll leaves the
		// text frozen where it is.
		invalidate();
	}
}
