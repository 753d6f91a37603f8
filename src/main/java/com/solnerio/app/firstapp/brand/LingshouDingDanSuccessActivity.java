/*
 * Shows a completed order from a JSON extra that Gson parses into GroudBuyOrderSuccess. The labels
 * cover name, count, payment type, time, amounts, red packet, activity money and address. onCreate
 * parses the extra and then init fills the views; if parsing yields nothing, the screen closes
 * with a toast. Both the back button and the confirm button only close the screen.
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

/**
 * 返回给用户产生成功的订单信息；
 */
public class LingshouDingDanSuccessActivity extends Activity implements OnClickListener {
	private GroudBuyOrderSuccess bean;
	private double newprice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_buy_order_success);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// 获得上一个页面返回的订单数据
		Intent getIntent = getIntent();
		String str = getIntent.getStringExtra("ORDEROKRESULT");
		// newprice defaults to 0 and is shown only when isshift is 4.
		newprice=getIntent.getDoubleExtra("newprice", 0);
		bean = VolleyHttp.getGson().fromJson(str, GroudBuyOrderSuccess.class);
		// Gson returns null for a null string, so a missing extra ends here. The return keeps init
		// from reading a null bean.
		if (bean == null) {
			finish();
			ToastUtil.show(this, "返回数据有误");
			return;
		}
		init();
	}

	public void init() {
		if(bean.getIsshift()==4){
			//isshift为4时不显示有效时间，显示价格
			findViewById(R.id.time).setVisibility(View.GONE);
			findViewById(R.id.rl_sudiprice).setVisibility(View.VISIBLE);
			TextView tv_price=(TextView) findViewById(R.id.tv_price);
			tv_price.setText(DoubleUtil.keepTwoDecimal(newprice)+"元");
		}
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		TextView tvName = (TextView) findViewById(R.id.TextView01);
		TextView tvCardprice = (TextView) findViewById(R.id.textView2);
		TextView tvNums = (TextView) findViewById(R.id.num);
		TextView tvPayType = (TextView) findViewById(R.id.tv_pay_type);
		TextView tvAllMoney = (TextView) findViewById(R.id.TextView02);
		TextView tvCreatTime = (TextView) findViewById(R.id.TextView04);
		TextView tvValidated = (TextView) findViewById(R.id.TextView08);
		
		tvTitle.setText("购买成功");
		tvName.setText(bean.getName());
		tvNums.setText(String.valueOf(bean.getNums()));
		
		String type = "未知";
		// For jiesuan 1 the label depends on isshift: 3 and 4 give 货到付款 and any other value gives
		// 到店结算. Values 2 to 5 map to fixed labels, and any other value keeps 未知.
		switch (bean.getJiesuan()) {
		case 1:
			if(bean.getIsshift()==3){
				type = "货到付款";
			}else if(bean.getIsshift()==4){
				type="货到付款";
			}else{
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
		
		// believertime is shown as hours when isshift is 0 and as minutes otherwise; for example,
		// 2 shows 2小时 or 2分钟.
		if(bean.getIsshift()==0){
			tvCreatTime.setText(bean.getBelievertime() + "小时");
		}else{
			tvCreatTime.setText(bean.getBelievertime() + "分钟");
		}
		tvValidated.setText(bean.getValidated());
		tvAllMoney.setText(DoubleUtil.keepTwoDecimal(bean.getOrderprice()) + "元");
		tvCardprice.setText(DoubleUtil.keepTwoDecimal(bean.getPrice())+ "元");
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);
		
		//############################ 红包 ###########################
		if(bean.getHongbao() > 0){
			// The red packet row shows only a positive amount; at zero or below, the whole row is
			// hidden in the else branch.
			TextView tvHongbao = (TextView) findViewById(R.id.tv_hongbao);
			tvHongbao.setText(bean.getHongbao() + "元");
		}else{
			findViewById(R.id.view_hongbao).setVisibility(View.GONE);
		}
		
		// The activity money row follows the same rule: it is shown only for a positive amount and
		// hidden otherwise.
		if(bean.getActivityMoney() > 0){
			findViewById(R.id.view_act).setVisibility(View.VISIBLE);
			TextView tvAct = (TextView) findViewById(R.id.tv_act);
			tvAct.setText(bean.getActivityMoney() + "元");
		}else{
			findViewById(R.id.view_act).setVisibility(View.GONE);
		}
		
		// The address row is hidden when StringUtil.isEmpty reports the card address as empty.
		if(StringUtil.isEmpty(bean.getCardaddress())){
			findViewById(R.id.view_address).setVisibility(View.GONE);
		}else{
			TextView tvAddress = (TextView) findViewById(R.id.TextView081);
			tvAddress.setText(bean.getCardaddress());
		}
	}

	/**
	 * Only delegates to the superclass; this screen starts no activity for a result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.shop_title_back) {
			finish();
		} else if (v.getId() == R.id.shop_logout_btn) {
			finish();
		}
	}
}
