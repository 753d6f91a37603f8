/*
 * Shows a paged list of booths for the id passed in as the "whid" extra, posting to
 * zm/BoothsListServlet for twelve items at a time. onResume, pull-to-refresh and adapter selection
 * changes all reload from page 1, and load-more steps the page forward while it is below
 * totalPage. loadData keeps a single request in flight by cancelling the previous one. A page-1
 * reply builds a fresh adapter over the shared list, and later pages append to that list. A failed
 * load rolls the page counter back so the next load-more asks for the same page again.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ZhanweiListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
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

public class ZhanweiListActivity extends Activity implements OnClickListener,XListView.IXListViewListener,ItemSelectedListener {
	private TextView shudizuobiao,tvTitle;
	private Button pa_bu_approve;
	private XListView mXListView;
	private RequestQueue rq;
	/**
	 * Warehouse id read from the intent (0 if missing), sent with every list request and passed on
	 * to the add screen together with name.
	 */
	private long whid;
	private String name;
	private LlJsonHttp request;
	private	ZhanweiListAdapter mZhanweiListAdapter;
	private List<NearLifeBean1> list;
	/**
	 * Highest page loaded so far. It is set to 1 by onResume and onRefresh, and raised by
	 * onLoadMore.
	 */
	private int page = 1;
	/**
	 * -1 until the first successful reply. onLoadMore treats -1 as "nothing known yet" and does
	 * not request more pages.
	 */
	private int totalPage = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_leixing);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		whid = getIntent().getLongExtra("whid", 0);
		name = getIntent().getStringExtra("name");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		tvTitle= (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("我的展位");
		
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);
		
		shudizuobiao = (TextView) findViewById(R.id.shudizuobiao);
		shudizuobiao.setVisibility(View.GONE);
		
		
		
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on first display and on every return, for example back from
		// AddZhanweiActivity. It resets page to 1 and reloads the list from the first page.
		page = 1;
		loadData(page);
	}

	/**
	 * The parameter shadows the page field, so the callbacks see the page this request was made
	 * for. They must write through ZhanweiListActivity.this.page to change the counter.
	 */
	private void loadData(final int page) {
		if (request != null) {
			// Cancelling the older request stops its late reply from mixing its rows into the list
			// this request rebuilds.
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("whid", whid);
		request = new LlJsonHttp(this, Method.POST, "zm/BoothsListServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {

							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// On page 1 the old items are dropped before the reply is checked.
							if (page == 1) {
								if (list != null) {
									list.clear();
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 marks success. "obj" is re-parsed as an object holding
							// the "datas" array and "totalPage".
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean1>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A row Gson cannot map is skipped, so a page can add fewer
									// rows than the array length.
									try {
										NearLifeBean1 nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean1.class);
										list.add(nBean);
									} catch (JsonSyntaxException e1) {
									}
								}
								// Every page-1 load creates a new adapter. Only a non-empty list
								// gets the selection listener and request queue wired in.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mZhanweiListAdapter = new ZhanweiListAdapter(ZhanweiListActivity.this, list);
										mXListView.setAdapter(mZhanweiListAdapter);
										mZhanweiListAdapter.notifyDataSetChanged();
									} else {
										mZhanweiListAdapter = new ZhanweiListAdapter(ZhanweiListActivity.this, list);
										mXListView.setAdapter(mZhanweiListAdapter);
										mZhanweiListAdapter.setOnItemSelectedChangeListener(ZhanweiListActivity.this);
										mZhanweiListAdapter.setRequestQueue(rq);
									}
								} else {
									// The adapter is handed the same list object, which already
									// holds the appended rows.
									mZhanweiListAdapter.notiDataChange(list);
									mZhanweiListAdapter.notifyDataSetChanged();
								}

							} else {
								ToastUtil.show(ZhanweiListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							// Rollback example: page is 2, load-more raises it to 3 and the
							// request fails. page returns to 2, so the next load-more asks for 3
							// again.
							if (page > 1) {
								ZhanweiListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1) {
							ZhanweiListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(ZhanweiListActivity.this, "网络错误");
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
		// Example with totalPage 3: pulls load pages 2 and 3. At page 3 the "all loaded" toast
		// shows and nothing is requested.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < totalPage) {
				page += 1;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any selection change reported by the adapter triggers a full reload from page 1.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		NearLifeBean1 bean = list.get(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.setClass(this, AddZhanweiActivity.class);
			in.putExtra("name", name);
			in.putExtra("whid", whid);
			// No result is awaited; onResume reloads the list when this screen returns.
			startActivity(in);
			break;

		default:
			break;
		}
	}
}
