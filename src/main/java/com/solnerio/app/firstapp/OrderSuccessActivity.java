/*
 * Shows a confirmation page for a booked order, filled entirely from intent extras: an int
 * payment-way code, a reward-points string and a JSON string of order details. The JSON sets the
 * visit time-limit notice, prices, discount, voucher and red-packet amounts, the payable sum, the
 * savings line and the optional brand, spec, device-time and cash-voucher rows. The back button
 * just closes the page; the OK button opens the booking list and closes this one.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.wode.YuYuePageActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSuccessActivity extends Activity implements View.OnClickListener {
	private TextView tvName, tvMdj, tvZk, tvTime, tvJf, tvUhui, tvNums, tvSy,
			tvJs, tvSb, tvPp, tvGg;
	private TextView tv_order_money,tv_order_money2;
	/**
	 * Stays 0 when the JSON has no "isshift" key, so the later check for 3 then does not hide the
	 * discount row.
	 */
	private int isshift;

	private TextView number_tv;// 预约单号
	private TextView believertime;// 到店消费时限提示
	private TextView jiesheng;// 节省多少钱
	private TextView tvHb;// 红包金额
	/**
	 * 付款方式
	 */
	private int wayMoney = 0;
	private String return_integral;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ordersuccess);

		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		TextView title = (TextView) findViewById(R.id.main_title_tv);
		title.setText(R.string.order_ok_title);

		View topright = (View) findViewById(R.id.main_topright_btn);
		topright.setVisibility(View.GONE);

		View btnOk = findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		number_tv = (TextView) findViewById(R.id.number_tv);
		tvName = (TextView) findViewById(R.id.tv_order_name);
		tvMdj = (TextView) findViewById(R.id.tv_order_mdj);
		tvZk = (TextView) findViewById(R.id.tv_order_zk);
		tvNums = (TextView) findViewById(R.id.tv_order_nums);
		tvUhui = (TextView) findViewById(R.id.tv_order_uhui);
		tvJs = (TextView) findViewById(R.id.tv_order_js);
		tvJf = (TextView) findViewById(R.id.tv_order_jf); // 返积分
		tvTime = (TextView) findViewById(R.id.tv_order_time);
		jiesheng = (TextView) findViewById(R.id.jiesheng); // 节省金额
		believertime = (TextView) findViewById(R.id.believertime); // 逾期后---//多少分钟无效
		tvSy = (TextView) findViewById(R.id.tv_order_sy);
		tvPp = (TextView) findViewById(R.id.tv_order_pinpai);
		tvGg = (TextView) findViewById(R.id.tv_order_guige);
		tvSb = (TextView) findViewById(R.id.tv_order_sbsj); // 适用设备时间
			tvHb = (TextView) findViewById(R.id.tv_order_hb); // 美业红包金额
		tv_order_money = (TextView) findViewById(R.id.tv_order_money);
		tv_order_money2 = (TextView) findViewById(R.id.tv_order_money2);
		// 0, which is also the default when the extra is missing, shows "缺"; 1 to 3 map to
		// in-store, stored-value and online-bank settlement; any other value leaves the layout's
		// text.
		wayMoney = getIntent().getIntExtra("wayMoney", 0);
		if (wayMoney == 0) {
			tvJs.setText("缺");
		} else if (wayMoney == 1) {
			tvJs.setText("到店结算");
		} else if (wayMoney == 2) {
			tvJs.setText("储值结算");
		} else if (wayMoney == 3) {
			tvJs.setText("网银结算");
		}
			//单笔订单赠送的积分
			return_integral = getIntent().getStringExtra("return_integral");
			tvJf.setText(return_integral);


			// Every getX call below throws JSONException on a missing key; the catch at the end
			// then skips all remaining fields, so one absent key such as "nums" leaves the later
			// rows at their layout defaults.
			String result = getIntent().getStringExtra("ORDEROKRESULT");
			if (!StringUtil.isEmpty(result)) {
				JSONObject json;
				try {
					json = new JSONObject(result);

					if (json.has("isshift")) {
						isshift = json.getInt("isshift");

						// isshift 0, or no "isshift" key, reads "believertime" as hours; 4 hides
						// the notice; any other value reads it as minutes.
						if (isshift == 0) {
							believertime.setText("请您在预约订单后"
									+ json.getInt("believertime")
									+ "小时内到店消费，逾期视为爽约!");
						} else if(isshift == 4){
							believertime.setVisibility(View.GONE);
						}else{
							believertime.setText("请您在预约订单后"
									+ json.getInt("believertime")
									+ "分钟内到店消费，逾期视为爽约!");
						}
					} else {
						believertime.setText("请您在预约订单后"
								+ json.getInt("believertime")
								+ "小时内到店消费，逾期视为爽约!");
					}

					tvName.setText(json.getString("name"));
					tvMdj.setText(String.valueOf(json.getDouble("price")));
					// Type 3 hides the discount row even when "zhekou" is present.
					if(isshift == 3){
						findViewById(R.id.ll_zhekou).setVisibility(View.GONE);
					}

					if (json.has("zhekou")) {
						tvZk.setText(json.get("zhekou") + "折");
					} else {
						findViewById(R.id.ll_zhekou).setVisibility(View.GONE);
					}
					tvNums.setText(String.valueOf(json.getInt("nums")));

					// A missing red packet counts as 0 and still shows as "¥" plus the two-decimal
					// amount.
					double hongBao = 0.0;
					if (json.has("hongbao")) {
						hongBao = json.getDouble("hongbao");
					}
					tvHb.setText("¥"+DoubleUtil.keepTwoDecimal(hongBao));
					tv_order_money.setText("¥"+json.getDouble("orderallprice"));
					tvTime.setText(json.getString("createtime"));
					int isyouhui = json.getInt("isyouhui");
					// With a voucher amount, isyouhui decides how it is shown: nonzero lists it in
					// the voucher row and subtracts it from the payable sum; zero lists it in the
					// discount row and does not subtract it.
					if(json.has("tpmoney")){
						double tpmoney0 = json.getDouble("tpmoney");
						if(isyouhui!=0){
							tvSy.setText(tpmoney0+"元*1张");
							// Example: orderallprice 100, tpmoney 20, hongbao 5 gives 75; any
							// negative result is clamped to 0.
							double yingFuMoney = json.getDouble("orderallprice") - tpmoney0 - hongBao;
							if(yingFuMoney<0){
								yingFuMoney = 0;
							}
							tv_order_money2.setText("¥"+DoubleUtil.keepTwoDecimal(yingFuMoney));
							tvUhui.setText("0.0元*1张");
							// Savings are the list price times quantity, less orderprice and the
							// voucher; price 50, nums 3, orderprice 120, tpmoney 20 gives 10.
							jiesheng.setText("【本次预约为您节省:￥" + DoubleUtil.keepOneDecimal(json.getDouble("price")*json.getInt("nums")-json.getDouble("orderprice") - tpmoney0) + "】");
						}else{
							double yf = json.getDouble("orderallprice") - hongBao;
							if(yf<0){
								yf = 0;
							}
							tv_order_money2.setText("¥"+DoubleUtil.keepTwoDecimal(yf));
							tvUhui.setText(tpmoney0+"元*1张");
							jiesheng.setText("【本次预约为您节省:￥" + DoubleUtil.keepOneDecimal(json.getDouble("price")*json.getInt("nums")-json.getDouble("orderprice")) + "】");
						}
					}else {
						// Without "tpmoney" the payable sum is orderallprice less the red packet,
						// and the savings text is never set.
						double yf = json.getDouble("orderallprice") - hongBao;
						if(yf<0){
							yf = 0;
						}
						tv_order_money2.setText("¥"+DoubleUtil.keepTwoDecimal(yf));
						tvUhui.setText("0.0元*1张");
					}

					if (json.has("strDate")) {
						String strDate = json.getString("strDate");
						if (!StringUtil.isEmpty(strDate)) {
							tvSb.setText(strDate);
						} else {
							tvSb.setText("暂无");
						}
					} else {
						tvSb.setText("暂无");
					}
					// Working hours are used only when "strDate" is absent and all four time keys
					// exist, giving "start-downstart,xia-end", for example
					// "9:00-12:00,13:00-18:00".
					if (!json.has("strDate") && json.has("jobstarttime") && json.has("downstarttime")
							&& json.has("jobsxiatime") && json.has("jobendtime")) {
						tvSb.setText(json.getString("jobstarttime")+"-"+json.getString("downstarttime")+","+json.getString("jobsxiatime")+"-"+json.getString("jobendtime"));
					}
					number_tv.setText("预约单号:" + json.getString("validated"));
					if (json.has("guige")) {
						String guige = json.getString("guige");
						// Whitespace-only values count as empty and show "暂无".
						if (!"".equals(guige.trim())) {
							tvGg.setText(guige);
						} else {
							tvGg.setText("暂无");
						}
					} else {
						tvGg.setText("暂无");
					}
					if (json.has("pinpai")) {
						String pinpai = json.getString("pinpai");
						if (!"".equals(pinpai.trim())) {
							tvPp.setText(pinpai);
						} else {
							tvPp.setText("暂无");
						}
					} else {
						tvPp.setText("暂无");
					}
					//现金代金券
					if (json.has("activityMoney")) {
						double activityMoney = json.getDouble("activityMoney");
						// The cash-voucher row is hidden by default and is revealed only for a
						// positive amount.
						if(activityMoney > 0){
							TextView tvAct = (TextView) findViewById(R.id.tv_act);
							findViewById(R.id.view_act).setVisibility(View.VISIBLE);
							tvAct.setText(activityMoney+"元");
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.main_back_btn) {
			finish();
		} else if (id == R.id.btn_ok) {
			// OK goes on to the booking page and finishes this activity, so back from there does
			// not return to this confirmation.
			Intent intent = new Intent();
			intent.setClass(this,YuYuePageActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
