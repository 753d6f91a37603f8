/*
 * Shows the user's available balance, fetched from the server's TIntegralFreezeCount endpoint
 * every time the screen resumes, and opens three other screens from its rows. The balance is
 * parsed into usefreezeIntegral and passed on to the transfer-out screen. The curmone value
 * received at launch is passed unchanged to the transfer-in screen. Because loading runs in
 * onResume, returning from either transfer screen fetches and shows a fresh balance.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.HuiYuanZhuanJIfenActivity;
import com.solnerio.app.shop.JIfenXiaofeiActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 我的钱包 积分界面
 */
public class MyQianbaojifenactivity extends Activity implements View.OnClickListener{

	private TextView shop_title_tv;
	private RequestQueue rq;
	/**
	 * Read once from the launching intent (0 if absent) and only forwarded to
	 * ChuzhiZhuanJifenActivity; nothing here changes it.
	 */
	private double curmone;
	/**
	 * Stays 0.0 until the first successful response, so opening transfer-out before the balance
	 * arrives passes 0.
	 */
	private double usefreezeIntegral;//可用积分
	private TextView tv_jine;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_qianbao_jifen);
		curmone=getIntent().getDoubleExtra("curmone", 0);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("酒水票");
		findViewById(R.id.view_zhuanru).setOnClickListener(this);
		findViewById(R.id.view_zhuanchu).setOnClickListener(this);
		findViewById(R.id.view_jifen_mingxi).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not just creation, so the figure is refreshed after a transfer
		// screen closes.
		loadData1();
	}

	/**
	 * 积分余额
	 */
	private void loadData1() {
		// The map is left empty, so this request sends no parameters of its own.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"TIntegralFreezeCount", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							// Only flat == 0 counts as success; any other value shows the server's
							// desc text, and if desc is missing the JSONException is caught and
							// nothing is shown.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// getString returns obj as text whether it arrives as a string or
								// a nested object, so it is parsed again here.
								JSONObject jsonObj = new JSONObject(
										jsonObject.getString("obj"));
								usefreezeIntegral = jsonObj.getDouble("usefreezeIntegral");
								
								tv_jine = (TextView) findViewById(R.id.tv_jine);
								tv_jine.setText(DoubleUtil.keepTwoDecimal(usefreezeIntegral));
							} else {
								ToastUtil.show(
										MyQianbaojifenactivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil
								.show(MyQianbaojifenactivity.this, "网络错误，请退出重试");
					}
				});

		// The shared queue is fetched on the first load and reused on later resumes.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back://返回
			finish();
			break;
		case R.id.view_jifen_mingxi://酒水票明细
			Intent in2=new Intent();
			in2.setClass(this, JIfenXiaofeiActivity.class);
			startActivity(in2);
			break;
		case R.id.view_zhuanchu://转出
			Intent in1=new Intent();
			in1.setClass(this, HuiYuanZhuanJIfenActivity.class);
			// Sends whatever balance was last parsed, which may be from an earlier resume.
			in1.putExtra("usefreezeIntegral", usefreezeIntegral);
			startActivity(in1);
			
			break;
		case R.id.view_zhuanru:
			Intent in=new Intent();
			in.setClass(this, ChuzhiZhuanJifenActivity.class);
			in.putExtra("curmone", curmone);
		
			startActivity(in);
			
			break;

		default:
			break;
		}
	}

}
