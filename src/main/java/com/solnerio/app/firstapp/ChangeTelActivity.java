/*
 * Lets the user replace the account's mobile number in two verified stages, using the current
 * email and number passed in as intent extras. The email code button posts to SendMailCodeServlet.
 * Typing six characters into the email code field calls checkCode with istel false, and a passing
 * reply enables the new-number field, its code field and its send button. The phone code button
 * validates the new number and posts it with the email code to CheckNewMobileServlet. Six
 * characters in the phone code field call checkCode with istel true, enabling OK, which posts
 * everything to CheckMobileNewCodeServlet.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeTelActivity extends Activity implements View.OnClickListener {

	private TextView tvCurEmail;
	private TextView tvCurTel;
	private EditText etNewTel;
	private EditText etTelCode;
	private EditText etEmailCode;

	private Button telBtn;
	private Button okBtn;
	/**
	 * Each send method builds a new request into this shared field and then queues it, so it only
	 * ever refers to the most recently sent request.
	 */
	private LlJsonHttp request;

	/**
	 * Filled from the "CUREMAIL" extra in onCreate and sent as the email parameter by getEmailCode
	 * and changeOk, so both send whatever the extra held, including null when it was absent.
	 */
	private String curemail;
	private String curtel;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changetel);

		Button back = (Button) this.findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(ChangeTelActivity.this);

		(this.findViewById(R.id.main_topright_btn)).setVisibility(View.GONE);
		okBtn = (Button) findViewById(R.id.btn_change_ok);
		okBtn.setOnClickListener(this);
		telBtn=(Button) findViewById(R.id.btn_gettel_code);
		telBtn.setOnClickListener(this);
		(this.findViewById(R.id.btn_getemail_code)).setOnClickListener(this);
		
		((TextView) this.findViewById(R.id.main_title_tv))
				.setText(R.string.perinfo_title_tel);
		tvCurEmail=(TextView) this.findViewById(R.id.tv_cur_email);
		tvCurTel=(TextView) this.findViewById(R.id.tv_cur_tel);
		etNewTel=(EditText) findViewById(R.id.et_new_tel);
		
		etTelCode =(EditText)findViewById(R.id.et_tel_code);
		etTelCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable et) {
				// This runs after every edit, but a check is posted only when the text is exactly
				// six characters long. Typing "123456" posts once, at the sixth character;
				// deleting one character and retyping it posts again, and a seventh character
				// posts nothing.
				if(et!=null&&!StringUtil.isEmpty(et.toString())){
					String str=et.toString();
					if(str.length()==6){
						checkCode(str,true);
					}
				}
			}
		});
		etEmailCode =(EditText)findViewById(R.id.et_email_code);
		etEmailCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable et) {
				if(et!=null&&!StringUtil.isEmpty(et.toString())){
					String str=et.toString();
					if(str.length()==6){
						// The false flag tells checkCode that this is the email stage, so a
						// passing reply unlocks the phone-number controls rather than the OK
						// button.
						checkCode(str,false);
					}
				}
			}
		});
		
		curemail=getIntent().getStringExtra("CUREMAIL");
		// A missing or empty extra leaves the label with the text it has in the layout.
		if(StringUtil.isNotEmpty(curemail)){
			tvCurEmail.setText(curemail);
		}
		curtel=getIntent().getStringExtra("CURTEL");
		if(StringUtil.isNotEmpty(curtel)){
			tvCurTel.setText(curtel);
		}
		
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.main_back_btn) {
			this.finish();
		} else if (vid == R.id.btn_change_ok) {
			String newtel;
			// A null Editable is mapped to "" so that the emptiness check below catches it instead
			// of a NullPointerException.
			if (this.etNewTel.getText() == null) {
				newtel = "";
			} else {
				newtel = etNewTel.getText().toString();
			}
			String telcode;
			if (this.etTelCode.getText() == null) {
				telcode = "";
			} else {
				telcode = etTelCode.getText().toString();
			}
			String emailcode;
			if (this.etEmailCode.getText() == null) {
				emailcode = "";
			} else {
				emailcode = etEmailCode.getText().toString();
			}
			// Completeness is checked before the number's format, so only one toast appears, and a
			// blank number gets the incomplete-input message.
			if (StringUtil.isEmpty(newtel)||StringUtil.isEmpty(telcode)||StringUtil.isEmpty(emailcode)) {
				ToastUtil.show(this, "请输入完整信息！");
				return;
			}
			if (!StringUtil.isMobileNO(newtel)) {
				ToastUtil.show(this, "请输入有效手机号！");
				return;
			}
			
			changeOk(newtel,telcode,emailcode);
		} else if (vid == R.id.btn_getemail_code) {//获取邮箱验证码
			this.getEmailCode();
		} else if (vid == R.id.btn_gettel_code) {//获取手机验证码
			String tel;
			if (this.etNewTel.getText() == null) {
				tel = "";
			} else {
				tel = etNewTel.getText().toString();
			}
			
			// The number is validated here before a code is requested, so no request is sent for a
			// blank or malformed number.
			if(StringUtil.isEmpty(tel)){
				ToastUtil.show(this, "新手机号不能为空！");
				return;
			}
			if (!StringUtil.isMobileNO(tel)) {
				ToastUtil.show(this, "请输入有效手机号！");
				return;
			}
			this.getTelCode(tel);
		}
	}
	
	//获取邮箱验证码
	private void getEmailCode(){
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(this));
		// If no email extra was passed, the request goes out with a null email.
		reMap.put("email", curemail);
		request = new LlJsonHttp(this, Method.POST, "SendMailCodeServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							ToastUtil.show(ChangeTelActivity.this, jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(request);
	}
	//获取手机验证码
	private void getTelCode(String tel){
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(this));
		// The email code currently in its field travels with the new number, which links this
		// phone request to the email stage.
		reMap.put("code", etEmailCode.getText().toString());
		reMap.put("newMobile", tel);
		request = new LlJsonHttp(this, Method.POST, "CheckNewMobileServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							ToastUtil.show(ChangeTelActivity.this, jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(request);
	}
	//校验验证码
	private void checkCode(String code,final boolean istel){
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(this));
		reMap.put("code", code);
		request = new LlJsonHttp(this, Method.POST, "CheckCodeServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e(response, response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 marks the code as accepted. Any other value changes no
							// control, but the server's "desc" is still toasted below in either
							// case.
							if(jsonObject!=null&&jsonObject.getInt("flat")==0){
								if(istel){
									okBtn.setEnabled(true);
								}else{
									telBtn.setEnabled(true);
									etNewTel.setEnabled(true);
									etTelCode.setEnabled(true);
								}
							}
							
							ToastUtil.show(ChangeTelActivity.this, jsonObject.getString("desc"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChangeTelActivity.this, "网络错误");
					}
			
		});
		rq.add(request);
	}
	
	/**
	 * 更换手机号
	 * @param newtel
	 * @param telcode
	 * @param emailCode
	 */
	private void changeOk(String newtel,String telcode,String emailCode){
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cId", CommonUtil.getVipId(this));
		reMap.put("email", curemail);
		reMap.put("newMobile", newtel);
		reMap.put("mobileCode", telcode);
		reMap.put("code", emailCode);
		// Every field gathered in onClick goes out in a single request, together with the stored
		// email and the id from CommonUtil.
		request = new LlJsonHttp(this, Method.POST, "CheckMobileNewCodeServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							ToastUtil.show(ChangeTelActivity.this, jsonObject.getString("desc"));
							// The screen closes after any reply that parses and has "desc",
							// whatever its flag. If "desc" is missing, getString throws before
							// finish, and the screen stays open.
							ChangeTelActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		rq.add(request);
	}
}
