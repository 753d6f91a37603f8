/*
 * Shows one month's cost summary for the "whid" passed in the intent. onCreate builds the current
 * month as yyyy-MM, puts it on the date button and calls getdate. getdate posts whid and that
 * month to zm/FindWhouseCostServlet and, when flat is 0, stores five amounts in fields and writes
 * them to the text views. Picking a month in the DateDialog replaces begindate and runs the same
 * query again, so begindate, the button text and the shown figures stay in step.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DateDialog;
import com.solnerio.app.util.DateDialog.InterfaceDateDialog;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FuwufeichaxunActivity extends Activity implements OnClickListener {
	/**
	 * Read once in onCreate from the "whid" extra, 0 when the extra is missing, and sent unchanged
	 * with every query.
	 */
	private long whid;
	/**
	 * 查询的日期
	 */
	private String begindate;
	/**
	 * 底扣
	 */
	private double dkmoney;
	/**
	 * 积分
	 */
	private double jifen;
	/**
	 * 实付金额
	 */
	private double paymoney;
	/**
	 * 总额
	 */
	private double total;
	/**
	 * 服务费
	 */
	private double tradefee;

	/**
	 * Written only from getdate's success branch, so after a failed or rejected query they keep
	 * showing the previous month's figures.
	 */
	private TextView tv_zonge, tv_dikou, tv_jifen, tv_shifujine, tv_fuwufei;

	private TextView shop_title_tv;
	private RequestQueue rq;
	private Button paab_bu_select_date;
	/**
	 * 当前年
	 */
	int mYear;
	/**
	 * 当前月
	 */
	int mMonth;
	/**
	 * 当前月 string
	 */
	private String mMonth1;

	final int DATE_DIALOG = 1;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除title

		setContentView(R.layout.activity_fuwufei_chaxun);
		rq = VolleyHttp.getAppRequestQueue(this);

		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("服务费");

		whid = getIntent().getLongExtra("whid", 0);
		tv_zonge = (TextView) findViewById(R.id.tv_zonge);
		tv_dikou = (TextView) findViewById(R.id.tv_dikou);
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_shifujine = (TextView) findViewById(R.id.tv_shifujine);
		tv_fuwufei = (TextView) findViewById(R.id.tv_fuwufei);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		paab_bu_select_date = (Button) findViewById(R.id.paab_bu_select_date);
		paab_bu_select_date.setOnClickListener(this);

		Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);// 如果当前是5月 那么这边显示4
		// Calendar.MONTH counts from 0, so values 0 to 8 (January to September) need a leading
		// zero: May gives mMonth 4 and mMonth1 "05", October gives 9 and mMonth1 "10".
		if (mMonth < 9) {// 不足两位数字前面补0
			mMonth1 = String.valueOf("0" + (mMonth + 1));
		} else {
			mMonth1 = String.valueOf(mMonth + 1);
		}
		begindate = String.valueOf(mYear) + "-" + mMonth1;
		paab_bu_select_date.setText(begindate);
		// The first query runs at launch for the current month; every later one comes from the
		// date dialog's callback.
		getdate(begindate);

	}

	/**
	 * Queues a POST and returns at once; the fields and views are only changed later, inside the
	 * listener, when the response arrives.
	 */
	private void getdate(String begindate) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("whid", whid);
		reMap.put("mondate", begindate);// 日期格式 yyyy-MM

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/FindWhouseCostServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 marks success; any other value, or a missing flat, goes
							// to the else branch, where a missing desc makes getString throw and
							// the catch only prints the stack trace.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj arrives as a string value and is parsed a second time into
								// its own JSONObject.
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));

								// Each absent key is set to 0 instead of being left alone, because
								// these fields still hold the previous month's values and would
								// otherwise be shown again.
								if (obj.has("dkmoney")) {
									dkmoney = obj.getDouble("dkmoney");
								} else {
									dkmoney = 0;
								}

								if (obj.has("jifen")) {
									jifen = obj.getDouble("jifen");
								} else {
									jifen = 0;
								}

								if (obj.has("paymoney")) {
									paymoney = obj.getDouble("paymoney");
								} else {
									paymoney = 0;
								}

								if (obj.has("total")) {
									total = obj.getDouble("total");
								} else {
									total = 0;
								}

								if (obj.has("tradefee")) {
									tradefee = obj.getDouble("tradefee");
								} else {
									tradefee = 0;
								}
								// Money amounts are rounded to two places and wrapped in "¥" and
								// "元"; jifen is rounded the same way but shown without the
								// currency marks.
								tv_zonge.setText("¥"
										+ DoubleUtil.keepTwoDecimal(total)
										+ "元");
								tv_dikou.setText("¥"
										+ DoubleUtil.keepTwoDecimal(dkmoney)
										+ "元");
								tv_shifujine.setText("¥"
										+ DoubleUtil.keepTwoDecimal(paymoney)
										+ "元");
								tv_fuwufei.setText("¥"
										+ DoubleUtil.keepTwoDecimal(tradefee)
										+ "元");
								tv_jifen.setText(DoubleUtil.keepTwoDecimal(jifen));
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(FuwufeichaxunActivity.this,
										desc);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only shows a toast; the fields and views keep their
						// last values.
						ToastUtil.show(FuwufeichaxunActivity.this, "网络错误，请重试");

					}
				});
		rq.add(request);
	}

	/**
	 * 显示日期选择器
	 * 
	 */
	private void showdialog() {
		DateDialog dateDialog = new DateDialog(this, "选择时间",
				4, new InterfaceDateDialog() {

					@Override
					public void getTime(String dateTime) {
						// The picked string becomes the new begindate, the button shows it, and
						// the query is rerun for that month.
						begindate = dateTime;
						paab_bu_select_date.setText(begindate);
						getdate(begindate);

					}
				});
		dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.paab_bu_select_date:
			showdialog();
			break;
		}
	}
}
