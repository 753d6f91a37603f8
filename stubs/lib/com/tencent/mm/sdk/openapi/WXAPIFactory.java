// Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk; not served by Maven Central).
// WeChat sign-in and pay are services that are not rebuilt: the api behaves as it does when the
// WeChat app is not installed, so registerApp and sendReq answer false, and no request is ever
// paid. Apps create it in field initialisers, before the activity has a base context, so the
// context is only kept, never used.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new NotInstalledApi();
	}

	private static final class NotInstalledApi implements IWXAPI {

		@Override
		public boolean registerApp(String appId) {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}
	}
}
