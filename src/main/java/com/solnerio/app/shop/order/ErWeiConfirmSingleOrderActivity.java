/*
 * Shows the confirmation of a QR-code-paid order for a single product. The "obj" extra is parsed
 * as a JSON array of beans, but only the first bean is displayed. The "isshift" extra picks the
 * settlement label. initData must run before initView, which reads list.get(0) and so needs at
 * least one parsed bean. The time row is hidden, and the price block switches between a one-card
 * layout and a coupon layout depending on the bean's tokenid.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ErWeiMaConfirmOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码支付确认订单成功页面
 */
public class ErWeiConfirmSingleOrderActivity extends Activity implements View.OnClickListener {
	private JSONArray jArray;
	private List<ErWeiMaConfirmOrderBean> list;
	private String obj;// 二维码支付确认订单 传过来的值
	private int isshift;// 当前值为3说明 货到付款
	private Button btn_confirm;
	private TextView product_name, brand_name, guige, unit, price, zhekou, return_coupon, return_integral, yuyue_nums,
			jiesuan, yingfu, use_coupon, shifu, business_time, confirm_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_qrc_confirm_single_order);
		initData();
		initView();
	}

	private void initData() {
		Intent it = getIntent();
		obj = it.getStringExtra("obj");
		// Defaults to -1 when the extra is absent, which leads to the 到店结算 label below.
		isshift = it.getIntExtra("isshift", -1);
		try {
			jArray = new JSONArray(obj);
			if (list == null) {
				list = new ArrayList<ErWeiMaConfirmOrderBean>();
			} else {
				list.clear();
			}
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json = jArray.getJSONObject(i);
				// Elements are parsed one at a time, so an element that Gson rejects is skipped
				// without a message and the others are kept.
				try {
					ErWeiMaConfirmOrderBean erWeiMaConfirmOrderBean = VolleyHttp.getGson().fromJson(json.toString(),
							ErWeiMaConfirmOrderBean.class);
					list.add(erWeiMaConfirmOrderBean);
				} catch (JsonSyntaxException e) {

				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		// Removes the time row from this layout; the business and confirm times are still filled
		// into their own fields below.
		findViewById(R.id.ll_time).setVisibility(View.GONE);

		findViewById(R.id.back_btn).setOnClickListener(this);
		btn_confirm = (Button) findViewById(R.id.order_ok_btn);
		btn_confirm.setOnClickListener(this);
		((TextView) findViewById(R.id.top_name)).setText(R.string.main_order_confirm_success);

		product_name = (TextView) findViewById(R.id.product_name);
		brand_name = (TextView) findViewById(R.id.brand_name);
		guige = (TextView) findViewById(R.id.guige);
		unit = (TextView) findViewById(R.id.unit);
		price = (TextView) findViewById(R.id.price);
		zhekou = (TextView) findViewById(R.id.zhekou);
		return_coupon = (TextView) findViewById(R.id.return_coupon);
		return_integral = (TextView) findViewById(R.id.return_integral);
		yuyue_nums = (TextView) findViewById(R.id.yuyue_nums);
		jiesuan = (TextView) findViewById(R.id.jiesuan);
		yingfu = (TextView) findViewById(R.id.yingfu);
		use_coupon = (TextView) findViewById(R.id.use_coupon);
		shifu = (TextView) findViewById(R.id.shifu);
		business_time = (TextView) findViewById(R.id.business_time);
		confirm_time = (TextView) findViewById(R.id.confirm_time);

		ErWeiMaConfirmOrderBean bean = list.get(0);
		product_name.setText(bean.getName());
		brand_name.setText(bean.getPinpai());
		guige.setText(bean.getGuige());
		unit.setText(bean.getUnit());
		price.setText(bean.getPrice() + "");
		zhekou.setText(bean.getZhekou() + "折");

		// A jiesuan value of 1 is split by isshift: 3 shows 货到付款, and any other value, including
		// the -1 default, shows 到店结算. Every other jiesuan value is turned into text by
		// StringUtil.getJieSuanType.
		if (list.get(0).getJiesuan() == 1) {// 分为到店结算和货到付款
			if (isshift == 3) {// 当前值为3说明 货到付款
				jiesuan.setText("货到付款");
			} else {
				jiesuan.setText("到店结算");
			}
		} else {
			jiesuan.setText(StringUtil.getJieSuanType(list.get(0).getJiesuan()));
		}
		yuyue_nums.setText(bean.getNums() + "");
		business_time.setText(bean.getJobstarttime() + "-" + bean.getDownstarttime() + ","
				+ bean.getJobsxiatime() + "-" + bean.getJobendtime());
		confirm_time.setText(bean.getOpertime());
		// A tokenid above 0 hides the returned-coupon, returned-points and used-coupon rows. Only
		// orderprice is shown as 应付 and orderallprice as 实付, both through keepTwoDecimal.
		if (bean.getTokenid() > 0) {// 一卡通订单
			findViewById(R.id.view_return_coupon).setVisibility(View.GONE);
			findViewById(R.id.view_return_integral).setVisibility(View.GONE);
			findViewById(R.id.view_use_coupon).setVisibility(View.GONE);
			yingfu.setText("￥" + DoubleUtil.keepTwoDecimal(bean.getOrderprice()));
			shifu.setText("￥" + DoubleUtil.keepTwoDecimal(bean.getOrderallprice()));
		} else {
			// With isyouhui 0, the tpmoney amount is shown as a returned coupon and the used
			// coupon as 无. Any other value shows the same amount as the used coupon and the
			// returned coupon as 无.
			if (list.get(0).getIsyouhui() == 0) {
				return_coupon.setText(list.get(0).getTpmoney() + "元*1张");
				use_coupon.setText("无");
				double yingfujine = list.get(0).getOrderprice();
			} else {
				return_coupon.setText("无");
				use_coupon.setText(list.get(0).getTpmoney() + "元*1张");
				double yingfujine = list.get(0).getOrderprice();
			}

			// The points row shows splitmoney1 as stored, without multiplying by nums.
			return_integral.setText(list.get(0).getSplitmoney1() + "元");

			double yingfujine = list.get(0).getOrderprice();

			yingfu.setText("￥" + DoubleUtil.keepTwoDecimal(yingfujine));
			// 实付 always shows orderallprice, whichever coupon branch ran.
			shifu.setText("￥" + DoubleUtil.keepTwoDecimal(bean.getOrderallprice()));
		}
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
