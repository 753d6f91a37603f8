/*
 * Draws a ring where each value's arc matches its share of the total, and negative values count as
 * zero. A grey full ring appears when nothing is positive. startDraw resets the swept angle to
 * zero, and each onDraw grows it by ten degrees and schedules another frame until the circle
 * closes, so setDatas should come before startDraw.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 钱包余额构成的环形图：每个数值一段，按占比画弧，startDraw 后从 0 度展开。
 */
public class SelfStatistics extends View {

	private static final int[] COLORS = { Color.parseColor("#FF8830"), Color.parseColor("#4CB1F0"),
			Color.parseColor("#7ED321") };
	private static final int EMPTY_COLOR = Color.parseColor("#DDDDDD");
	private static final float SWEEP_STEP = 10f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private float[] datas;
	/**
	 * Starts at 360 so the ring shows complete until startDraw is called; with a 10-degree step a
	 * full animation takes 36 frames.
	 */
	private float drawnSweep = 360f;

	public SelfStatistics(Context context) {
		super(context);
		init();
	}

	public SelfStatistics(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setDatas(float[] datas) {
		this.datas = datas;
	}

	/** 重新从 0 度开始画 */
	public void startDraw() {
		drawnSweep = 0f;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		if (size <= 0) {
			return;
		}
		float stroke = size / 8f;
		paint.setStrokeWidth(stroke);
		// The square is centred in the content area and shrunk by half a stroke on each side so
		// the thick stroke stays inside it. A 200 x 160 area gives size 160, stroke 20 and an oval
		// from (30, 10) to (170, 150).
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f + stroke / 2f;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f + stroke / 2f;
		oval.set(left, top, left + size - stroke, top + size - stroke);

		float total = 0f;
		if (datas != null) {
			for (float d : datas) {
				total += Math.max(0f, d);
			}
		}
		if (total <= 0f) {
			paint.setColor(EMPTY_COLOR);
			canvas.drawArc(oval, -90f, drawnSweep, false, paint);
		} else {
			// -90 degrees is 12 o'clock. Data {1, 1, 2} gives arcs of 90, 90 and 180; at 120
			// degrees into the animation the second arc is cut to 30 and the third is not drawn
			// yet.
			float start = -90f;
			float remaining = drawnSweep;
			for (int i = 0; i < datas.length && remaining > 0f; i++) {
				float sweep = Math.min(remaining, Math.max(0f, datas[i]) / total * 360f);
				// A fourth value reuses the first colour.
				paint.setColor(COLORS[i % COLORS.length]);
				canvas.drawArc(oval, start, sweep, false, paint);
				start += sweep;
				remaining -= sweep;
			}
		}
		if (drawnSweep < 360f) {
			drawnSweep = Math.min(360f, drawnSweep + SWEEP_STEP);
			postInvalidateOnAnimation();
		}
	}
}
