// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize; never on Maven Central).
// QQ sign-in/share is a service that is not rebuilt: adding the handler does nothing.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
