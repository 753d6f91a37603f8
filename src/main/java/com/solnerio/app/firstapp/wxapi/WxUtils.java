/*
 * MD5 helpers for WeChat Pay signing.
 */
package com.solnerio.app.firstapp.wxapi;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 微信支付签名用的工具。
 */
public class WxUtils {

	/** 随机字符串：随机数的 MD5 */
	public static String genNonceStr() {
		Random random = new Random();
		// Only 10000 possible values: a random int from 0 to 9999 in decimal, hashed to 32 hex
		// characters.
		return getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/** MD5 摘要的小写十六进制串，失败时返回 null */
	public static String getMessageDigest(byte[] buffer) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(buffer);
			byte[] digest = md.digest();
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (byte b : digest) {
				// The shift sign-extends the byte, so the mask keeps just the high nibble; byte
				// 0xA5 gives 'a' then '5'.
				str[k++] = hexDigits[(b >>> 4) & 0xf];
				str[k++] = hexDigits[b & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
