/*
 * Shows a list of notices fetched once from NewsServlet when the screen is created. The adapter is
 * bound to noticeBeans, and the response callback appends parsed NoticeBean items to that same
 * list and then notifies the adapter. A response whose "flat" is not 0 shows the server's "desc"
 * instead.
 */
package com.solnerio.app.firstapp.shop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.NoticeAdapter;
import com.solnerio.app.bean.NoticeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeActivity extends Activity implements View.OnClickListener {
	private XListView listView;
	private NoticeAdapter nAdapter;
	/**
	 * This list instance is handed to the adapter, so adding to it and calling
	 * notifyDataSetChanged is what updates the view.
	 */
	private List<NoticeBean> noticeBeans;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.main_title_tv);
		title.setText(R.string.main_noticemsg_btn);
		listView = (XListView) findViewById(R.id.listview_notice);
		nAdapter = new NoticeAdapter(this);
		noticeBeans = new ArrayList<NoticeBean>();
		nAdapter.setNlbList(noticeBeans);
		listView.setAdapter(nAdapter);
		rq = VolleyHttp.getAppRequestQueue(this);
		// Called only here, so notices load once per creation of the activity.
		loadNotice();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.main_back_btn) {
			finish();
		}
	}

	private void loadNotice() {
		// A GET with empty parameters; the error listener is null, so a failed request shows no
		// message.
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "NewsServlet", "", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {

					JSONObject jsonObject = new JSONObject(response);
					// A "flat" value of 0 marks success.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// "obj" and its "list" are read as strings and parsed again as nested
						// JSON.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject2.getString("list"));
						int len = jArray.length();
						// Items are appended without clearing the list, so each entry that parses
						// becomes a row.
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							try {
								NoticeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NoticeBean.class);
								noticeBeans.add(nBean);
							} catch (JsonSyntaxException e) {
								// 避免某条脏数据影响到整个加载
							}
						}
						nAdapter.notifyDataSetChanged();
					} else {
						// If "desc" is missing, getString throws and the JSONException is only
						// logged.
						ToastUtil.show(NoticeActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, null);
		rq.add(request);
	}
}
