/*
 * Static helpers that store the push user id, the channel id, a shop id and a card id in a single
 * private SharedPreferences file. Each call reopens the file. Setters write with commit, and
 * getters return "" for missing strings, while the id checks treat a stored 0 as unset.
 */
package com.solnerio.app.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSP {

	/**
	 * Every key lives under this one file name, so renaming it would lose all previously stored
	 * values.
	 */
	private static final String PUSH_SP_NAME = "solnerio_push_sp";
	private static final String USER_ID = "push_user_id";
	private static final String CHANNEL_ID = "push_channel_id";
	private static final String SHOP_ID = "shop_id";
	private static final String CARD_ID = "card_id";

	public static void setPushUserId(Context context, String userId) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(USER_ID, userId);
		// commit writes synchronously and returns a success flag that is ignored here; the new
		// value is visible to getters once it returns.
		et.commit();
	}

	public static String getPushUserId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_SP_NAME,
				Context.MODE_PRIVATE);
		// Returns an empty string when no user id has ever been stored.
		return sp.getString(USER_ID, "");
	}

	public static void setPushChannelId(Context context, String channelId) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putString(CHANNEL_ID, channelId);
		et.commit();
	}

	public static String getPushChannelId(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(CHANNEL_ID, "");
	}

	public static void setShopId(Context context, long shopId) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putLong(SHOP_ID, shopId);
		et.commit();
	}

	public static boolean isThisShopId(Context context, long shopId) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_SP_NAME,
				Context.MODE_PRIVATE);
		// A missing key reads as 0, which counts as unset. For example, stored 42 and queried 42
		// gives true; with nothing stored, even a query of 0 gives false.
		long baseShopId = sp.getLong(SHOP_ID, 0);
		return baseShopId != 0 && shopId == baseShopId;
	}

	public static void setCardId(Context context, long cardId) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor et = sp.edit();
		et.putLong(CARD_ID, cardId);
		et.commit();
	}

	public static boolean isThisCardId(Context context, long cardId) {
		SharedPreferences sp = context.getSharedPreferences(PUSH_SP_NAME,
				Context.MODE_PRIVATE);
		long basecardId = sp.getLong(CARD_ID, 0);
		// Same rule as isThisShopId: an unset or zero stored card id never matches.
		return basecardId != 0 && basecardId == cardId;
	}
}
