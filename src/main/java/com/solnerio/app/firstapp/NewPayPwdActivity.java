/*
 * Sets a new trade password for the stored card: the user enters a verification code and the new
 * password twice, then submits it to the server. Three text watchers write each field's text into
 * shared fields and, after every edit, enable the confirm button only when all three are non-empty
 * and both password entries match. A tap on the enabled button checks the length and calls
 * start(), which sends the code and the MD5 of the password as a Volley POST behind a modal
 * loading dialog. A success flag in the reply closes the screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：修改密码
 */
public class NewPayPwdActivity extends Activity implements View.OnClickListener{
	private SolnerioApplication app;
	/**
	 * editOldPass is bound to the verification-code input (its hint asks for the code),
	 * editNewPass to the first new-password entry and editReNewPass to the confirmation entry.
	 */
	private EditText editOldPass, editNewPass, editReNewPass;
	private Button buOk;
	/**
	 *	网络请求
	 */
	private RequestQueue rq;
	/**
	 * Latest text of the code, confirmation and first password fields, written by the watchers'
	 * onTextChanged; each stays null until its field is first edited, which keeps the button
	 * disabled.
	 */
	private String yzm,newPass2,newPass1;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_shop_info_new_traders_pw);
		findViewSetOn();
		
		app = (SolnerioApplication) getApplication();
		// Must run after findViewSetOn, because setOnClickListener there marks the button
		// clickable again; the button starts disabled and greyed until a watcher enables it.
		buOk.setClickable(false);
		buOk.setBackgroundResource(R.drawable.btn_select_press);
	}

	/**
	 *	初始化控件及事件
	 */
	private void findViewSetOn() {
		View back = (View) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("填写新交易密码");
		
		buOk = (Button) findViewById(R.id.button1);
		editOldPass = (EditText) findViewById(R.id.si_chang_login_pass_edit_reinput);
		DoubleUtil.setHintTextSize(editOldPass, "请输入验证码", 16);
		editNewPass = (EditText) findViewById(R.id.si_chang_login_pass_edit_new);
		DoubleUtil.setHintTextSize(editNewPass, "请输入新交易密码", 16);
		editReNewPass = (EditText) findViewById(R.id.si_chang_login_pass_edit_old);
		DoubleUtil.setHintTextSize(editReNewPass, "再次输入新交易密码", 16);
		
		buOk.setOnClickListener(this);
		// The three watchers run the same rule after any edit, so the button state always reflects
		// all three fields, whichever one changed last.
		editNewPass.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newPass1 = s.toString();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				// Example: code "8", first entry "123456", confirmation "12345" passes the empty
				// checks but fails equals, so the button is disabled; typing the final "6" in the
				// confirmation enables it.
				if(newPass1 != null && yzm != null && newPass2 != null && 
						!newPass1.equals("") && !yzm.equals("") && !newPass2.equals("")){
					
					if(newPass1.equals(newPass2)){
						changeButton(true);
					}else{
						changeButton(false);
					}
					
				}else{
					changeButton(false);
				}
			}
		});

		editOldPass.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				yzm = s.toString();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				if(newPass1 != null && yzm != null && newPass2 != null && 
						!newPass1.equals("") && !yzm.equals("") && !newPass2.equals("")){
					
					if(newPass1.equals(newPass2)){
						changeButton(true);
					}else{
						changeButton(false);
					}
					
				}else{
					changeButton(false);
				}
			}
		});
		
		editReNewPass.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				newPass2 = s.toString();
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {
				if(newPass1 != null && yzm != null && newPass2 != null && 
						!newPass1.equals("") && !yzm.equals("") && !newPass2.equals("")){
					
					if(newPass1.equals(newPass2)){
						changeButton(true);
					}else{
						changeButton(false);
					}
					
				}else{
					changeButton(false);
				}
			}
		});
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.button1:
			String newPass = editReNewPass.getText().toString();
			// The clickable flag set by changeButton doubles as the validity check, so taps while
			// the fields are incomplete or mismatched do nothing.
			if(buOk.isClickable()){
				// Only the confirmation is measured; a clickable button implies it equals the
				// first entry. "12345" is rejected with a toast, while "123456" proceeds to the
				// request.
				if(newPass.length() < 6){
					ToastUtil.show(this, "密码长度不能小于6位！");
				}else{
					start();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 调整按钮可否点击
	 */
	public void changeButton(boolean b){
		// Acts only on a real state change, so repeated calls with the same value leave the
		// background as it is.
		if(buOk.isClickable() != b){
			buOk.setClickable(b);
			if(b){
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			}else{
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}
	/**
	 * 开始网络请求
	 */
	private void start(){
		// The queue and dialog are created on the first submit and reused by later attempts from
		// this screen.
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
		}
		// Not cancelable, so the user cannot dismiss it and submit again while the request is in
		// flight; only the response or error listener closes it.
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setTitle("修改中,请稍等");
		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", ShopSP.getCardid(this));
		reMap.put("proving", yzm);//验证码
		// The server receives the MD5 hash, never the plain password; the code goes as typed.
		reMap.put("passWord", MD5.md5crypt(newPass2));//新密码

		LlJsonHttp request = new LlJsonHttp(this, 
				Method.POST, 
				"UpdateCardDelalPwdServlet", 
				reMap,//参数Map型
				new Response.Listener<String>() {//成功的监听
					@Override
					public void onResponse(String response) {//返回值
						try {
							Log.e("response",response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" value of 0 means success: the server's "desc" message is
							// shown and the screen closes. Any other value only shows "desc" and
							// leaves the form filled in for another try.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(NewPayPwdActivity.this, jsonObject.getString("desc"));
								NewPayPwdActivity.this.finish();
							} else {
								ToastUtil.show(NewPayPwdActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the dialog is closed with no message, and the form
						// remains so the user can tap confirm again.
						mLoadingDialog.dismiss();
					}
				});
		rq.add(request);
	}
}
