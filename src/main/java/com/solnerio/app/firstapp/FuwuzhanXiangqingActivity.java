/*
 * Shows one station's 里长 details: onCreate reads id from the intent (0 if absent) and calls
 * myRole, which posts it to station/findStationDetilServlet and fills the name, count, money and
 * balance views from the response. flat 99 triggers reLogin, and any other non-zero flat shows the
 * server's desc.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FuwuzhanXiangqingActivity extends Activity implements OnClickListener{
	private LinearLayout  ll_fuwuzhan;
	private TextView shop_title_tv;
	private TextView tv_name, tv_money, tv_geshu, tv_yue;
	private RequestQueue rq;
	private long id;
	private int whouseNum;
	private String sname;
	/**
	 * Both amounts come from the detail response and default to 0.0 when the field is missing.
	 */
	private double money,acount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fuwuzhan_xiangqing);
		
		id=getIntent().getLongExtra("id", 0);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("里长详情");
		ll_fuwuzhan=(LinearLayout) findViewById(R.id.ll_fuwuzhan);
		ll_fuwuzhan.setOnClickListener(this);
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
		tv_name=(TextView) findViewById(R.id.tv_name);
		tv_money=(TextView) findViewById(R.id.tv_money);
		tv_geshu=(TextView) findViewById(R.id.tv_geshu);
		tv_yue=(TextView) findViewById(R.id.tv_yue);
		
		myRole();
	}
	/**
	 * Called once from onCreate after the views are bound, because the response handler writes
	 * straight into them.
	 */
	public void myRole() {

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"station/findStationDetilServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj arrives as a string holding JSON, so it is parsed again;
								// each field below falls back to 0 or an empty string when absent.
								JSONObject obj=new JSONObject(jsonObject.getString("obj"));
								if(obj.has("money")){
									money=obj.getDouble("money");
								}else{
									money=0.0;
								}
								if(obj.has("whouseNum")){
									whouseNum=obj.getInt("whouseNum");
								}else{
									whouseNum=0;
								}
								if(obj.has("nodename")){
									sname=obj.getString("nodename");
								}else{
									sname="";
								}
								if(obj.has("acount")){
									acount=obj.getDouble("acount");
								}else{
									acount=0.0;
								}
								// An absent nodename still shows the 里长 suffix alone.
								tv_name.setText(sname+"里长");
								tv_geshu.setText(String.valueOf(whouseNum));
								// Both amounts are formatted by DoubleUtil.keepTwoDecimal, and the
								// balance gets the 元 unit appended.
								tv_money.setText(DoubleUtil.keepTwoDecimal(money));
								tv_yue.setText(DoubleUtil.keepTwoDecimal(acount)+"元");
								
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										FuwuzhanXiangqingActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(FuwuzhanXiangqingActivity.this,
										desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(FuwuzhanXiangqingActivity.this,"网络开小差了，请重试!");
					}
				});
		// The tag lets callers cancel this request through the queue by the tag "tag".
		request.setTag("tag");
		rq.add(request);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
