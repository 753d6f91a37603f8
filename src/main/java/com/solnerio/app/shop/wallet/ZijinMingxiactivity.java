/*
 * Details menu screen with three rows. Each row opens a separate activity: the recharge-detail row
 * opens the find-function list, the frozen-funds row opens the freeze bill, and the remaining row
 * opens DaechuzhiActivity. The title back button closes this screen.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;

/**
 * 资金明细
 */
public class ZijinMingxiactivity extends Activity implements View.OnClickListener {
	private TextView shop_title_tv;
	private TextView tv_jine;
	private double account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zijin_mingxi);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("明细");

		findViewById(R.id.view_chongzhi_mingxi).setOnClickListener(this);
		findViewById(R.id.view_dongjiezijin).setOnClickListener(this);
		findViewById(R.id.view_daechuzhi).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each case builds an explicit intent with no extras, so the target screens must find
		// their own data.
		Intent intent;
		switch (v.getId()) {
		case R.id.shop_title_back:// 返回键
			finish();
			break;
		case R.id.view_chongzhi_mingxi:
			intent = new Intent();
			intent.setClass(this, ShopFindFunActivity.class);
			startActivity(intent);
			break;
		case R.id.view_dongjiezijin:// 冻结金额
			intent = new Intent();
			intent.setClass(this, ShopWalletFreezeBillActivity.class);
			startActivity(intent);
			break;
		case R.id.view_daechuzhi:
			intent = new Intent();
			intent.setClass(this, DaechuzhiActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
