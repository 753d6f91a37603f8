/*
 * Turns a server-issued prepay id into a signed WeChat pay request and hands it to the WeChat app.
 * sendWxPayReg fills the request fields and builds the name-value list that genAppSign hashes into
 * req.sign. It then registers the app id and sends the request.
 */
package com.solnerio.app.firstapp.wxapi;

import android.annotation.SuppressLint;
import android.util.Log;

import com.solnerio.app.util.TimeUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WxPayUtil {

	public static void sendWxPayReg(IWXAPI msgApi, String prepayid, String payKey){
		Log.e("orion",
				"prepayid=" + prepayid);
		PayReq req = new PayReq();
		req.appId = Constants.PAY_APPID;
		req.partnerId = Constants.MCH_ID;
		req.prepayId = prepayid;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = WxUtils.genNonceStr();
		req.timeStamp = String.valueOf(TimeUtil.genTimeStamp());

		// The list order fixes the order in the signed string, so the keys must stay in this
		// ascending order.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams, payKey);

		msgApi.registerApp(Constants.WX_APPID);
		msgApi.sendReq(req);
	}
	
	@SuppressLint("DefaultLocale")
	private static String genAppSign(List<NameValuePair> params, String key) {
		// Builds name=value& pairs followed by key=<key>, for example
		// appid=A&noncestr=N&...&timestamp=T&key=K, then digests those bytes and uppercases the
		// result.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(key);
		String appSign = WxUtils.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}
}
