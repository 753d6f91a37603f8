// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize; never on Maven Central).
// Its log helper, writing to the platform log.
package com.umeng.socialize.utils;

public class Log {

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}
}
