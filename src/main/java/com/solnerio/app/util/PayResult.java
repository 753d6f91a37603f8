/*
 * Parses a payment result map into three string fields by key name and ignores the rest; toString
 * prints all three for logging.
 */
package com.solnerio.app.util;

import java.util.Map;

/**
 * 支付宝支付结果，由支付接口返回的Map(resultStatus, result, memo)构造
 */
public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	/**
	 * A null map leaves all three fields null, and keys other than resultStatus, result and memo
	 * are skipped.
	 */
	public PayResult(Map<String, String> rawResult) {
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
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
