/*
 * Runs a two-step password reset, by phone alone or by phone plus email, as chosen by the boolean
 * extra "EMAILGETPWD". The first step checks the input and asks the server to send a code. On
 * success it hides the first panel and shows the second. Once six characters are typed in the code
 * field, checkTelCode verifies the code, and on success it sets the new-password fields and the OK
 * button enabled. OK sends the MD5-hashed new password with the code, and the screen closes when
 * the server accepts it. Every request is stored in the same field, which onPause uses to cancel
 * the most recent one. The phone and email captured in step one are reused by the later steps.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPwdActivity extends Activity implements View.OnClickListener {
	private EditText etTel, etCode, etNewPwd, etPwdok, etEmail;
	private LlJsonHttp request;
	private TextView time_tv, title_tv;
	private View fLl, sLl;
	/**
	 * These are captured when the code button is pressed. checkTelCode and getPwd send these
	 * stored values, not whatever the fields hold later.
	 */
	private String tel, email;
	private Button okBtn;
	private Timer timer;
	/**
	 * Seconds left in the countdown that startTimer shows in time_tv.
	 */
	private int recLen = 60;
	private RelativeLayout relative;
	/**
	 * True in email mode; it selects the endpoints, the validation rules and whether an email is
	 * sent.
	 */
	private boolean ret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getpwd);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		Button backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		findViewById(R.id.btn_getpwd_code).setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.title_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		okBtn = (Button) findViewById(R.id.btn_getpwd_ok);
		okBtn.setOnClickListener(this);
		fLl = findViewById(R.id.first_ll);
		sLl = findViewById(R.id.second_ll);
		TextView titleTv = (TextView) findViewById(R.id.main_title_tv);
		titleTv.setText(R.string.getpwd_title);
		etTel = (EditText) findViewById(R.id.et_getpwd_tel);
		DoubleUtil.setHintTextSize(etTel, "请输入手机号", 16);
		etEmail = (EditText) findViewById(R.id.et_getpwd_email);
		DoubleUtil.setHintTextSize(etEmail, "请输入邮箱", 16);
		etCode = (EditText) findViewById(R.id.et_getpwd_code);
		DoubleUtil.setHintTextSize(etCode, "请输入验证码", 16);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		DoubleUtil.setHintTextSize(etNewPwd, "请输入新密码", 16);
		etPwdok = (EditText) findViewById(R.id.et_new_pwd_ok);
		DoubleUtil.setHintTextSize(etPwdok, "请确认新密码", 16);
		relative = (RelativeLayout) findViewById(R.id.relative);
		ret = getIntent().getBooleanExtra("EMAILGETPWD", false);
		// Without the extra, the screen stays in phone mode and the relative layout is hidden.
		if (!ret) {
			title_tv.setText("请输入您绑定的手机号码");
			relative.setVisibility(View.GONE);
		} else {
			title_tv.setText("请到您绑定的邮箱查收验证码");
		}

		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable et) {
				if (et == null || StringUtil.isEmpty(et.toString())) {
					return;
				}
				String str = et.toString();
				if (str.length() == 6) {
					String s = etCode.getText() == null ? "" : etCode.getText()
							.toString();
					checkTelCode(s);
				}
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		if (request != null) {
			request.cancel();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.main_back_btn) {
			this.finish();
		}
		if (view.getId() == R.id.btn_getpwd_code) {
			tel = etTel.getText() == null ? "" : etTel.getText().toString();
			email = etEmail.getText() == null ? "" : etEmail.getText()
					.toString();
			// Checks run in this order: emptiness for the current mode, email format in email
			// mode, then mobile format in both modes.
			if (!ret && StringUtil.isEmpty(tel)) {
				ToastUtil.show(this, "手机号不能为空！");
				return;
			}
			if (ret && (StringUtil.isEmpty(tel) || StringUtil.isEmpty(email))) {
				ToastUtil.show(this, "手机号或邮箱不能为空！");
				return;
			}
			if (ret && (!StringUtil.emailFormat(email))) {
				ToastUtil.show(this, "不是有效的邮箱格式！");
				return;
			}
			if (!StringUtil.isMobileNO(tel)) {
				ToastUtil.show(this, "不是有效的手机号！");
				return;
			}
			if (ret) {
				getEmailCode(email, tel);
			} else {
				getTelCode(tel);
			}

		}
		if (view.getId() == R.id.btn_getpwd_ok) {
			String pwd;
			String pwdok;
			String code;
			pwd = etNewPwd.getText() == null ? "" : etNewPwd.getText()
					.toString();
			pwdok = etPwdok.getText() == null ? "" : etPwdok.getText()
					.toString();
			code = etCode.getText() == null ? "" : etCode.getText().toString();
			// The code must be six characters, the same length that triggers the automatic check.
			if (StringUtil.isEmpty(code) || code.length() != 6) {
				ToastUtil.show(this, "不是有效的验证码！");
				return;
			}
			// Both password entries must be non-empty and equal.
			if (StringUtil.isEmpty(pwd) || !pwd.equals(pwdok)
					|| StringUtil.isEmpty(pwdok)) {
				ToastUtil.show(this, "不是有效的密码或两次输入不一致！");
				return;
			}
			getPwd(pwd, code);
		}
	}

	// 修改密码
	private void getPwd(String pwd, String code) {
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", tel);
		reMap.put("pwd", MD5.md5crypt(pwd));
		reMap.put("code", code);
		String url = "FindPassByPhoneServlet";
		if (ret) {
			url = "FindPassByPhoneAndMailServlet";
			reMap.put("email", email);
		}
		request = new LlJsonHttp(this, Request.Method.POST, url, reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success the screen finishes, and the server's "desc" text is
								// still shown as a toast. If "desc" is missing, getString throws
								// and only a stack trace is printed.
								GetPwdActivity.this.finish();
							}
							ToastUtil.show(GetPwdActivity.this,
									jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(GetPwdActivity.this, "网络请求异常！");
					}
				});
		rq.add(request);
	}

	// 验证验证码是否正确
	private void checkTelCode(String code) {
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", tel);
		reMap.put("code", code);
		request = new LlJsonHttp(this, Request.Method.POST,
				"CheckCodeFindPassServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jSONObject = new JSONObject(response);
							ToastUtil.show(GetPwdActivity.this,
									jSONObject.getString("desc"));
							if (jSONObject.has("flat")
									&& jSONObject.getInt("flat") == 0) {
								etNewPwd.setEnabled(true);
								etPwdok.setEnabled(true);
								okBtn.setEnabled(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(GetPwdActivity.this, "网络请求异常！");
					}
				});
		rq.add(request);
	}

	// 获取验证码
	private void getTelCode(String tel) {
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", tel);
		request = new LlJsonHttp(this, Request.Method.POST, "FindPassServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jSONObject = new JSONObject(arg0);
							if (jSONObject.has("flat")
									&& jSONObject.getInt("flat") == 0) {
								fLl.setVisibility(View.GONE);
								sLl.setVisibility(View.VISIBLE);
								title_tv.setText("请输入手机验证码后重置密码");
							}
							ToastUtil.show(GetPwdActivity.this,
									jSONObject.getString("desc"));
						} catch (JSONException e) {
							ToastUtil.show(GetPwdActivity.this, "数据异常！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(GetPwdActivity.this, "网络请求异常！");
					}
				});
		rq.add(request);
	}

	// 获取邮箱验证码
	private void getEmailCode(String email, String tel) {
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("email", email);
		reMap.put("mobile", tel);
		request = new LlJsonHttp(this, Request.Method.POST, "FindPass2Servlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							JSONObject jSONObject = new JSONObject(arg0);
							if (jSONObject.has("flat")
									&& jSONObject.getInt("flat") == 0) {
								fLl.setVisibility(View.GONE);
								sLl.setVisibility(View.VISIBLE);
								title_tv.setText("请输入邮箱验证码后重置密码");
							}
							ToastUtil.show(GetPwdActivity.this,
									jSONObject.getString("desc"));
						} catch (JSONException e) {
							ToastUtil.show(GetPwdActivity.this, "数据异常！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(GetPwdActivity.this, "网络请求异常！");
					}
				});
		rq.add(request);
	}

	// 启动计时器
	private void startTimer() {
		if (timer == null) {
			timer = new Timer();
		}
		recLen = 60;
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() { // UI thread
					@Override
					public void run() {
						recLen--;
						if (recLen < 0) {
							time_tv.setHint("已超时！");
							timer.cancel();
							return;
						}
						time_tv.setHint(recLen + "s"); // 显示的时间
					}
				});
			}
		};

		timer.schedule(task, 1000, 1000);
	}
}
