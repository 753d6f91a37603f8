/*
 * Lists ShopBillBean entries page by page from menu/HYMSFundingDetailServlet, sending page and a
 * fixed pageSize of 12. Resume and pull-down refresh reload page 1, which replaces the list and
 * builds a new adapter. onLoadMore moves page toward the totalPage stored from the last successful
 * reply, and those replies are appended. Both failure paths step page back, so the next pull
 * retries the same page. The progress layout shows loading until the first reply.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MymeishiOrderlistAdapter;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMeishiOrderListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	/**
	 * Current 1-based page, also sent in the request. The callbacks write it through
	 * MyMeishiOrderListActivity.this because loadData's parameter shadows it.
	 */
	private int page = 1;
	/**
	 * totalPage from the last successful reply; until then it is -1, and onLoadMore only stops the
	 * footer.
	 */
	private int total = -1;
	private RequestQueue rq;
	private MymeishiOrderlistAdapter mMymeishiOrderlistAdapter;
	private XListView mXListView;
	private List<ShopBillBean> list;
	private ProgressLinearLayout mProgressLinearLayout;
	private long qianId;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("美食订单");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, and reloads from page 1.
		page = 1;
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// For example, total 3 with page 2 loads page 3; with page 3, a toast says all is loaded.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			// page advances before sending; both failure paths in loadData step it back.
			page++;
			loadData(page);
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

	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// Every request asks for at most 12 rows.
		reMap.put("pageSize", 12);

		LlJsonHttp request = new LlJsonHttp(MyMeishiOrderListActivity.this, Request.Method.POST, "menu/HYMSFundingDetailServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Indicators reset before parsing, so a malformed reply still ends the pull.
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
						// totalPage is read after datas, so a reply missing datas throws before
						// total is updated.
						total = jsonObject2.getInt("totalPage");
						int len = jArray.length();
						// Created on the first reply; later page-1 replies clear it in place
						// before refilling it.
						if (list == null) {
							list = new ArrayList<ShopBillBean>();
						} else if (page == 1) {
							list.clear();
						}

						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							// Rows that Gson rejects are dropped silently, and the others are
							// kept.
							try {
								ShopBillBean nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopBillBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {

							}
						}

						if (page == 1) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无订单");
							} else {
								// Every non-empty page-1 reply builds a new adapter with this
								// activity as its item listener.
								mMymeishiOrderlistAdapter = new MymeishiOrderlistAdapter(MyMeishiOrderListActivity.this, list);
								mMymeishiOrderlistAdapter.setOnItemSelectedListener(MyMeishiOrderListActivity.this);
								mXListView.setAdapter(mMymeishiOrderlistAdapter);
							}

						} else {
							// Later pages push the grown list into the existing adapter and redraw
							// it.
							mMymeishiOrderlistAdapter.notiDataChange(list);
							mMymeishiOrderlistAdapter.notifyDataSetChanged();
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(MyMeishiOrderListActivity.this, true);
					} else {
						mProgressLinearLayout.showErrorText("查询失败");
					}
				} catch (JSONException e) {
					// For example, a malformed reply for page 3 sets the field back to 2, so the
					// next pull requests page 3 again; page 1 is left as it is.
					if (page > 1) {
						MyMeishiOrderListActivity.this.page = page - 1;
					}
					// The error text replaces the view only when nothing is listed yet.
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("查询订单失败");
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Same rollback as the parse failure, so a network error on page 2 leaves the
				// field at 1.
				if (page > 1) {
					MyMeishiOrderListActivity.this.page = page - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(MyMeishiOrderListActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		// Stores the index the adapter reports as clicked.
		this.position = position;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// Request code 19 with a non-null result pushes the current list into the adapter
			// again and redraws it; other codes do nothing here.
			case 19:
				if (data != null) {
					data.getIntExtra("state", 0);
					mMymeishiOrderlistAdapter.notiDataChange(list);
					mMymeishiOrderlistAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}
}
