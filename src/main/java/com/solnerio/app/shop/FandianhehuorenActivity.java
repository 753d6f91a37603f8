/*
 * Shows details for one sjdpid. On every resume it requests "ms/FSJListServlet" with type 7,
 * copies fields from the reply's "obj" into member fields, and then intn puts them on screen. The
 * rows rl_1 and rl_2 open further screens with the sjdpid, and rl_1 also passes the amount last
 * loaded.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.LaobanLookHuiyuankaXiaofeiListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FandianhehuorenActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private TextView tv_2,tv_3,tv_4;
	private TextView tv_jine;
	private RequestQueue requestQueue;
	/**
	 * From the launching intent, 0 when absent; sent as a request parameter and forwarded by both
	 * row taps.
	 */
	private long sjdpid;
	/**
	 * Never changed, so every request asks for page 1.
	 */
	private int page = 1;
	/**
	 * 0 until a reply sets it; rl_1 forwards whatever value is current when tapped.
	 */
	private double amount;
	private long id;
	private ImageView imageView1;
	private int lbstate;
	private String address;
	private String sjname;
	private String sjdpxurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fandian_hehuoren);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("饭店老板");
		requestQueue = VolleyHttp.getAppRequestQueue(this);
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);

		tv_jine = (TextView) findViewById(R.id.tv_jine);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on each resume, so coming back from the opened screens refreshes the shown
		// values.
		loadData(page);
	}

	private void loadData(int page) {
		Map<String, Object> params = new HashMap<String, Object>();
		// 这里为页数
		params.put("page", page);
		// 这里为每页数量
		params.put("pageSize", 12);
		params.put("type", 7);
		params.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ms/FSJListServlet", params,

				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

								JSONObject json1 = new JSONObject(jsonObject.getString("obj"));

								// Each key is optional; a missing key keeps the previous value,
								// which on the first load is null for the strings and 0 for the
								// numbers.
								if (json1.has("amount")) {
									amount = json1.getDouble("amount");
								}
								if (json1.has("sjaddress")) {
									address = json1.getString("sjaddress");
								}
								if (json1.has("sjdpxurl")) {
									sjdpxurl = json1.getString("sjdpxurl");
								}
								if (json1.has("sjname")) {
									sjname =json1.getString("sjname");
								}
								if (json1.has("lbstate")) {
									lbstate =json1.getInt("lbstate");
								}
								// The views are filled only after an accepted reply.
								intn();
							} else {
								ToastUtil.show(FandianhehuorenActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// Parse errors are only logged; the screen keeps its earlier values.
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(FandianhehuorenActivity.this,  "网络错误");
					}
				});
		requestQueue.add(request);

	}

	private void intn() {
		// Picasso shows projecticon_01 while loading and on failure; tag(this) groups the load
		// under this activity.
		Picasso.with(this).load(sjdpxurl).placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(imageView1);
		tv_4.setText(sjname);
		tv_2.setText(address);
		//0营业中，1歇业中
		if(lbstate==1){
			tv_3.setText("歇业中");
		}else if(lbstate==0){
			tv_3.setText("营业中");
		}else
		{
			// Any code other than 0 or 1 blanks the status text.
			tv_3.setText("");
		}

		// The amount is rounded with DoubleUtil.keepTwoDecimal and then given the unit suffix.
		tv_jine.setText(DoubleUtil.keepTwoDecimal(amount)+"元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rl_1:
			Intent intent2 = new Intent();
			intent2.setClass(FandianhehuorenActivity.this, DianzhangchongzhihuiyuankaActivity.class);
			intent2.putExtra("sjdpid", sjdpid);
			intent2.putExtra("amount", amount);
			startActivity(intent2);
			break;
		case R.id.rl_2:
			Intent intent = new Intent();
			intent.setClass(FandianhehuorenActivity.this, LaobanLookHuiyuankaXiaofeiListActivity.class);
			intent.putExtra("sjdpid", sjdpid);
			startActivity(intent);
			break;
		}

	}

}
