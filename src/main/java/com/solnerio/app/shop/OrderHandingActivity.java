/*
 * A small order menu with a back button and two choices. One starts CaptureActivity in scanning
 * mode with action 1; the other opens OrderQueryActivity to look up orders.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.shop.shopinfo.OrderQueryActivity;

public class OrderHandingActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws an exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_handing);
		View view = findViewById(R.id.shop_title_back);
		view.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.shop_title_tv);
		tv_title.setText(R.string.title_activity_order_handing);
		findViewById(R.id.order_handing_handing).setOnClickListener(this);
		findViewById(R.id.order_handing_query).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		case R.id.order_handing_handing:
			Intent intent = new Intent();
			intent.setClass(this, CaptureActivity.class);
			// CaptureActivity reads the action extra to choose its flow. This screen passes 1,
			// while the area menus in this package pass 5.
			intent.putExtra("action", 1);
			startActivity(intent);
			break;
		case R.id.order_handing_query:
			Intent intent2 = new Intent();
			// The query screen opens without extras.
			intent2.setClass(this, OrderQueryActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

}
