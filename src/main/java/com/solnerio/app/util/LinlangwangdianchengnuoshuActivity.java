/*
 * Shows a fixed web page titled 诚信经营承诺书 in a WebView with JavaScript enabled. onCreate removes the
 * title bar, inflates the shared layout and calls setView. The back button finishes the activity.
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

public class LinlangwangdianchengnuoshuActivity extends Activity implements OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_xieyi);
		setView();
	}
	
	protected void setView() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		
		TextView view = (TextView) findViewById(R.id.shop_title_tv);
		view.setText("诚信经营承诺书");
		
		WebView tView = (WebView) findViewById(R.id.webView1);
		WebSettings settings = tView.getSettings();
		// This sets the window pixel format to translucent before the page loads.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		settings.setJavaScriptEnabled(true);
		tView.loadUrl("http://app.portal.example/view/shangjiachengnuoshu.html");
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
