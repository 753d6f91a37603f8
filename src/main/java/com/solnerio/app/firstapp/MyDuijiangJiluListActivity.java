/*
 * Shows a prize list for the qianyueid stored in ShopSP, loaded from shangjia/PrizeListServlet
 * with type 4. Each resume and each pull-down refresh resets page to 1 and reloads. A page-1 reply
 * replaces the list and builds a new adapter, while a reply for a higher page is appended and
 * pushed into the existing adapter. The progress layout starts in its loading state and switches
 * to content or an error text when a reply arrives.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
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
import com.solnerio.app.adapter.MylookDuijiangjiluAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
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

public class MyDuijiangJiluListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	/**
	 * Current page; 1 makes the next reply replace the list, and a higher value makes it append.
	 */
	private int page = 1;
	/**
	 * Page limit that onLoadMore compares page against; it starts at -1.
	 */
	private int total = -1;
	private RequestQueue rq;
	private MylookDuijiangjiluAdapter mMylookDuijiangjiluAdapter;
	private XListView mXListView;
	private List<BrandOrderBean> list;
	private ProgressLinearLayout mProgressLinearLayout;
	private long id;
	private long qianId;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		// Read from the launching intent's id extra; it is 0 when the extra is absent.
		id = getIntent().getLongExtra("id",0);
		findAndSetOn();

	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("发放奖品");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// Kept in rq because page-1 replies also hand this queue to the adapter.
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only the first, from page 1 so the list is replaced.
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
		// For example, page 1 with total 3 advances to page 2 and reloads; once page is not below
		// total, a toast says all is loaded. Each branch that sends nothing stops the footer
		// itself.
		if (page == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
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

	/**
	 * page is not put in reMap; it only decides whether the reply replaces the list and rebuilds
	 * the adapter (page 1) or is appended.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", 4);
		reMap.put("qianyueid", ShopSP.getQianyueid(this));

		LlJsonHttp request = new LlJsonHttp(MyDuijiangJiluListActivity.this, Request.Method.POST, "shangjia/PrizeListServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Content is shown and both indicators stopped before parsing, so they reset even
				// when the reply is malformed.
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
						int len = jArray.length();
						// list is created on the first reply, and later page-1 replies clear it in
						// place.
						if (list == null) {
							list = new ArrayList<BrandOrderBean>();
						} else if (page == 1) {
							list.clear();
						}

						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							// Rows that Gson rejects are dropped without notice.
							try {
								BrandOrderBean nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandOrderBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {

							}
						}
						if (page == 1) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无数据");
							} else {
								// A new adapter is built on every non-empty page-1 reply, with
								// this activity as its item listener and the shared request queue.
								mMylookDuijiangjiluAdapter = new MylookDuijiangjiluAdapter(MyDuijiangJiluListActivity.this, list);
								mXListView.setAdapter(mMylookDuijiangjiluAdapter);
								mMylookDuijiangjiluAdapter.setOnItemSelectedChangeListener(MyDuijiangJiluListActivity.this);
								mMylookDuijiangjiluAdapter.setRequestQueue(rq);
							}

						} else {


							mMylookDuijiangjiluAdapter.notiDataChange(list);
							mMylookDuijiangjiluAdapter.notifyDataSetChanged();
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(MyDuijiangJiluListActivity.this, true);
					} else {
						mProgressLinearLayout.showErrorText("暂无数据");
					}
				} catch (JSONException e) {
					// The error text appears only when no rows are held, so a bad later reply
					// keeps the earlier rows on screen.
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("查询失败");
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the indicators and a toast change; a failing first load keeps the progress
				// state set in findAndSetOn.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(MyDuijiangJiluListActivity.this, "网络开小差了，请重试！");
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

}
