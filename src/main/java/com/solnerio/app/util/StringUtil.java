/*
 * Static helpers for checking and formatting strings: regular-expression checks for mobile
 * numbers, e-mail and digits, emptiness tests that trim, and formatting of distance, money and
 * opening hours. isMobileNO and isPhoneNumberValid delegate to isTel, so all three accept the same
 * numbers.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.regex.Pattern;

/**
 * 字符串相关的校验与格式化
 */
public class StringUtil {

	// 手机号：1开头的11位数字
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

	/**
	 * Digits only: signs, decimal points and the empty string fail.
	 */
	private static final Pattern NUMERIC = Pattern.compile("^[0-9]+$");

	/**
	 * null、空串或只有空白时为空
	 */
	public static boolean isEmpty(String str) {
		// Because of the trim, whitespace-only strings such as "  " count as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为手机号，只接受纯数字，例如 "13800000000"
	 */
	public static boolean isTel(String tel) {
		// The second digit must be 3 to 9, so "12800000000" fails, as do numbers with spaces,
		// dashes or a +86 prefix.
		return tel != null && MOBILE.matcher(tel).matches();
	}

	public static boolean isMobileNO(String mobile) {
		return isTel(mobile);
	}

	public static boolean isPhoneNumberValid(String phone) {
		return isTel(phone);
	}

	public static boolean emailFormat(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 全部由数字组成（至少一位）
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/**
	 * 是否含有回车或换行
	 */
	public static boolean isContainEnter(String str) {
		return str != null && (str.indexOf('\n') >= 0 || str.indexOf('\r') >= 0);
	}

	/**
	 * 距离（米）：不足1000米显示 "350m"，否则显示 "1.2km"
	 */
	public static String formatDistance(double distance) {
		if (distance < 1000) {
			// 350.4 rounds to "350m". From 1000 upward the value is divided by 1000 and shown with
			// one decimal, so 1234 becomes "1.2km".
			return String.valueOf(Math.round(distance)) + "m";
		}
		return new DecimalFormat("0.0").format(distance / 1000) + "km";
	}

	/**
	 * 文字超过 maxLength 个字时截断并加 "..."
	 */
	public static void setTextViewString(TextView tv, String text, int maxLength) {
		// The shown text can be up to maxLength plus three characters long; null text reaches the
		// TextView unchanged.
		if (text != null && text.length() > maxLength) {
			text = text.substring(0, maxLength) + "...";
		}
		tv.setText(text);
	}

	/**
	 * 结算方式：1 到店结算，2 储值结算，3 银行卡结算，4 支付宝，5 微信支付
	 */
	public static String getJieSuanType(int type) {
		switch (type) {
		case 1:
			return "到店结算";
		case 2:
			return "储值结算";
		case 3:
			return "银行卡结算";
		case 4:
			return "支付宝";
		case 5:
			return "微信支付";
		default:
			return "未知";
		}
	}

	/**
	 * 营业时间：四组起止时间拼成 "起-止"，有效的组之间用逗号分隔；
	 * 任一端为空（或 "null"）的组不显示，全部无效时返回空串
	 */
	public static String matchingStrs(String start1, String end1, String start2, String end2,
			String start3, String end3, String start4, String end4) {
		String[][] pairs = { { start1, end1 }, { start2, end2 }, { start3, end3 },
				{ start4, end4 } };
		StringBuilder sb = new StringBuilder();
		for (String[] pair : pairs) {
			if (isTimeEmpty(pair[0]) || isTimeEmpty(pair[1])) {
				continue;
			}
			// A comma goes before each kept pair after the first. {"08:00","12:00"}, a missing
			// second pair and {"14:00","18:00"} give "08:00-12:00,14:00-18:00".
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(pair[0]).append("-").append(pair[1]);
		}
		return sb.toString();
	}

	private static boolean isTimeEmpty(String s) {
		// The literal text "null" is treated like a missing time.
		return isEmpty(s) || "null".equals(s);
	}

	/**
	 * 金额保留两位小数，例如 12.5 显示 "12.50"
	 */
	public static String toFormat(double money) {
		return new DecimalFormat("0.00").format(money);
	}

	/**
	 * 本机的 IPv4 地址，取不到时返回空串
	 */
	public static String getIPAddress(Context context) {
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Returns the first non-loopback address of four raw bytes (IPv4), in the
					// order the interfaces are listed. Any exception falls through to the empty
					// string.
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
