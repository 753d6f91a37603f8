/*
 * Invites a shop manager by mobile number. The number is typed or picked from the contact list, a
 * verification code is requested, and then the number, the code and an optional note are
 * submitted. Requesting the code (huoquyanzhnegma) and submitting (commet) post to the same
 * endpoint; only the submission adds the code and the note. A successful code request starts a
 * 60-second TimeCount that relabels the send button every second, and onDestroy cancels it. A
 * "flat" of 99 in either reply sends the user to log in again.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class lizhangYaoyueDianzhangActivity extends Activity implements View.OnClickListener{


	private Button button1;
	private TextView title;
	private TextView header;

	private RequestQueue rq;

	private String phone;
	private EditText mobile;
	private EditText yanzhengma;
	private Button buHuoqu;
	private EditText beizhu;
	private String beizhustr;
	private String code;
	/**
	 * The timer is created only after a successful code request, so it stays null until then;
	 * onDestroy checks for that.
	 */
	private TimeCount time;
	/**
	 * Request code for the contact picker; onActivityResult matches on it.
	 */
	private final int PHONE_LIST = 0x14;	// 联系人
	private final int RESULT_CODE_PICK_PHONE_NUM = 0x25;	// 打开本地联系人请求码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_add_dianzhang);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加店长");
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		mobile = (EditText) findViewById(R.id.et_phone_num);
		beizhu= (EditText) findViewById(R.id.et_bei_zhu_ming);
		yanzhengma = (EditText) findViewById(R.id.et_yangzhengma);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buHuoqu = (Button) findViewById(R.id.send_code);
		buHuoqu.setOnClickListener(this);
		buHuoqu.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:	//选择联系人
			Intent intent = new Intent(this, PhoneListActivity.class);
			startActivityForResult(intent, PHONE_LIST);
			break;
		case R.id.shop_title_back:
			finish();
			break;

		// Submitting checks only that the number is non-empty and exactly 11 characters long. The
		// code field is not checked here and is sent even when empty.
		case R.id.button1:
			phone = mobile.getText().toString();
			code = yanzhengma.getText().toString();
			if("".equals(phone)) {
				ToastUtil.show(this,"请输入手机号");
			}else{
				if(phone.length() == 11){
					commet();
				}else{
					ToastUtil.show(this,"请输入正确手机号");
				}
			}
			break;
		case  R.id.send_code:
			phone = mobile.getText().toString();
			if(phone == null){
				ToastUtil.show(this, "请输入手机号!");
			}else{
				if(phone.equals("")){
					ToastUtil.show(this, "请输入手机号!");
				}else{
					// Unlike the submit path, the code request validates the number with
					// StringUtil.isTel.
					boolean b = StringUtil.isTel(phone);
					if(b){
						huoquyanzhnegma();
					}else{
						ToastUtil.show(this, "请输入正确手机号!");
					}

				}
			}
			break;
		default:
			break;
		}
	}

	private void huoquyanzhnegma() {
		// The queue is fetched on first use, so both request methods guard against it still being
		// null.
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		Map<String, Object> reMap = new HashMap<String,Object>();
		reMap.put("mobile",phone);
		LlJsonHttp request = new LlJsonHttp(
				this,
				Method.POST,
				"jmstore/AddDZServlet",
				reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 60000 ms with a 1000 ms interval gives about one label update
								// per second for a minute.
								time = new TimeCount(60000, 1000);
								time.start();
								buHuoqu.setClickable(true);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
							} else {
								// getInt("flat") throws JSONException when the key is missing, and
								// that exception is only printed.
								if(jsonObject.getInt("flat") == 1){
									ToastUtil.show(lizhangYaoyueDianzhangActivity.this,jsonObject.getString("desc"));
								}else if(jsonObject.getInt("flat") == 99){
									ToastUtil.reLogin(lizhangYaoyueDianzhangActivity.this, true);
								}else{
									// Only this exact server message gets a toast and keeps the
									// pressed style. Any other unlisted "flat" value resets the
									// button background without telling the user anything.
									if (jsonObject.getString("desc").equals("获取验证码时间间隔不能小于一分钟!")) {
										buHuoqu.setClickable(true);
										buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
										ToastUtil.show(lizhangYaoyueDianzhangActivity.this, jsonObject.getString("desc"));
									}else {
										buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
										buHuoqu.setClickable(true);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(lizhangYaoyueDianzhangActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	private void commet() {
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String,Object>();
		beizhustr = beizhu.getText().toString();
		// The note is added only when it is non-empty. Otherwise the request carries just the
		// mobile number and the code.
		if(beizhustr != null && !"".equals(beizhustr)){
			reMap.put("applycontent",beizhustr);
		}

		reMap.put("mobile",phone);
		reMap.put("code",code);
		LlJsonHttp request = new LlJsonHttp(
				this,
				Method.POST,
				"jmstore/AddDZServlet",
				reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response);
							// Success shows the server's desc and closes the screen. A "flat" of 1
							// shows desc, 99 asks for a new login, and any other value is ignored
							// without a message.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(lizhangYaoyueDianzhangActivity.this, jsonObject.getString("desc"));
								finish();
							}else{
								if(jsonObject.getInt("flat") == 1){
									ToastUtil.show(lizhangYaoyueDianzhangActivity.this,jsonObject.getString("desc"));
								}else if(jsonObject.getInt("flat") == 99){
									ToastUtil.reLogin(lizhangYaoyueDianzhangActivity.this, true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(lizhangYaoyueDianzhangActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the contact picker result is handled. Its data is cleaned and then written into the
		// mobile field.
		switch (requestCode) {
		case PHONE_LIST:
			if (data == null) {
				return;
			}
			phone = data.getStringExtra("phone");
			if (phone != null) {
				// The number is normalized: a "+86" prefix, spaces, hyphens and em dashes are
				// removed. For example, "+86 1xx-xxxx-xxxx" becomes "1xxxxxxxxxx".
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
				// The field is overwritten only when something is left after cleaning.
				if(phone.length() > 0){
					mobile.setText(phone);
				}
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the button is relabelled and given back its unpressed
			// background.
			buHuoqu.setText("重新验证");
			buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			buHuoqu.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			buHuoqu.setClickable(true);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			// Integer division gives whole seconds: 45800 ms remaining shows as 45.
			buHuoqu.setText((millisUntilFinished / 1000)+"秒");
		}
	}
}
