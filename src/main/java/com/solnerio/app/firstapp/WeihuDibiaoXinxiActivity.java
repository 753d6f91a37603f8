/*
 * Form for adding or editing one landmark of a station. onCreate reads the extras name, id and
 * lizhangInfoId, and the name prefills the text box. On submit, commet POSTs lizhangInfoId, the
 * typed name and, only when an id arrived, that id to lizhang/LizhangManageGrid. A reply with flat
 * 0 shows the server's desc and closes the screen, returning to the list, which reloads in its
 * onResume.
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
import android.widget.TextView;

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

public class WeihuDibiaoXinxiActivity extends Activity implements
		OnClickListener {
	/**
	 * It is 0 when the extra is absent.
	 */
	private long LIZHANGINFOID;//维护小站ID
	private String NAME;//地标名称
	/**
	 * Null when opened from the list's add button, which sends no id.
	 */
	private String ID;//地标ID
	private EditText address;//输入附近地标
	private ImageView tijiao;//提交添加的附近地标
	private RequestQueue rq;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weihu_dibiao_xinxi);
		rq = VolleyHttp
				.getAppRequestQueue(this);
		NAME=getIntent().getStringExtra("name");
		ID=getIntent().getStringExtra("id");
		LIZHANGINFOID=getIntent().getLongExtra("lizhangInfoId", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("新增地标");
		address=(EditText)findViewById(R.id.edt_address);
		// The text box is left empty unless a name was passed.
		if (StringUtil.isNotEmpty(NAME)) {
			address.setText(NAME);
		}
		tijiao = (ImageView) findViewById(R.id.tijiao);
		// Made visible here as the submit control; its clicks go to commet.
		tijiao.setVisibility(View.VISIBLE);
		tijiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.tijiao:
			commet();
			break;
		}
	}
	private void commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("lizhangInfoId", LIZHANGINFOID);
		// Blank input sends nothing and only shows the prompt in the else branch.
		if (StringUtil.isNotEmpty(address.getText().toString())) {
			reMap.put("name", address.getText().toString());
			// Added to the request only when present, so the add path posts just the station id
			// and the name.
			if (StringUtil.isNotEmpty(ID)) {
				reMap.put("id", ID);	
			}
			// Same path as the list's GET, sent here as a POST.
			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"lizhang/LizhangManageGrid", reMap, new Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(WeihuDibiaoXinxiActivity.this,
											jsonObject.getString("desc"));
									// Only a flat of 0 closes the screen; other replies show desc
									// and keep the typed text for a retry.
									finish();
								} else {
									ToastUtil
											.show(WeihuDibiaoXinxiActivity.this,
													jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								// An unparseable reply is logged and a message is shown. The
								// screen stays open.
								e.printStackTrace();
								ToastUtil.show(WeihuDibiaoXinxiActivity.this, "提交结果未知，请返回列表确认");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network failure the screen stays open with the input kept.
							ToastUtil.show(WeihuDibiaoXinxiActivity.this, "网络错误");
						}
					});
			rq.add(request);
		} else {
			ToastUtil.show(this, "请输入附近地标！");
		}
	}
}
