// Stand-in for the Baidu push SDK (not served by Maven Central). It stands for the push server:
// startWork binds this device under ids kept on the device (answered to the app's
// PushMessageReceiver), and no message ever arrives.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.UUID;

public class PushManager {

	private static final SparseArray<CustomPushNotificationBuilder> BUILDERS =
			new SparseArray<CustomPushNotificationBuilder>();

	/** loginType 0：以API key登录 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences sp = context.getSharedPreferences("pushservice_standin", Context.MODE_PRIVATE);
		String userId = sp.getString("user_id", null);
		String channelId = sp.getString("channel_id", null);
		if (userId == null || channelId == null) {
			userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits()));
			channelId = String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits()));
			sp.edit().putString("user_id", userId).putString("channel_id", channelId).commit();
		}
		Intent bind = new Intent(PushMessageReceiver.ACTION_BIND).setPackage(context.getPackageName());
		bind.putExtra(PushMessageReceiver.EXTRA_APP_ID, apiKey);
		bind.putExtra(PushMessageReceiver.EXTRA_USER_ID, userId);
		bind.putExtra(PushMessageReceiver.EXTRA_CHANNEL_ID, channelId);
		bind.putExtra(PushMessageReceiver.EXTRA_REQUEST_ID, UUID.randomUUID().toString());
		context.sendBroadcast(bind);
	}

	public static void setNotificationBuilder(Context context, int id, CustomPushNotificationBuilder builder) {
		BUILDERS.put(id, builder);
	}
}
