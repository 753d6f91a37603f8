/*
 * Handles the push service's bind callback. Only when the error code is 0 does it store the user
 * and channel ids through PushSP; a failed bind leaves any earlier ids in place.
 */
package com.solnerio.app.push;

import android.content.Context;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * 百度推送：绑定成功后保存 userId 和 channelId，主页用它们把会员卡绑定到推送
 */
public class PushReceiver extends PushMessageReceiver {

	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId,
			String requestId) {
		if (errorCode == 0) {
			PushSP.setPushUserId(context, userId);
			PushSP.setPushChannelId(context, channelId);
		}
	}
}
