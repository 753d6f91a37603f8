/*
 * Runs a screen for inviting a person by mobile number with an optional note. It follows the same
 * pattern as YaoyueCityDailishangActivity, but the verification-code row and tv_1 are hidden.
 * Submit therefore posts only the mobile number and the note to /shop/InviteLiZhangServlet, and
 * shows a non-cancelable loading dialog until a reply or an error arrives. The send-code button
 * still posts the mobile number to the same endpoint and drives a 60-second TimeCount countdown on
 * the button. A number picked from PhoneListActivity is stripped of its prefix and separators
 * before it fills the phone field. The rq queue and the dialog are both created on first use and
 * then reused.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

public class YaoyuelizhangActivity extends Activity implements OnClickListener {
	/**
	 * tv_1 is hidden in onCreate along with the code row.
	 */
	private TextView title, header, tv_1;
	private Button button1, buHuoqu;
	private EditText mobile, beizhu, yanzhengma;
	private RequestQueue rq;
	private String beizhustr, phone;
	private TimeCount time;
	private final int 	PHONE_LIST = 20;
	private final int 	RESULT_CODE_PICK_PHONE_NUM = 37;
	/**
	 * Created the first time commet runs and reused after that. Both the success and error
	 * listeners dismiss it.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Container of the verification-code input, hidden in onCreate.
	 */
	private RelativeLayout rl_yanzhengma;
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_lizhang);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("邀请里长");
		header = (TextView) findViewById(R.id.main_header);
		header.setVisibility(View.VISIBLE);
		header.setText("邀约记录");
		header.setOnClickListener(this);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);

		mobile = (EditText) findViewById(R.id.et_phone_num);
		// Hints for the three inputs are set in code with a size argument of 16, instead of coming
		// from the layout.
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
		// With this row hidden, submit never reads yanzhengma, and commet sends no code.
		rl_yanzhengma = (RelativeLayout) findViewById(R.id.rl_yanzhengma1);
		rl_yanzhengma.setVisibility(View.GONE);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_1.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_select_phone:
				Intent in = new Intent(this, PhoneListActivity.class);
				startActivityForResult(in, PHONE_LIST);
				break;
			case R.id.button1:
				// Submit checks only for an empty phone and a length of exactly 11 before calling
				// commet. For example, a 10-digit entry gets the wrong-number toast.
				phone = mobile.getText().toString();
				if ("".equals(phone)) {
					ToastUtil.show(this, "请输入手机号");
				} else {
					if (phone.length() != 11) {
						ToastUtil.show(this, "请输入正确手机号");
					} else {
						commet();
					}
				}

				break;
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.main_header:
				Intent in14 = new Intent();
				in14.setClass(this, LizhangYaoyueLizhangJiluActivity.class);
				startActivity(in14);
				break;
			case R.id.send_code:
				// The code request uses StringUtil.isTel for validation, which is stricter than
				// the length test on submit.
				phone = mobile.getText().toString();
				if (phone == null) {
					ToastUtil.show(this, "请输入手机号!");
				} else if (phone.equals("")) {
					ToastUtil.show(this, "请输入手机号!");
				} else if (!StringUtil.isTel(phone)) {
					ToastUtil.show(this, "请输入正确手机号!");
				} else {
					huoquyanzhnegma();
				}
				break;
		}

	}

	/**
	 * Posts only the mobile number to /shop/InviteLiZhangServlet, asking for a code, and updates
	 * buHuoqu based on flat.
	 */
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
		                                    "/shop/InviteLiZhangServlet", reMap,
		                                    new Listener<String>() {

			                                    @Override
			                                    public void onResponse(String response) {
				                                    try {
					                                    Log.e("response", response);
					                                    JSONObject jsonObject = new JSONObject(response);
					                                    // The flat cases match the city-agent screen. 0
					                                    // starts the countdown, 1 shows desc, 99 forces a
					                                    // re-login, and any other value checks desc for the
					                                    // one-minute interval message.
					                                    if (jsonObject != null
							                                    && jsonObject.has("flat")
							                                    && jsonObject.getInt("flat") == 0) {
						                                    time = new TimeCount(60000, 1000);
						                                    time.start();
						                                    buHuoqu.setClickable(true);
						                                    buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
					                                    } else if (jsonObject.getInt("flat") == 1) {
						                                    ToastUtil.show(
								                                    YaoyuelizhangActivity.this,
								                                    jsonObject.getString("desc"));
					                                    } else if (jsonObject.getInt("flat") == 99) {
						                                    ToastUtil.reLogin(
								                                    YaoyuelizhangActivity.this, true);
					                                    } else {
						                                    if (jsonObject.getString("desc").equals("获取验证码时间间隔不能小于一分钟!")) {
							                                    buHuoqu.setClickable(true);
							                                    buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
							                                    ToastUtil.show(
									                                    YaoyuelizhangActivity.this,
									                                    jsonObject.getString("desc"));
						                                    } else {
							                                    buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
							                                    buHuoqu.setClickable(true);
						                                    }

					                                    }
				                                    } catch (JSONException e) {
					                                    e.printStackTrace();
				                                    }
			                                    }
		                                    }, new ErrorListener() {

			                                    @Override
			                                    public void onErrorResponse(VolleyError error) {

			                                    }
		                                    });
		rq.add(request);
	}

	/**
	 * Inner class, so its callbacks can reach buHuoqu. It keeps the button clickable throughout,
	 * and only the background and text change.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() { // 计时结束时调用
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			// Shows whole seconds left. For example, 30500 ms becomes "30秒".
			buHuoqu.setText((millisUntilFinished / 1000) + "秒"); // 计时过程中调用
		}
	}

	/**
	 * Submits the invitation. It shows the loading dialog first and then queues a POST with the
	 * mobile number and the optional applycontent.
	 */
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			// Not cancelable, so the user cannot dismiss it by hand. Only the listeners below
			// close it.
			mLoadingDialog.setCancelable(false);
		}
		// The title is set on every call, so a reused dialog still shows the submitting text.
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		beizhustr = beizhu.getText().toString();
		if (beizhustr != null && !"".equals(beizhustr)) {
			reMap.put("applycontent", beizhustr);
		}

		reMap.put("mobile", phone);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
		                                    "/shop/InviteLiZhangServlet", reMap,
		                                    new Listener<String>() {

			                                    @Override
			                                    public void onResponse(String response) {
				                                    try {
					                                    Log.e("response", response);
					                                    // The dialog is dismissed before parsing, so a
					                                    // malformed reply that throws JSONException still
					                                    // leaves the dialog closed.
					                                    mLoadingDialog.dismiss();
					                                    JSONObject jsonObject = new JSONObject(response);
					                                    // A reply without "flat" makes the next getInt
					                                    // throw, and the catch only prints it. On flat 0 the
					                                    // message is shown and the activity finishes.
					                                    if (jsonObject.has("flat")
							                                    && jsonObject.getInt("flat") == 0) {
						                                    ToastUtil.show(
								                                    YaoyuelizhangActivity.this,
								                                    jsonObject.getString("desc"));
						                                    finish();
					                                    } else if (jsonObject.getInt("flat") == 1) {
						                                    ToastUtil.show(
								                                    YaoyuelizhangActivity.this,
								                                    jsonObject.getString("desc"));
					                                    } else if (jsonObject.getInt("flat") == 99) {
						                                    ToastUtil.reLogin(
								                                    YaoyuelizhangActivity.this, true);
					                                    }

				                                    } catch (JSONException e) {
					                                    e.printStackTrace();
				                                    }

			                                    }
		                                    }, new ErrorListener() {

			                                    @Override
			                                    public void onErrorResponse(VolleyError error) {
				                                    // On a network error the dialog is closed and a
				                                    // generic network-error toast is shown.
				                                    mLoadingDialog.dismiss();
				                                    ToastUtil.show(YaoyuelizhangActivity.this, "网络错误");
			                                    }
		                                    });
		rq.add(request);
	}
	@Override
	protected void onDestroy() {
		// Stops any running countdown so its ticks stop updating buHuoqu after the screen is
		// destroyed.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only PHONE_LIST results are handled. A "+86" prefix, spaces, hyphens and long dashes are
		// removed, so "+86 123—4567" becomes "1234567".
		switch (requestCode){
			case PHONE_LIST:
				if(data == null){
					return;
				}
				phone  = data.getStringExtra("phone");
				if(phone != null){
					if (phone.startsWith("+86")){
						phone = phone.substring(3, phone.length());
					}
					if (phone.contains(" ")){
						phone = phone.replace(" ","");
					}
					if (phone.contains("-")){
						phone = phone.replace("-","");
					}
					if (phone.contains("—")){
						phone = phone.replace("—","");
					}
					// If nothing remains after stripping, the current phone field text is kept.
					if(phone.length()>0){
						mobile.setText(phone);
					}
				}

				break;
		}
		// Called for all request codes, except the early return when PHONE_LIST delivers no data.
		super.onActivityResult(requestCode,resultCode,data);

	}
}
