/*
 * Shows a paged list of records for the current card and reloads it on pull-to-refresh, load-more
 * or return from a detail screen. loadData posts the card id and a page number. Its reply handler
 * fills the shared list and either binds a fresh adapter for page 1 or refreshes the existing one
 * for later pages. onLoadMore compares the field page against total, which each successful reply
 * updates, before it asks for the next page. Tapping a row opens the detail screen with that row's
 * bean.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LiuyanListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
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

public class LiuyanListActivity extends Activity implements View.OnClickListener,
		ItemSelectedListener, XListView.IXListViewListener {

	/**
	 * Page that was last requested, sent as "page"; refresh, and a return from a detail screen
	 * opened on a state-0 row, both set it back to 1.
	 */
	private int page = 1;

	/**
	 * Filled from the reply's "total" and compared with page in onLoadMore, so it acts as a page
	 * count.
	 */
	private int total = -1;

	/**
	 * Rows on screen. It stays null until the first successful reply, and the adapter holds this
	 * same instance.
	 */
	private List<HangjialishouBean> list;

	private LiuyanListAdapter mLiuyanListAdapter;

	private RequestQueue rq;

	private ProgressLinearLayout mProgressLinearLayout;

	private XListView mXListView;

	/**
	 * Set when a row with state 0 is opened; onResume then reloads page 1 once and clears the
	 * flag.
	 */
	private boolean isGotoDetail;

	/**
	 * Read once in onCreate and sent as "cardId" with every request.
	 */
	private long cardId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuanyuejian);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		SolnerioApplication application = (SolnerioApplication) this
				.getApplication();
		cardId = CommonUtil.getVipId(this);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("约见记录");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		// The first load runs here; onResume does not load on first start because isGotoDetail is
		// still false.
		loadData(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isGotoDetail) {
			page = 1;
			loadData(page);
			isGotoDetail = false;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// The total field starts at -1, and until a reply sets it, load-more just stops.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// Example: with total 3, load-more asks for pages 2 and 3, and the next pull shows the
			// all-loaded toast.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// title 返回
		case R.id.shop_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Sends cardId and the page. Page 1 binds a new adapter and replaces the rows; later pages
	 * are appended.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", cardId);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"TExpertleavewordListForCard", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both spinners are stopped whichever gesture started the request.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Success needs "flat" present and equal to 0. Otherwise the server's
							// "desc" is toasted and the rows stay as they were.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The same list instance is kept across loads. It is cleared only
								// for page 1, so a refresh replaces the rows and load-more appends.
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else if (page == 1) {
									list.clear();
								}
								// An element that Gson cannot map is skipped, so the list can grow
								// by fewer than len rows.
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										HangjialishouBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								if (page == 1) {
									// When the list is empty the empty-state text is shown, but
									// the new adapter is still bound.
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无咨询");
									}

									// Each page-1 reply creates and binds a new adapter; later
									// pages reuse it.
									mLiuyanListAdapter = new LiuyanListAdapter(
											LiuyanListActivity.this, list);
									mXListView
											.setAdapter(mLiuyanListAdapter);
									mLiuyanListAdapter
											.setOnItemSelectedChangeListener(LiuyanListActivity.this);
									mLiuyanListAdapter.setRequestQueue(rq);
								} else {
									mLiuyanListAdapter
											.notiDataChange(list);
									mLiuyanListAdapter.notifyDataSetChanged();
								}

							} else {
								ToastUtil.show(LiuyanListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Any missing key or malformed JSON lands here, including a missing
							// "desc" on a failure reply.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无咨询");
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the spinners stop and the list keeps its current
						// rows.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(LiuyanListActivity.this, "网络错误");
					}
				});

		rq.add(request);

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// The position indexes list directly, because the adapter was built on this same list.
		HangjialishouBean bean = list.get(position);
		if (bean.getState() == 0) {
			isGotoDetail = true;
		}
		Intent in = new Intent();
		in.setClass(LiuyanListActivity.this, LiuyanDetailsListActivity.class);
		// The bean travels as an extra, so HangjialishouBean must be usable as a Serializable or
		// Parcelable extra.
		in.putExtra("bean", bean);
		startActivity(in);

	}
}
