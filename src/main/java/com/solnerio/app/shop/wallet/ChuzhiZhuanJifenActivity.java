/*
 * Requests a conversion of an entered amount through shop/ChuzhiToIntegralServlet, guarded by a
 * pay password. onCreate reads the convertible amount from the curmone extra and shows it with two
 * decimals in the amount hint. A click on button1 checks that both fields are filled, then Commet
 * posts the amount text and the MD5 of the password. A success reply shows the server message and
 * closes the screen; other replies show a toast and leave it open.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuzhiZhuanJifenActivity extends Activity implements View.OnClickListener{

	private RequestQueue rq;
	private TextView shop_title_tv;
	private Button button1;
	private EditText editText1;
	private String str;
	private EditText et_hyzc_pwd;
	private String pwd;
	/**
	 * Convertible amount from the curmone extra, 0 if absent; it is used only for the hint text
	 * and does not limit the amount typed.
	 */
	private double Curmone;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chuzhi_jifen);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent in = getIntent();
		Curmone = in.getDoubleExtra("curmone", 0);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("储值转邻郎币");
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText1.setHint("当前可转化金额"+DoubleUtil.keepTwoDecimal(Curmone)+"元");
		DoubleUtil.setHintTextSize(editText1, "当前可转化金额"+DoubleUtil.keepTwoDecimal(Curmone)+"元", 16);
		et_hyzc_pwd = (EditText) findViewById(R.id.et_hyzc_pwd);
		DoubleUtil.setHintTextSize(et_hyzc_pwd, "请输入支付密码", 16);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			str = editText1.getText().toString();
			pwd = et_hyzc_pwd.getText().toString();
			// The amount is checked first, so with both fields empty only the amount toast shows.
			if (StringUtil.isNotEmpty(str)) {
				if (StringUtil.isNotEmpty(pwd)) {
					Commet();
				} else {
					ToastUtil.show(this, "请输入支付密码!");
				}
			} else {
				ToastUtil.show(this, "请输入金额!");
			}
			break;

		default:
			break;
		}
	}

	private void Commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("money", str);
		// Only the MD5 of the password leaves this screen; the plain text is never put in a
		// request.
		reMap.put("pwd", MD5.md5crypt(pwd));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/ChuzhiToIntegralServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							// flat 0 means success; any other flat shows desc and keeps the screen
							// open for another try.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
								ToastUtil.show(ChuzhiZhuanJifenActivity.this,jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(ChuzhiZhuanJifenActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure leaves the outcome unknown, so the toast asks the
							// user to check the balance; this also covers a reply that lacks desc.
							ToastUtil.show(ChuzhiZhuanJifenActivity.this, "服务器返回数据异常，请查看余额确认是否转换成功");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChuzhiZhuanJifenActivity.this, "网络错误，请退出重试");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

}
