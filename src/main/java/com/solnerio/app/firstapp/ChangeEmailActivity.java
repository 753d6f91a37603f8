/*
 * Changes the member's email in three server-checked steps. The current phone and email arrive as
 * intent extras. The phone button asks the server to text a code, and a six-digit phone code is
 * checked as soon as it is typed; success enables the new-email fields and the email-code button.
 * The email button sends the phone code and the new address so the server mails a code, and a
 * six-digit email code is checked the same way to enable the save button. Saving posts all the
 * values and closes on success, while each send button runs its own 60-second countdown on a Timer
 * that onDestroy cancels.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeEmailActivity extends Activity implements View.OnClickListener{
	private String curtel;
	private String curemail;
	private EditText etNewEmail;
	private EditText etEmailCode;
	private EditText etTelCode;
	private Button okBtn;
	private Button getEmailYzm;
	private Button getTelYzm;
	/**
	 * Holds the most recently built request. Each server call replaces it before adding it to the
	 * app-wide Volley queue, so it only points to the last call.
	 */
	private LlJsonHttp request;
	/**
	 * Seconds left in the phone resend countdown. Starting it resets this to 60.
	 */
	private int recLen =60;
	/**
	 * Seconds left in the email resend countdown. Starting it resets this to 60.
	 */
	private int emailRecLen = 60;
	/**
	 * There is one Timer per countdown, so the phone and email buttons count down independently.
	 * Each is replaced, not reused, when its countdown restarts.
	 */
	private Timer telYzmTimer;
	private Timer emailYzmTimer;
	private TextView tvCurTel;
	private TextView tvCurEmail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeemail);
		// 后退按钮
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		View tvXitong = findViewById(R.id.main_topright_btn);
		tvXitong.setVisibility(View.GONE);
		// 主题
		TextView tvTitle = (TextView) findViewById(R.id.main_title_tv);
		tvTitle.setText(R.string.perinfo_title_email);
		okBtn = (Button)findViewById(R.id.btn_change_ok);
		okBtn.setOnClickListener(this);
		getEmailYzm = (Button)findViewById(R.id.btn_check_email);
		getEmailYzm.setOnClickListener(this);
		getTelYzm = (Button)findViewById(R.id.btn_gettel_code);
		getTelYzm.setOnClickListener(this);
		
		tvCurTel = (TextView)findViewById(R.id.tv_cur_tel);
		tvCurEmail= (TextView)findViewById(R.id.tv_cur_email);
		
		etNewEmail = (EditText)findViewById(R.id.et_new_email);
		etTelCode = (EditText)findViewById(R.id.et_tel_code);
		// EditText添加 TextWatcher 监听cotent
		etTelCode.addTextChangedListener(new TextWatcher(){		
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }    
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }        
            @Override
            public void afterTextChanged(Editable et) {
            	String yzm;
    			if(et!=null&&!StringUtil.isEmpty(et.toString())){
    				yzm = et.toString();
    				if(yzm.length()==6){
    					checkCode(yzm,false);
    					return;
    				}
    				return;
    			}
            }    
        });
		//邮箱验证码
		etEmailCode = (EditText)findViewById(R.id.et_email_code);
		etEmailCode.addTextChangedListener(new TextWatcher(){		
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }    
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }        
            @Override
            public void afterTextChanged(Editable et) {
            	String yzm;
    			if(et!=null&&!StringUtil.isEmpty(et.toString())){
    				yzm = et.toString();
    				if(yzm.length()==6){
    					checkCode(yzm,true);
    					return;
    				}
    				return;
    			}
            }    
        });
		
		// Either extra may be absent, in which case the label keeps its layout text. curtel is
		// later sent as the mobile number by getTelCode and changeOk.
		curtel = this.getIntent().getStringExtra("CURTEL");
		if(StringUtil.isNotEmpty(curtel)){
			tvCurTel.setText(curtel);
		}
		curemail = this.getIntent().getStringExtra("CUREMAIL");
		if(StringUtil.isNotEmpty(curemail)){
			tvCurEmail.setText(curemail);
		}
	}

	@Override
	public void onClick(View v) {
		// The id checks are separate ifs, not else-ifs; since the ids differ, only one branch runs
		// per click.
		int id = v.getId();
		// 后退键
		if(id==R.id.main_back_btn){//返回
			finish();
		}
		//保存按钮
		if(id==R.id.btn_change_ok){//保存
			String newemail;
			// A null getText() is read as empty, so the blank-field check below covers it.
			if(etNewEmail.getText()==null){
				newemail="";
			}else{
				newemail = etNewEmail.getText().toString();
			}
			String telcode;
			if(etTelCode.getText()==null){
				telcode="";
			}else{
				telcode = etTelCode.getText().toString();
			}
			String emailCode;
			if(etEmailCode.getText()==null){
				emailCode="";
			}else{
				emailCode = etEmailCode.getText().toString();
			}
			// All three values are required before the format check, so a blank form shows the
			// completeness message rather than the email-format one.
			if(StringUtil.isEmpty(newemail)||StringUtil.isEmpty(telcode)||StringUtil.isEmpty(emailCode)){
				ToastUtil.show(this, "请输入完整信息！");
				return;
			}
			if(!StringUtil.emailFormat(newemail)){
				ToastUtil.show(this, "请输入有效邮箱！");
				return;
			}
			changeOk(newemail,telcode,emailCode);
		}
		//获取邮箱验证码按钮
		if(id == R.id.btn_check_email){
			// The phone code travels with the email-code request, so it must be non-empty. Only
			// emptiness is checked here, not whether CheckCodeServlet accepted it.
			String telcode;
			if(etTelCode.getText()==null){
				telcode="";
			}else{
				telcode = etTelCode.getText().toString();
			}
			if(StringUtil.isEmpty(telcode)){
				ToastUtil.show(this,"手机验证码无效！");
				return;
			}
			String newemail;
			if(etNewEmail.getText()==null){
				newemail="";
			}else{
				newemail = etNewEmail.getText().toString();
			}
			if(StringUtil.isEmpty(newemail)){
				ToastUtil.show(this, "新邮箱不能为空！");
				return;
			}
			if(!StringUtil.emailFormat(newemail)){
				ToastUtil.show(this, "不是有效的邮箱格式！");
				return;
			}
			// The countdown starts as soon as the request is queued, whatever the server answers.
			checkEmail(newemail,telcode);
			startEmailYzmTimer();
		}
		// 获取验证码按钮
		if(id == R.id.btn_gettel_code){//获取验证码
			// The button becomes unclickable before the request so a repeated tap cannot send a
			// second SMS. The countdown makes it clickable again when it runs out.
			getTelYzm.setClickable(false);
			getTelCode();
			startTelYzmTimer();
		}		
	}
	/**
	 * Posts the member id, the phone code and the new address, and shows the reply's "desc" as a
	 * toast. A reply that is not JSON or lacks "desc" is only logged.
	 */
	private void checkEmail(String newemail,String telcode) {//验证新邮箱
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(this));
		reMap.put("code",telcode);
		reMap.put("newEmail",newemail);
		request = new LlJsonHttp(this, Method.POST, "CheckNewEmailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							ToastUtil.show(ChangeEmailActivity.this,jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChangeEmailActivity.this,"网络请求异常！");
					}
				});
		rq.add(request);
	}

	/**
	 * Asks the server to text a code to the current phone number from the intent. Like checkEmail,
	 * it only shows the reply's "desc".
	 */
	private void getTelCode() {//获取短信验证码
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(this));
		reMap.put("mobile",curtel);
		request = new LlJsonHttp(this, Method.POST, "SendMobileCodeServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							ToastUtil.show(ChangeEmailActivity.this,jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChangeEmailActivity.this,"网络请求异常！");
					}
				});
		rq.add(request);
	}
	/**
	 * Posts a typed code to CheckCodeServlet; a reply with "flat" equal to 0 counts as success.
	 * isemail true enables save, while false enables the new-email field, the email-code field and
	 * the email-code button. A reply without "flat" throws JSONException before the toast, so
	 * nothing is shown.
	 */
	private void checkCode(String code,final boolean isemail) {//验证码是否正确
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(this));
		reMap.put("code",code);
		request = new LlJsonHttp(this, Method.POST, "CheckCodeServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if(jsonObject!=null&&jsonObject.getInt("flat")==0){
								if (isemail) {
									okBtn.setEnabled(true);
								}else{
									getEmailYzm.setEnabled(true);
									etEmailCode.setEnabled(true);
									etNewEmail.setEnabled(true);
								}
							}
							ToastUtil.show(ChangeEmailActivity.this,jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChangeEmailActivity.this,"网络请求异常！");
					}
				});
		rq.add(request);
	}
	/**
	 * Sends both codes, the current phone and the new email in one request. "desc" is shown first,
	 * and the activity closes only when "flat" is present and equals 0, so a failed change leaves
	 * the form filled in for another try.
	 */
	private void changeOk(String newemail,String telcode,String emailCode) {//修改邮箱按钮操作
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(this));
		reMap.put("mailCode",emailCode);
		reMap.put("code",telcode);
		reMap.put("mobile",curtel);
		reMap.put("newEmail",newemail);
		request = new LlJsonHttp(this, Method.POST, "CheckEmailNewCodeServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							ToastUtil.show(ChangeEmailActivity.this,jsonObject.getString("desc"));
							if(jsonObject!=null){
								if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
									finish();//修改信息成功后退出
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChangeEmailActivity.this,"网络请求异常！");
					}
				});
		rq.add(request);
	}
	/**
	 * Schedules a tick each second after a one-second delay, and each tick runs on the UI thread,
	 * where the counter and button text change. Trace: recLen resets to 60, and the first tick
	 * shows "59s后重新发送". The sixty-first tick takes it to -1, restores the label, makes the button
	 * clickable and cancels the timer.
	 */
	private void startTelYzmTimer() {
		// 已取消的Timer不能再调度，每次重新创建
		if (telYzmTimer != null) {
			telYzmTimer.cancel();
		}
		telYzmTimer = new Timer();
		recLen = 60;
		TimerTask task = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() { 
					public void run() {
						recLen--;
						if(recLen <0){
							getTelYzm.setClickable(true);
							getTelYzm.setText("获取手机验证码");
							telYzmTimer.cancel();
						}else{
							String getYzm  =recLen+ "s后重新发送";
							getTelYzm.setText(getYzm);
						}
					}
				});
			}
		};
		telYzmTimer.schedule(task, 1000, 1000);
	}
	/**
	 * Mirrors startTelYzmTimer for the email button, counting down emailRecLen and making the
	 * button clickable again at the end.
	 */
	private void startEmailYzmTimer() {
		// 已取消的Timer不能再调度，每次重新创建
		if (emailYzmTimer != null) {
			emailYzmTimer.cancel();
		}
		emailYzmTimer = new Timer();
		emailRecLen = 60;
		TimerTask task = new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() { 
					public void run() {
						emailRecLen--;
						if(emailRecLen <0){
							getEmailYzm.setClickable(true);
							getEmailYzm.setText("获取邮箱验证码");
							emailYzmTimer.cancel();
						}else{
							String getYzm  =emailRecLen+ "s后重新发送";
							getEmailYzm.setText(getYzm);
						}
					}
				});
			}
		};
		emailYzmTimer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling both timers stops pending ticks from touching this activity's buttons after
		// it is destroyed.
		if (telYzmTimer != null) {
			telYzmTimer.cancel();
		}
		if (emailYzmTimer != null) {
			emailYzmTimer.cancel();
		}
		super.onDestroy();
	}
}
