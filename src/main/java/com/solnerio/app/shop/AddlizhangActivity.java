/*
 * Lets the user invite someone by mobile number: they type a number or pick one from a contact
 * list, request a verification code, then submit the number together with the code. Both requests
 * POST to the same servlet path through a Volley queue that is created on first use. The code
 * request sends only "mobile", and the submit adds "authcode". The phone and code fields are
 * reloaded from the input boxes on every click. A picked contact's number is cleaned up in
 * onActivityResult before it fills the input. A successful code request starts a 60-second
 * countdown on the send button, which onDestroy cancels.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

/**
 * 添加准里长
 * 
 */
public class AddlizhangActivity extends Activity implements OnClickListener {
	private EditText mobile, beizhu, yanzhengma;
	private String phone, beizhustr, code;
	private TextView tv_tishi,tv_1, header;
	private Button button1, buHuoqu;
	private TextView title;
	private int total1, left, had;
	private LinearLayout ll_beizhu;
	private RequestQueue mRequestQueue;
	private RelativeLayout rl_yanzhengma;
	private LoadingDialog mLoadingDialog;
	private TimeCount  time ;
	private final int PHONE_LIST =20;
	private final int RESULT_CODE_PICK_PHONE_NUM = 0x25;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_new_addlizhang);
		title = (TextView) this.findViewById(R.id.shop_title_tv);
		title.setText("添加准里长");
		// The three counts come from the launching intent and default to 0; here they only feed
		// the hint text below.
		total1 = getIntent().getIntExtra("total1", 0);
		left = getIntent().getIntExtra("left", 0);
		had = getIntent().getIntExtra("had", 0);

		header = (TextView) findViewById(R.id.main_header);
		header.setVisibility(View.GONE);
		header.setText("邀约记录");
		header.setOnClickListener(this);

		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		mobile = (EditText) findViewById(R.id.et_phone_num);
		DoubleUtil.setHintTextSize(mobile, "请填写你要邀约的人的手机号", 16);
		beizhu = (EditText) findViewById(R.id.et_bei_zhu_ming);
		DoubleUtil.setHintTextSize(beizhu, "若需要，则在此输入备注信息", 16);
		yanzhengma = (EditText) findViewById(R.id.et_yangzhengma);
		DoubleUtil.setHintTextSize(yanzhengma, "请输入被邀请人收到的验证码", 16);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buHuoqu = (Button) findViewById(R.id.send_code);
		buHuoqu.setOnClickListener(this);
		buHuoqu.setClickable(true);
		rl_yanzhengma = (RelativeLayout) findViewById(R.id.rl_yanzhengma1);
		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);
		ll_beizhu.setVisibility(View.GONE);
		rl_yanzhengma.setVisibility(View.VISIBLE);
		tv_1=(TextView)findViewById(R.id.tv_1);
		tv_1.setVisibility(View.GONE);
		tv_tishi = (TextView)findViewById(R.id.tv_tishi);
		// Both branches build the same text, e.g. total1=5, had=2, left=3 gives "可直推 5人，已直推
		// 2人,还可直推 3人".
		if (had == total1) {

			tv_tishi.setText("可直推 " + String.valueOf(total1) + "人，已直推 "
					+ String.valueOf(had) + "人,还可直推 " + String.valueOf(left)
					+ "人");
		} else {
			tv_tishi.setText("可直推 " + String.valueOf(total1) + "人，已直推 "
					+ String.valueOf(had) + "人,还可直推 " + String.valueOf(left)
					+ "人");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:
			// The chosen number comes back in onActivityResult under request code PHONE_LIST.
			Intent in = new Intent(this, PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
			break;
		case R.id.send_code:
			phone = mobile.getText().toString();
			if (phone == null) {
				ToastUtil.show(AddlizhangActivity.this, "请输入手机号!");
			}else if (phone.equals("")) {
				ToastUtil.show(AddlizhangActivity.this, "请输入手机号!");
			}else if(!StringUtil.isTel(phone)){
				ToastUtil.show(AddlizhangActivity.this, "请输入正确手机号!");
			} else {
				huoquyanzhnegma();
			}
			break;

		case R.id.button1:
			phone = mobile.getText().toString();

			code = yanzhengma.getText().toString();
			// Submit checks only for an 11-character phone and a non-empty code, e.g. a
			// 10-character "1381234567" gets the wrong-number prompt and nothing is sent.
			if ("".equals(phone)) {
				ToastUtil.show(AddlizhangActivity.this, "请输入手机号");
				return;
			} else if (phone.length() != 11) {
				ToastUtil.show(AddlizhangActivity.this, "请输入正确手机号");
			} else if (StringUtil.isEmpty(code)) {
				ToastUtil.show(AddlizhangActivity.this, "请输入验证码");
			} else {
				commet();
			}
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.main_header:
			Intent in14 = new Intent();
			in14.setClass(AddlizhangActivity.this,
					LizhangYaoyueLizhangJiluActivity.class);
			startActivity(in14);
			break;
		}

	}

	/**
	 * Asks the server to send a verification code to phone; no loading dialog is shown, so the
	 * send button's look is the only feedback.
	 */
	private void huoquyanzhnegma() {
		if (mRequestQueue == null) {
			mRequestQueue = VolleyHttp.getAppRequestQueue(this);
		}

		// Only the mobile key is sent; commet posts to the same path with authcode added.
		final Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);

		final LlJsonHttp request = new LlJsonHttp(////
				this, Method.POST, "zm/InviteGRLZServlet", reMap,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {

							Log.e("response", response);
							final JSONObject jsonObject = new JSONObject(
									response);
							if (null != jsonObject) {
								// Branches on "flat": 0 starts the countdown, 1 shows the server's
								// desc, 99 triggers re-login, and other values either show the
								// exact rate-limit message or just restyle the button. If "flat"
								// is missing, the getInt in the second branch throws
								// JSONException, which is only printed.
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									// 60000 ms total with 1000 ms ticks, so onTick relabels the
									// button about once a second, counting down from about 60秒.
									time = new TimeCount(60000, 1000);
									time.start();
									buHuoqu.setClickable(true);
									buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
								} else if (jsonObject.getInt("flat") == 1) {

									ToastUtil.show(AddlizhangActivity.this,
											jsonObject.getString("desc"));
								} else if (jsonObject.getInt("flat") == 99) {

									ToastUtil
											.reLogin(AddlizhangActivity.this,true);
								} else if ("获取验证码时间间隔不能小于一分钟!"
										.equals(jsonObject.getString("desc"))) {
									buHuoqu.setClickable(true);
									buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
									ToastUtil.show(AddlizhangActivity.this,
											jsonObject.getString("desc"));
								} else {
									buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
									buHuoqu.setClickable(true);
								}
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						// A network error only shows a toast and leaves the button as it was.
						ToastUtil.show(AddlizhangActivity.this, "网络错误");
					}
				});
		mRequestQueue.add(request);

	}

	/**
	 * Submits phone and code; the loading dialog cannot be cancelled, so both the response and the
	 * error paths must dismiss it.
	 */
	private void commet() {
		if (mRequestQueue == null) {
			mRequestQueue = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		final Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		reMap.put("authcode", code);
		final LlJsonHttp request = new LlJsonHttp(////
				this, Method.POST, "zm/InviteGRLZServlet", reMap,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						try {

							Log.e("response", response);
							// The dialog is dismissed before parsing, so a malformed reply still
							// closes it.
							mLoadingDialog.dismiss();
							final JSONObject jsonObject = new JSONObject(
									response);
							// On flat 0 the server's desc is shown and the screen closes. Flat
							// values other than 0, 1 and 99 leave the screen open with no message.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(AddlizhangActivity.this,
										jsonObject.getString("desc"));
								finish();

							} else if (jsonObject.getInt("flat") == 1) {

								ToastUtil.show(AddlizhangActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {

								ToastUtil
										.reLogin(AddlizhangActivity.this,true);
							}
						} catch (final JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(final VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(AddlizhangActivity.this, "网络错误");
					}
				});
		mRequestQueue.add(request);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// resultCode is not checked; only missing data ends early.
		if (requestCode == PHONE_LIST) {
			if (data == null) {
				return;
			}

			phone = data.getStringExtra("phone");

			if (phone != null) {
				// Example: "+86 138-1234-5678" loses "+86", then spaces, then hyphens, giving
				// "13812345678"; em-dashes are removed as well.
				if (phone.startsWith("+86"))
					phone = phone.substring(3, phone.length());

				if (phone.contains(" "))
					phone = phone.replace(" ", "");

				if (phone.contains("-"))
					phone = phone.replace("-", "");

				if (phone.contains("—"))
					phone = phone.replace("—", "");
				// An empty result leaves the input box unchanged.
				if (phone.length() > 0) {
					mobile.setText(phone);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// time is only set after a successful code request, so it can still be null here.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		/**
		 * Takes the total duration and the tick interval, both in milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is relabelled and restyled.
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division drops the remainder, e.g. 45800 ms left shows "45秒".
			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
