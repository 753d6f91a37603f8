// Stand-in for the Umeng share SDK 4.x (com.umeng.socialize; never on Maven Central).
// Base of the app's wxapi.WXEntryActivity, which only WeChat starts to deliver a share or sign-in
// answer. No WeChat service exists here, so nothing arrives and the activity closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
