/*
 * Shows how many members are in each of three levels. On creation it makes one POST to
 * "Cardintegraltype" through LlJsonHttp on the shared Volley queue and writes the three counts
 * into the row labels. Tapping a row opens that level's list screen. The header button opens
 * HuiYuanJiHuoOperateActivity. Counts are loaded only in onCreate, so returning from those screens
 * does not refresh them.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.HuiYuanJiHuoOperateActivity;
import com.solnerio.app.shop.YiKaiKaActivity;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员统计
 */
public class HuiyuanJIfen extends Activity implements View.OnClickListener {
	private TextView member1, member2, member3, one, two, thrid;
	private Button add;
	private RequestQueue rq;
	/**
	 * Hold the counts from the last successful response; they stay 0 if loading fails.
	 */
	private int count1, count2, count3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jifen);
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	private void findAndSetOn() {
		((TextView) findViewById(R.id.shop_title_tv)).setText("会员统计");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		add = (Button) findViewById(R.id.pa_bu_approve);
		// The shared header button is made visible here so it can open the activation screen.
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
		one = (TextView) findViewById(R.id.tv_first_member);
		two = (TextView) findViewById(R.id.tv_Second_member);
		thrid = (TextView) findViewById(R.id.tv_Third_member);
		one.setText("一级会员人数");
		two.setText("二级会员人数");
		thrid.setText("三级会员人数");
		findViewById(R.id.first_member).setOnClickListener(this);
		findViewById(R.id.Second_member).setOnClickListener(this);
		findViewById(R.id.Third_member).setOnClickListener(this);
		member1 = (TextView) findViewById(R.id.tv_member);
		member2 = (TextView) findViewById(R.id.tv_Second_member2);
		member3 = (TextView) findViewById(R.id.tv_Third_member2);
		// Runs after member1 to member3 are bound, because the response callback writes into them.
		loadData();
	}

	private void loadData() {
		// The request sends no parameters of its own.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"Cardintegraltype", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success requires "flat" present and equal to 0. "obj" is itself a
							// JSON string and is parsed a second time, so a count1 of 5 shows
							// "(5人)". Any other flat shows the server's "desc".
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								count1 = jsonObject2.getInt("count1");
								count2 = jsonObject2.getInt("count2");
								count3 = jsonObject2.getInt("count3");
								member1.setText(String.valueOf("(" + count1
										+ "人)"));
								member2.setText(String.valueOf("(" + count2
										+ "人)"));
								member3.setText(String.valueOf("(" + count3
										+ "人)"));
							} else {
								ToastUtil.show(HuiyuanJIfen.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							Log.e("HuiyuanJIfen", "parse error", e);
							ToastUtil.show(HuiyuanJIfen.this, "数据解析失败");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Every Volley error gives the same toast, and nothing retries the
						// request.
						ToastUtil.show(HuiyuanJIfen.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		// Each row starts its own list screen and does not pass any count or extra.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent intent = new Intent();
			intent.setClass(this, HuiYuanJiHuoOperateActivity.class);
			startActivity(intent);
			break;
		case R.id.first_member:
			Intent yiKaiKaIntent = new Intent();
			yiKaiKaIntent.setClass(HuiyuanJIfen.this, YiKaiKaActivity.class);
			startActivity(yiKaiKaIntent);
			break;
		case R.id.Second_member:
			Intent secondIntent = new Intent();
			secondIntent.setClass(HuiyuanJIfen.this, SecondHuiyuanActivity.class);
			startActivity(secondIntent);
			break;
		case R.id.Third_member:
			Intent thirdIntent = new Intent();
			thirdIntent.setClass(HuiyuanJIfen.this, ThirdHuiyuanActivity.class);
			startActivity(thirdIntent);
			break;
		default:
			break;
		}
	}
}
