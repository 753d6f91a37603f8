/*
 * Adds a partner by phone number for the shop identified by sjdpid. The number is either typed or
 * picked from PhoneListActivity, whose result onActivityResult cleans up, and a shop chosen in
 * SelectDianpuActivity supplies name and sjdpid. Submitting posts the number and sjdpid behind a
 * blocking loading dialog and closes the screen on success. A separate path requests a
 * verification code and runs a 60 second countdown on the code button, kept in a field so
 * onDestroy can cancel it.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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

/**
 * 老板添加合作者
 */
public class LaobanAddHehuorenActivity extends Activity implements
		android.view.View.OnClickListener {
	private Button buHuoqu,button1;
	private EditText yanzhengma, mobile;
	private String code;
	private String name;
	/**
	 * Shop id sent with both requests. It is read from the launching intent (0 if absent) and
	 * replaced when a shop is picked.
	 */
	private int sjdpid;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private TextView header;
	private TextView dianpu;
	private TextView title;
	private EditText beizhu;

	/**
	 * Request code for the phone picker, matched in onActivityResult. The shop picker uses the
	 * literal 12 instead.
	 */
	private final int PHONE_LIST = 0x14;
	private String phone;
	private String beizhustr;
	private final int RESULT_CODE_PICK_PHONE_NUM = 0x25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
		setContentView(R.layout.activity_add_dianzhang);

		title = (TextView) this.findViewById(R.id.shop_title_tv);
		title.setText("添加合作饭店老板");
		sjdpid = getIntent().getIntExtra("sjdpid", 0);
		// The ll_beizhu and rl_dianzhang rows are hidden here, although rl_dianzhang still gets a
		// click listener below.
		findViewById(R.id.ll_beizhu).setVisibility(View.GONE);
		findViewById(R.id.rl_dianzhang).setVisibility(View.GONE);

		header = (TextView) this.findViewById(R.id.main_header);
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
		// The countdown exists only after a successful code request. Cancelling it stops ticks
		// that would touch the button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private TimeCount time;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_select_phone:
			Intent in = new Intent(this, PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
			break;
		case R.id.rl_dianzhang:
			Intent in15 = new Intent();
			// Both shop entries open the same picker under request code 12. Its name and sjdpid
			// come back through onActivityResult.
			in15.setClass(this, SelectDianpuActivity.class);
			startActivityForResult(in15, 12);
			break;
		case R.id.tv_dianpu:
			Intent in16 = new Intent();
			in16.setClass(this, SelectDianpuActivity.class);
			startActivityForResult(in16, 12);
			break;
		case R.id.send_code:
			phone = mobile.getText().toString();
			if (phone == null) {
				ToastUtil.show(this, "请输入手机号!");
				return;
			}
			if (phone.equals("")) {
				ToastUtil.show(this, "请输入手机号!");
				return;
			}
			if(!StringUtil.isTel(phone)){
				ToastUtil.show(this, "请输入正确手机号!");
				return;
			}
			// The code request needs a shop already picked, and name is set only by the
			// request-code-12 result.
			if (StringUtil.isEmpty(name)){
				ToastUtil.show(this, "请选择要添加店长的店铺!");
				return;
			}

			huoquyanzhnegma();
			break;
		case R.id.button1:
			// 判断提交按钮手机号输入
			 phone = mobile.getText().toString();
			if("".equals(phone)){
				ToastUtil.show(this, "请输入手机号");
				break;
			}
			// Submission checks only that the number is non-empty and 11 characters long. Unlike
			// the code path, it does not require a picked shop, so sjdpid may still be the intent
			// value.
			if(phone.length()!=11){
				ToastUtil.show(this, "请输入正确手机号");
				break;
			}
			commet();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.main_header:
			Intent in14 = new Intent();
			in14.setClass(this,
					LizhangYaoyueLizhangJiluActivity.class);
			startActivity(in14);
			break;
		}
	}

	/**
	 * Counts down on the code button. With 60000 ms and 1000 ms ticks, onTick shows the remaining
	 * ms divided by 1000 (59秒, 58秒 and so on), and onFinish restores the label and background.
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
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Posts mobile and sjdpid to ms/AddLLMSDZServlet. flat 0 starts a new 60 second countdown, 1
	 * shows desc and 99 asks for a fresh login. Any other value shows desc only when it is the
	 * one-minute interval message and otherwise just resets the button style. A missing flat
	 * throws JSONException and is only logged.
	 */
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "ms/AddLLMSDZServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								time = new TimeCount(60000, 1000);
								time.start();
								buHuoqu.setClickable(true);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
							} else if (jsonObject.getInt("flat") == 1) {
								
								ToastUtil.show(LaobanAddHehuorenActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LaobanAddHehuorenActivity.this,true);
							} else {
								if (jsonObject.getString("desc")
										.equals("获取验证码时间间隔不能小于一分钟!")) {
									buHuoqu.setClickable(true);
									buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
									ToastUtil
									.show(LaobanAddHehuorenActivity.this,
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
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LaobanAddHehuorenActivity.this, "网络错误");
					}

				});
		rq.add(request);

	}

	/**
	 * Shows a non-cancelable loading dialog, then posts mobile and sjdpid to ms/AddSJDZServlet.
	 * The dialog is dismissed on every outcome, including a parse error or network failure.
	 */
	private void commet() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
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
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "ms/AddSJDZServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							// Dismissing before parsing means a malformed body cannot leave the
							// blocking dialog up. The catch below dismisses again as well.
							mLoadingDialog.dismiss();
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success the server's desc is shown and the screen closes.
								// flat 1 keeps the screen open and shows desc in a dialog, 99 asks
								// for a fresh login, and other values only dismiss the loading
								// dialog.
								ToastUtil.show(LaobanAddHehuorenActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.getInt("flat") == 1) {
								 ShenheTishi(jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LaobanAddHehuorenActivity.this,true);
							}

						} catch (JSONException e) {
							mLoadingDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(LaobanAddHehuorenActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	
	/**
	 * 邀请二次提示
	 * @param  str
	 */
	  private void ShenheTishi(String str){
		  // Plain notice dialog whose only button closes it without further action.
		  AlertDialog dialog=new AlertDialog.Builder(this)
		  .setTitle("提示")
		  .setMessage(str)
		  .setPositiveButton("知道了",new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create();
			dialog.show();
	  }
  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Normalizes the picked number: a leading +86 is cut, and spaces, hyphens and dashes are
		// removed. For example, +86 138-0013-8000 becomes 13800138000, which then passes the 11
		// character check on submit.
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
					// An empty result leaves the input field's text unchanged.
					if (phone.length() > 0) {
						mobile.setText(phone);
					}

				}

			}
		} else if (requestCode == 12 && data != null) {
			Bundle bundle = data.getExtras();
			// Sets name, which the code request requires, and the sjdpid that both requests send.
			name = bundle.getString("name");
			sjdpid=bundle.getInt("sjdpid");
			dianpu.setText(name);
			// The superclass is called only for the shop-picker result.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
