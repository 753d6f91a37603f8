/*
 * Shows a profit-sharing menu screen, titled "分润", in which onClick maps each tapped row to its
 * target screen through an explicit intent. The back button closes the screen, while the detail
 * and frozen-funds rows open their list activities. A click on view_daechuzhi, or on any other
 * view, falls through to the default branch and does nothing.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

public class WyFuliActivity extends Activity implements View.OnClickListener {
	private TextView shop_title_tv;
	private TextView tv_jine;
	private double account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fuli);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("分润");
		findViewById(R.id.view_chongzhi_mingxi).setOnClickListener(this);
		findViewById(R.id.view_dongjiezijin).setOnClickListener(this);
		findViewById(R.id.view_daechuzhi).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent in1;
		Intent in2;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.view_chongzhi_mingxi:
			in2 = new Intent();
			in2.setClass(this, LizhangFanliListActivity.class);
			startActivity(in2);
			break;
		case R.id.view_dongjiezijin:
			in1 = new Intent();
			in1.setClass(this, ShopWalletFreezeBillActivity.class);
			startActivity(in1);
			break;
		default:
			break;
		}
	}
}
