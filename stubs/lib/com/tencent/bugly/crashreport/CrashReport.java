// Stand-in for Tencent Bugly's CrashReport. Bugly is a crash-report service (its AAR also carries
// native libraries) and is not rebuilt: nothing is reported. initCrashReport keeps the app
// context in InnerAPI.context, where the app's screens read it for permission checks.
package com.tencent.bugly.crashreport;

import android.content.Context;

import com.tencent.bugly.crashreport.inner.InnerAPI;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		InnerAPI.context = context.getApplicationContext();
	}
}
