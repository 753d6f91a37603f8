/*
 * Lets the user enter or pick a mobile number, request a verification code for it, and then submit
 * the number and code to bind or unbind a consumer merchant on the server. The phone field is kept
 * in sync with the input box by a text watcher, and a number picked from PhoneListActivity is
 * cleaned up before it is written back into that box. Both network calls post to the same
 * "lizhang/LiZhangManageMarket" path through one Volley queue created on first use. A successful
 * code request starts a 60-second countdown on the fetch button.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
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

public class LizhangAddShopsActivity extends Activity implements
		View.OnClickListener {
	private EditText editPhone;

	private EditText editYanzhengma;

	private String yanzhengma;

	private String phone;

	private Button buOk;

	private Button buHuoqu;

	private TimeCount time;

	private TextView title;// 标题

	/**
	 * Read from the "flat" intent extra, defaulting to 0; only the value 2 makes start() send act
	 * 2 (unbind), and every other value sends act 1 (bind).
	 */
	private int flat;// 用于识别到底是解绑还是添加

	private RequestQueue rq;

	private LoadingDialog mLoadingDialog;

	/**
	 * Request code for the contact picker; onActivityResult handles only results that carry this
	 * value.
	 */
	private final int PHONE_LIST = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_lizhang_add_shops);
		editPhone = (EditText) findViewById(R.id.acr_edit_phone);
		editYanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		flat = getIntent().getIntExtra("flat", 0);
		buOk = (Button) findViewById(R.id.button1);
		buOk.setOnClickListener(this);
		buOk.setClickable(true);
		buHuoqu = (Button) findViewById(R.id.btn_huoqu);
		buHuoqu.setOnClickListener(this);
		buHuoqu.setClickable(true);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加消费商");
		editYanzhengma.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			// The watcher records the text before each edit, but start() re-reads the box itself,
			// so the code it submits is always the box's current text.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				yanzhengma = s.toString();

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		editPhone.addTextChangedListener(new TextWatcher() {

			// Runs on every edit, including the setText calls in start() and onActivityResult, so
			// phone follows whatever the box shows.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				phone = s.toString();

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 设置确定按钮的状态是否为可点击
	 * 
	 * @param isClickable
	 *            是否可以点击
	 */
	public void changeButton(boolean isClickable) {
		// When the requested state matches the current one, nothing changes; otherwise the
		// clickability and the background drawable are switched together.
		if (buOk.isClickable() == isClickable) {

			// 若目前状态跟要设置的状态一致，就不需要任何操作了。
		} else {

			// 按钮状态不一致需要改变按钮背景图与状态
			buOk.setClickable(isClickable);

			if (isClickable) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			} else {
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {

		case R.id.shop_title_back:
			finish();
			break;

		case R.id.button1:
			start();
			break;

		case R.id.btn_huoqu:
			// Null, empty and malformed numbers are each rejected with a toast, so huoquyanzhnegma
			// only runs with a number that passes StringUtil.isTel.
			if (phone == null) {
				ToastUtil.show(this, "请输入手机号!");
			} else if (phone.equals("")) {
				ToastUtil.show(this, "请输入手机号!");
			} else {
				if (!StringUtil.isTel(phone)) {
					ToastUtil.show(this, "请输入正确手机号!");
				} else {
					huoquyanzhnegma();
				}
			}
			break;

		case R.id.btn_select_phone:
			in = new Intent(this, PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
			break;
		default:
			break;
		}
	}

	private void start() {
		// The number is checked first, then the code, and only then is the loading dialog shown
		// and the request sent.
		if (StringUtil.isEmpty(phone)) {// 判断手机号是否合法
			ToastUtil.show(this, "请输入手机号！");
			return;
		}
		if (!StringUtil.isTel(phone)) {
			ToastUtil.show(this, "手机号格式有误,请重新输入");
			// Clearing the box also resets phone through the watcher, so the user has to enter the
			// number again.
			editPhone.setText("");
			return;
		}

		yanzhengma = editYanzhengma.getText().toString();
		if (yanzhengma == null || "".equals(yanzhengma)) {
			ToastUtil.show(this, "请输入验证码！");
			return;
		} else {
			// The queue is created lazily and shared with huoquyanzhnegma, so whichever method
			// runs first creates it.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				// The dialog cannot be cancelled, so it stays up until one of the two listeners
				// below dismisses it.
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.setTitle("绑定中");

			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("mobile", phone);
			reMap.put("code", yanzhengma);
			if (flat == 2) {
				reMap.put("act", 2);// 解绑
			} else {
				reMap.put("act", 1);// 绑定
			}
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"lizhang/LiZhangManageMarket", reMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								mLoadingDialog.dismiss();
								JSONObject jsonObject = new JSONObject(response);
								// A flat of 0 shows the server's desc and closes the screen, and
								// 99 triggers a re-login. If "flat" is missing, the getInt in the
								// else-if throws, and the catch shows the generic failure toast.
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(LizhangAddShopsActivity.this,
											jsonObject.getString("desc"));
									finish();
								} else if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											LizhangAddShopsActivity.this, true);
								} else {
									ToastUtil.show(LizhangAddShopsActivity.this,
											jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(LizhangAddShopsActivity.this, "操作失败，请重试");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error only hides the dialog; no message is shown.
							mLoadingDialog.dismiss();
						}
					});
			rq.add(request);
		}
	}

	/**
	 * 获取验证码的方法
	 */
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// Only the mobile number is sent here, with no code or act, which is how this call differs
		// from the submit in start().
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"lizhang/LiZhangManageMarket", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								// Counts down 60000 ms in 1000 ms steps; onTick then relabels
								// buHuoqu roughly once a second until onFinish.
								time = new TimeCount(60000, 1000); // 构造CountDownTimer对象
								time.start();
								buHuoqu.setClickable(true);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
								buOk.setClickable(true);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(LizhangAddShopsActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangAddShopsActivity.this,
										true);
							} else if (jsonObject.getString("desc").equals(
									"获取验证码时间间隔不能小于一分钟!")) {
								buHuoqu.setClickable(true);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
								ToastUtil.show(LizhangAddShopsActivity.this,
										jsonObject.getString("desc"));
							} else {
								buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
								buHuoqu.setClickable(true);
							}
						} catch (JSONException e) {
							// A reply without "flat" ends here and is only logged, so the user
							// sees no message.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LizhangAddShopsActivity.this, "获取验证码失败，请重试");
					}
				});
		rq.add(request);

	}

	@Override
	protected void onDestroy() {
		// Cancelling the countdown stops onTick and onFinish from changing buHuoqu after the
		// activity is destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择的电话号码，需要进行处理
		if (requestCode == PHONE_LIST) {
			if (data == null)
				return;
			phone = data.getStringExtra("phone");
			if (phone != null) {
				// Removes the +86 prefix, spaces and both dash forms; for example "+86
				// 139-1234-5678" becomes "13912345678".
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
				// A number that is empty after cleaning leaves the box unchanged, but phone still
				// holds the cleaned value.
				if (phone.length() > 0) {
					editPhone.setText(phone);
				}

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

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
			// Whole seconds are shown using integer division; for example, 45300 ms left is shown
			// as "45秒".
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
