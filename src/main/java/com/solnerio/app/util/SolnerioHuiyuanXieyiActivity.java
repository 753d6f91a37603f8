/*
 * Shows a fixed protocol web page in a WebView with JavaScript enabled, using the shared layout.
 * The back button finishes the activity.
 */
package com.solnerio.app.util;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class SolnerioHuiyuanXieyiActivity extends Activity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_xieyi);
		setView();
	}
	
	protected void setView() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		
		// This title view is looked up but never set, so the title shows whatever the layout
		// defines.
		TextView view = (TextView) findViewById(R.id.shop_title_tv);
		
		WebView tView = (WebView) findViewById(R.id.webView1);
		WebSettings settings = tView.getSettings();
		// This sets the window pixel format to translucent before the page loads.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		settings.setJavaScriptEnabled(true);
		tView.loadUrl("http://app.portal.example/page/edgeprotocol.html");
	}


	@Override
	public void onClick(View v) {
		// Only the back view registers this listener, so any other id falls through to default.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
