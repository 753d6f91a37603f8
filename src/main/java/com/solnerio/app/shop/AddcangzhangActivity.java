/*
 * Adds a warehouse manager to a shop, identified by sjdpid, by posting a mobile number to
 * "ms/WarehouseOpServlet". sjdpid starts from the launching intent and is replaced when the user
 * picks a shop through SelectDianpuActivity (request code 12). The number can be typed or taken
 * from PhoneListActivity (PHONE_LIST) and is normalised in onActivityResult. A second path
 * requests a verification code from "ms/AddLLMSDZServlet" and, on success, runs TimeCount, a
 * 60-second countdown shown on buHuoqu. onDestroy cancels that timer.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class AddcangzhangActivity extends Activity implements OnClickListener {
	private EditText mobile, beizhu, yanzhengma;// 输入手机号
	private TextView header, title, dianpu;
	private Button buHuoqu, button1;
	private String code, beizhustr;
	private String phone, name;
	private TimeCount time;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	/**
	 * Initial value comes from the "sjdpid" extra, defaulting to 0. A shop pick overwrites it, and
	 * both requests send the current value.
	 */
	private long sjdpid;// 店铺id

	private final int PHONE_LIST = 20;
	private final int RESULT_CODE_PICK_PHONE_NUM = 0x25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_dianzhang);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加仓长");

		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		// Hides the remark row and the shop row, and the header text view is hidden as well.
		findViewById(R.id.ll_beizhu).setVisibility(View.GONE);
		findViewById(R.id.rl_dianzhang).setVisibility(View.GONE);
		header = (TextView) findViewById(R.id.main_header);
		header.setVisibility(View.GONE);
		header.setTextSize(18);
		header.setText("邀约记录");
		header.setOnClickListener(this);
		button1 = (Button) findViewById(R.id.button1);

		button1.setOnClickListener(this);
		mobile = (EditText) findViewById(R.id.et_phone_num);
		beizhu = (EditText) findViewById(R.id.et_bei_zhu_ming);
		dianpu = (TextView) findViewById(R.id.tv_dianpu);
		dianpu.setOnClickListener(this);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		findViewById(R.id.rl_dianzhang).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its callbacks no longer update the button once the activity is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:
			Intent in = new Intent(AddcangzhangActivity.this,
					PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
			break;
		case R.id.rl_dianzhang:
			Intent in15 = new Intent();
			in15.setClass(AddcangzhangActivity.this,
					SelectDianpuActivity.class);
			startActivityForResult(in15, 12);
			break;
		case R.id.tv_dianpu:
			Intent in16 = new Intent();
			in16.setClass(AddcangzhangActivity.this,
					SelectDianpuActivity.class);
			startActivityForResult(in16, 12);
			break;
		// Checks run in order: non-empty, StringUtil.isTel, then that a shop name exists. name is
		// set only by the shop picker result, so the code request needs a shop chosen first.
		case R.id.send_code:
			phone = mobile.getText().toString();

			if (phone == null) {
				ToastUtil.show(AddcangzhangActivity.this, "请输入手机号!");
			} else if (phone.equals("")) {
				ToastUtil.show(AddcangzhangActivity.this, "请输入手机号!");
			} else {

				if (!StringUtil.isTel(phone)) {
					ToastUtil.show(AddcangzhangActivity.this, "请输入正确手机号!");
				} else {

					if (StringUtil.isEmpty(name)) {
						ToastUtil.show(AddcangzhangActivity.this,
								"请选择要添加店长的店铺!");
					} else {
						huoquyanzhnegma();

					}


				}
			}
			break;
		case R.id.button1:
			phone = mobile.getText().toString();
			// Submit checks only emptiness and an 11-character length. It does not require a shop
			// pick, so sjdpid may still be the intent value.
			if ("".equals(phone)) {
				ToastUtil.show(AddcangzhangActivity.this, "请输入手机号");
				break;
			}
			if (phone.length() != 11) {
				ToastUtil.show(AddcangzhangActivity.this, "请输入正确手机号");
				break;
			}
			commet();

			break;

		case R.id.shop_title_back:
			finish();
			break;
		case R.id.main_header:
			Intent in14 = new Intent();
			in14.setClass(AddcangzhangActivity.this,
					LizhangYaoyueLizhangJiluActivity.class);
			startActivity(in14);

			break;
		default:
			break;

		}
	}

	/**
	 * 获取验证码
	 */
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"ms/AddLLMSDZServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// flat 0 starts the countdown, 1 shows desc, and 99 triggers re-login.
							// The one-minute-interval message re-enables the button and shows
							// desc, and any other reply only resets the button. A missing "flat"
							// throws and is only logged.
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Counts 60 seconds in 1-second ticks. A tick at 59400 ms
								// remaining shows "59秒" through integer division.
								time = new TimeCount(60000, 1000);
								time.start();
								buHuoqu.setClickable(true);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(AddcangzhangActivity.this,
										jsonObject.getString("desc"));

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										AddcangzhangActivity.this, true);
							} else if (jsonObject
									.getString("desc")
									.equals("获取验证码时间间隔不能小于一分钟!")) {
								buHuoqu.setClickable(true);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
								ToastUtil.show(AddcangzhangActivity.this,
										jsonObject.getString("desc"));
							} else {
								buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
								buHuoqu.setClickable(true);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(AddcangzhangActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	/**
	 * Uses the same lazy queue and dialog setup as the code request. beizhu's text is read into
	 * beizhustr, but only mobile and sjdpid are sent.
	 */
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(AddcangzhangActivity.this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		beizhustr = beizhu.getText().toString();
		reMap.put("mobile", phone);
		reMap.put("sjdpid", sjdpid);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"ms/WarehouseOpServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 shows desc and closes the screen, 1 shows desc, and 99
							// triggers re-login. Any other value leaves the screen open with no
							// message, though the dialog is already dismissed.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(AddcangzhangActivity.this,
										jsonObject.getString("desc"));
								finish();

							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(AddcangzhangActivity.this,
										jsonObject.getString("desc"));

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(AddcangzhangActivity.this,
										true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(AddcangzhangActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	/**
	 * Countdown for the verification code button. Each tick keeps the button pressed-looking and
	 * shows the remaining seconds, and onFinish restores the normal background with retry text.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {

			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			buHuoqu.setText((millisUntilFinished / 1000) + "秒");

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Same normalisation as the booth screen: "+86", spaces, hyphens and em dashes are
		// removed. An empty result leaves the field untouched.
		if (requestCode == PHONE_LIST) {

			if (data != null) {
				phone = data.getStringExtra("phone");
				if (phone != null) {
					if (phone.startsWith("+86")) {
						phone = phone.substring(3, phone.length());
					}
					if (phone.contains(" ")) {
						phone = phone.replace(" ", "");
					}
					if (phone.contains("-")) {
						phone = phone.replace("-", "");
					}
					if (phone.contains("—")) {
						phone = phone.replace("—", "");
					}
					if (phone.length() > 0) {
						mobile.setText(phone);

					}

				}
			}

		} else if (requestCode == 12) {
			// Shop picker result. It replaces name and sjdpid and shows the shop name.
			// super.onActivityResult runs only in this branch.
			if (data != null) {
				Bundle bundle = data.getExtras();
				name = bundle.getString("name");
				sjdpid = bundle.getLong("sjdpid");
				dianpu.setText(name);
				super.onActivityResult(requestCode, resultCode, data);

			}
		}

	}

}
