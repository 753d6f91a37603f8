/*
 * Shows HTML passed in the launching Intent's "html" extra inside a WebView, below a title bar
 * whose back view closes the screen. The page runs with JavaScript on and file access off, and the
 * inner client keeps clicked links inside the same WebView.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class ShowResultActivity extends Activity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_result);
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText(R.string.title_activity_shop_wallet_stores);
		String html = getIntent().getStringExtra("html");
		String mimeType = "text/html";
		String encoding = "UTF-8";
		webview = (WebView) this.findViewById(R.id.webView1);
		webview.setWebViewClient(new MyWebViewClient());
		WebSettings settings = webview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setAllowFileAccess(false);

		webview.loadDataWithBaseURL("file://", html, mimeType, encoding,
				"about:blank");
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)// 操作网页，响应超链接情况
		{

			view.loadUrl(url);// 根据参数URL加载新的网页
			// Returning true tells the WebView the load was handled here, so the link opens in
			// this view and is not passed to another app.
			return true;
		}

	}
}
