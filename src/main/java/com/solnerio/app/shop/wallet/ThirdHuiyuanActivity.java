/*
 * Shows a paged list of third-level member statistics, fetched by POST from "CardofferNumServlet"
 * with flag 3 and the stored signing id. Members get the first page loaded straight from onCreate;
 * pull-to-refresh and load-more then drive the same loadData. A page-1 load cancels the request
 * still in flight so that it cannot append to the cleared list. Parse or network failures roll the
 * page counter back and keep the screen open, and onResume reloads only when isGotoDetail is set.
 */
package com.solnerio.app.shop.wallet;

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
import com.solnerio.app.adapter.SecondHuiyuanAdapter;
import com.solnerio.app.bean.HuiyuanDetailsBean;
import com.solnerio.app.firstapp.R;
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

public class ThirdHuiyuanActivity extends Activity implements
		View.OnClickListener, ItemSelectedListener, XListView.IXListViewListener {
	/**
	 * When set, the next onResume reloads page 1 and clears the flag.
	 */
	private boolean isGotoDetail;
	/**
	 * The most recent request is kept so that a later page-1 load can cancel it.
	 */
	private LlJsonHttp request;
	private XListView mXListView;
	private List<HuiyuanDetailsBean> list;
	private ProgressLinearLayout mProgressLinearLayout;
	private int pageNo = 1;
	private int total;
	private RequestQueue rq;
	private SecondHuiyuanAdapter secondHuiyuanAdapter;
	/**
	 * False while a request is pending and true once its response has arrived.
	 */
	private boolean isLoaded = false;
	private long qianId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuandetails);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		rq = VolleyHttp.getAppRequestQueue(this);
		qianId = ShopSP.getQianyueid(this);
		// A non-member sees only a toast; the list and listeners are never set up.
		if (qianId > 0) {
			findAndSetOn();
		} else {
			ToastUtil.show(this, "您还不是消费股东，请先完善会员信息！");
		}
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("三级会员统计");

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		loadData(pageNo);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else {
			// Example: with total 2, a pull on page 1 loads page 2, and the next pull shows "all
			// loaded".
			if (pageNo < total) {
				pageNo++;
				loadData(pageNo);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {

	}

	@Override
	public void onItemClicked(int position) {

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

	@Override
	protected void onResume() {
		super.onResume();
		if (isGotoDetail) {
			pageNo = 1;
			loadData(pageNo);
			isGotoDetail = false;
		}
	}

	private void loadData(final int pageNo) {
		// Cancelling the earlier request keeps a stale later-page response from appending after
		// the list is cleared. Because a cancelled request gets no callback, the load-more spinner
		// is stopped here.
		if (pageNo == 1 && this.request != null) {
			this.request.cancel();
			mXListView.stopLoadMore();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", pageNo);
		reMap.put("flag", 3);

		reMap.put("qianyueid", qianId);
		request = new LlJsonHttp(this, Request.Method.POST,
				"CardofferNumServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							// Only the indicator that belongs to this kind of load is stopped:
							// refresh for page 1, load-more otherwise.
							if (pageNo != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							isLoaded = true;
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("list"));

								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The list is created on the first success; after that, page 1
								// clears it so a refresh replaces the records.
								if (list == null) {
									list = new ArrayList<HuiyuanDetailsBean>();
								} else if (pageNo == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										HuiyuanDetailsBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														HuiyuanDetailsBean.class);
										list.add(nBean);

									} catch (JsonSyntaxException e) {
										if (list == null || list.size() == 0) {
											mProgressLinearLayout
													.showErrorText("暂无会员");
										}
										e.printStackTrace();
									}
								}
								if (pageNo == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无会员");
									} else {
										// A new adapter receives the list, this activity as its
										// listener, and the shared request queue.
										secondHuiyuanAdapter = new SecondHuiyuanAdapter(
												ThirdHuiyuanActivity.this, list);
										mXListView.setAdapter(secondHuiyuanAdapter);
										secondHuiyuanAdapter.setOnItemSelectedChangeListener(ThirdHuiyuanActivity.this);
										secondHuiyuanAdapter.setRequestQueue(rq);
									}
								} else {
									secondHuiyuanAdapter.notiDataChange(list);
									secondHuiyuanAdapter
											.notifyDataSetChanged();
								}
							} else {
								// A non-zero or missing "flat" shows a failure text in place of
								// the list.
								mProgressLinearLayout.showErrorText("查询失败");
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无会员");
							}
							// The parameter shadows the field. Example: if page 3 fails, the field
							// returns to 2, so the next pull retries page 3.
							if (pageNo > 1) {
								ThirdHuiyuanActivity.this.pageNo = pageNo - 1;
							}
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Network failures also undo the page advance, but the screen stays open.
						if (pageNo > 1) {
							ThirdHuiyuanActivity.this.pageNo = pageNo - 1;
						}
						ToastUtil.show(ThirdHuiyuanActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
}
