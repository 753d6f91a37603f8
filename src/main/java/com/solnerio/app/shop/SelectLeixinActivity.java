/*
 * Lists categories page by page, with pull-to-refresh and load-more, and hands the tapped
 * category's id and name back to the caller. onCreate fetches page 1 once. onRefresh resets the
 * page and onLoadMore advances it, and both go through loadData. loadData cancels any pending
 * request, sends a GET and merges the parsed rows into the list the adapter shares. page and
 * totalPage carry the paging state between calls, and a failed load steps page back so that page
 * is retried.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SelectLeixingListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectLeixinActivity extends Activity implements
		IXListViewListener, ItemSelectedListener, OnClickListener {

	private LlJsonHttp request;
	/**
	 * Paging cursor. onLoadMore increments it before loading, and a failure decrements it again.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a reply succeeds. Until then load-more only stops its footer.
	 */
	private int totalPage = -1;
	private TextView tvTitle;
	private RequestQueue rq;
	private XListView mXListView;
	private SelectLeixingListAdapter mSelectLeixingListAdapter;
	/**
	 * The adapter holds this same list. It is null until the first successful reply.
	 */
	private List<NearLifeBean> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_leixing);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		// 列表
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
 
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("选择类型");

		// Only onCreate triggers the first load, so returning to this screen keeps the rows
		// already shown.
		loadData(page);
	}

	private void loadData(final	 int page) {
		// Only one request stays in flight, so a refresh cancels a pending load-more and the other
		// way round.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap=new HashMap<String, Object>();
		reMap.put("page", page);
		// No filter is sent beyond the page and a page size of 12.
		reMap.put("pageSize", 12);
		request = new LlJsonHttp(
				SelectLeixinActivity.this, Request.Method.GET,
				"menu/ListCategoryServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							if (page == 1 && list != null) {
								list.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							JSONObject jsonObject2;
							// Success is a "flat" of 0. "obj" is itself a JSON string and is
							// parsed again to reach the rows and the page count.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								// totalPage is refreshed on every successful page, so onLoadMore
								// compares against the latest count.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										NearLifeBean bean = VolleyHttp
												.getGson()
												.fromJson(json.toString(),
														NearLifeBean.class);
										list.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								// On page 1 a new adapter replaces the old one even when the page
								// is empty. Only a non-empty page wires item callbacks back to
								// this activity.
								if (page == 1) {
									if (null != list && list.size() != 0) {
										mSelectLeixingListAdapter = new SelectLeixingListAdapter(
												SelectLeixinActivity.this,
												list);
										mXListView.setAdapter(mSelectLeixingListAdapter);
										mSelectLeixingListAdapter.setOnItemSelectedChangeListener(SelectLeixinActivity.this);
										mSelectLeixingListAdapter.setRequestQueue(rq);
									} else {
										mSelectLeixingListAdapter = new SelectLeixingListAdapter(
												SelectLeixinActivity.this,
												list);
										mXListView.setAdapter(mSelectLeixingListAdapter);
										mSelectLeixingListAdapter.notifyDataSetChanged();
									}
								} else {
									// Later pages pass the grown list to the existing adapter and
									// ask it to redraw.
									mSelectLeixingListAdapter
											.notiDataChange(list);
									mSelectLeixingListAdapter
											.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(
										SelectLeixinActivity.this,
										jsonObject.getString("desc"));
							}


						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that cannot be parsed steps the cursor back. For example, a
							// failed page 2 puts page back to 1.
							if (page > 1) {
								SelectLeixinActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1) {
							SelectLeixinActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SelectLeixinActivity.this,
								"网络错误");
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
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(SelectLeixinActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isselected) {

	}

	@Override
	public void onItemClicked(int pos) {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		// The row's int id and name go back in the launching intent with result code 20.
		bundle.putInt("id", list.get(pos).getId());
		bundle.putString("name", list.get(pos).getName());
		intent.putExtras(bundle);
		setResult(20, intent);
		finish();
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
