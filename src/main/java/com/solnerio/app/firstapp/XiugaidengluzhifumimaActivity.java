/*
 * Asks the server to text a verification code to the phone number passed in as the CURTEL extra,
 * then checks the code the user types and forwards it to ChangePwdActivity. The request button
 * starts a POST to ChangePasswordServlet. The reply's flat field decides between starting a
 * 60-second countdown, showing the server's message, or sending the user to log in again.
 * TimeCount runs on the main thread and rewrites the same request button each second. onDestroy
 * cancels it so no tick touches the button after the screen is gone.
 */
package com.solnerio.app.firstapp;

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
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiugaidengluzhifumimaActivity  extends Activity implements View.OnClickListener{

	private TextView title;
	private RequestQueue rq;
	private Button button1;
	private LoadingDialog mLoadingDialog;
	private EditText et_name;
	private EditText et_phone_num;
	private Button btn_select_phone;
	private String name;
	private String code;
	private String sname;
	/**
	 * Null until the first successful code request, so both the countdown start and onDestroy
	 * depend on that check.
	 */
	private TimeCount time;
	private String mobile;
	/**
	 * Phone number read from the launching intent, used both in the hint text and as the mobile
	 * parameter; if the extra is absent Java string concatenation puts the word null in the hint.
	 */
	private String CURTEL;
	private TextView tishi;

	private final int PHONE_LIST = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiugaimima);

			// Must be read before the hint below is built from it.
			CURTEL=getIntent().getStringExtra("CURTEL");
			title = (TextView) findViewById(R.id.shop_title_tv);
			title.setText("修改密码");
			tishi=(TextView)findViewById(R.id.tishi);
			tishi.setText("请输入"+CURTEL+"收到法人短信验证码");
			findViewById(R.id.shop_title_back).setOnClickListener(this);
			btn_select_phone = (Button) findViewById(R.id.btn_select_phone);
			btn_select_phone.setOnClickListener(this);
			et_name = (EditText) findViewById(R.id.et_name);
			et_phone_num = (EditText) findViewById(R.id.et_phone_num);
			button1 = (Button) findViewById(R.id.button1);
			button1.setOnClickListener(this);
		
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		case R.id.btn_select_phone:
			huoquyanzhnegma();
			break;
		case R.id.button1:
			code = et_phone_num.getText().toString();
			// Only a non-empty entry of exactly six characters gets through; length is checked,
			// not whether the characters are digits.
			if (StringUtil.isEmpty(code)) {
				ToastUtil.show(this, "请输入验证码");
				return;
			} else if (code.length() != 6) {
				ToastUtil.show(this, "请输入正确验证码");
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, ChangePwdActivity.class);
			// The number forwarded here comes from CommonUtil.getVipTel, not from the CURTEL extra
			// this screen received.
			intent.putExtra("CURTEL", CommonUtil.getVipTel(this));
			intent.putExtra("code", code);
			startActivity(intent);
			// Finishing means that pressing back in ChangePwdActivity does not return to this
			// screen.
			finish();
			break;
	
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Gets the shared Volley queue on first use and posts the phone number; every outcome is
	 * handled inside the listeners below.
	 */
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", CURTEL);
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "ChangePasswordServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// flat 0 means the code was sent: a 60000 ms timer ticking every 1000
							// ms starts, giving about sixty label updates.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								time = new TimeCount(60000, 1000);
								time.start();
								btn_select_phone.setClickable(true);
								btn_select_phone
										.setBackgroundResource(R.drawable.btn_select_press);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(XiugaidengluzhifumimaActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(XiugaidengluzhifumimaActivity.this,
										true);
							}else if (jsonObject.getString("desc")
									.equals("获取验证码时间间隔不能小于一分钟!")) {
								btn_select_phone.setClickable(true);
								btn_select_phone
										.setBackgroundResource(R.drawable.btn_select_press);
								ToastUtil.show(XiugaidengluzhifumimaActivity.this,
										jsonObject.getString("desc"));
							}else {
								btn_select_phone
										.setBackgroundResource(R.drawable.btn_shop_select);
								btn_select_phone.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are reported to the user with a toast.
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(XiugaidengluzhifumimaActivity.this,
								"获取验证码失败，请检查网络");
					}
				});
		rq.add(request);
	}

	/**
	 * Inner class, so its callbacks reach the activity's request button directly.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the label changes to the retry text and the normal
			// background returns.
			btn_select_phone.setText("重新验证");
			btn_select_phone.setBackgroundResource(R.drawable.btn_shop_select);
			btn_select_phone.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_select_phone.setClickable(true);
			btn_select_phone
					.setBackgroundResource(R.drawable.btn_select_press);
			// Integer division truncates the remaining time, e.g. 45300 ms left shows "45秒".
			btn_select_phone.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
