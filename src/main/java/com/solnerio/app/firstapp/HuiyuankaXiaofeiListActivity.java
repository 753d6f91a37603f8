/*
 * Shows a paged list of stored-value card records for the shop id passed in as the "sjdpid1"
 * extra, loaded from the server 12 rows per page. onResume and pull-to-refresh reset to page 1 and
 * call loadData, while load-more advances page until it reaches totalPage from the last successful
 * response. loadData's callbacks share list, adapter, page and total with the list callbacks: page
 * 1 rebuilds the list and adapter, and later pages append to list and notify the existing adapter.
 * The header button opens the history screen for the same shop id.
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
import com.solnerio.app.adapter.HuiyuankaXiaofeilistAdapter;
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

public class HuiyuankaXiaofeiListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener,ItemSelectedListener{
	private HuiyuankaXiaofeilistAdapter adapter;
	private List<ShopBillBean> list;
	/**
	 * total starts at -1, so a load-more before the first successful response only stops the
	 * footer and requests nothing.
	 */
	private int total = -1,sjdpid1;

	private RequestQueue rq;
	private int page = 1;
	private XListView mXListView;
	// 页面无数据、网络请求错误、正在加载
	private ProgressLinearLayout mProgressLinearLayout;
	private int position;
	private long qianId;
	private  TextView main_header;


	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置无标题
		setContentView(R.layout.activity_dailidingdan);
		// A missing extra leaves sjdpid1 at 0, which is still sent as sjdpid in every request and
		// passed on to the history screen.
		sjdpid1 = getIntent().getIntExtra("sjdpid1", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("里长储值卡明细");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		main_header = (TextView) findViewById(R.id.main_header);
		main_header.setVisibility(View.VISIBLE);
		main_header.setText("历史记录");
			main_header.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including the first start, reloads the list from page 1.
		page = 1;
		loadData(page);
	}

	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/** 加载更多调用方法 */
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// page is 1-based and total is a page count: with total 3, page 2 advances to 3 and
			// loads it, and at page 3 the user is told everything is loaded and no request is
			// made.
			if (page < total) {
				page = page + 1;
				loadData(page);
			} else {
				ToastUtil.show(this,"已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.main_header:
				Intent intent = new Intent();
				intent.setClass(this, LizhangLookXiugaihuiyuankamingxiListActivity.class);
				intent.putExtra("sjdpid1",sjdpid1);
				startActivity(intent);
				break;
		}
	}

	/** 获取储值卡记录 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("sjdpid", sjdpid1);


		// The anonymous listeners capture the requested page as a final parameter, which can
		// differ from the field this.page by the time the response arrives.
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/FchuzhiRecordServlet", reMap,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The spinner and both pull indicators are stopped before parsing, so they end
				// even when the body fails to parse.
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// A body without "flat" goes to the else branch, where getInt("flat") throws
					// JSONException and the catch below shows the error text if nothing is listed
					// yet.
					if (jsonObject != null && jsonObject.has("flat")&& jsonObject.getInt("flat")==0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
						total = jsonObject2.getInt("totalPage");

						int len = jArray.length();
						// Only page 1 clears earlier rows; any later page appends, so list holds
						// every page loaded since the last reset.
						if (list == null) {
							list = new ArrayList<ShopBillBean>();
						} else {
							if (page == 1) {
								list.clear();
							}
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							try {
								ShopBillBean nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopBillBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {
							}
						}
						if (page == 1) {
							// An empty first page shows the empty text and keeps whatever adapter
							// the list already had.
							if(list == null || list.size()==0){
								mProgressLinearLayout.showErrorText("暂无记录");
							}else {
								adapter = new HuiyuankaXiaofeilistAdapter(HuiyuankaXiaofeiListActivity.this, list);
								adapter.setOnItemSelectedListener(HuiyuankaXiaofeiListActivity.this);
								mXListView.setAdapter(adapter);
							}
						} else {
							// Later pages reuse the adapter created for page 1 and hand it the
							// grown list.
							adapter.notiDataChange(list);
							adapter.notifyDataSetChanged();
						}
					} else {
						if(jsonObject.getInt("flat") == 99){
							ToastUtil.reLogin(HuiyuankaXiaofeiListActivity.this,true);
						}else {
							mProgressLinearLayout.showErrorText("查询失败");
						}
					}

				} catch (JSONException e) {
					// The load-more step is undone only if no other load has changed page since;
					// e.g. a failed request for page 3 sets page back to 2 so the next load-more
					// asks for 3 again, but a refresh that already reset page to 1 is left alone.
					if (page > 1 && HuiyuankaXiaofeiListActivity.this.page == page) {
						HuiyuankaXiaofeiListActivity.this.page = page - 1;
					}
					if(list == null || list.size() == 0){
						mProgressLinearLayout.showErrorText("查询订单失败");
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// Same rollback as the parse-failure path; the toast appears on every network
				// error, while the error text replaces the view only when no rows are loaded.
				if (page > 1 && HuiyuankaXiaofeiListActivity.this.page == page) {
					HuiyuankaXiaofeiListActivity.this.page = page - 1;
				}
				ToastUtil.show(HuiyuankaXiaofeiListActivity.this,"网络开小差了，请重试！");
				if(list == null || list.size() == 0){
					mProgressLinearLayout.showErrorText("网络开小差了，请重试！");
				}
			}
		});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {

		this.position = position;

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 19:
				// For request code 19 with result data, the adapter is redrawn from the current
				// list without a new server request.
				if (data != null) {
					data.getIntExtra("state", 0);

					adapter.notiDataChange(list);
					adapter.notifyDataSetChanged();

				}
				break;
		}
	}
}
