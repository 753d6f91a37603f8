/*
 * Shows a payment-complete screen: it reads the merchant name and amount from the launching
 * intent, fills two text views, and finishes when the confirm button is tapped.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.DoubleUtil;

/**
 * 支付完成：显示收款商家（extra "shangjia"）和支付金额（extra "jine"），点完成返回。
 */
public class ZhifuwanchengActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String shangjia = getIntent().getStringExtra("shangjia");
		// If the amount extra is missing it reads as 0, so the screen shows a zero amount instead
		// of failing.
		double jine = getIntent().getDoubleExtra("jine", 0);

		setContentView(R.layout.activity_zhifuwancheng);

		TextView shop = (TextView) findViewById(R.id.tv_shangjia);
		// If the merchant extra is missing, the label gets an empty name rather than the text
		// null.
		shop.setText("商家：" + (shangjia == null ? "" : shangjia));

		TextView money = (TextView) findViewById(R.id.tv_jine);
		money.setText("支付金额：¥" + DoubleUtil.keepTwoDecimal(jine));

		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
