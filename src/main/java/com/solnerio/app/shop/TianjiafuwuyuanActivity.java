/*
 * Adds a waiter to a shop. The phone number is typed in or taken from PhoneListActivity, and
 * sjdpid comes from the launching intent. On submit the number is checked and POSTed with sjdpid
 * to "ms/AddFWaitersServlet". A loading dialog is shown until the reply arrives, and a success
 * reply closes the screen. A separate verification-code path posts to "ms/AddLLMSDZServlet" and,
 * on success, runs TimeCount, a 60-second countdown that relabels buHuoqu. The shared field phone
 * is written by the click handler and by onActivityResult, and both requests read it.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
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

public class TianjiafuwuyuanActivity extends Activity implements View.OnClickListener {
	private RequestQueue rq;
	private TextView dianpu;
	private EditText beizhu;
	private EditText mobile, yanzhengma;
	private TextView title;
	private Button buHuoqu;
	private Button button1;
	private TextView header;
	private String beizhustr;
	private TimeCount time;
	private LoadingDialog mLoadingDialog;
	/**
	 * Read from the "sjdpid" intent extra, 0 if absent, and sent with both requests.
	 */
	private int sjdpid;
	/**
	 * Request code for the contact picker; onActivityResult acts only on results carrying this
	 * code.
	 */
	private final int PHONE_LIST = 20;
	private final int RESULT_CODE_PICK_PHONE_NUM = 37;

	private String phone;
	private String name;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_dianzhang);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加服务员");
		sjdpid = getIntent().getIntExtra("sjdpid", 0);
		this.findViewById(R.id.ll_beizhu).setVisibility(View.GONE);
		header = (TextView) findViewById(R.id.main_header);
		header.setVisibility(View.GONE);
		header.setTextSize(18);
		header.setText("邀约记录");
		header.setOnClickListener(this);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		mobile = (EditText) this.findViewById(R.id.et_phone_num);
		beizhu = (EditText) this.findViewById(R.id.et_bei_zhu_ming);
		dianpu = (TextView) this.findViewById(R.id.tv_dianpu);
		dianpu.setOnClickListener(this);
		this.findViewById(R.id.btn_select_phone).setOnClickListener(this);
		findViewById(R.id.rl_dianzhang).setVisibility(View.GONE);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.main_header:
			Intent in14 = new Intent();
			in14.setClass(this, LizhangYaoyueLizhangJiluActivity.class);
			startActivity(in14);
			break;
		/** 提交 */
		case R.id.button1:
			// Submit checks only that the text is non-empty and exactly 11 characters long. For
			// example, a 10-digit entry is rejected with a toast, and the break skips the request.
			phone = mobile.getText().toString();
			if ("".equals(phone)) {
				ToastUtil.show(TianjiafuwuyuanActivity.this, "请输入手机号");
				break;
			} else if (phone.length() != 11) {
				ToastUtil.show(TianjiafuwuyuanActivity.this, "请输入正确手机号");
				break;
			}
			commet();
			break;
		case R.id.send_code:
			phone = mobile.getText().toString();
			// Checks run in order: null, empty, StringUtil.isTel, then name must be non-empty. The
			// first check that fails shows its toast and skips the request.
			if (phone == null) {
				ToastUtil.show(TianjiafuwuyuanActivity.this,"请输入手机号!");
				break;
			} else {
				if (phone.equals("")) {
					ToastUtil.show(TianjiafuwuyuanActivity.this, "请输入手机号!");
					break;
				} else {
					if (!StringUtil.isTel(phone)) {
						ToastUtil.show(TianjiafuwuyuanActivity.this, "请输入正确手机号!");
						break;
					} else {
						if (StringUtil.isEmpty(name)) {
							ToastUtil.show(TianjiafuwuyuanActivity.this, "请选择要添加店长的店铺!");
							break;
						}
					}
				}
			}
			huoquyanzhnegma();
			break;
		case R.id.btn_select_phone:
			Intent in = new Intent(this, PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
			break;
		// This entry and rl_dianzhang both open SelectDianpuActivity with request code 12;
		// onActivityResult reads no result for that code.
		case R.id.tv_dianpu:
			Intent in16 = new Intent();
			in16.setClass(this, SelectDianpuActivity.class);
			startActivityForResult(in16, 12);
			break;
		case R.id.rl_dianzhang:
			Intent in15 = new Intent();
			in15.setClass(this, SelectDianpuActivity.class);
			startActivityForResult(in15, 12);
			break;
		}
	}

	/** 获取验证码 */
	private void huoquyanzhnegma() {
		// The queue is fetched on first use, so either request path works whichever runs first.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/AddLLMSDZServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Code 0 starts a 60000 ms countdown with 1000 ms ticks. Code 1 shows
							// desc, and code 99 sends the user to log in again.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {// 获取验证码

								time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
								time.start();
								buHuoqu.setClickable(true);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(TianjiafuwuyuanActivity.this, jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										TianjiafuwuyuanActivity.this, true);
							} else if (jsonObject
									.getString("desc")
									.equals("获取验证码时间间隔不能小于一分钟!")) {// 60秒后重新验证
								buHuoqu.setClickable(true);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
								ToastUtil.show(TianjiafuwuyuanActivity.this, jsonObject.getString("desc"));

							} else {
								// 重新验证
								buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
								buHuoqu.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					// Network errors on this request leave the screen unchanged.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		rq.add(request);
	}

	private void commet() {
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		// The dialog is created once and reused. Because it cannot be cancelled, a second submit
		// is blocked until one of the listeners dismisses it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		beizhustr = beizhu.getText().toString();
		reMap.put("mobile", phone);
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/AddFWaitersServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Code 0 shows desc and closes the screen, 1 shows desc, and 99 asks
							// for a new login. Any other code only dismisses the dialog.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(TianjiafuwuyuanActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(TianjiafuwuyuanActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										TianjiafuwuyuanActivity.this, true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(TianjiafuwuyuanActivity.this, "网络开小车了，请重试");
					}
				});
		rq.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cleans a picked contact number by removing a leading "+86", then spaces, hyphens and em
		// dashes. For example, "+86 123-4567-8901" becomes "12345678901". The field phone is
		// updated even when the result is empty, but the text box only when it is not.
		if (requestCode == PHONE_LIST) {
			if (data != null) {
				phone = data.getStringExtra("phone");
				if (phone != null) {
					if (phone.startsWith("+86"))
						phone = phone.substring(3, phone.length());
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
		}
	}

	/**
	 * Keeps buHuoqu clickable and pressed-looking while counting down, showing the seconds left.
	 * At the end onFinish restores its label and normal background.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			// Integer division rounds down, so 59999 ms left shows "59秒".
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
