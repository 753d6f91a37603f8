package com.solnerio.app.meishi;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
		double jine = getIntent().getDoubleExtra("jine", 0);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(40, 80, 40, 40);

		TextView title = new TextView(this);
		title.setText("支付完成");
		title.setTextSize(22);
		title.setTextColor(Color.parseColor("#FF8830"));
		root.addView(title);

		TextView shop = new TextView(this);
		shop.setText("商家：" + (shangjia == null ? "" : shangjia));
		shop.setTextSize(16);
		shop.setPadding(0, 40, 0, 10);
		root.addView(shop);

		TextView money = new TextView(this);
		money.setText("支付金额：¥" + DoubleUtil.keepTwoDecimal(jine));
		money.setTextSize(16);
		root.addView(money);

		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = 60;
		root.addView(done, lp);

		setContentView(root);
	}
}
