/*
 * Validates a 15- or 18-character ID number in order: length, digits, a real birth date no later
 * than now and within 150 calendar years, a listed area prefix, and for 18 characters the weighted
 * check character. It returns the first failure's message, or "" when every check passes.
 */
package com.solnerio.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 居民身份证号码校验（15 位或 18 位）。
 */
public class IDCard {

	/** 省级行政区划代码（号码前两位） */
	private static final String[] AREA_CODES = { "11", "12", "13", "14", "15", "21", "22", "23", "31", "32",
			"33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54", "61",
			"62", "63", "64", "65", "71", "81", "82", "91" };
	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和除以 11 的余数对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/**
	 * 校验身份证号码
	 *
	 * @return 有效时返回空串 ""，否则返回错误说明
	 * @throws ParseException 出生日期无法解析时
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		if (IDStr == null) {
			return "身份证号码不能为空。";
		}
		// Uppercasing lets a lowercase 'x' match the 'X' check code.
		String id = IDStr.trim().toUpperCase(Locale.US);
		// 号码长度
		if (id.length() != 15 && id.length() != 18) {
			return "身份证号码长度应该为15位或18位。";
		}
		// 数字：18 位号码前 17 位、15 位号码全部为数字
		String ai = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6, 15);
		if (!isNumeric(ai)) {
			return "身份证15位号码都应为数字 ; 18位号码除最后一位外，都应为数字。";
		}
		// 出生日期
		String birth = ai.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Strict parsing makes impossible dates, such as a 30th of February, throw ParseException
		// instead of rolling over into the next month.
		format.setLenient(false);
		Date birthday = format.parse(birth);
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTime(birthday);
		// Compares calendar years only, not full birthdays.
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		if (age > 150 || birthday.getTime() > now.getTimeInMillis()) {
			return "身份证生日不在有效范围。";
		}
		// 地区码
		String area = ai.substring(0, 2);
		boolean areaOk = false;
		for (String code : AREA_CODES) {
			if (code.equals(area)) {
				areaOk = true;
				break;
			}
		}
		if (!areaOk) {
			return "身份证地区编码错误。";
		}
		// 18 位号码的校验码
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHTS[i];
			}
			// The remainder indexes CHECK_CODES, e.g. a weighted sum of 13 leaves a remainder of 2
			// and requires 'X'.
			if (CHECK_CODES[sum % 11] != id.charAt(17)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return "";
	}

	private static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9') {
				return false;
			}
		}
		return true;
	}
}
