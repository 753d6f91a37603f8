/*
 * Formats epoch-millisecond timestamps as "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" in the default time
 * zone, building a new SimpleDateFormat on each call so that no formatter instance is shared.
 */
package com.solnerio.app.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间戳与字符串互转。
 */
public class DateFormatUtils {

	private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
	private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

	/**
	 * 时间戳转字符串，showSpecificTime 为 true 时带时分（yyyy-MM-dd HH:mm），否则只有日期
	 */
	public static String long2Str(long timestamp, boolean showSpecificTime) {
		return new SimpleDateFormat(showSpecificTime ? DATE_FORMAT_PATTERN_YMD_HM : DATE_FORMAT_PATTERN_YMD,
				Locale.CHINA).format(timestamp);
	}
}
