/*
 * Rounds doubles half-up to a fixed number of decimals for display, and sets an EditText hint with
 * its own text size.
 */
package com.solnerio.app.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

import java.math.BigDecimal;

/**
 * 小数的显示格式，以及输入框提示文字的字号
 */
public class DoubleUtil {

	/**
	 * 保留两位小数（四舍五入），例如 12.5 显示 "12.50"
	 */
	public static String keepTwoDecimal(double d) {
		return keep(d, 2);
	}

	/**
	 * 保留一位小数（四舍五入），例如 37.5 显示 "37.5"，8 显示 "8.0"
	 */
	public static String keepOneDecimal(double d) {
		return keep(d, 1);
	}

	/**
	 * 四舍五入到整数，例如 4.6 显示 "5"
	 */
	public static String keepIntDecimal(double d) {
		return keep(d, 0);
	}

	private static String keep(double d, int scale) {
		// Building from Double.toString rounds the printed decimal, so 2.675 gives "2.68"; new
		// BigDecimal(2.675) would see the binary value just below it and give "2.67".
		return new BigDecimal(Double.toString(d)).setScale(scale, BigDecimal.ROUND_HALF_UP)
				.toPlainString();
	}

	/**
	 * 设置提示文字并单独指定提示文字的字号（sp），输入的文字字号不变
	 */
	public static void setHintTextSize(EditText editText, String hint, int size) {
		SpannableString ss = new SpannableString(hint);
		// The true flag makes size count in dip; the span covers only the hint, so typed text
		// keeps the view's own size.
		ss.setSpan(new AbsoluteSizeSpan(size, true), 0, ss.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}
}
