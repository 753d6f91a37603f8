/*
 * Holds the app-wide IDs and keys that the payment, sharing and QQ code read; MCH_ID and
 * WX_PAY_KEY are the only non-final fields, so they can be reassigned.
 */
package com.solnerio.app.firstapp.wxapi;

public class Constants {

	// 微信支付相关常量
	public static String MCH_ID = "YOUR_MCH_ID"; // 商家号
	public static String WX_PAY_KEY = "YOUR_WX_PAY_KEY";// 商家密钥

	public static final String PAY_APPID = "YOUR_WX_APPID";

	// 微信分享相关常量
	public static final String WX_APPID = "YOUR_WX_APPID";
	public static final String WX_APPSERCRET = "YOUR_WX_APP_SECRET";
	public static final String DESCRIPTOR = "com.umeng.share";

	public static final String QQ_APPID = "YOUR_QQ_APPID";
	public static final String QQ_APPKEY = "YOUR_QQ_APPKEY";

}
