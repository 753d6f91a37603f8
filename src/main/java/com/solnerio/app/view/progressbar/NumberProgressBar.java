/*
 * Draws a horizontal progress bar with the percentage text between the reached and unreached
 * segments. setProgress accepts values within 0..maxProgress, stores them, redraws and notifies
 * the listener. onMeasure sets the height to the taller of the bar and the text line, and onDraw
 * lays out the three pieces from left to right.
 */
package com.solnerio.app.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带百分比数字的横向进度条：已完成部分、数字、未完成部分依次排开。
 */
public class NumberProgressBar extends View {

	/**
	 * Nothing in this class changes it, so it stays 100 and the shown percentage equals the
	 * progress.
	 */
	private int maxProgress = 100;
	private int currentProgress = 0;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textOffset;
	private OnProgressBarListener listener;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 2dp bar thickness and a 3dp gap on each side of the text.
		barHeight = 2 * density;
		textOffset = 3 * density;
		reachedPaint.setColor(Color.rgb(66, 145, 241));
		unreachedPaint.setColor(Color.rgb(204, 204, 204));
		textPaint.setColor(Color.rgb(66, 145, 241));
		// Uses scaledDensity so the text follows the user's font scale.
		textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setOnProgressBarListener(OnProgressBarListener listener) {
		this.listener = listener;
	}

	public int getProgress() {
		return currentProgress;
	}

	public int getMax() {
		return maxProgress;
	}

	public void setProgress(int progress) {
		// Out-of-range values are dropped: no clamping, no redraw and no callback.
		if (progress < 0 || progress > maxProgress) {
			return;
		}
		currentProgress = progress;
		invalidate();
		if (listener != null) {
			listener.onProgressChange(currentProgress, maxProgress);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize honours an exact or at-most height spec from the parent.
		int wanted = (int) Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Integer arithmetic: 37 out of 100 gives "37%".
		String text = currentProgress * 100 / maxProgress + "%";
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The text width and both gaps are reserved out of the track so the text never runs past
		// the right edge at full progress. Example: a 300px track, 30px of text and 3px gaps give
		// 294px of bar, so 50% ends at left + 132.
		float reachedEnd = left + (right - left - textWidth - 2 * textOffset) * currentProgress / maxProgress;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		// At zero progress the text starts at the left edge with no gap.
		float textStart = reachedEnd + (currentProgress > 0 ? textOffset : 0);
		// Offsetting the baseline by half of (descent + ascent) centres the text on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		// At full progress unreachedStart equals right, so no unreached segment is drawn.
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
