/*
 * Builds round, colored text icons for list rows. The constructor turns the 40 dp size into pixels
 * once. getRound picks a background color from a hash of the text and returns a RoundTextDrawable
 * with that size as its intrinsic width and height. When the drawable is drawn, it paints the
 * filled oval first and then centers the white bold text over it.
 */
package com.solnerio.app.view.textdrawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

/**
 * 生成账单、品牌列表左侧的圆形文字图标（例如账单类型的 "储"、品牌名的首字）
 */
public class DrawableProvider {

	// 背景色，按文字选取，同一文字总是同一颜色
	private static final int[] COLORS = { 0xffe57373, 0xfff06292, 0xffba68c8, 0xff9575cd,
			0xff7986cb, 0xff64b5f6, 0xff4fc3f7, 0xff4dd0e1, 0xff4db6ac, 0xff81c784,
			0xffaed581, 0xffff8a65, 0xffd4e157, 0xffffb74d, 0xffa1887f, 0xff90a4ae };

	// 图标的默认边长（dp）
	private static final int SIZE_DP = 40;

	/**
	 * Icon edge in pixels, rounded to the nearest pixel: at density 1.33, 40 × 1.33 + 0.5 = 53.7,
	 * which casts to 53.
	 */
	private final int size;

	public DrawableProvider(Context context) {
		size = (int) (SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 圆形背景上居中显示 text 的图标
	 */
	public Drawable getRound(String text) {
		if (text == null) {
			// A null text is replaced, so hashing and drawText never receive null.
			text = "";
		}
		// Masking with 0x7fffffff clears the sign bit, so the remainder is never negative; a hash
		// of -5 becomes 2147483643, and 2147483643 % 16 = 11. Equal strings always give the same
		// color.
		int color = COLORS[(text.hashCode() & 0x7fffffff) % COLORS.length];
		RoundTextDrawable d = new RoundTextDrawable(text, color);
		d.setIntrinsicWidth(size);
		d.setIntrinsicHeight(size);
		return d;
	}

	private static class RoundTextDrawable extends ShapeDrawable {

		private final String text;
		private final Paint textPaint;

		RoundTextDrawable(String text, int color) {
			super(new OvalShape());
			this.text = text;
			getPaint().setColor(color);
			getPaint().setAntiAlias(true);
			textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			textPaint.setColor(Color.WHITE);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}

		@Override
		public void draw(Canvas canvas) {
			// The superclass paints the oval with the colored paint set in the constructor; the
			// text must come after it to appear on top.
			super.draw(canvas);
			Rect r = getBounds();
			int side = Math.min(r.width(), r.height());
			// Text height is half the shorter side, so it scales with whatever bounds the drawable
			// is given.
			textPaint.setTextSize(side / 2f);
			// ascent is negative, so this moves the baseline down until the glyphs are vertically
			// centered; with ascent -40 and descent 10 the baseline sits 15 px below centerY.
			float y = r.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, r.centerX(), y, textPaint);
		}
	}
}
