/*
 * Turns a scanned code passed in the "resultString" extra into a lookup page URL and shows that
 * page in a WebView. A string starting with "http" is loaded as it is. A 16-character code whose
 * fifth character is 0 or 1, or any 21-character code, is appended as the s parameter to one of
 * two fixed lookup pages. Any other input shows a toast and skips setView, so no page loads. The
 * rescan control opens CaptureActivity and closes this screen.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class SuyuanmaChaXunactivity extends Activity implements
		View.OnClickListener {
	private String http;
	private Button btn_update_income;
	private TextView tishi, saomiao;
	private WebView tView;
	private long qianYuId;
	private String resultString;
	private int isreadsupro;

	private String url;

	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_xieyi);
		resultString = getIntent().getStringExtra("resultString");
		// 不足4位的扫描结果直接按无效码处理
		http = resultString.length() >= 4 ? resultString.substring(0, 4) : resultString;
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		
		int len = resultString.length();
		if ("http".equals(http)) {
			url = resultString;

		} else if (len == 16) {
			// The fifth character (index 4) decides validity: for "1234056789012345", substring(4,
			// 5) is "0", so the code is accepted.
			String position = resultString.substring(4, 5);
			if ("0".equals(position) || "1".equals(position)) {
				url = "http://yys.tracecode.example/static/suyuanchaxun.html?s="
						+ resultString;

			} else {
				ToastUtil.show(SuyuanmaChaXunactivity.this, "请扫描正确的青禾溯源码！");
				// Returning before setView leaves the screen open with no title text and no page
				// loaded.
				return;
			}

		} else if (len == 21) {
			// 输入21位
			url = "http://app.tracecode.example/page/suyuanchaxun.html?s="
					+ resultString;

		} else {
			ToastUtil.show(SuyuanmaChaXunactivity.this, "请扫描正确的青禾溯源码!");
			return;
		}

		setView();

	}

	protected void setView() {

		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setOnClickListener(this);
		tvTitleName.setText("已扫到以下结果");

		saomiao = (TextView) this.findViewById(R.id.saomiao1);
		saomiao.setVisibility(View.VISIBLE);
		saomiao.setOnClickListener(this);

		tView = (WebView) findViewById(R.id.webView1);
		// A plain WebViewClient keeps followed links loading inside this view instead of handing
		// them to another app.
		tView.setWebViewClient(new WebViewClient());
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		tView.getSettings().setJavaScriptEnabled(true);
		// url is always set at this point, because every branch that leaves it unset returns
		// before setView.
		tView.loadUrl(url);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.saomiao1:
			Intent intent = new Intent();

			intent.setClass(SuyuanmaChaXunactivity.this,
					CaptureActivity.class);
			intent.putExtra("action", 4);

			// The scanner gets action 4 and request code 21. Because finish follows at once, the
			// scanner replaces this screen.
			startActivityForResult(intent, 21);
			finish();
			break;

		}

	}

}
