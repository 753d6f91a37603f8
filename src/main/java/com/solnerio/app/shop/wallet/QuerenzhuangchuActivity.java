/*
 * Asks for the mobile of the account to transfer to, looks it up through ms/VipinfoServlet, and on
 * success opens HuiYuanZhuanChuActivity with that account's details and closes itself. A
 * non-cancellable loading dialog covers the request and is dismissed in both the response and
 * error callbacks. Response codes drive the outcome: 0 moves on, 1 shows the server's message, 99
 * triggers re-login through ToastUtil.reLogin. An empty input never reaches the network.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.HuiYuanZhuanChuActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员转出
 * 
 */
public class QuerenzhuangchuActivity extends Activity implements View.OnClickListener {
	private TextView shop_title_tv;
	private EditText edt_mobile;
	private RequestQueue rq;
	/**
	 * Created on the first submit and reused; it is non-cancellable, so the user cannot dismiss it
	 * while a request is pending.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Holds the typed account at submit time and is then replaced by the mobile the server
	 * returns.
	 */
	private String mobile;
	private String name;
	private String nicheng;
	private String headurl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_queren_chuzhi);
		findViewById(R.id.btn_hyzc_submit).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		edt_mobile=(EditText) findViewById(R.id.edt_mobile);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("转到邻郎账户");
	}
	
	
	/**
	 * 查询对方账户信息，成功后跳转到转出页面
	 */
	private void commet() {
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCancelable(false);
		}

		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Sends the value captured in onClick just before commet was called.
		reMap.put("mobile", mobile);
		

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"ms/VipinfoServlet", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							Log.e("response", response);
							// Dismissed before parsing, so the dialog closes even when the JSON is
							// malformed.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// If "flat" is missing, this test fails and the getInt in the next
							// branch throws, which ends in the "数据异常" toast.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObj = new JSONObject(
										jsonObject.getString("obj"));
								// Each missing field becomes "", so the next screen receives empty
								// strings rather than null extras.
								if(jsonObj.has("name")){
									name=jsonObj.getString("name");
								}else{
									name="";
								}
								if(jsonObj.has("mobile")){
									mobile=jsonObj.getString("mobile");
								}else{
									mobile="";
								}
								if(jsonObj.has("nicheng")){
									nicheng=jsonObj.getString("nicheng");
								}else{
									nicheng="";
								}
								if(jsonObj.has("headurl")){
									headurl=jsonObj.getString("headurl");
								}else{
									headurl="";
								}
								
								Intent in2=new Intent();
								in2.setClass(QuerenzhuangchuActivity.this, HuiYuanZhuanChuActivity.class);
								in2.putExtra("name", name);
								in2.putExtra("mobile", mobile);
								in2.putExtra("nicheng", nicheng);
								in2.putExtra("headurl", headurl);
								startActivity(in2);
								// Closing this screen means going back from the transfer screen
								// skips the lookup step.
								finish();
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(QuerenzhuangchuActivity.this,
										jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								// Codes other than 0, 1 and 99 fall through with no message; the
								// dialog is already closed.
								ToastUtil.reLogin(QuerenzhuangchuActivity.this,
										true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(QuerenzhuangchuActivity.this, "数据异常");
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil
								.show(QuerenzhuangchuActivity.this, "网络错误");
						
					}
				});

		rq.add(request);

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_hyzc_submit://确定
			mobile=edt_mobile.getText().toString();
			// An empty entry shows a toast and sends no request.
			if(StringUtil.isNotEmpty(mobile)){
				commet();
			}
			else{
				ToastUtil.show(this, "请输入对方邻郎账户！");
			}
			
			break;

		default:
			break;
		}
	}

}
