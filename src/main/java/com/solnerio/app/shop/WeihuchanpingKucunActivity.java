/*
 * Lets the user set a stock quantity for one product. onCreate reads the shop id, product id and
 * unit from the launching Intent. The submit button sends the typed quantity with those ids to
 * zm/EditStockServlet. The reply's flat field decides the outcome: 0 shows desc and closes the
 * screen, 99 sends the user to log in again, and any other value shows desc.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维护产品库存
 *
 */
public class WeihuchanpingKucunActivity extends Activity implements OnClickListener {

	private EditText et_shuliang; // 数量
	private TextView tv_danwei; // 单位
	private RequestQueue rq;
	private long whid; // 店铺的ID
	private TextView shop_title_tv;
	private String unit; // 单位
	private String nums;
	private int id; // 产品ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chanpin_weihukucun);

		rq = VolleyHttp.getAppRequestQueue(this);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);

		et_shuliang = (EditText) findViewById(R.id.et_shuliang);
		tv_danwei = (TextView) findViewById(R.id.tv_danwei);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("维护产品库存");

		// A missing extra falls back to 0 for either id and to null for unit. The request is still
		// sent with those values.
		whid = getIntent().getLongExtra("whid", 0);
		id = getIntent().getIntExtra("prodid", 0);
		unit = getIntent().getStringExtra("unit");
		tv_danwei.setText(unit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button1:
			// The quantity is sent exactly as typed and is not parsed here. Only
			// StringUtil.isNotEmpty guards it, so "12" goes out as the string "12".
			nums = et_shuliang.getText().toString();
			if (StringUtil.isNotEmpty(nums)) {
				weihushuliang();
			} else {
				ToastUtil.show(WeihuchanpingKucunActivity.this, "请输入产品库存!");
			}

			break;
		}

	}

	private void weihushuliang() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", id);
		reMap.put("whid", whid);
		reMap.put("nums", nums);
		LlJsonHttp request = new LlJsonHttp(WeihuchanpingKucunActivity.this, Request.Method.POST, "zm/EditStockServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// If flat is absent, this test fails and getInt in the next branch
							// throws JSONException. The catch block's toast then handles it.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(WeihuchanpingKucunActivity.this, jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								// 重新登陆
								ToastUtil.reLogin(WeihuchanpingKucunActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(WeihuchanpingKucunActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(WeihuchanpingKucunActivity.this, "服务器返回数据异常，请确认库存后重试！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(WeihuchanpingKucunActivity.this, "网络开小差了，请重试！");
					}
				});
		// Volley runs one of the two listeners when the reply or the error is delivered; until
		// then the screen stays open.
		rq.add(request);

	}
}
