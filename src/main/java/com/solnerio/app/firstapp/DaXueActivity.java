/*
 * Shows a full-screen page that loads the URL passed in the launching Intent's "url" extra into a
 * WebView. onCreate reads the extra before calling setView, which hooks up the back button, sets
 * up the WebView and loads the URL only when its scheme is http or https. The WebView is kept in
 * tView so that onDestroy can destroy it.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/*轮播图详情，加载传入的url*/
public class DaXueActivity extends Activity implements OnClickListener{
	private String URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_xieyi);
		// This is null when the extra is absent; isWebUrl then returns false and the page stays
		// blank.
		URL = getIntent().getStringExtra("url");
		setView();
	}
	
	
	/**
	 * This is assigned in setView, so it is null if the activity is destroyed before setView runs,
	 * hence the null check in onDestroy.
	 */
	WebView tView;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(tView != null){
			tView.destroy();
		}
		
	}
	protected void setView() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		
		TextView view = (TextView) findViewById(R.id.shop_title_tv);
		
		tView = (WebView) findViewById(R.id.webView1);
		WebSettings settings = tView.getSettings();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);
		if (isWebUrl(URL)) {
			tView.loadUrl(URL);
		}
	}

	private static boolean isWebUrl(String url) {
		if (url == null) {
			return false;
		}
		String scheme = Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
}
