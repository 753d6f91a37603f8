/*
 * Shows a paged, pull-to-refresh list of candidates from the shop/SelectLiZhangServlet endpoint
 * and returns the tapped entry to the caller. onCreate reads the user's qianyueid, wires the
 * XListView and requests page 1. After that, onRefresh and onLoadMore drive loadData. Its response
 * handler either builds a new adapter (page 1) or pushes the grown list into the existing one
 * (later pages). The list, pageNo and total fields are shared between the scroll callbacks and the
 * network callbacks.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.lizhangSelectAdapter;
import com.solnerio.app.bean.LizhangSelectBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LizhangSelectActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	/**
	 * Collects beans across pages and is passed to the adapter, so the adapter rows and
	 * onItemClicked index the same entries; it stays null until a response with a list key
	 * arrives.
	 */
	private List<LizhangSelectBean> list;
	private lizhangSelectAdapter mAdapter;
	/**
	 * Last page requested: starts at 1, onRefresh resets it, onLoadMore advances it and the error
	 * listener steps it back.
	 */
	private int pageNo = 1;
	private XListView mXListView;
	private RequestQueue rq;
	private long qianyueid;
	/**
	 * Taken from the response's total field; onLoadMore compares pageNo against it to decide
	 * whether another page exists.
	 */
	private int total;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_select);
		// Must be read before findAndSetOn, because that method already sends the first request
		// carrying this value.
		qianyueid = ((SolnerioApplication) getApplication()).getUser_2()
				.getQianYueId();
		findAndSetOn();
	}

	private void findAndSetOn() {

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("选择里长");

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		// The queue has to exist before loadData, which adds to it at once.
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(pageNo);

	}

	public void onRefresh() {
		pageNo = 1;
		loadData(pageNo);
	}

	/**
	 * With total 3, a pull at pageNo 2 requests page 3, and a pull at pageNo 3 only shows the
	 * all-loaded toast and stops the footer.
	 */
	public void onLoadMore() {
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else if (pageNo < total) {
			pageNo++;
			loadData(pageNo);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		}
	}

	/**
	 * The parameter shadows the field: callbacks use the page this request was sent for, and
	 * compare it with the field to see whether a later call has moved on.
	 */
	private void loadData(final int pageNo) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("pageNo", pageNo);
		reMap.put("qianyueid", qianyueid);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/SelectLiZhangServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						// Both indicators are stopped first, so whichever gesture started the
						// request ends even if parsing fails below.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();

						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);

							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj arrives as a string holding JSON, so it is parsed a second
								// time.
								jsonObject = new JSONObject(
										jsonObject.getString("obj"));
								int flag = Integer.parseInt(jsonObject
										.getString("flag"));
								if (jsonObject.has("list")) {
									JSONArray jArray = new JSONArray(jsonObject
											.getString("list"));
									total = jsonObject.getInt("total");
									int s = jArray.length();

									if (list == null) {
										list = new ArrayList<LizhangSelectBean>();
									} else {
										// Page 1 replaces the previous contents (a refresh); any
										// other page appends to them.
										if (pageNo == 1) {
											list.clear();
										}
									}

									for (int i = 0; i < s; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											LizhangSelectBean nBean = VolleyHttp
													.getGson()
													.fromJson(
															json.toString(),
															LizhangSelectBean.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
											if (list == null
													|| list.size() == 0) {
												TipsUtils
														.addTipsView(
																LizhangSelectActivity.this,
																"暂无里长",
																(LinearLayout) findViewById(R.id.list_root));
											}
											e.printStackTrace();
											break;
										}

									}
								}

								// Page 1 gets a fresh adapter wired to this activity and the
								// shared queue; other pages reuse the adapter built for page 1.
								if (pageNo == 1) {
									if (list == null || list.size() == 0) {
										TipsUtils
												.addTipsView(
														LizhangSelectActivity.this,
														"暂无里长",
														(LinearLayout) findViewById(R.id.list_root));
									} else {
										mAdapter = new lizhangSelectAdapter(
												LizhangSelectActivity.this,
												list);
										mXListView.setAdapter(mAdapter);

										mAdapter
												.setOnItemSelectedChangeListener(LizhangSelectActivity.this);
										mAdapter
												.setRequestQueue(rq);

									}

								} else {
									mAdapter.notiDataChange(list);
									mAdapter.notifyDataSetChanged();
								}

							} else {
								TipsUtils
										.addTipsView(
												LizhangSelectActivity.this,
												"暂无里长",
												(LinearLayout) findViewById(R.id.list_root));
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								TipsUtils.addTipsView(
										LizhangSelectActivity.this, "暂无里长",
										(LinearLayout) findViewById(R.id.list_root));
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Rolls the counter back only when this request moved it last: if loading
						// page 3 fails while pageNo is still 3, it returns to 2 so the next pull
						// asks for page 3 again. If a refresh has reset it to 1 in the meantime,
						// it is left alone.
						if (pageNo > 1 && LizhangSelectActivity.this.pageNo == pageNo) {
							LizhangSelectActivity.this.pageNo = pageNo - 1;
						}
						ToastUtil.show(LizhangSelectActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// Puts the id and name on the launching intent itself and returns it with RESULT_OK.
		long lizhang_id = list.get(position).getId();
		String lizhang_name = list.get(position).getName();
		Intent intent = getIntent();
		intent.putExtra("id", lizhang_id);
		intent.putExtra("name", lizhang_name);
		setResult(RESULT_OK, intent);
		finish();

	}
}
