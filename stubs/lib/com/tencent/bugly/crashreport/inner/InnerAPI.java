// Stand-in for Tencent Bugly's crashreport.inner.InnerAPI (no served Bugly version has this
// class). Holds the application context once CrashReport.initCrashReport has run.
package com.tencent.bugly.crashreport.inner;

import android.content.Context;

public class InnerAPI {

	public static Context context;
}
