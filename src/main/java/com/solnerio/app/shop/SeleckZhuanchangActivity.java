/*
 * Shows a pull-to-refresh list of industries fetched from the TIndustryListServlet endpoint and
 * hands the tapped one back to the caller. onCreate sets up the title bar and list, then
 * findAndSetOn starts the first loadData. After that, onRefresh and onLoadMore drive further loads
 * through the pageNo and total fields. Each response is parsed into HangjialishouBean rows in
 * list. A page-1 response rebuilds the adapter, and later pages only refresh it. onItemClicked
 * reads the same list by position, so it must stay the list the adapter was given.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HangjialishouAdapter;
import com.solnerio.app.bean.HangjialishouBean;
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

public class SeleckZhuanchangActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener,ItemSelectedListener {

	/**
	 * Instance field shadowed by the local nBean in the parsing loop; the response handler never
	 * writes to it.
	 */
	HangjialishouBean nBean = new HangjialishouBean();
	/**
	 * Filled by the response handler and read by position in onItemClicked; stays null until the
	 * first successful response.
	 */
	private List<HangjialishouBean> list;
	private HangjialishouAdapter mHangjialishouAdapter;
	private XListView mXListView;
	private RequestQueue rq;

	/**
	 * Page last requested; onRefresh resets it to 1 and onLoadMore advances it only while it is
	 * below total.
	 */
	private int pageNo = 1;
	/**
	 * Bound checked in onLoadMore; nothing in this class assigns it after the initial 0, so with
	 * pageNo 1 the test 1 < 0 fails and the loaded-all toast is shown.
	 */
	private int total = 0;

	@Override
	public void onItemClicked(int position) {
	
		String name = list.get(position).getName();
		
		long id = list.get(position).getId();
		// The launching Intent is reused as the result, so the caller gets back its own extras
		// with name and id added.
		Intent intent =getIntent();
	
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		// RESULT_OK is sent together with id as a long extra, so the caller must read it as a
		// long.
		setResult(RESULT_OK, intent);
		finish();
		
	}
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuanchang_select);
		findAndSetOn();
	}

	private void findAndSetOn() {
		

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("选择行业");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);// 上拉加载
		mXListView.setPullRefreshEnable(true);// 下拉刷新
		// The queue has to exist before loadData runs, because loadData adds to rq without a null
		// check.
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(pageNo);
	}

	@Override
	public void onRefresh() {
		// A value of 1 makes the response handler clear list and rebuild the adapter instead of
		// appending.
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {
		if (pageNo == -1) {
			mXListView.stopLoadMore();
			return;
		}
		if (pageNo < total) {
			pageNo++;
			loadData(pageNo);
		} else {
			ToastUtil.show(SeleckZhuanchangActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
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
	 * pageNo is final so the anonymous listener can read it; it decides whether a response
	 * replaces or appends rows.
	 */
	private void loadData(final int pageNo) {

		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "TIndustryListServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped before parsing, so they end even if the
						// parsing below throws.
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 marks success; any other value, or a missing flat
							// key, shows the 查询失败 tip instead.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj is re-parsed from its string form as an array of industry
								// objects.
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("obj"));
								// On page 1 the old rows are dropped, so a refresh replaces them
								// instead of duplicating them.
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else if (pageNo == 1) {
									list.clear();
								}
								int len = jsonArray.length();
								for (int i = 0; i < len; ++i) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									// The per-item try skips one malformed entry while the rest of
									// the page still loads.
									try {
										HangjialishouBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										// The empty tip appears only while nothing has been parsed
										// yet.
										if (list == null
												|| list.size() == 0) {
											TipsUtils
													.addTipsView(
															SeleckZhuanchangActivity.this,
															"暂无行业",
															(LinearLayout) findViewById(R.id.list_root));
										}
										e.printStackTrace();
									}
								}
								// Page 1 builds a new adapter and attaches this activity as the
								// item listener; later pages only push the grown list into the
								// existing adapter.
								if (pageNo == 1) {
									if (list == null || list.size() == 0) {
										TipsUtils
												.addTipsView(
														SeleckZhuanchangActivity.this,
														"暂无行业",
														(LinearLayout) findViewById(R.id.list_root));
										// Returning here skips adapter creation, so an empty first
										// page leaves the tip view as the only content.
										return;
									}
									mHangjialishouAdapter = new HangjialishouAdapter(
											SeleckZhuanchangActivity.this, list);
									mXListView.setAdapter(mHangjialishouAdapter);
									mHangjialishouAdapter.setOnItemSelectedChangeListener(SeleckZhuanchangActivity.this);
									mHangjialishouAdapter
											.setRequestQueue(rq);
								} else {
									mHangjialishouAdapter.notiDataChange(list);
									mHangjialishouAdapter.notifyDataSetChanged();
								}
							} else {
								TipsUtils.addTipsView(
										SeleckZhuanchangActivity.this, "查询失败",
										(LinearLayout) findViewById(R.id.list_root));

							}
						} catch (JSONException e) {

							// A malformed response shows the empty tip only when no rows are
							// listed; rows already on screen stay visible.
							if (list == null || list.size() == 0) {
								TipsUtils.addTipsView(
										SeleckZhuanchangActivity.this, "暂无行业",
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
						ToastUtil.show(SeleckZhuanchangActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}
}
