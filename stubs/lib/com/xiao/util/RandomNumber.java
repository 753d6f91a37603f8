// Stand-in for the com.xiao.util RandomNumber helper (no source or artifact came with the project).
// Callers build payment serial numbers from DateRandomNumber("yyyyMMddHHmmssSSS", n).
package com.xiao.util;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RandomNumber {

	private static final SecureRandom RANDOM = new SecureRandom();

	/** 当前时间按 pattern 格式化，后接 length 位随机数字 */
	public static String DateRandomNumber(String pattern, int length) {
		StringBuilder sb = new StringBuilder(new SimpleDateFormat(pattern, Locale.US).format(new Date()));
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
