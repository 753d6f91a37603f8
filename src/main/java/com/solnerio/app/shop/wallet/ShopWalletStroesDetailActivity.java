/*
 * Shows a paged list of stored-value records for the user's qianYueId, fetched from
 * shop/RechargeDetailServlet through the shared Volley queue. onCreate binds the views and loads
 * the first page. Pull-to-refresh and load-more on the XListView move currentPage and call
 * loadData. loadData's listeners fill listAll and hand it to a StoresAdapter. Tapping a row opens
 * ShopWalletStoresDetailInActivity with that record's id.
 */
package com.solnerio.app.shop.wallet;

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
import com.solnerio.app.adapter.StoresAdapter;
import com.solnerio.app.bean.StoresBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopWalletStroesDetailActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {

	/**
	 * Page sent to the server. The response handler clears the list only for a page 1 response, so
	 * refresh resets it and load-more raises it.
	 */
	private int currentPage = 1;
	private RequestQueue rq;
	private XListView mXListView;
	private SolnerioApplication app;
	private List<StoresBean> listAll;
	private StoresAdapter adapter;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_stroes_detail);

		app = (SolnerioApplication) getApplication();
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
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

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText(R.string.title_activity_shop_wallet_stroes_detail);

		mXListView = (XListView) findViewById(R.id.listView0);
		mXListView.setXListViewListener(this);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("储值明细获取中");
		mLoadingDialog.show();

		// The loading dialog shown just above is dismissed by whichever listener of this first
		// request fires, success or error.
		loadData(currentPage);
	}

	@Override
	public void onRefresh() {
		// Reset to 1 so the reply clears listAll instead of appending; a load-more still in flight
		// for a higher page is then dropped by the staleness check in onResponse.
		currentPage = 1;
		loadData(currentPage);

	}

	@Override
	public void onLoadMore() {
		// Raised before the request is sent; the listeners lower it again if this page fails, so
		// the next load-more asks for the same page.
		currentPage++;
		loadData(currentPage);
	}

	/**
	 * The page is sent as given, and clearing is decided by that page when the response arrives.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "shop/RechargeDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped on every reply because the handler does not
						// track whether refresh or load-more started it; the dialog is dismissed
						// even for replies that are then dropped.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						// Drops stale pages: if a load-more for page 3 is in flight and the user
						// refreshes, currentPage becomes 1, and when the page 3 reply arrives 3 >
						// 1 holds, so it is ignored rather than appended to the fresh list.
						if (page > currentPage) {
							return;
						}

						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// A flat of 0 marks success; obj holds JSON text that is parsed again,
							// and its listRecord field is itself the text of a JSON array.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("listRecord"));
								int len = jArray.length();

								// Created once and never replaced, so the adapter built below
								// keeps pointing at the same list that later pages clear and
								// extend.
								if (listAll == null)
									listAll = new ArrayList<StoresBean>();

								if (page == 1) {
									listAll.clear();
								}

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);

									// Each record is converted on its own, so a record Gson cannot
									// map is skipped and the rest of the page is still shown.
									try {
										StoresBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
												StoresBean.class);
										listAll.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// The adapter is made on the first successful reply only; later
								// replies pass the same list back and invalidate the view so
								// cleared or appended rows are redrawn.
								if (adapter == null) {
									adapter = new StoresAdapter(ShopWalletStroesDetailActivity.this, listAll,
											ShopWalletStroesDetailActivity.this);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetInvalidated();
								}

							} else {
								// Rolls back a failed load-more: for page 3 with currentPage still
								// 3, currentPage becomes 2 so the next load-more retries page 3.
								// Page 1 is never lowered, and a request overtaken by a later
								// refresh or load-more leaves the counter alone.
								if (page > 1 && page == currentPage) {
									currentPage--;
								}
								// A JSONException here, including one from a missing desc, is only
								// printed, and the list stays as it was.
								ToastUtil.show(ShopWalletStroesDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						// Same rollback as for a server-side failure, so a network error on
						// load-more does not skip a page.
						if (page > 1 && page == currentPage) {
							currentPage--;
						}
						ToastUtil.show(ShopWalletStroesDetailActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int item, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int item) {
		Intent in = new Intent();
		// item indexes listAll directly, which matches the rows because the adapter holds the same
		// list; the detail screen is given only the record id under recId.
		in.putExtra("recId", listAll.get(item).getId());
		in.setClass(this, ShopWalletStoresDetailInActivity.class);
		startActivity(in);
	}

}
