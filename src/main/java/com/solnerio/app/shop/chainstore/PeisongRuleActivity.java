/*
 * Shows the order delivery rules as a web page in a Tencent X5 WebView, under a title bar whose
 * back button closes the screen.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class PeisongRuleActivity extends Activity implements View.OnClickListener{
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
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		// Clicks on the title reach onClick, where the default branch ignores them.
		tvTitleName.setOnClickListener(this);
		tvTitleName.setText("订单配送规则说明");

		WebView tView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = tView.getSettings();
		// JavaScript is turned on so the page's own scripts run.
		webSettings.setJavaScriptEnabled(true);
		tView.loadUrl("https://app.shop-service.example//view/wuliuRuleGuidance.html"); 

	}

	@Override
	public void onClick(View v) {
		// Only the back button has an action, and it finishes the activity.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
