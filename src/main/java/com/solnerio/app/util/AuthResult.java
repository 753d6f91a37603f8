/*
 * Parses the map returned by an Alipay auth call. It copies resultStatus, result and memo, then
 * splits result on & into key=value pairs and keeps only result_code and auth_code. A null map or
 * an empty result leaves the remaining fields null.
 */
package com.solnerio.app.util;

import java.util.Map;

import android.text.TextUtils;

/**
 * 支付宝授权结果：resultStatus来自返回的Map，result_code、auth_code从result串(key=value&...)中取出
 */
public class AuthResult {
	private String resultStatus;
	private String result;
	private String memo;
	private String resultCode;
	private String authCode;

	/**
	 * @param removeBrackets 为true时去掉取出的值两端的引号
	 */
	public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
		if (rawResult == null) {
			return;
		}
		for (String key : rawResult.keySet()) {
			if (key.equals("resultStatus")) {
				resultStatus = rawResult.get(key);
			} else if (key.equals("result")) {
				result = rawResult.get(key);
			} else if (key.equals("memo")) {
				memo = rawResult.get(key);
			}
		}
		if (TextUtils.isEmpty(result)) {
			return;
		}
		for (String pair : result.split("&")) {
			// Pairs without = are skipped; the value is everything after the first =, so it may
			// itself contain = signs.
			int eq = pair.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String name = pair.substring(0, eq);
			String value = pair.substring(eq + 1);
			// With removeBrackets, a quoted value such as "ok" becomes ok; a lone quote character
			// is kept because it is shorter than 2.
			if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
				value = value.substring(1, value.length() - 1);
			}
			if (name.equals("result_code")) {
				resultCode = value;
			} else if (name.equals("auth_code")) {
				authCode = value;
			}
		}
	}

	@Override
	public String toString() {
		return "authCode={" + authCode + "}; resultStatus={" + resultStatus + "}; memo={" + memo
				+ "}; result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultCode() {
		return resultCode;
	}

	public String getAuthCode() {
		return authCode;
	}
}
