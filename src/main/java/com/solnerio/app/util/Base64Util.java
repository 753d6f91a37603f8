package com.solnerio.app.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 解码
 */
public class Base64Util {

	/**
	 * 把 Base64 字符串解码为 UTF-8 文字；参数为空或不是合法的 Base64 时返回 null
	 */
	public static String getFromBase64(String s) {
		if (s == null) {
			return null;
		}
		try {
			return new String(Base64.decode(s, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
}
