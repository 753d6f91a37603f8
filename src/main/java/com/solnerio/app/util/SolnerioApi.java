package com.solnerio.app.util;

/**
 * 支付相关的接口名。
 */
public class SolnerioApi {

	/**
	 * 支付方式下拉框的位置对应的支付接口：0 招商银行，1 工商银行，2 银联，3 建设银行，4 支付宝，5 微信。
	 */
	public static final String[] PAY_ACTIONS = { "getCMBWapData.action", "icbcwappay.action",
			"upmpWebPay.action", "ccbgetPayData.action", "aliPay.action", "wxPay.action" };
}
