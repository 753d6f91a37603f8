/*
 * Shows a supplier hub screen with three navigation rows and an address row, and refreshes the
 * address row from the server each time the screen comes to the foreground. onCreate must run
 * first because it sets up the shared request queue that loadData uses. The address row gets its
 * click listener only inside a flat 0 reply, so it cannot open the profile screen before such a
 * reply arrives. Every row click starts a separate screen, and the back button finishes this one.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.CityPinpaiPutAwayActivity;
import com.solnerio.app.shop.chainstore.CityDailiGeRenxinxiActivity;
import com.solnerio.app.shop.fragment.CitydailiProductApproveListActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CityDaiLiActivity extends Activity implements View.OnClickListener{

	private TextView title, xinxi;
	/**
	 * Application-wide Volley queue taken in onCreate; loadData adds its request here, so it must
	 * be set before onResume runs.
	 */
	private RequestQueue rq;
	private RelativeLayout rl_address;
	/**
	 * Last address returned by the server; it is kept only between the reply and the text update.
	 */
	private String address;
	private TextView tv_address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chengshi_daili);
		rq = VolleyHttp.getAppRequestQueue(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("联盟供应商");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.rl_3).setOnClickListener(this);

	}
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}


	/**
	 * Sends a GET with the stored qianyueid and fills the address row from the reply; the result
	 * arrives asynchronously on the listener below.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(this));

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "cityprodagent/LookCityProdAgentServlet", reMap,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A reply without a flat key fails this test and then throws at the next
					// getInt, so it lands in the catch and leaves the screen unchanged.
					if(jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
						// The obj value is read as text and parsed again into its own object
						// before the address key is looked up.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						if(jsonObject2.has("address")) {
							address = jsonObject2.getString("address");
							rl_address = (RelativeLayout) findViewById(R.id.rl_address);
							rl_address.setVisibility(View.VISIBLE);
							rl_address.setOnClickListener(CityDaiLiActivity.this);
							tv_address = (TextView) findViewById(R.id.address);
							tv_address.setText(address);
						}else{
							rl_address = (RelativeLayout) findViewById(R.id.rl_address);
							rl_address.setVisibility(View.VISIBLE);
							rl_address.setOnClickListener(CityDaiLiActivity.this);
							tv_address = (TextView) findViewById(R.id.address);
							tv_address.setText("点击选择经营地址");
						}
					}else if (jsonObject.getInt("flat") == 99){
						ToastUtil.reLogin(CityDaiLiActivity.this, true);
					}else {
						ToastUtil.show(CityDaiLiActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows a toast, so the address row keeps whatever state
				// the last successful reply gave it.
				ToastUtil.show(CityDaiLiActivity.this, "网络错误");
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
		case R.id.rl_3:
			Intent in3 = new Intent();
			in3.setClass(this, CityDailiBrandOrderListActivity.class);
			startActivity(in3);
			break;
		case R.id.rl_1:
			Intent intent2 = new Intent(this, CitydailiProductApproveListActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_2:
			Intent in2 = new Intent();
			in2.setClass(this, CityPinpaiPutAwayActivity.class);
			startActivity(in2);
			break;
		case R.id.rl_address:
			Intent intent1 = new Intent(this, CityDailiGeRenxinxiActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}

	}
}
