// Stand-in for the Alipay SDK's PayTask. The real SDK (com.alipay.sdk:alipaysdk-android) is a
// billing service that hands the order to the Alipay app or its web cashier; payments are not
// rebuilt here, so payV2 always answers as an unpaid order: resultStatus "6001" (the payer left
// without paying), an empty result and a memo, the keys util.PayResult reads. Never "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/**
	 * @param orderInfo 签名后的订单信息
	 * @param isShowPayLoading 是否显示支付中的加载框
	 */
	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "用户取消");
		return result;
	}
}
