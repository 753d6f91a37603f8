/*
 * Displays the result of a completed purchase order. onCreate reads the order JSON and the
 * delivery fee from the launching Intent, and closes early if parsing yields nothing. init then
 * fills the price, payment, time and discount views from the parsed bean. Its display branches
 * depend on the isshift and jiesuan codes.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.bean.GroudBuyOrderSuccess;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

public class BrandDingDanSuccessActivity extends Activity implements
		OnClickListener {
	/**
	 * Set once in onCreate; the null check there means init can dereference it without guards.
	 */
	private GroudBuyOrderSuccess bean;
	/**
	 * Defaults to 0.00 when the extra is absent; it is displayed only in the isshift == 3 branch
	 * of init.
	 */
	private double expressprice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_buy_order_success);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		Intent intent = getIntent();
		String orderResult = intent.getStringExtra("ORDEROKRESULT");
		expressprice = intent.getDoubleExtra("expressprice", 0.00);
		// Gson returns null for a null JSON string, so a missing ORDEROKRESULT extra takes the
		// finish path below.
		bean = VolleyHttp.getGson().fromJson(orderResult,
				GroudBuyOrderSuccess.class);
		if (bean == null) {
			// The activity is closed and a toast is shown; return keeps init from running on a
			// null bean.
			finish();
			ToastUtil.show(this, "返回数据有误");
			return;
		}
		init();
	}

	// 显示信息
	public void init() {
		// 配送时
		if (bean.getIsshift() == 3) {
			// In delivery mode the time row is hidden and the fee row is shown instead, e.g. an
			// expressprice of 5.0 is passed through keepTwoDecimal and suffixed with 元.
			findViewById(R.id.time).setVisibility(View.GONE);
			findViewById(R.id.rl_sudiprice).setVisibility(View.VISIBLE);
			TextView tv_price = (TextView) findViewById(R.id.tv_price); // 配送费
			tv_price.setText(DoubleUtil.keepTwoDecimal(expressprice) + "元");
		}
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv); // 标题
		TextView tvName = (TextView) findViewById(R.id.TextView01); // 商品名
		TextView tvCardprice = (TextView) findViewById(R.id.textView2); // 商品单价
		TextView tvNums = (TextView) findViewById(R.id.TextView06); // 商品数量
		TextView tvPayType = (TextView) findViewById(R.id.tv_pay_type); // 结算方式
		TextView tvAllMoney = (TextView) findViewById(R.id.TextView02); // 商品总价格
		TextView tvCreatTime = (TextView) findViewById(R.id.TextView04);
		TextView tvValidated = (TextView) findViewById(R.id.TextView08); // 订单有效期限
		tvTitle.setText("购买成功");
		tvName.setText(bean.getName());
		tvNums.setText(bean.getNums() + "");
		String type = "未知";
		// Code 1 is labelled cash on delivery or pay-in-store depending on isshift. Any code
		// outside 1 to 5 leaves the label as 未知.
		switch (bean.getJiesuan()) {
		case 1:
			if (bean.getIsshift() == 3) {// 配送时
				type = "货到付款";
			} else {
				type = "到店结算";
			}
			break;
		case 2:
			type = "储值结算";
			break;
		case 3:
			type = "银行卡结算";
			break;
		case 4:
			type = "支付宝";
			break;
		case 5:
			type = "微信支付";
			break;
		}
		tvPayType.setText(type);
		// isshift 为 0 时以小时显示，否则以分钟显示
		if (bean.getIsshift() == 0) {
			tvCreatTime.setText(bean.getBelievertime() + "小时");
		} else {
			tvCreatTime.setText(bean.getBelievertime() + "分钟");
		}
		tvValidated.setText(bean.getValidated());
		tvAllMoney
				.setText(DoubleUtil.keepTwoDecimal(bean.getOrderprice()) + "元");
		tvCardprice.setText(DoubleUtil.keepTwoDecimal(bean.getPrice()) + "元");
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);

		// A zero or negative hongbao hides the whole row instead of showing 0元.
		if (bean.getHongbao() > 0) {// 使用红包
			TextView tvHongbao = (TextView) findViewById(R.id.tv_hongbao);
			tvHongbao.setText(bean.getHongbao() + "元");
		} else {
			findViewById(R.id.view_hongbao).setVisibility(View.GONE);
		}

		if (bean.getActivityMoney() > 0) {// 使用活动券
			// The row is set explicitly both ways, so it does not rely on its visibility in the
			// layout.
			findViewById(R.id.view_act).setVisibility(View.VISIBLE);
			TextView tvAct = (TextView) findViewById(R.id.tv_act);
			tvAct.setText(bean.getActivityMoney() + "元");
		} else {
			findViewById(R.id.view_act).setVisibility(View.GONE);
		}

		// 配送地址
		if (StringUtil.isEmpty(bean.getCardaddress())) {
			// The address row is hidden when StringUtil.isEmpty reports no address.
			findViewById(R.id.view_address).setVisibility(View.GONE);
		} else {
			TextView tvAddress = (TextView) findViewById(R.id.TextView081);
			tvAddress.setText(bean.getCardaddress());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onClick(View v) {
		// Both the title back button and shop_logout_btn only finish the activity; no result is
		// set for the caller.
		if (v.getId() == R.id.shop_title_back) {
			finish();
		} else if (v.getId() == R.id.shop_logout_btn) {
			finish();
		}
	}
}
