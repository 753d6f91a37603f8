/*
 * Shows flavours from the ms/FSJListServlet endpoint with type 1, twelve rows per page, and
 * returns the tapped flavour's id and name with result code 23. onCreate loads page 1, and after
 * that onRefresh and onLoadMore call loadData. loadData cancels the previous request and posts a
 * new one. The response handler fills list with FengweiBean rows, builds an adapter on page 1,
 * refreshes it on later pages, and stores totalPage as the bound for onLoadMore. On any failure
 * page falls back by one, so the lost page is requested again.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SelectfengweiListAdapter;
import com.solnerio.app.bean.FengweiBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectFengweiActivity extends Activity implements
		XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener {

	private XListView mXListView;
	private RequestQueue rq;
	/**
	 * Filled by the response handler and read by position in onItemClicked.
	 */
	private List<FengweiBean> list;
	private SelectfengweiListAdapter mSelectfengweiListAdapter;
	private int page = 1;
	/**
	 * Stays -1 until the first successful response supplies totalPage.
	 */
	private int totalPage = -1;
	/**
	 * Held so loadData can cancel it before it issues the next page request.
	 */
	private LlJsonHttp request;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_leixing);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// The queue is created before the first loadData, because loadData adds to it without
		// checking for null.
		rq = VolleyHttp.getAppRequestQueue(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);// 上拉加载
		mXListView.setPullRefreshEnable(true);// 下拉刷新
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("选择风味");
		loadData(page);
	}

	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		// type is sent as an int here, while the shop list sends it as a string.
		reMap.put("type",1 );

		request = new LlJsonHttp(this, Method.POST,
				"ms/FSJListServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.e("response", response);

						try {

							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Clearing and notifying before parsing removes the old rows from the
							// screen even when this page-1 response later fails.
							if (page == 1 && list != null) {
								list.clear();
								if (mSelectfengweiListAdapter != null) {
									mSelectfengweiListAdapter.notifyDataSetChanged();
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								// totalPage is read before the items, so a page whose items fail
								// to deserialize still updates the paging bound.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();

								if (list == null) {
									list = new ArrayList<FengweiBean>();
								} else if (page == 1) {
									list.clear();
								}

								for (int i = 0; i < len; ++i) {
									JSONObject json = jArray.getJSONObject(i);
									// Items that Gson cannot map are dropped silently, so a page
									// can show fewer than twelve rows.
									try {
										FengweiBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														FengweiBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (page == 1) {
									// An empty first page still gets an adapter so the list shows
									// no rows, but no listener or queue is attached before
									// returning.
									if (list == null || list.size() == 0) {
										mSelectfengweiListAdapter = new SelectfengweiListAdapter(
												SelectFengweiActivity.this, list);
										mXListView.setAdapter(mSelectfengweiListAdapter);
										mSelectfengweiListAdapter
												.notifyDataSetChanged();
										return;
									}
									mSelectfengweiListAdapter = new SelectfengweiListAdapter(
											SelectFengweiActivity.this, list);
									mXListView.setAdapter(mSelectfengweiListAdapter);
									mSelectfengweiListAdapter
											.setOnItemSelectedChangeListener(SelectFengweiActivity.this);
									mSelectfengweiListAdapter
											.setRequestQueue(rq);
								} else {
									mSelectfengweiListAdapter.notiDataChange(list);
									mSelectfengweiListAdapter.notifyDataSetChanged();
								}
							} else {
								// A non-zero flat shows the server's desc; if desc is absent,
								// getString throws and the catch below shows 数据错误 instead.
								ToastUtil.show(SelectFengweiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Example: a failed load of page 4, reached from page 3, resets page
							// to 3, so the next load-more asks for page 4 again.
							if (page > 1) {
								SelectFengweiActivity.this.page = page - 1;
							}
							ToastUtil.show(SelectFengweiActivity.this, "数据错误");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							SelectFengweiActivity.this.page = page - 1;
						}
						ToastUtil.show(SelectFengweiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Before any totalPage arrives there is nothing to page through, so only the footer is
		// stopped.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
			return;
		}
		// Example: page 2 with totalPage 3 loads page 3; once page is 3, the toast reports
		// everything loaded.
		if (page < totalPage) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		// id is put as a String, unlike the long ids the shop and industry selectors return, and
		// the caller receives result code 23 instead of RESULT_OK.
		bundle.putString("id", list.get(position).getId());
		bundle.putString("name", list.get(position).getFwname());
		intent.putExtras(bundle);
		setResult(23, intent);
		this.finish();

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

}
