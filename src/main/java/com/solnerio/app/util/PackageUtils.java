/*
 * Checks whether the package named by UNIONPAY_PACKAGE is installed: getPackageInfo succeeds if it
 * is and throws NameNotFoundException if it is not.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 已安装应用的检查
 */
public class PackageUtils {

	// 银联支付控件的包名
	private static final String UNIONPAY_PACKAGE = "com.unionpay.uppay";

	/**
	 * 是否已安装银联支付控件
	 */
	public static boolean isUnionpayInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(UNIONPAY_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
