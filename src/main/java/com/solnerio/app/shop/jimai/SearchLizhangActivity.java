/*
 * Looks up a candidate by the mobile number typed in, through the shop/ApplyConsignMent endpoint
 * with type=2, and shows their name and number. Successful responses store the lz-prefixed name,
 * id and coordinates from obj in fields. The location button opens ShopLocationOnBMapActivity with
 * the stored coordinates. The confirm button returns name and id to the caller with result code
 * 22.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShopLocationOnBMapActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchLizhangActivity extends Activity implements View.OnClickListener {
	private EditText editMessage;
	private RequestQueue rq;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView tvShopName, tvShopPhone, tvFullName, tvTime;
	/**
	 * Coordinates of the last match; both stay 0 until a search succeeds.
	 */
	private double xpoint, ypoint;
	private long id, lizhangId;
	private String lizhangName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_lizhang);
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.button4).setOnClickListener(this);
		findViewById(R.id.btn_zr).setOnClickListener(this);
		findViewById(R.id.btn_location).setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.pll);
		// Hidden until the first search; afterwards it switches between progress, content and
		// error text.
		mProgressLinearLayout.setVisibility(View.GONE);

		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvShopName = (TextView) findViewById(R.id.tv_name);
		tvShopPhone = (TextView) findViewById(R.id.tv_mobile);
		tvFullName = (TextView) findViewById(R.id.tv_fullname);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvTitle.setText("选择里长");
		editMessage = (EditText) findViewById(R.id.editText3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button4:
			checkData();
			break;
		case R.id.btn_zr:
			thisFinish();
			break;
		case R.id.btn_location:
			// A zero xpoint means no match has been loaded yet, or the server sent 0, so the map
			// is not opened.
			if (xpoint == 0) {
				ToastUtil.show(this, "位置暂时不可查看");
			} else {
				Intent in = new Intent();
				in.setClass(this, ShopLocationOnBMapActivity.class);
				in.putExtra("x", xpoint);
				in.putExtra("y", ypoint);
				startActivity(in);
			}
			break;
		}
	}

	/**
	 * The number goes in the request body as mobile, while type=2 travels in the endpoint's query
	 * string.
	 */
	private void search(String describe) {
		mProgressLinearLayout.setVisibility(View.VISIBLE);
		mProgressLinearLayout.showProgress();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mobile", describe);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/ApplyConsignMent?type=2", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Content is shown before the fields are read; if a key is
								// missing, the catch replaces it with the not-found text.
								mProgressLinearLayout.showContent();
								JSONObject obj = jsonObject
										.getJSONObject("obj");
								lizhangName = obj.getString("lzname");
								String mobile = obj.getString("lzmobile");
								xpoint = obj.getDouble("lzxpoint");
								ypoint = obj.getDouble("lzypoint");
								lizhangId = obj.getLong("lzid");

								tvShopName.setText("里长姓名：" + lizhangName);
								tvShopPhone.setText("手机号码：" + mobile);
							} else {
								mProgressLinearLayout.showErrorText("未找到相应里长，请检查手机号是否正确");

							}

						} catch (JSONException e) {
							e.printStackTrace();
							mProgressLinearLayout.showErrorText("未找到相应里长，请检查手机号是否正确");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SearchLizhangActivity.this, "网络错误！");
						mProgressLinearLayout.showErrorText("网络错误！");
					}
				});
		// The queue is fetched on the first search and reused for later ones.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	private void checkData() {
		String describe = editMessage.getText().toString();
		// An empty number only shows a toast and sends no request.
		if (StringUtil.isEmpty(describe)) {
			ToastUtil.show(this, "请填写相应手机号");
		} else {
			search(describe);
		}
	}

	/**
	 * Returns result code 22 with the launching intent. Before any successful search, lizhang_name
	 * is null and lizhang_id is 0.
	 */
	private void thisFinish() {
		Intent intent = getIntent();
		intent.putExtra("lizhang_name", lizhangName);
		intent.putExtra("lizhang_id", lizhangId);

		setResult(22, intent);
		finish();
	}
}
