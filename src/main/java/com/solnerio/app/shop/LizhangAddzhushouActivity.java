/*
 * Screen that adds a shop manager by mobile number. The user types a number or picks one from
 * PhoneListActivity, requests a verification code, then submits the number and the code. Both
 * steps post to "lizhang/LiZhangManageSalesman" through the shared Volley queue: the code request
 * sends only "mobile", while binding adds "code" and "act" = 1. A text watcher copies every edit
 * of the number box into phone, and the checks in onClick and start read that copy. A successful
 * code request starts a 60-second TimeCount that locks the code button, and onDestroy cancels it.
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

public class LizhangAddzhushouActivity extends Activity implements View.OnClickListener {
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private Button buOk,buHuoqu;

	
	private EditText editPhone,editYanzhengma;
	/**
	 * Latest text of the number box, set by its text watcher and by onActivityResult; null until
	 * either has run.
	 */
	private String phone;
	private String yanzhengma;
	
	/**
	 * Request code that ties the PhoneListActivity result back to onActivityResult.
	 */
	private final int PHONE_LIST=20;
	/**
	 * Countdown started after a successful code request; kept in a field so onDestroy can cancel
	 * it.
	 */
	private TimeCount time;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_add_shops);
		
		editPhone = (EditText) findViewById(R.id.acr_edit_phone);
		editPhone.setHint("请输入您要添加的手机号");
		editYanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		editYanzhengma.setHint("请输入您收到的验证码");
		buOk = (Button) findViewById(R.id.button1);
		buOk.setOnClickListener(this);
		// Submit starts disabled, because setOnClickListener above makes the button clickable;
		// only a code request response enables it again.
		buOk.setClickable(false);
		
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		buHuoqu = (Button) findViewById(R.id.btn_huoqu);
		buHuoqu.setOnClickListener(this);
		buHuoqu.setClickable(true);
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加店长");
		
		editYanzhengma.addTextChangedListener (new TextWatcher() {
		        @Override
		        public void onTextChanged (CharSequence s, int start, int before, int count) {
		        }
		 
		        @Override
		        public void beforeTextChanged (CharSequence s, int start, int count, int after) {
		           yanzhengma=s.toString();
		        }
		 
		        @Override
		        public void afterTextChanged (Editable s) {
		             
		        }
		});
		
		editPhone.addTextChangedListener (new TextWatcher() {
	        @Override
	        public void onTextChanged (CharSequence s, int start, int before, int count) {
	        	// Mirrors the number box on every change, including setText calls from start and
	        	// onActivityResult.
	        	phone=s.toString();
	        }
	 
	        @Override
	        public void beforeTextChanged (CharSequence s, int start, int count, int after) {
	           
	        }
	 
	        @Override
	        public void afterTextChanged (Editable s) {
	             
	        }
	});
	}

	// 设置按钮颜色
	public void changeButton(boolean bl) {
		// Touches the button only when its state actually changes, swapping the background to
		// match: login_btn_select when enabled, btn_select_press when disabled.
		if (buOk.isClickable() != bl) {
			buOk.setClickable(bl);
			if (bl) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			} else {
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}

	// 点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_select_phone:
			Intent in = new Intent(this, PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
			break;
		case R.id.button1:
			start();			
			
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_huoqu:
			
			// Null means the box was never edited or filled from the picker; null and empty both
			// get the same prompt before the format check.
			if (phone == null) {
				ToastUtil.show(LizhangAddzhushouActivity.this, "请输入手机号!");
			} else {
				if (phone.equals("")) {
					ToastUtil.show(LizhangAddzhushouActivity.this, "请输入手机号!");
				} else {
					if (!StringUtil.isTel(phone)) {
						ToastUtil.show(LizhangAddzhushouActivity.this, "请输入正确手机号!");
					} else {
						huoquyanzhnegma();
					}
				}
			}
			
			break;
		}
	}
	
	private void start(){
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.show(this, "请输入手机号！");
			return;
		} else if (!StringUtil.isTel(phone)) {
			ToastUtil.show(this, "手机号格式有误,请重新输入");
			// Clearing the box also resets phone to an empty string through the text watcher.
			editPhone.setText("");
			return;
		} else {
			// The code is read from the box itself at submit time, and an empty value stops here.
			yanzhengma=editYanzhengma.getText().toString();
			if(yanzhengma == null||"".equals(yanzhengma)){
				ToastUtil.show(this, "请输入验证码！");
				return;
			}
		}

		// The queue and the dialog are created once and reused on later submits; the dialog cannot
		// be cancelled, so it stays up until a response or an error dismisses it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(LizhangAddzhushouActivity.this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(LizhangAddzhushouActivity.this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("绑定中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);
		reMap.put("code", yanzhengma);
		reMap.put("act", 1);

		LlJsonHttp request = new LlJsonHttp(
				LizhangAddzhushouActivity.this, Request.Method.POST,
				"lizhang/LiZhangManageSalesman", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// The dialog is dismissed before parsing, so a malformed body still
							// closes it before the JSONException is swallowed.
							mLoadingDialog.dismiss();

							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& 0 == jsonObject.getInt("flat")) {// 成功
								ToastUtil.show(LizhangAddzhushouActivity.this, "绑定成功！");
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangAddzhushouActivity.this, true);
							} else {// 失败
								ToastUtil.show(LizhangAddzhushouActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only closes the dialog; no message is shown and the
						// inputs keep their values.
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
	}
	
	private void huoquyanzhnegma() {
		if (rq == null) {
			rq = VolleyHttp
					.getAppRequestQueue(LizhangAddzhushouActivity.this);
		}		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", phone);

		LlJsonHttp request = new LlJsonHttp(
				LizhangAddzhushouActivity.this, Request.Method.POST,
				"lizhang/LiZhangManageSalesman", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);							

							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
								&& 0 == jsonObject.getInt("flat")) {// 成功						
								// 60000 ms in total with 1000 ms ticks; the code button stays
								// locked while it runs, and submit becomes usable.
								time = new TimeCount(60000, 1000);
								time.start();
								buHuoqu.setClickable(false);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
								buOk.setClickable(true);
							} else if (jsonObject.getInt("flat") == 1) {
								// flat 1 shows the server's desc but still enables submit.
								buOk.setClickable(true);							
								ToastUtil.show(LizhangAddzhushouActivity.this, jsonObject.getString("desc"));							
							}else if(jsonObject.getString("desc").equals("获取验证码时间间隔不能小于一分钟!")){
								buHuoqu.setClickable(false);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
								ToastUtil.show(LizhangAddzhushouActivity.this, jsonObject.getString("desc"));
							}else{
								// Any other outcome restores the code button so the user can try
								// again.
								buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
								buHuoqu.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// A network failure leaves both buttons as they were.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		rq.add(request);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PHONE_LIST) {

			if (data == null) {
				return;
			}
			// The picker returns the number under "phone", and it is reduced to digits before it
			// fills the box: for example "+86 139-1234-5678" loses the prefix, then the space,
			// then the hyphens, giving "13912345678".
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
				// Em dashes are removed the same way as hyphens.
				if (phone.contains("—")) {
					phone = phone.replace("—", "");
				}

				// setText also updates phone through the watcher; an empty result leaves the box
				// unchanged while phone is already empty.
				if (phone.length() > 0) {
					editPhone.setText(phone);
				}
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onTick and onFinish from changing buHuoqu after the activity is gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Drives the code button's countdown label. Every tick locks the button again and shows the
	 * whole seconds left, so 45300 ms remaining displays "45秒". When it finishes, the button reads
	 * "重新验证" and becomes clickable again.
	 */
	class TimeCount extends CountDownTimer {        
        public TimeCount(long millisInFuture, long countDownInterval) {           
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔           
        }        
        @Override        
        public void onFinish() {//计时完毕时触发           
        	buHuoqu.setText("重新验证");           
        	buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);           
        	buHuoqu.setClickable(true);          
        }        
        @Override        
        public void onTick(long millisUntilFinished){//计时过程显示           
        	buHuoqu.setClickable(false);
        	buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
        	buHuoqu.setText(millisUntilFinished / 1000 + "秒");
        }   
    }  
}
