/*
 * Shows one page at a time of the signed-in user's orders from "shop/CommentOrderServlet" as a
 * full-screen activity with pull-to-refresh and load-more. The first load starts once in onCreate,
 * and later loads come only from refresh or load-more. Each request sends the user's qianYueId, a
 * fixed marking of 10, and tuan and markingJin both 0. Parsing, list replacement on page 1 and
 * page rollback on failure follow the same steps as the fragment list, but they read "total" and
 * "listOrder". Tapping a row opens SudiOrderDetailActivity with only the order id and its nums.
 */
package com.solnerio.app.shop.order;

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
import com.solnerio.app.adapter.SudiOrderSubscribeAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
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

public class DaijiedanOrderPushActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private int page = 1;// 当前页码
	private List<Order> list;
	private SudiOrderSubscribeAdapter mOrderSubscribeAdapter;
	private RequestQueue rq;
	private SolnerioApplication app;
	/**
	 * tuan and markingJin are set to 0 in findAndSetOn and sent with every request.
	 */
	private int tuan;
	private int markingJin;
	private int total = -1;
	private final String markingJinKey = "markingJin";
	/**
	 * Sent as the "marking" parameter on every request.
	 */
	private final int markingJinKeyValue = 10;

	/**
	 * app has to be assigned before findAndSetOn, because its loadData call reads the user's
	 * qianYueId from it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_subscribe);
		app = (SolnerioApplication) getApplication();
		findAndSetOn();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/**
	 * Stays inert until a response sets total. After that it advances page until page equals
	 * total.
	 */
	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("");
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		this.getIntent().getExtras();
		markingJin = 0;
		tuan = 0;
		mProgressLinearLayout.showProgress();
		rq = VolleyHttp.getAppRequestQueue(this);
		// The only automatic load happens here, so returning from the detail screen keeps the
		// current list rather than reloading it.
		loadData(page);
	}

	/**
	 * Left empty, so selection changes in the adapter do not reload this list.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean selected) {
	}

	/**
	 * The id comes from getOrderId here, and nums travels under the key "num".
	 */
	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.putExtra("id", list.get(position).getOrderId());
		in.putExtra("num", list.get(position).getNums());
		in.setClass(this, SudiOrderDetailActivity.class);
		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		}
	}

	/**
	 * As in the fragment, the parameter shadows the page field and tells the callbacks which page
	 * this response belongs to.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("marking", markingJinKeyValue);
		reMap.put("tuan", tuan);
		reMap.put("markingJin", markingJin);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/CommentOrderServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								// total is what lets onLoadMore move past -1; the orders
								// themselves arrive as a JSON string under "listOrder".
								total = jsonObject2.getInt("total");

								JSONArray jArray = new JSONArray(
										jsonObject2.getString("listOrder"));
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<Order>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										Order gBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														Order.class);
										list.add(gBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Page 1 binds a new adapter with this activity as its listener,
								// while later pages refresh the adapter bound earlier with the
								// grown list.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无速递订单");
									} else {
										mOrderSubscribeAdapter = new SudiOrderSubscribeAdapter(
												DaijiedanOrderPushActivity.this,
												list);
										mOrderSubscribeAdapter
												.setOnItemSelectedChangeListener(DaijiedanOrderPushActivity.this);
										mXListView
												.setAdapter(mOrderSubscribeAdapter);
										mOrderSubscribeAdapter
												.setRequestQueue(rq);
									}
								} else {
									mOrderSubscribeAdapter.notiDataChange(list);
									mOrderSubscribeAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(DaijiedanOrderPushActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Parse failures show the empty placeholder only when no rows exist,
							// and they undo a page advance.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无速递订单");
							}
							if (page > 1) {
								DaijiedanOrderPushActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// For example, a failed request for page 4 sets the field back to 3, so
						// the next load-more asks for page 4 again.
						if (page > 1) {
							DaijiedanOrderPushActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						}
						ToastUtil.show(DaijiedanOrderPushActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
}
