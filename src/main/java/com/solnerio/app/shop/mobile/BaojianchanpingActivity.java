/*
 * Shows an agreement page in a title-less screen: the layout's web view loads a fixed remote page
 * with JavaScript turned on, and the title bar's back view closes the activity.
 */
package com.solnerio.app.shop.mobile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 *  保健品的协议
 */
public class BaojianchanpingActivity extends Activity implements OnClickListener{

	private Button bu_no;
	private Button bu_yes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_xieyi);
		setView();
	}
	
	/**
	 * Routes the title views and both buttons to this activity's click handler, then sets up the
	 * web view; the plain WebViewClient keeps page loads inside the view.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void setView() {
		View backV = findViewById(R.id.shop_title_back);	
		backV.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);	
		tvTitleName.setOnClickListener(this);
		tvTitleName.setText("保荐协议");
		
		bu_no = (Button) findViewById(R.id.bu_no);
		bu_no.setOnClickListener(this);
		bu_yes = (Button) findViewById(R.id.bu_yes);
		bu_yes.setOnClickListener(this);
		
		WebView webView = (WebView) findViewById(R.id.webView1);
		webView.setWebViewClient(new WebViewClient());
		WebSettings webSettings = webView.getSettings();
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		webSettings.setJavaScriptEnabled(true);
		String url = "http://app.mallhost.example/page/baojianxieyi.html";
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the back view finishes the activity.
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		}
		
	}

}
