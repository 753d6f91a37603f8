/*
 * Lets a merchant issue coupons based on a base coupon. The list screen passes the store id, base
 * coupon id and face value as intent extras. The user enters the actual price, issue quantity and
 * remark, and picks start and end dates. Submit checks these and POSTs them to the create-coupon
 * servlet. One date dialog serves both date rows: the making field, set when a row is clicked,
 * tells the date listener whether to fill begintime or endtime. onClick fills actualvalue, amount
 * and remark just before calling Commet, which reads only those fields, so that order must hold.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券填写页面
 */
public class YouhuiquanDetileActivity extends Activity implements View.OnClickListener {

	private RequestQueue rq;
	private TextView shop_title_tv;
	private EditText pa_edit_format;
	private EditText pa_edit_unit;
	private long sjdpid;
	private int basecouid;
	private double facevalue;
	private TextView price;
	private TextView textView11;
	private TextView textView10;
	private double actualvalue;
	private int amount;
	private String begintime;
	private String endtime;
	private EditText edt_remark;
	private String remark;

	/**
	 * Seeded with today in onCreate and overwritten by each pick; these are the values handed to
	 * the DatePickerDialog that onCreateDialog builds.
	 */
	int mYear;// 设置默认选中的年
	int mMonth;
	int mDay;
	final int DATE_DIALOG = 1;
	/**
	 * 1 means the open dialog is for the start date and 2 for the end date; while it is still 0
	 * (no row clicked yet), a picked date fills neither.
	 */
	private int making;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_youhuiquan_detil);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		basecouid = getIntent().getIntExtra("basecouid", 0);
		// If the extra is absent this is 0, so the text watcher rejects any positive price and
		// submit can never pass.
		facevalue = getIntent().getDoubleExtra("facevalue", 0);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("优惠券");

		pa_edit_format = (EditText) findViewById(R.id.pa_edit_format);
		DoubleUtil.setHintTextSize(pa_edit_format, "请输入实际购买金额", 16);
		pa_edit_format.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped, which also stops the setText(null) below from
				// re-triggering a toast. Text that does not parse yet, such as ".", is ignored
				// until it does. With facevalue 50, typing "60" shows the toast and clears the
				// box, while "50" stays.
				if (!"".equals(s.toString())) {
					double value;
					try {
						value = Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						return;
					}
					if (value > facevalue) {
						ToastUtil.show(YouhuiquanDetileActivity.this,
								"实际付款金额不能大于面值！");
						pa_edit_format.setText(null);
					}
				}
			}
		});

		pa_edit_unit = (EditText) findViewById(R.id.pa_edit_unit);
		DoubleUtil.setHintTextSize(pa_edit_unit, "请输入发行数量", 16);

		edt_remark = (EditText) findViewById(R.id.edt_remark);
		DoubleUtil.setHintTextSize(edt_remark, "请输入备注信息", 16);

		price = (TextView) findViewById(R.id.price);
		price.setText(String.valueOf(facevalue) + "元优惠券");

		findViewById(R.id.but_xiadan).setOnClickListener(this);
		findViewById(R.id.rl_begintime).setOnClickListener(this);
		findViewById(R.id.rl_endtime).setOnClickListener(this);
		textView11 = (TextView) findViewById(R.id.textView11);
		textView10 = (TextView) findViewById(R.id.textView10);

		Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		mDay = ca.get(Calendar.DAY_OF_MONTH);

	}

	private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// Stored back so a later dialog built from these fields starts on the last picked
			// date.
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			String Month;
			String Day;

			// 1-9月份 变为 01-09
			if (mMonth < 9) {
				// mMonth is the picker's zero-based month, so 8 (September) becomes "09" and 9
				// (October) falls to the else branch as "10"; the day is one-based, so 7 gives
				// "07".
				Month = String.valueOf("0" + (mMonth + 1));
			} else {
				Month = String.valueOf(mMonth + 1);
			}

			// 1-9日 变为 01-09
			if (mDay < 10) {
				Day = String.valueOf("0" + mDay);
			} else {
				Day = String.valueOf(mDay);
			}

			// making was set by the row click that opened the dialog, so the text lands in the
			// matching field and label.
			if (making == 1) {
				begintime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView10.setText(begintime);
			} else if (making == 2) {
				endtime = String.valueOf(mYear) + "-" + Month + "-" + Day;
				textView11.setText(endtime);
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than DATE_DIALOG returns null.
		Dialog di = null;
		switch (id) {
		case DATE_DIALOG:
			di = new DatePickerDialog(this,
					mdateListener, mYear, mMonth, mDay);
			break;

		}
		return di;
	}

	public void display() {

	}

	/**
	 * 提交优惠券
	 */
	public void Commet() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sjdpid", sjdpid);
		reMap.put("basecouid", basecouid);
		reMap.put("amount", amount);
		reMap.put("actualvalue", actualvalue);
		reMap.put("begintime", begintime);
		reMap.put("endtime", endtime);
		reMap.put("endtime", endtime);

		// The remark key is sent only when the user typed something.
		if (StringUtil.isNotEmpty(remark)) {
			reMap.put("remark", remark);
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"menu/CreateSjCouponServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// flat 0 means success: show desc and close the page. 99 asks the user
							// to log in again. Any other value shows desc. A JSON error is printed
							// and a retry message is shown.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(YouhuiquanDetileActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								// If "flat" is absent, this getInt throws JSONException, which
								// leads to the catch's retry message.
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											YouhuiquanDetileActivity.this, true);
								} else {
									ToastUtil.show(YouhuiquanDetileActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(YouhuiquanDetileActivity.this,
									"网络开小车了，请重试！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(YouhuiquanDetileActivity.this,
								"网络开小车了，请重试！");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.but_xiadan:
			// Checks run in order: empty fields, parsing, the 50% lower bound, positivity, then
			// end date before start date, so the first failing rule is the one reported. The upper
			// bound was already enforced while typing.
			if ("".equals(pa_edit_format.getText().toString())) {
				ToastUtil.show(YouhuiquanDetileActivity.this, "请输入实际购买金额！");
				return;
			}
			if ("".equals(pa_edit_unit.getText().toString())) {
				ToastUtil.show(YouhuiquanDetileActivity.this, "请输入发行数量！");
				return;
			}

			try {
				actualvalue = Double.parseDouble(pa_edit_format.getText()
						.toString());
			} catch (NumberFormatException e) {
				ToastUtil.show(YouhuiquanDetileActivity.this, "请输入实际购买金额！");
				return;
			}
			try {
				amount = Integer.parseInt(pa_edit_unit.getText().toString());
			} catch (NumberFormatException e) {
				ToastUtil.show(YouhuiquanDetileActivity.this, "请输入发行数量！");
				return;
			}
			remark = edt_remark.getText().toString();

			// With facevalue 50, an actual price of 20 is under 25 and is rejected, while 25
			// passes. When facevalue is 0 this passes for 0, but the positivity check below still
			// rejects it.
			if (actualvalue < facevalue / 2.0) {
				ToastUtil.show(YouhuiquanDetileActivity.this, "实际付款金额不能小于面值的50%！");
				return;
			}

			if (actualvalue <= 0) {
				ToastUtil.show(YouhuiquanDetileActivity.this, "请输入实际购买金额！");
				return;
			}
			if (amount <= 0) {
				ToastUtil.show(YouhuiquanDetileActivity.this, "请输入发行数量！");
				return;
			}

			if (StringUtil.isEmpty(endtime)) {
				ToastUtil.show(YouhuiquanDetileActivity.this,
						"请选择优惠券有效期结束时间！");
				return;
			}

			if (StringUtil.isEmpty(begintime)) {
				ToastUtil.show(YouhuiquanDetileActivity.this,
						"请选择优惠券有效期开始时间！");
				return;
			}
			Commet();
			break;
		case R.id.rl_begintime:
			// making is assigned after showDialog, but the date listener only fires after the user
			// picks a date, by which time this handler has returned.
			showDialog(DATE_DIALOG);
			making = 1;
			break;
		case R.id.rl_endtime:
			showDialog(DATE_DIALOG);
			making = 2;
			break;
		}
	}
}
