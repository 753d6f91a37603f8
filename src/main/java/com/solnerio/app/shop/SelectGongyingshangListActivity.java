/*
 * Shows a paged list of suppliers for the warehouse id passed under the "whid" extra, with
 * pull-to-refresh and load-more, and returns the tapped supplier to the caller. onResume and
 * onRefresh reset the page to 1, and onLoadMore moves it forward. All three then call loadData,
 * which cancels any pending request, posts the page query and, on a successful reply, merges the
 * parsed rows into the list the adapter shares. The page and totalPage fields hold the paging
 * state between these calls. A failed load steps page back, so the next load-more asks for the
 * same page again.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.GongyingshangListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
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

public class SelectGongyingshangListActivity extends Activity implements
		OnClickListener, IXListViewListener,ItemSelectedListener {

	private LlJsonHttp request;
	/**
	 * Last requested page. It is only decremented when page is above 1, so it never drops below 1.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful reply. It is -1 until one arrives.
	 */
	private int totalPage = -1;
	private GongyingshangListAdapter mGongyingshangListAdapter;
	/**
	 * The adapter holds this same list. It is created lazily on the first successful reply, so it
	 * is null before any rows have been shown.
	 */
	private List<NearLifeBean1> list;
	private TextView tvTitle;
	private RequestQueue rq;
	private XListView mXListView;
	private Button pa_bu_approve;
	/**
	 * Read from the "whid" extra, 0 when absent. It is sent with every page request and passed on
	 * to the add-supplier screen.
	 */
	private long whid;
	private ImageView image;
	private LinearLayout ll_tishi;
	private String name;
	private TextView shudizuobiao;
	private TextView textView1;
	private TextView textView4;
	private TextView tishi;
	private TextView tishi1;
	private LinearLayout view_zhanwei;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_gongyingshang_list);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		whid=getIntent().getLongExtra("whid", 0);
		// 列表
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("我的供应商");
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.GONE);
		pa_bu_approve.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This reloads from page 1, so a resume after paging rebuilds the list from the start.
		page = 1;
		loadData(page);
	}

	/**
	 * The parameter shadows the field. The callbacks test the page they were issued for, and write
	 * through this.page only when stepping back after a failure.
	 */
	private void loadData(final int page) {
		// Cancelling the previous request keeps one load in flight, so a stale reply cannot clear
		// or append to the list out of order.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap=new HashMap<String, Object>();
		// The query carries the 1-based page, a fixed page size of 12 and the warehouse id.
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("whid", whid);
		request = new LlJsonHttp(
				SelectGongyingshangListActivity.this, Request.Method.POST,
				"zm/ApplierListServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Clearing here, before the status is checked, empties the rows on a
							// page-1 reply even when that reply then reports failure.
							if (page == 1 && list != null) {
								list.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							JSONObject jsonObject2;
							// A "flat" of 0 marks success. "obj" arrives as a string holding JSON,
							// so it is parsed a second time to reach "datas" and "totalPage".
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								// This total is what onLoadMore checks against. Until the first
								// success it stays -1, so load-more only stops the footer.
								totalPage = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean1>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										NearLifeBean1 bean = VolleyHttp
												.getGson()
												.fromJson(json.toString(),
														NearLifeBean1.class);
										list.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Page 1 always builds a fresh adapter over the list, so an empty
								// page clears the screen. Only the non-empty branch routes item
								// callbacks to this activity and gives the adapter the request
								// queue.
								if (page == 1) {
									if (null != list && list.size() != 0) {
										mGongyingshangListAdapter = new GongyingshangListAdapter(
												SelectGongyingshangListActivity.this,
												list);
										mXListView.setAdapter(mGongyingshangListAdapter);
										mGongyingshangListAdapter.setOnItemSelectedChangeListener(SelectGongyingshangListActivity.this);
										mGongyingshangListAdapter.setRequestQueue(rq);
									} else {
										mGongyingshangListAdapter = new GongyingshangListAdapter(
												SelectGongyingshangListActivity.this,
												list);
										mXListView.setAdapter(mGongyingshangListAdapter);
										mGongyingshangListAdapter.notifyDataSetChanged();
									}
								} else {
									// Later pages reuse the page-1 adapter and only hand it the
									// grown list.
									mGongyingshangListAdapter
											.notiDataChange(list);
									mGongyingshangListAdapter
											.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(
										SelectGongyingshangListActivity.this,
										jsonObject.getString("desc"));
							}


						} catch (JSONException e) {
							e.printStackTrace();
							// Stepping back on a malformed reply: if load-more for page 3 fails,
							// page returns to 2 and the next load-more requests 3 again.
							if (page > 1) {
								SelectGongyingshangListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure steps back the same way, stops both indicators and
						// shows a toast.
						if (page > 1) {
							SelectGongyingshangListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SelectGongyingshangListActivity.this,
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
		// Example with totalPage 3: at page 1 or 2 the next page is loaded, and at page 3 a toast
		// says everything is loaded.
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(SelectGongyingshangListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	
	@Override
	public void onItemSelectedChanged(int position, boolean isselected) {
		// Any selection change reported by the adapter reloads the list from page 1.
		onRefresh();
	}

	@Override
	public void onItemClicked(int pos) {
		// pos indexes the shared list directly. The launching intent is reused to carry the id and
		// name back with result code 16.
		NearLifeBean1 bean = list.get(pos);
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putLong("applierid", bean.getId());
		bundle.putString("appliername", bean.getName());
		intent.putExtras(bundle);
		setResult(16, intent);
		finish();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			// Opens the add-supplier screen for the same warehouse id.
			Intent in = new Intent();
			in.setClass(SelectGongyingshangListActivity.this, AddGongyingshangActivity.class);
			in.putExtra("whid", whid);
			startActivity(in);
			break;
		default:
			break;
		}
	}
}
