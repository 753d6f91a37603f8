/*
 * Returns a device identifier cached in private SharedPreferences, deriving it on the first call
 * and reusing the stored value afterward.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 本机的唯一标识（请求中的 imei）
 */
public class MyUUID {

	private static final String SP_NAME = "solnerio_uuid";
	private static final String KEY_UUID = "uuid";

	/**
	 * 第一次调用时由 ANDROID_ID 生成（取不到时随机生成）并保存，以后一直返回同一个值
	 */
	public static String getMyUUID(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		String uuid = sp.getString(KEY_UUID, null);
		if (uuid != null) {
			return uuid;
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId != null && androidId.length() > 0) {
			try {
				// nameUUIDFromBytes gives a name-based UUID, so the same ANDROID_ID always yields
				// the same string.
				uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
			} catch (UnsupportedEncodingException e) {
				uuid = null;
			}
		}
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
		}
		// commit writes synchronously, so the value is stored before it is returned.
		sp.edit().putString(KEY_UUID, uuid).commit();
		return uuid;
	}
}
