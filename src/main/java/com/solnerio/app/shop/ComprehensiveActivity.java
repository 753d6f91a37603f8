/*
 * Lets the user switch one display setting, stored as isshow: 2 when the box is checked and 1 when
 * unchecked. onCreate sets the box from the value kept by ShopSP, and each later toggle calls
 * commet. commet saves the new value locally first, then posts it to "BrandSdYinSi" and shows the
 * server's "desc" text or an error message.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComprehensiveActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private CheckBox checkBox;
	private RequestQueue rq;
	private int isshow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_setting);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		 isshow = ShopSP.getIsshow(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("里长设置");
		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		// Only a stored value of 2 checks the box; any other value shows it unchecked.
		if(isshow==2){
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so showing the stored state does
		// not send a request.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					isshow = 2;
					commet(isshow);
				} else {
					isshow = 1;
					commet(isshow);
				}
			}
		});
		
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

		/**
		 * The parameter shadows the field; both carry the value chosen in the listener.
		 */
		private void commet(final int isshow) {
			// The local value changes before the request is sent and is not restored if the
			// request fails.
			ShopSP.setIsshow(this, isshow);
			this.rq = VolleyHttp.getAppRequestQueue(this);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("isshow", isshow);
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"BrandSdYinSi", reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								
								// Success and failure both show the server's "desc"; a missing
								// "desc" raises a JSONException and shows the parse-error toast
								// instead.
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(ComprehensiveActivity.this, jsonObject.getString("desc"));
								}else{
									ToastUtil.show(ComprehensiveActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								ToastUtil.show(ComprehensiveActivity.this, "数据出错：JSONException");
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(ComprehensiveActivity.this, "网络错误");
						}
					});
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}
}
