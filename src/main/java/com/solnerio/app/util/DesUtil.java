/*
 * Encrypts and decrypts UTF-8 strings with DES in ECB mode with PKCS5 padding, carrying the
 * ciphertext as unwrapped Base64. decrypt reverses encrypt only when given the same key.
 */
package com.solnerio.app.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加密/解密（DES/ECB/PKCS5Padding，密钥取 key 的前8个字节），
 * 密文以 Base64 字符串保存
 */
public class DesUtil {

	private static final String CHARSET = "UTF-8";

	private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

	private static SecretKey getKey(String key) throws Exception {
		// DESKeySpec uses the first 8 bytes of the UTF-8 key and throws InvalidKeyException if
		// there are fewer than 8.
		DESKeySpec spec = new DESKeySpec(key.getBytes(CHARSET));
		return SecretKeyFactory.getInstance("DES").generateSecret(spec);
	}

	/**
	 * 加密，返回 Base64 编码的密文
	 */
	public static String encrypt(String text, String key) throws Exception {
		// Null or empty text returns "" before the key is used at all.
		if (text == null || text.length() == 0) {
			return "";
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, getKey(key));
		byte[] data = cipher.doFinal(text.getBytes(CHARSET));
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	/**
	 * 解密 encrypt 得到的 Base64 密文
	 */
	public static String decrypt(String text, String key) throws Exception {
		if (text == null || text.length() == 0) {
			return "";
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getKey(key));
		// NO_WRAP matches encrypt's output, which contains no line breaks.
		byte[] data = cipher.doFinal(Base64.decode(text, Base64.NO_WRAP));
		return new String(data, CHARSET);
	}
}
