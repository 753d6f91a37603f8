/*
 * Form for sending an order's shipping details. The order id comes from the intent extra orderId,
 * and the courier name and tracking number come from two text fields. ChectDate copies both fields
 * into name and wuliuid and checks them before calling commet. commet POSTs id, emsnumber and
 * emsname to cityprodagent/CityProdAgentSendOrder. A flat of 0 shows desc and closes, 99 calls
 * ToastUtil.reLogin, and any other value shows desc.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物流
 */
public class WuliuxinxiActivity extends Activity implements OnClickListener {
	private ImageView tijiao;// 提交
	private EditText tv_name;// 物流名称
	private EditText tv_id;// 物流单号

	/**
	 * Copied from the text fields in ChectDate and read by commet, so commet must run only after
	 * ChectDate.
	 */
	private String name;// 物流名称
	private String wuliuid;// 物流单号
	/**
	 * Order id from the orderId extra; it is 0 when absent.
	 */
	private long id;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_wuliu_xinxi);
		rq = VolleyHttp.getAppRequestQueue(this);
		id = getIntent().getLongExtra("orderId", 0);
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_id = (EditText) findViewById(R.id.tv_id);
		tijiao = (ImageView) findViewById(R.id.tijiao);
		tijiao.setVisibility(View.VISIBLE);
		tijiao.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.tijiao:
			ChectDate();
			break;
		}
	}

	private void ChectDate() {
		name = tv_name.getText().toString();
		wuliuid = tv_id.getText().toString();
		// The name is checked first, so with both fields empty only the name prompt appears.
		if (StringUtil.isEmpty(name)) {
			ToastUtil.show(this, "请输入物流名称!");
		} else if (StringUtil.isEmpty(wuliuid)) {
			ToastUtil.show(this, "请输入物流单号!");
		} else {
			commet();
		}
	}

	private void commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The order id is sent as id, the tracking number as emsnumber and the courier name as
		// emsname.
		reMap.put("id", id);
		reMap.put("emsnumber", wuliuid);
		reMap.put("emsname", name);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"cityprodagent/CityProdAgentSendOrder", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(WuliuxinxiActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(WuliuxinxiActivity.this, true);
							} else {
								ToastUtil.show(WuliuxinxiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed is only printed, and no message is
							// shown.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the form stays open with both fields kept.
						ToastUtil.show(WuliuxinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
}
