/*
 * Lists orders in state 0, fetched page by page from "zm/MyZmOrderServlet", in a fragment with
 * pull-to-refresh and load-more on an XListView. Refresh, resume and adapter selection changes all
 * set page back to 1 and call loadData, while load-more moves page forward only while it is below
 * the server's total. loadData posts through the shared Volley queue. Its response handler turns
 * the "obj" payload into Order beans, replaces the list for page 1 or appends to it otherwise, and
 * steps page back by one when a later page fails. Tapping a row copies that order's fields into
 * extras and opens SudiOrderDetailActivity.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class DaijiedanOrderActivity extends Fragment implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	/**
	 * Page of the most recent request; both failure paths in loadData step it back by one, so a
	 * failed load-more is retried on the same page next time.
	 */
	private int page = 1;//当前页面标示
	/**
	 * Created on the first successful response and then handed to the adapter, so page 1 clears it
	 * in place and later pages append to the same instance.
	 */
	private List<Order> list;
	private Activity mActivity;
	private SudiOrderSubscribeAdapter mOrderSubscribeAdapter;
	private RequestQueue rq;
	private SolnerioApplication app;
	/**
	 * Stays -1 until the first successful response, so load-more before then only stops the footer.
	 */
	private int total = -1;//总页数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_shop_order_subscribe,
				container, false);
		findAndSetOn(rootView);
		return rootView;
	}


	/**
	 * Android calls onAttach before onCreateView, so mActivity is already set when findAndSetOn
	 * builds the request queue from it.
	 */
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		mActivity = (Activity) activity;
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onResume() {
		// findAndSetOn starts no request, so on first display this resume call is what triggers
		// the initial load.
		super.onResume();
		// Each resume requests page 1 again, so the list is replaced rather than appended to.
		page = 1;
		loadData(page);
	}

	/**
	 * Example: with total 3, a pull at page 2 loads page 3, and a pull at page 3 only shows the
	 * "all loaded" toast and closes the footer.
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
				ToastUtil.show(mActivity, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	private void findAndSetOn(View rootView) {
		mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mProgressLinearLayout.showProgress();
		rq = VolleyHttp.getAppRequestQueue(mActivity);
	}

	/**
	 * The adapter gets this fragment as its listener, so any selection change there reloads page 1
	 * from the server.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean selected) {
		onRefresh();
	}

	/**
	 * list holds every loaded page in display order, so position indexes it directly; its fields
	 * travel as string-keyed extras to the detail screen.
	 */
	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.putExtra("id", list.get(position).getId());
		in.putExtra("createtime", list.get(position).getCreatetime());
		in.putExtra("name", list.get(position).getName());
		in.putExtra("nums", list.get(position).getNums());
		in.putExtra("latitude", list.get(position).getLatitude());
		in.putExtra("ordernums", list.get(position).getOrdernums());
		in.putExtra("state", list.get(position).getState());
		in.putExtra("emsname", list.get(position).getEmsname());
		in.putExtra("emsnumber", list.get(position).getEmsnumber());
		in.putExtra("longitude", list.get(position).getLongitude());
		in.putExtra("prodname", list.get(position).getProdname());
		in.putExtra("oneprice", list.get(position).getOneprice());
		in.putExtra("orderallprice", list.get(position).getOrderallprice());
		in.putExtra("ordernums", list.get(position).getOrdernums());
		in.putExtra("paytype", list.get(position).getPaytype());
		in.putExtra("paytype", list.get(position).getPaytype());
		in.putExtra("prodid", list.get(position).getProdid());
		in.putExtra("receivermobile", list.get(position).getReceivermobile());
		in.putExtra("receivername", list.get(position).getReceivername());
		in.putExtra("reduceurl", list.get(position).getReduceurl());
		in.putExtra("reduisurl", list.get(position).getReduisurl());
		in.putExtra("unit", list.get(position).getUnit());
		in.putExtra("unitone", list.get(position).getUnitone());
		in.putExtra("unitthird", list.get(position).getUnitthird());
		in.putExtra("vipaddr", list.get(position).getVipaddr());
		in.putExtra("guige", list.get(position).getGuige());
		in.setClass(mActivity, SudiOrderDetailActivity.class);
		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * The parameter shadows the page field; callers set the field first, and the callbacks use the
	 * parameter to know which page this response belongs to.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("state", 0);

		LlJsonHttp request = new LlJsonHttp(mActivity, Request.Method.POST,
				"zm/MyZmOrderServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response);
							// A response counts as success only when "flat" is 0; any other value
							// has its "desc" text shown as a toast and the list left as is.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								// Storing totalPage here is what lets onLoadMore move past its -1
								// check.
								total = jsonObject2.getInt("totalPage");

								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<Order>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}

								// Items that Gson cannot map are dropped one by one, and the rest
								// of the page is still added.
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										Order nBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														Order.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}

								// Page 1 builds a fresh adapter and binds it again, while later
								// pages push the grown list into the adapter bound earlier.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无订单");
									} else {
										mOrderSubscribeAdapter = new SudiOrderSubscribeAdapter(
												mActivity, list);
										mOrderSubscribeAdapter.setOnItemSelectedChangeListener(DaijiedanOrderActivity.this);
										mXListView
												.setAdapter(mOrderSubscribeAdapter);
										mOrderSubscribeAdapter
												.setRequestQueue(rq);
									}
								} else {
									mOrderSubscribeAdapter
											.notiDataChange(list);
									mOrderSubscribeAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(mActivity,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Malformed JSON or a missing key lands here; the placeholder appears
							// only when nothing is listed yet. For example, if load-more for page
							// 3 fails, the field goes back to 2.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无订单");
							}
							if (page > 1) {
								DaijiedanOrderActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure both the footer and header spinners stop, page
						// rolls back as in the parse failure, and a toast appears even when rows
						// are already listed.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							DaijiedanOrderActivity.this.page = page - 1;
						}
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						}
						ToastUtil.show(mActivity, "网络错误");
					}
				});
		rq.add(request);
	}
}
