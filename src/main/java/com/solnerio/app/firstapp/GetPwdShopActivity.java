/*
 * Runs a two-step password reset for a shop account, by phone or by email. The boolean extra
 * "EMAILGETPWD" picks the mode, which sets checkMarking and decides which fields the code button
 * checks. A code request posts to "shop/UpdForgetLogPwdServlet". On flat 0 it swaps first_ll for
 * second_ll and stores the number in phone. The OK button then posts phone, the hashed new
 * password and the code to "shop/UpdDelalLogPwdServlet", and closes the screen on flat 0. All
 * three requests share one loading dialog, the app request queue and the request field.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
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
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPwdShopActivity extends Activity implements View.OnClickListener {
	private EditText etTel, etEmail, etCode, etNewPwd, etPwdok;
	private View fLl, sLl;
	private TextView title_tv;
	/**
	 * phone is set only by a successful code request, and getPwd sends it as "mobile", so the
	 * reset step depends on step one having succeeded first.
	 */
	private String email, tel, phone;
	private Button okBtn;
	private RequestQueue rq;
	/**
	 * Holds only the most recently built request, so onDestroy can cancel just that one.
	 */
	private LlJsonHttp request;
	private int checkMarking;// 0:手机方式 1:邮件方式
	private LoadingDialog mLoadingDialog;
	private RelativeLayout relative;
	/**
	 * Mirrors the intent extra: true means email mode, false means phone mode.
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
		okBtn = (Button) findViewById(R.id.btn_getpwd_ok);
		okBtn.setOnClickListener(this);
		fLl = findViewById(R.id.first_ll);
		sLl = findViewById(R.id.second_ll);
		TextView titleTv = (TextView) findViewById(R.id.main_title_tv);
		titleTv.setText(R.string.getpwd_title);
		etTel = (EditText) findViewById(R.id.et_getpwd_tel);
		etEmail = (EditText) findViewById(R.id.et_getpwd_email);
		etCode = (EditText) findViewById(R.id.et_getpwd_code);
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		etPwdok = (EditText) findViewById(R.id.et_new_pwd_ok);
		relative = (RelativeLayout) findViewById(R.id.relative);
		// A missing extra reads as false, so the screen defaults to phone mode and hides the
		// relative block.
		ret = getIntent().getBooleanExtra("EMAILGETPWD", false);
		if (ret == false) {
			title_tv.setText("请输入您绑定的手机号码");
			relative.setVisibility(View.GONE);
			checkMarking = 0;
		} else {
			title_tv.setText("请到您绑定的邮箱查收验证码");
			checkMarking = 1;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending Volley request stops its callbacks from touching dialogs and
		// views of a destroyed activity.
		if (request != null) {
			request.cancel();
		}
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// These checks are separate ifs rather than an else chain, but each view id can match only
		// one of them.
		if (v.getId() == R.id.main_back_btn) {
			finish();
		}
		if (v.getId() == R.id.btn_getpwd_code) {
			// A null Editable becomes "", so the emptiness checks below treat it as blank input.
			tel = etTel.getText() == null ? "" : etTel.getText().toString();
			email = etEmail.getText() == null ? "" : etEmail.getText()
					.toString();
			if (ret == false) {
				if (StringUtil.isEmpty(tel)) {
					ToastUtil.show(GetPwdShopActivity.this, "手机号不能为空！");
					return;
				}
			} else {
				// Email mode requires both fields, because getEmailCode sends the email and the
				// phone number together.
				if (StringUtil.isEmpty(tel) || StringUtil.isEmpty(email)) {
					ToastUtil.show(GetPwdShopActivity.this, "手机号或邮箱不能为空！");
					return;
				}
			}
			if (ret == true) {
				if (!StringUtil.emailFormat(email)) {
					ToastUtil.show(GetPwdShopActivity.this, "不是有效的邮箱格式！");
					return;
				}
			}
			// The phone format is checked in both modes, after the email check, so a bad email is
			// reported before a bad number.
			if (!StringUtil.isMobileNO(tel)) {
				ToastUtil.show(GetPwdShopActivity.this, "不是有效的手机号！");
				return;
			}

			if (ret == true) {
				getEmailCode(email, tel);

			} else {
				getTelCode(tel);
			}
		}
		if (v.getId() == R.id.btn_getpwd_ok) {
			String pwd = etNewPwd.getText() == null ? "" : etNewPwd.getText()
					.toString();
			String pwdok = etPwdok.getText() == null ? "" : etPwdok.getText()
					.toString();
			String code = etCode.getText() == null ? "" : etCode.getText()
					.toString();
			// The code must be exactly six characters; for example, "12345" or "1234567" is
			// rejected here before any request is made.
			if (StringUtil.isEmpty(code) || code.length() != 6) {
				ToastUtil.show(GetPwdShopActivity.this, "不是有效的验证码！");
				return;
			}
			// Both password fields must be non-empty and identical; "abc" against "abd" fails.
			if (StringUtil.isEmpty(pwd) || !pwd.equals(pwdok)
					|| StringUtil.isEmpty(pwdok)) {
				ToastUtil.show(GetPwdShopActivity.this, "不是有效的密码或两次输入不一致！");
				return;
			}

			getPwd(pwd, code);
		}
	}

	// 修改密码
	private void getPwd(String pwd, String code) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(GetPwdShopActivity.this);
		}
		mLoadingDialog.setTitle("密码修改中");
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(GetPwdShopActivity.this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		// The password is passed through MD5.md5crypt before sending, and the code goes under the
		// key "proving".
		reMap.put("passWord", MD5.md5crypt(pwd));
		reMap.put("proving", code);
		request = new LlJsonHttp(GetPwdShopActivity.this,
				Request.Method.POST, "shop/UpdDelalLogPwdServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							// The dialog is dismissed before parsing, so it closes even when the
							// reply is not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0);

							// The desc toast is shown on every parsed reply, even after finish().
							// A reply without "desc" throws and falls to the generic data-error
							// toast.
							if (jsonObject != null && jsonObject.has("flat")) {
								if (jsonObject.getInt("flat") == 0) {
									finish();
								}
							}
							ToastUtil.show(GetPwdShopActivity.this,
									jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(GetPwdShopActivity.this,
									"数据异常：JSONException");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(GetPwdShopActivity.this, "网络请求异常！");
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
	}

	// 获取手机验证码
	private void getTelCode(String tel) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(GetPwdShopActivity.this);
		}
		mLoadingDialog.setTitle("请稍等");
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(GetPwdShopActivity.this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", tel);
		reMap.put("checkMarking", checkMarking);
		request = new LlJsonHttp(GetPwdShopActivity.this,
				Request.Method.POST,
				"shop/UpdForgetLogPwdServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0);
							// Only flat 0 advances to the second panel. Any other value leaves
							// step one visible and just shows the server's desc.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								fLl.setVisibility(View.GONE);
								sLl.setVisibility(View.VISIBLE);
								title_tv.setText("请输入手机验证码后重置密码");
								// Saving the number that received the code ties the later reset
								// request to it, even if the phone field is edited afterwards.
								phone = tel;
							}
							ToastUtil.show(GetPwdShopActivity.this,
									jsonObject.getString("desc"));
						} catch (JSONException e) {
							ToastUtil.show(GetPwdShopActivity.this, "数据异常！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(GetPwdShopActivity.this, "网络请求异常！");
					}
				});
		rq.add(request);
	}

	// 获取邮箱验证码
	private void getEmailCode(String email, String tel) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(GetPwdShopActivity.this);
		}
		mLoadingDialog.setTitle("请稍等");
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(GetPwdShopActivity.this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Same servlet as the phone request. checkMarking is 1 here, which tells the two modes
		// apart, and the email is sent alongside the mobile number.
		reMap.put("checkMarking", checkMarking);
		reMap.put("email", email);
		reMap.put("mobile", tel);
		request = new LlJsonHttp(GetPwdShopActivity.this,
				Request.Method.POST,
				"shop/UpdForgetLogPwdServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(arg0);
							if (jsonObject.has("flat")) {
								if (jsonObject.getInt("flat") == 0) {
									fLl.setVisibility(View.GONE);
									sLl.setVisibility(View.VISIBLE);
									// As in phone mode, phone is copied from the validated number
									// only once the server reports success.
									phone = tel;
									title_tv.setText("请输入邮箱验证码后重置密码");
								}
							}
							ToastUtil.show(GetPwdShopActivity.this,
									jsonObject.getString("desc"));
						} catch (JSONException e) {
							ToastUtil.show(GetPwdShopActivity.this, "数据异常！");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(GetPwdShopActivity.this, "网络请求异常！");
					}
				});
		rq.add(request);
	}
}
