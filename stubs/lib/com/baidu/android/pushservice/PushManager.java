// Stand-in for the Baidu push SDK (not served by Maven Central). It stands for the push server:
// startWork binds nothing and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.SparseArray;

public class PushManager {

	private static final SparseArray<CustomPushNotificationBuilder> BUILDERS =
			new SparseArray<CustomPushNotificationBuilder>();

	/** loginType 0：以API key登录 */
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		BUILDERS.put(id, builder);
	}
}
