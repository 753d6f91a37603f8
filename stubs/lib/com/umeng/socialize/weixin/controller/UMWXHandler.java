// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize; never on Maven Central).
// WeChat sign-in/share is a service that is not rebuilt: adding the handler does nothing.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public void setToCircle(boolean toCircle) {
	}

	public void addToSocialSDK() {
	}
}
