/*
 * Sets a new login password. It reads a "code" and a phone number ("CURTEL") from the launching
 * Intent. On confirm it checks that both fields are filled, that the new password is at least six
 * characters and that both entries match, then posts the phone number, code and MD5 hash to
 * "ChangePasswordServlet". When the reply's "flat" is 0, it saves the typed password through
 * ShopSP and finishes. Every parsed reply shows its "desc" as a toast.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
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
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends Activity implements View.OnClickListener{
	
	private EditText etCurPwd;
	private EditText etNewPwd;
	private EditText etNewPwdOk;
	private LlJsonHttp request;
	private LoadingDialog mLoadingDialog;
	private String code;
	private String CURTEL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chagepwd);
		Button btn_back = (Button) findViewById(R.id.main_back_btn);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		// Both extras are stored as given and sent unchanged later; if the caller omits them, they
		// stay null.
		code = getIntent().getStringExtra("code");
		CURTEL = getIntent().getStringExtra("CURTEL");
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		findViewById(R.id.btn_change_pwd_ok).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.main_title_tv);
		title.setText(R.string.perinfo_title_pwd);
		
		
		etNewPwd = (EditText) findViewById(R.id.et_new_pwd);
		DoubleUtil.setHintTextSize(etNewPwd, "请输入新密码", 16);
		etNewPwdOk = (EditText) findViewById(R.id.et_new_pwd_ok);
		DoubleUtil.setHintTextSize(etNewPwdOk, "请确认新密码", 16);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.main_back_btn) {
			finish();
		}
		// Checks run in order: empty, then length, then match. For example, "abc12" fails the
		// length rule even if both fields agree, and "abc123" against "abc124" fails only the
		// match.
		if (id == R.id.btn_change_pwd_ok) {
			String newpwd;
			// A null Editable is treated as empty text, so the isEmpty check below handles it too.
			if (etNewPwd.getText() == null) {
				newpwd="";
			} else {
				newpwd = etNewPwd.getText().toString();
			}
			String newpwdok;
			if (etNewPwdOk.getText() == null) {
				newpwdok="";
			} else {
				newpwdok = etNewPwdOk.getText().toString();
			}
			if (StringUtil.isEmpty(newpwd) || StringUtil.isEmpty(newpwdok)) {
				ToastUtil.show(this, "请输入完整信息！");
			} else {
				if(newpwd.length()<6){
					ToastUtil.show(this, "密码长度不能小于6位！");
				}else{
					if(!newpwd.equals(newpwdok)){
						ToastUtil.show(this, "两次密码输入不一致！");
					}else{
						changeOk(newpwd);
					}
				}
			}
		}
	}

	

	/**
	 * The title is set only when the dialog is first created; later calls reuse the same dialog.
	 */
	private void changeOk(String newpwd) {
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("修改中");
		}
		mLoadingDialog.show();
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The body carries the Intent extras plus the hash; the plain new password is not sent.
		reMap.put("mobile", CURTEL);
		reMap.put("code", code);
		reMap.put("pwd", MD5.md5crypt(newpwd));
		request = new LlJsonHttp(this,
				Request.Method.POST, "ChangePasswordServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject != null && jsonObject.has("flat")){
								int flag = jsonObject.getInt("flat");
								if(flag==0){
									// The typed password itself is stored, not the hash; it is
									// saved before finish() so the stored value matches what the
									// server accepted.
									ShopSP.setShopLoginPass(ChangePwdActivity.this, newpwd);
									finish();
								}
							}
							// Runs after the success branch as well, so "desc" is shown whether or
							// not the change went through.
							ToastUtil.show(ChangePwdActivity.this, jsonObject.getString("desc"));
						} catch (JSONException e) {
							ToastUtil.show(ChangePwdActivity.this, "JSONException");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The dialog is closed on network errors too, so the user can press
						// confirm again.
						mLoadingDialog.dismiss();
						ToastUtil.show(ChangePwdActivity.this, "网络出错");
					}
				});
		rq.add(request);
	}
}
