/*
 * Shows the confirmation screen for a completed group-buy purchase. onCreate reads the order as a
 * JSON string from the ORDEROKRESULT extra and parses it with Gson into a GroudBuyOrderSuccess. If
 * parsing yields nothing, the screen closes with a toast; otherwise init fills the labels from
 * that bean. The double extras USED_DAIJINQUAN, DAIJINQUAN and HONGBAO decide which voucher and
 * red-packet rows are visible. The back button just closes the screen, and the view-order button
 * replaces it with YuYueXinXiAcitivity.
 */
package com.solnerio.app.firstapp.groupbuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.solnerio.app.bean.GroudBuyOrderSuccess;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.wode.YuYueXinXiAcitivity;

//团购购买成功页面
public class GroupBuyDingDanSuccessActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Parsed order; init runs only after onCreate has checked it is non-null.
	 */
	private GroudBuyOrderSuccess bean;
	private Intent getIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_groud_buy_order_success);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		getIntent = getIntent();
		String str = getIntent.getStringExtra("ORDEROKRESULT");

		// Gson returns null when the extra is absent, which the check below catches.
		bean = VolleyHttp.getGson().fromJson(str, GroudBuyOrderSuccess.class);
		if (bean == null) {
			// finish only schedules closing, so the toast still shows, and the return keeps init
			// from reading a null bean.
			finish();
			ToastUtil.show(this, "返回数据有误");
			return;
		}

		init();
	}

	public void init() {

		TextView title = (TextView) findViewById(R.id.shop_title_tv);
		TextView danName = (TextView) findViewById(R.id.TextView01);
		TextView cardprice = (TextView) findViewById(R.id.agpd_tv_newprice_1);
		TextView zhekou = (TextView) findViewById(R.id.agpd_tv_price_1);
		TextView tongjiNums = (TextView) findViewById(R.id.TextView09);
		TextView orderNums = (TextView) findViewById(R.id.TextView06);
		TextView payType = (TextView) findViewById(R.id.tv_pay_type);
		TextView orderPrice = (TextView) findViewById(R.id.TextView02);
		TextView creatTime = (TextView) findViewById(R.id.TextView04);
		TextView valiDated = (TextView) findViewById(R.id.TextView08);

		title.setText("购买成功");
		danName.setText(bean.getName());
		orderNums.setText(bean.getNums() + "");
		String jiesuan = "未知";
		// Codes 1 to 4 pick a settlement label, and any other code leaves "未知".
		switch (bean.getJiesuan()) {
		case 1:
			jiesuan = "到店结算";
			break;
		case 2:
			jiesuan = "储值结算";
			break;
		case 3:
			jiesuan = "银行卡结算";
			break;
		case 4:
			jiesuan = "邻郎币结算";
			break;
		}
		payType.setText(jiesuan);
		creatTime.setText(bean.getEndyhtime());
		valiDated.setText(bean.getValidated());

		zhekou.setText(bean.getZhekou() + "折");
		orderPrice
				.setText(DoubleUtil.keepTwoDecimal(bean.getOrderprice()) + "元");
		cardprice.setText(DoubleUtil.keepTwoDecimal(bean.getCardprice())
				+ "元");
		// Brand and spec are each shown only when non-empty; with both set the text reads "品牌：X
		// 规格：Y", and with neither it is empty.
		String descrip = "";
		if (!StringUtil.isEmpty(bean.getPinpai())) {
			descrip = "品牌：" + bean.getPinpai() + " ";
		}
		if (!StringUtil.isEmpty(bean.getGuige())) {
			descrip += "规格：" + bean.getGuige();
		}
		tongjiNums.setText(descrip);

		findViewById(R.id.shop_logout_btn).setOnClickListener(this);

		// Missing extras default to 0, which hides the matching rows below.
		double usedDaijinquan = getIntent.getDoubleExtra("USED_DAIJINQUAN", 0);
		double hongBao = getIntent.getDoubleExtra("HONGBAO", 0);

		// A used voucher wins over a granted one: with USED_DAIJINQUAN 5 and DAIJINQUAN 10, only
		// the used row shows "5.0元".
		if (usedDaijinquan > 0) {
			findViewById(R.id.view_shiyong_daijin).setVisibility(View.VISIBLE);
			findViewById(R.id.view_song_daijin).setVisibility(View.GONE);
			TextView tv_shiyong_daijin = (TextView) findViewById(R.id.tv_shiyong_daijin);
			tv_shiyong_daijin.setText(DoubleUtil.keepOneDecimal(usedDaijinquan)
					+ "元");
		} else {
			findViewById(R.id.view_shiyong_daijin).setVisibility(View.GONE);
			double daijinquan = getIntent.getDoubleExtra("DAIJINQUAN", 0);
			if (daijinquan > 0) {
				findViewById(R.id.view_song_daijin).setVisibility(View.VISIBLE);
				TextView tv_song_daijin = (TextView) findViewById(R.id.tv_song_daijin);
				tv_song_daijin.setText(DoubleUtil.keepOneDecimal(daijinquan)
						+ "元*1张");

			} else {
				findViewById(R.id.view_song_daijin).setVisibility(View.GONE);
			}
		}

		// The red-packet row is decided on its own, whatever the voucher rows do.
		if (hongBao > 0) {
			findViewById(R.id.view_songhongbao).setVisibility(View.VISIBLE);
			TextView tv_hongbao = (TextView) findViewById(R.id.tv_songhongbao);
			tv_hongbao.setText(DoubleUtil.keepOneDecimal(hongBao) + "元");
		} else {
			findViewById(R.id.view_songhongbao).setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shop_title_back) {
			this.finish();
		} else if (v.getId() == R.id.shop_logout_btn) { // 查看订单

			// Closing this screen after the launch means back from the order list does not come
			// back here.
			Intent intent = new Intent();
			intent.setClass(this, YuYueXinXiAcitivity.class);

			startActivity(intent);
			finish();
		}

	}

}
