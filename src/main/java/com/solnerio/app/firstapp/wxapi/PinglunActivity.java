/*
 * Collects a star rating and text for an order and posts them as a comment. onCreate sets up the
 * title bar and reads the order id from the launching intent. The submit button checks the text
 * first; changeOk then sends qianyueid, id, score and content through the app's Volley queue and
 * reacts to the flat code in the JSON reply.
 */
package com.solnerio.app.firstapp.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PinglunActivity extends Activity implements View.OnClickListener {

	private EditText etCnt;
	private RequestQueue rq;
	private RatingBar rBar;
	/**
	 * Order id from the intent extra "id"; it stays 0 when the extra is absent, because the
	 * field's own default is passed as the fallback.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		rq = VolleyHttp.getAppRequestQueue(this);
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		id=getIntent().getLongExtra("id", id);
		TextView tvTitle = (TextView) findViewById(R.id.main_title_tv);
		tvTitle.setText(R.string.pinglun_title);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		findViewById(R.id.btn_tj_pl).setOnClickListener(this);
		etCnt = (EditText) findViewById(R.id.et_pl_cnt);
		rBar = (RatingBar) findViewById(R.id.ratingBar1);
	}

	@Override
	public void onClick(View v) {
		// This local id shadows the order-id field and holds the clicked view's id.
		int id = v.getId();
		if (id == R.id.main_back_btn) {
			this.finish();
		}
		if (id == R.id.btn_tj_pl) {
			String cnt = etCnt.getText() == null ? "" : etCnt.getText()
					.toString();
			if (StringUtil.isEmpty(cnt)) {
				ToastUtil.show(this, "请输入完整内容！");
			} else {
				// The cast truncates the rating, so 3.5 stars is sent as score 3.
				int curlev = (int) rBar.getRating();
				changeOk(curlev, cnt);
			}
		}
	}

	/**
	 * Builds the form map and queues a POST to zm/commentBookOrderServlet; the outcome arrives on
	 * the listener callbacks, not as a return value.
	 */
	private void changeOk(final int curlev, final String cnt) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		reMap.put("id", id);
		reMap.put("score", curlev);
		reMap.put("content", cnt);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/commentBookOrderServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								// A flat of 0 means success: show the server's desc and close the
								// screen. A flat of 99 asks the user to log in again, and any
								// other code only shows desc.
								if (jsonObject.getInt("flat") == 0) {
									ToastUtil.show(PinglunActivity.this,
											jsonObject.getString("desc"));
									finish();
								} else {
									if (jsonObject.getInt("flat") == 99) {
										ToastUtil.reLogin(PinglunActivity.this,
												true);
									} else {
										ToastUtil.show(PinglunActivity.this,
												jsonObject.getString("desc"));
									}
								}
							} else {
								// A reply without flat, or one that fails to parse as JSON, counts
								// as bad data.
								ToastUtil.show(PinglunActivity.this, "数据异常");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(PinglunActivity.this, "数据异常");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(PinglunActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

}
