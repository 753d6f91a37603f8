/*
 * Runs a sign-up screen that collects a phone number, a password typed twice, an SMS verification
 * code and an optional inviter phone, then posts them to the server. Text watchers copy each field
 * into the fields phone, newPass and reNewPass, and enable the submit button only when all three
 * are non-empty and the passwords match. The code button posts the phone to request a code, then
 * locks itself behind a 60-second TimeCount. Submitting also needs the agreement page opened first
 * (flag set to 1), and a successful reply closes this screen and opens LoginActivity with the
 * phone and password.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.SolnerioHuiyuanXieyiActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import phonelist.PhoneListActivity;

public class CardRegistActivity extends Activity implements OnClickListener{

	/**
	 * Volley queue, fetched lazily by both request methods and shared by them.
	 */
	private RequestQueue rq = null;
	private EditText editPhone,editNewPass,editReNewPass,editYanzhengma,editYaoyuePhone;
	private Button buOk,buHuoqu;
	private CheckBox checkbox;
	private LoadingDialog mLoadingDialog;
	private String phone,newPass,reNewPass,yanzhengma,yaoyuephone;
	private TimeCount time;
	private final int PHONE_LIST = 20;
	/**
	 * Read from the launching intent; any value above 0 hides the inviter row and is sent as
	 * qianyueid.
	 */
	private long qid;
	private TextView xieyi;
	private String menpai ;//门派号
	/**
	 * Becomes 1 only when the agreement text is tapped; submission is refused until then.
	 */
	private int flag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because the window feature can no longer be requested
		// once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_regist);
		qid = getIntent().getLongExtra("qid", 0l);
		menpai = getIntent().getStringExtra("menpai");
		findViewSetOn();
		// Gives the submit button its disabled look to match the setClickable(false) done in
		// findViewSetOn.
		buOk.setBackgroundResource(R.drawable.btn_select_press);
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so its ticks do not keep updating buHuoqu after the activity is
		// gone.
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		checkbox.setOnClickListener(this);
		findViewById(R.id.ll_xieyi).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("新用户注册");
		if (qid > 0) {
			findViewById(R.id.rl_yaoyueren).setVisibility(View.GONE);
		}
		xieyi = (TextView) findViewById(R.id.tv_xieyi);
		xieyi.setOnClickListener(this);
		buOk = (Button) findViewById(R.id.button1);
		editPhone = (EditText) findViewById(R.id.acr_edit_phone);
		editNewPass =(EditText) findViewById(R.id.acr_edit_pass);
		editReNewPass = (EditText) findViewById(R.id.acr_edit_re_pass);
		editYanzhengma = (EditText) findViewById(R.id.et_yanzhengma);
		editYaoyuePhone = (EditText) findViewById(R.id.yaoyue_phone);
		DoubleUtil.setHintTextSize(editYaoyuePhone, "非必输", 16);
		buHuoqu = (Button) findViewById(R.id.btn_huoqu);
		
		buOk.setOnClickListener(this);
		// Has to follow setOnClickListener, which makes the view clickable again; isClickable() is
		// then the gate that onClick and changeButton rely on.
		buOk.setClickable(false);
		buHuoqu.setOnClickListener(this);
		buHuoqu.setClickable(true);
		findViewById(R.id.btn_select_phone).setOnClickListener(this);
		editYanzhengma.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Runs before the edit, so it holds the previous text; start() re-reads the field,
				// so the code sent is always the current one.
				yanzhengma = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		editNewPass.addTextChangedListener(new TextWatcher() {

			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newPass = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (newPass!=null && phone!=null && reNewPass!=null && !newPass.equals("") &&
						!phone.equals("") && !reNewPass.equals("")) {
					// Equal lengths decide the match; a confirmation longer than the password is
					// already a mismatch and gets a toast. A shorter confirmation (password "abc",
					// confirmation "ab") only disables the button, since the user may still be
					// typing.
					if (newPass.length()==reNewPass.length()) {
						if (newPass.equals(reNewPass) ) {
							changeButton(true);
						}else {
							changeButton(false);
							ToastUtil.show(CardRegistActivity.this, "2次输入的密码不一致");
						}
					}else if (newPass.length()<reNewPass.length()) {
							changeButton(false);
						ToastUtil.show(CardRegistActivity.this, "2次输入的密码不一致");
					}else {
						changeButton(false);
					}
					
				}else {
					changeButton(false);
				}
			}
		});
		editPhone.addTextChangedListener(new TextWatcher() {
			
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
				if (newPass!=null && phone!=null && reNewPass!=null &&!newPass.equals("") &&
						!phone.equals("") && !reNewPass.equals("")) {
					// Only checks that the passwords are equal, with no toast, because the
					// mismatch message comes from the password watchers.
					if (newPass.equals(reNewPass) ) {
							changeButton(true);
					}else {
						changeButton(false);
					}
				}else {
					changeButton(false);
				}
			}
		});
		editReNewPass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				reNewPass = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (newPass!=null && phone!=null && reNewPass!=null && !newPass.equals("") &&
						!phone.equals("") && !reNewPass.equals("")) {
					if (newPass.length()==reNewPass.length()) {
						if (newPass.equals(reNewPass) ) {
							changeButton(true);
						}else {
							changeButton(false);
							ToastUtil.show(CardRegistActivity.this, "2次输入的密码不一致");
						}
					}else if (newPass.length()<reNewPass.length()) {
							changeButton(false);
						ToastUtil.show(CardRegistActivity.this, "2次输入的密码不一致");
					}else {
						changeButton(false);
					}
					
				}else {
					changeButton(false);
				}
			}
		});
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.checkbox:
			// Forces the box back to checked, so a tap can never leave it unchecked.
			checkbox.setChecked(true);
			break;
		case R.id.btn_select_phone:
		{
			Intent in = new Intent(this,PhoneListActivity.class);
			startActivityForResult(in, PHONE_LIST);
		}
			break;
		case R.id.button1:
			if(flag == 1){
				// clickable is true only after changeButton(true), meaning phone and both
				// passwords are filled and equal.
				if (buOk.isClickable()) {
					checkbox.setChecked(true);
					start();
				}
			}else{
				ToastUtil.show(this, "请先阅读邻郎会员协议!");
			}
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_huoqu:
			// Null means the phone field has never been edited; empty means it was cleared.
			if (phone==null) {
				ToastUtil.show(this, "请输入手机号!");
			}else if (phone.equals("")) {
				ToastUtil.show(this, "请输入手机号!");
			}else if(!StringUtil.isTel(phone)){
				ToastUtil.show(this, "请输入正确手机号!");
			}else {
				huoquyanzhnegma();
			}
			break;
		case R.id.tv_xieyi:
			checkbox.setChecked(true);
			Intent intent = new Intent();
			intent.setClass(this, SolnerioHuiyuanXieyiActivity.class);
			startActivity(intent);
			// Set after the agreement activity starts, which satisfies the check in the button1
			// case.
			flag = 1;
			break;
		default:
			break;
		}
	}

	private void huoquyanzhnegma() {
		if (rq==null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		
		Map<String,Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile",  phone);
		reMap.put("addr", StringUtil.getIPAddress(this));
		reMap.put("edition", "android2070");
		
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/CheckAuthCode" , reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 starts a 60000 ms countdown with 1000 ms ticks and locks the
							// button. flat 1 shows the server desc. A desc matching the interval
							// message keeps the button locked, and any other reply unlocks it. If
							// flat is missing, getInt in the second branch throws, and the catch
							// only prints the stack trace.
							if (jsonObject!=null && jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
								time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
								time.start();
								buHuoqu.setClickable(false);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
							}else if (jsonObject.getInt("flat")==1) {
								ToastUtil.show(CardRegistActivity.this, jsonObject.getString("desc"));
							}else if(jsonObject.getString("desc").equals("获取验证码时间间隔不能小于一分钟!")){
								buHuoqu.setClickable(false);
								buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
								ToastUtil.show(CardRegistActivity.this, jsonObject.getString("desc"));
							}else{
								buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
								buHuoqu.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network or HTTP failure leaves buHuoqu's state untouched, so the user
						// can try again.
						ToastUtil.show(CardRegistActivity.this, "获取验证码失败，请稍后重试！");
					}
				} );
		rq.add(request);
	}
	
	/* 定义一个倒计时的内部类 */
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
			buHuoqu.setClickable(false);
			buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			// Whole seconds left, by integer division: 59500 ms shows 59.
			buHuoqu.setText(millisUntilFinished / 1000 + "秒");
			
		}
	}
	
	/**
	 * Same pattern as changeButton, applied to the code button.
	 */
	public void changeButton1(boolean isClickable) {
		if (buHuoqu.isClickable()!=isClickable) {
			buHuoqu.setClickable(isClickable);
			if (isClickable) {
				buHuoqu.setBackgroundResource(R.drawable.btn_shop_select);
			}else {
				buHuoqu.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}
	public void changeButton(boolean isClickable) {
		// Changes state and background only when the requested state differs, so the watchers can
		// call it on every keystroke.
		if (buOk.isClickable()!=isClickable) {
			buOk.setClickable(isClickable);
			if (isClickable) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			}else {
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}

	private void start() {
		// Reads the field directly, not the watcher copy, so the code sent matches what is on
		// screen.
		yanzhengma = editYanzhengma.getText().toString();
		if (yanzhengma==null || "".equals(yanzhengma)) {
			ToastUtil.show(this, "请输入验证码！");
		}else {
			yaoyuephone = editYaoyuePhone.getText().toString();
			// An empty inviter phone is allowed; a non-empty one must pass isTel or it is cleared.
			if (!"".equals(yaoyuephone) && !StringUtil.isTel(yaoyuephone)) {
				ToastUtil.show(this, "手机号格式有误,请重新输入");
				editYaoyuePhone.setText("");
			}else if (!StringUtil.isTel(phone)) {
				ToastUtil.show(this, "手机号格式有误,请重新输入");
				editPhone.setText("");
			}else {
				if (rq==null) {
					rq = VolleyHttp.getAppRequestQueue(this);
				}
				
				if (mLoadingDialog == null) {
					mLoadingDialog = new LoadingDialog(this);
					// Not cancelable, so the user cannot dismiss it; both response callbacks
					// dismiss it.
					mLoadingDialog.setCancelable(false);
				}
				mLoadingDialog.setTitle("注册中");
				mLoadingDialog.show();
				
				Map<String,Object> reMap = new HashMap<String, Object>();
				if (qid>0) {
					reMap.put("qianyueid", qid);
				}
				reMap.put("flag", 3);
				if (!StringUtil.isEmpty(menpai)) {
					reMap.put("menpai", menpai);
				}
				// The password is sent as MD5.md5crypt of newPass, while LoginActivity later
				// receives the plain value.
				reMap.put("password",  MD5.md5crypt(newPass));
				reMap.put("phone", phone);
				if (yaoyuephone!=null && !"".equals(yaoyuephone)) {
					reMap.put("invitemobile", yaoyuephone);
				}
				reMap.put("authcode", yanzhengma);
				Log.e("regist","注册信息："+"phone="+phone+",qid="+qid+",menpai="+menpai);
				LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "activity/DllRegSvrCardServlet" , reMap,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									Log.e("response", response);
									mLoadingDialog.dismiss();
									JSONObject jsonObject = new JSONObject(response);
									// On flat 0 this activity finishes and LoginActivity opens
									// prefilled; any other flat shows the server desc and the form
									// stays as filled.
									if (jsonObject!=null && jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
										finish();
										ToastUtil.show(CardRegistActivity.this, "恭喜您，注册成功！");
										Intent in = new Intent(CardRegistActivity.this,LoginActivity.class);
										in.putExtra("phone", phone);
										in.putExtra("pass", newPass);
										startActivity(in);
									}else {
										ToastUtil.show(CardRegistActivity.this, jsonObject.getString("desc"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// Only hides the dialog; no message is shown for a network
								// failure.
								mLoadingDialog.dismiss();
							}
						});
				rq.add(request);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned intent with a phone extra is used.
		if (requestCode==PHONE_LIST) {
			if (data==null) {
				return;
			}
			String phone = data.getStringExtra("phone");
			if (phone!=null) {
				// Strips the +86 prefix, spaces, hyphens and long dashes: "+86 139-1234-5678"
				// becomes "13912345678". The result fills only the inviter field, and only if
				// something is left.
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
				if (phone.length()>0) {
					editYaoyuePhone.setText(phone);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
