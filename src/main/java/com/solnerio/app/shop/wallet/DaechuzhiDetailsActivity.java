/*
 * Shows one record's details: the amount, content and time come from the launching intent, and the
 * audit history is fetched by POSTing qianYueId and id to "tlarAuditRecordDetail". The response's
 * TlarAuditRecordList is parsed into mList in order. Only when that list has entries does
 * findViewSetOn fill the views. Entry 0 fills the first review stage, entry 1 (if present) fills a
 * second stage, and later entries are never read.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.DaechuzhiBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaechuzhiDetailsActivity extends Activity implements
		OnClickListener {
	private TextView title;
	private TextView tvStart;
	private TextView start;
	private TextView time;
	private RequestQueue rq;
	private ArrayList<DaechuzhiBean> mList;
	private DaechuzhiBean bean;
	private TextView time1;
	private TextView tvbeizhu1;
	private TextView time2;
	private TextView tvbeizhu2;
	private TextView tvtime;
	private TextView tvStart2;
	private TextView jine,content;
	/**
	 * Both ids default to -1 when the extra is missing and are sent to the server unchanged.
	 */
	private long id;
	private long qianyueid;
	private String mContent;
	private String mtime;
	private String amount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_daechuzhi);
		rq = VolleyHttp.getAppRequestQueue(this);
		// Starts empty for each activity instance, and loadData only appends to it.
		mList = new ArrayList<DaechuzhiBean>();
		id = getIntent().getLongExtra("id", -1);
		qianyueid = getIntent().getLongExtra("qianyueid", -1);
		mContent = getIntent().getStringExtra("content");
		mtime = getIntent().getStringExtra("time");
		amount = getIntent().getStringExtra("amount");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("大额储值详情");
		loadData();
	}

	/**
	 * Precondition: mList holds at least one entry; the only caller runs after a non-empty parse.
	 * State codes 0, 1 and 3 each set a label; any other code leaves the layout's default text.
	 */
	private void findViewSetOn() {
		jine = (TextView) findViewById(R.id.tv_chuzhi_jine);
		jine.setText(amount);
		content = (TextView) findViewById(R.id.tv_beizhu);
		content.setText(mContent);
		time = (TextView) findViewById(R.id.tv_time);
		time.setText(mtime);
		tvStart = (TextView) findViewById(R.id.tv_start);
		start = (TextView) findViewById(R.id.start);
		// A pending first stage (state 0) hides the time row, as does a null updatetime further
		// down.
		if (mList.get(0).getState() == 0) {
			tvStart.setText("待审核");
			findViewById(R.id.ll_time).setVisibility(View.GONE);
		} else if (mList.get(0).getState() == 1) {
			tvStart.setText("审核通过");
		} else if (mList.get(0).getState() == 3) {
			tvStart.setText("审核驳回");
		}
		tvbeizhu1 = (TextView) findViewById(R.id.tv_beizhu01);
		// A null remark shows a placeholder instead of an empty field.
		if (mList.get(0).getRemark() == null) {
			tvbeizhu1.setText("暂无");
		} else {
			tvbeizhu1.setText(mList.get(0).getRemark());
		}
		time1 = (TextView) findViewById(R.id.tv_time11);
		if (mList.get(0).getUpdatetime() != null) {
			time1.setText(mList.get(0).getUpdatetime());
		} else {
			findViewById(R.id.ll_time).setVisibility(View.GONE);
		}
		// The start label shows the latest state: with one record it repeats entry 0, and with two
		// or more it follows entry 1.
		if (mList.size() == 1) {
			if (mList.get(0).getState() == 0) {
				start.setText("待审核");
			} else if (mList.get(0).getState() == 1) {
				start.setText("审核通过");
			} else if (mList.get(0).getState() == 3) {
				start.setText("审核驳回");
			}
			findViewById(R.id.ll_shenghe2).setVisibility(View.GONE);
		} else {
			findViewById(R.id.ll_shenghe2).setVisibility(View.VISIBLE);
			tvStart2 = (TextView) findViewById(R.id.tv_start2);
			// A pending second stage hides its own time row, just as state 0 does for the first
			// stage.
			if (mList.get(1).getState() == 0) {
				findViewById(R.id.ll_time2).setVisibility(View.GONE);
				tvStart2.setText("待审核");
				start.setText("待审核");
			} else if (mList.get(1).getState() == 1) {
				tvStart2.setText("审核通过");
				start.setText("审核通过");
			} else if (mList.get(1).getState() == 3) {
				tvStart2.setText("审核驳回");
				start.setText("审核驳回");
			}
			tvbeizhu2 = (TextView) findViewById(R.id.tv_beizhu06);
			if (mList.get(1).getRemark() == null) {
				tvbeizhu2.setText("暂无");
			} else {
				tvbeizhu2.setText(mList.get(1).getRemark());
			}
			time2 = (TextView) findViewById(R.id.tv_time22);
			if (mList.get(1).getUpdatetime() != null) {
				time2.setText(mList.get(1).getUpdatetime());
			} else {
				findViewById(R.id.ll_time2).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Both ids come from the intent read in onCreate, so this must run after they are set.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qianyueid);
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"tlarAuditRecordDetail", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jsonArray = new JSONArray(
										jsonObject2
												.getString("TlarAuditRecordList"));
								int size = jsonArray.length();
								// An empty history shows an error toast and leaves every detail
								// view unfilled.
								if (size == 0) {
									ToastUtil.show(
											DaechuzhiDetailsActivity.this,
											"数据出错！");
								} else {
									for (int i = 0; i < size; i++) {
										// Each entry is parsed from its JSON string; the bean
										// field is left holding the last entry.
										bean = VolleyHttp.getGson()
												.fromJson(
														jsonArray.getString(i),
														DaechuzhiBean.class);
										mList.add(bean);
									}
									findViewSetOn();

								}

							} else {
								ToastUtil.show(DaechuzhiDetailsActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(DaechuzhiDetailsActivity.this,
									"数据出错！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error closes the screen and then shows a toast.
						finish();
						ToastUtil.show(DaechuzhiDetailsActivity.this, "网络错误");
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
		}
	}
}
