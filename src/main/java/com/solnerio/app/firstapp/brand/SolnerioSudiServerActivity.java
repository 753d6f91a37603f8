/*
 * Shows a disclaimer screen made of a title bar with a back button and a WebView, which loads one
 * of two pages chosen by the "making" extra.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 免责告示
 */
public class SolnerioSudiServerActivity extends Activity implements View.OnClickListener {
	private int making;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_xieyi);
		// Read before setView, which uses it to pick the page; a missing extra yields -1.
		making=getIntent().getIntExtra("making", -1);
		setView();
	}

	// 初始化控件
	protected void setView() {
		// 返回按钮
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		// 头布局名称
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		// The title gets this listener too, but onClick only acts on the back button, so tapping
		// the title does nothing.
		tvTitleName.setOnClickListener(this);
		tvTitleName.setText("免责告示");

		WebView webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true); // 让JavaScript可用
		// Only 1 selects the first page; every other value, including the default of -1, loads the
		// second.
		if(making==1){
			webView.loadUrl("http://app.example//view/dianshang.html");
		}else{
			webView.loadUrl("http://app.example//view/sudiFuWuPromise.html");
		}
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
