// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize; never on Maven Central).
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
