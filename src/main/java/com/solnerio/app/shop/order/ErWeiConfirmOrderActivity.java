/*
 * Shows the confirmation of a QR-code-paid order with several items. A JSON array from the
 * launching Intent's "obj" extra is parsed into beans. Each bean then becomes one row in a list
 * layout while the order totals are summed. initData fills list and initView reads it, so both
 * must run in that order inside onCreate. The total fields start at zero and are only added to
 * during the single pass in initView. The back and confirm buttons both just close the page.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ErWeiMaConfirmOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码支付确认订单成功页面
 */
public class ErWeiConfirmOrderActivity extends Activity implements View.OnClickListener {
	private JSONArray jArray;
	private List<ErWeiMaConfirmOrderBean> list;
	private String obj;// 二维码支付确认订单 传过来的值
	/**
	 * Sum of tpmoney over items whose isyouhui is non-zero, added once per item rather than
	 * multiplied by nums, and shown as the coupon used.
	 */
	private double tpMoneyTotal = 0;
	private double yingShouMoney = 0;// 应收总金额
	private double shiShouMoney = 0;// 实收金额
	private double splitmoney1Total = 0;//积分总额
	private LinearLayout linearLayout;
	private Button btn_confirm;
	private TextView tv_confirm_time, tv_business_hours,
			tv_shi_shou_money, tv_return_coupon,tv_splitmoney1,
			tv_use_coupon, tv_ying_shou_money;

	/**
	 * Collects the tpmoney of items whose isyouhui is 0 as "amount元*1/" pieces; initView trims the
	 * final slash before display.
	 */
	private String return_coupon="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_qrc_confirm_order);
		// initData must run first, because initView reads list and would fail on null without it.
		initData();
		initView();
	}

	/**
	 * Each array element goes through Gson on its own, so an element that throws
	 * JsonSyntaxException is dropped and the rest still load. If the array itself cannot be
	 * parsed, the JSONException is only printed and list is never created.
	 */
	private void initData() {
		obj = getIntent().getStringExtra("obj");
		try {
			jArray = new JSONArray(obj);
			if (list == null) {
				list = new ArrayList<ErWeiMaConfirmOrderBean>();
			} else {
				list.clear();
			}
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json = jArray.getJSONObject(i);
				try {
					ErWeiMaConfirmOrderBean erWeiMaConfirmOrderBean = VolleyHttp.getGson().fromJson(json.toString(),
							ErWeiMaConfirmOrderBean.class);
					Log.i("ErWeiConfirmOrderActivity", erWeiMaConfirmOrderBean.getName());
					list.add(erWeiMaConfirmOrderBean);
				} catch (JsonSyntaxException e) {

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.order_ok_btn);
		btn_confirm.setOnClickListener(this);
		((TextView) findViewById(R.id.top_name)).setText(R.string.main_order_confirm_success);
		tv_ying_shou_money = (TextView) this.findViewById(R.id.tv_ying_shou_money);
		tv_use_coupon = (TextView) this.findViewById(R.id.tv_use_coupon);
		tv_splitmoney1 = (TextView) this.findViewById(R.id.tv_splitmoney1);
		tv_return_coupon = (TextView) this.findViewById(R.id.return_coupon);
		tv_shi_shou_money = (TextView) this.findViewById(R.id.tv_shi_shou_money);

		tv_business_hours = (TextView) this.findViewById(R.id.tv_business_hours);
		tv_confirm_time = (TextView) this.findViewById(R.id.tv_confirm_time);

		linearLayout = (LinearLayout) findViewById(R.id.list_confirm_oders);
		// Row cells use width 0 with weights, so the name column (weight 2) takes 2/6 of the row
		// and each of the four weight-1 columns takes 1/6.
		LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
		LinearLayout.LayoutParams tvParams2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

		for (int i = 0; i < list.size(); i++) {
			ErWeiMaConfirmOrderBean bean = list.get(i);

			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixels, so these margins are not scaled by screen density.
			layoutParams.setMargins(8, 2, 8, 2);
			layout.setLayoutParams(layoutParams);
			layout.setOrientation(LinearLayout.HORIZONTAL);// 水平

			TextView xiangmu = new TextView(this);
			TextView danwei = new TextView(this);
			TextView shuliang = new TextView(this);
			TextView tpMoney = new TextView(this);
			TextView zhekoujia = new TextView(this);

			xiangmu.setText(bean.getName().trim());
			xiangmu.setGravity(Gravity.CENTER_HORIZONTAL);
			xiangmu.setLayoutParams(tvParams1);

			danwei.setText(bean.getUnit().trim());
			danwei.setGravity(Gravity.CENTER_HORIZONTAL);
			danwei.setLayoutParams(tvParams2);

			shuliang.setText(bean.getNums() + "");
			shuliang.setGravity(Gravity.CENTER_HORIZONTAL);
			shuliang.setLayoutParams(tvParams2);

			// The discount cell shows tpmoney × nums only when isyouhui is non-zero; for example,
			// 5.0 × 3 gives 15.0 before keepTwoDecimal formats it. Otherwise the row shows 0.0,
			// and the amount goes into the returned-coupon text instead.
			if (list.get(i).getIsyouhui() == 0) {
				tpMoney.setText("0.0");
			} else {
				tpMoney.setText(DoubleUtil.keepTwoDecimal(bean.getTpmoney() * bean.getNums()));
			}
			tpMoney.setGravity(Gravity.CENTER_HORIZONTAL);
			tpMoney.setLayoutParams(tvParams2);

			zhekoujia.setText(bean.getOrderprice() + "");
			zhekoujia.setGravity(Gravity.CENTER_HORIZONTAL);
			zhekoujia.setLayoutParams(tvParams2);

			layout.addView(xiangmu);
			layout.addView(danwei);
			layout.addView(shuliang);
			layout.addView(tpMoney);
			layout.addView(zhekoujia);

			linearLayout.addView(layout);

			// Feeds the summary totals: every row adds orderprice to yingShouMoney. Depending on
			// isyouhui, tpmoney goes either to tpMoneyTotal or to return_coupon. splitmoney1 ×
			// nums is added to splitmoney1Total; for example, 0.5 × 4 adds 2.0.
			yingShouMoney += bean.getOrderprice();
			if (list.get(i).getIsyouhui() != 0) {
				tpMoneyTotal += bean.getTpmoney();
			}else {
				return_coupon += bean.getTpmoney()+"元*1/";
			}
			splitmoney1Total +=  bean.getSplitmoney1() * bean.getNums();
		}

		// shiShouMoney starts at 0, so after this line it equals yingShouMoney. These doubles are
		// printed without formatting, unlike the points total.
		shiShouMoney += yingShouMoney;
		tv_ying_shou_money.setText(yingShouMoney + "元");
		tv_use_coupon.setText(tpMoneyTotal + "元");
		tv_use_coupon.setText(tpMoneyTotal + "元");
		tv_splitmoney1.setText(DoubleUtil.keepTwoDecimal(splitmoney1Total)+ "元");
		// 去掉末尾的分隔符
		if (return_coupon.length()>1) {
			return_coupon =return_coupon.substring(0,return_coupon.length()-1); 
		}
		tv_return_coupon.setText(return_coupon);
		tv_shi_shou_money.setText(shiShouMoney + "元");
		// Business hours and confirm time come only from the first bean, so list must hold at
		// least one item or get(0) throws IndexOutOfBoundsException.
		tv_business_hours.setText(list.get(0).getJobstarttime() + "-" + list.get(0).getDownstarttime() + ","
				+ list.get(0).getJobsxiatime() + "-" + list.get(0).getJobendtime() + "");
		tv_confirm_time.setText(list.get(0).getOpertime());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
		if (v.getId() == R.id.order_ok_btn) {
			finish();
		}
	}
}
