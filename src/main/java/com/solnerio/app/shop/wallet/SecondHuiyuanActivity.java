/*
 * Shows member statistics for the stored signing ID: when that ID from ShopSP is positive, the
 * screen wires up its title bar, three count labels and a paging list, then POSTs the page number
 * and ID to "CardofferNumServlet". The response's "obj" carries the three counts, a page "total"
 * and a "list" of members parsed with Gson into one shared list. Page 1 builds a new adapter over
 * that list, while later pages append to it and notify the existing adapter. Pull-to-refresh
 * restarts at page 1 and load-more steps forward until pageNo reaches total. Only one request is
 * kept in flight, because each load cancels the previous one.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import com.solnerio.app.shop.YiKaiKaActivity;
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

public class SecondHuiyuanActivity extends Activity implements
		View.OnClickListener, ItemSelectedListener, XListView.IXListViewListener {
	/**
	 * Last page requested; load-more advances it before the response arrives, and the error paths
	 * roll it back.
	 */
	private int pageNo = 1;
	private SecondHuiyuanAdapter secondHuiyuanAdapter;
	private List<HuiyuanDetailsBean> list;
	/**
	 * Compared with pageNo in onLoadMore, so it is read as the number of pages, not the number of
	 * members.
	 */
	private int total;
	private TextView member2;
	private TextView member1;
	private TextView member3;
	private Button add;
	/**
	 * Held so that the next loadData can cancel a request still in flight before it issues its
	 * own.
	 */
	private LlJsonHttp request;
	private RequestQueue rq;
	private int count1;
	private int count2;
	private int count3;
	private long qianId;
	private XListView mXListView;
	/**
	 * Cleared when a request is issued and set once a parseable response starts being handled.
	 */
	private boolean isLoaded = false;
	private boolean isGotoDetail;
	private ProgressLinearLayout mProgressLinearLayout;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuandetails);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		rq = VolleyHttp.getAppRequestQueue(this);
		qianId = ShopSP.getQianyueid(this);
		// A zero or negative ID only shows a toast, so no views are wired and no load starts.
		if (qianId > 0) {
			findAndSetOn();
		} else {
			ToastUtil.show(this, "您还不是消费股东，请先完善会员信息！");
		}
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		add = (Button) findViewById(R.id.btn_update_income);
		add.setVisibility(View.VISIBLE);
		add.setText("我的会员");
		add.setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("会员统计");
		member1 = (TextView) findViewById(R.id.tv_member);

		member2 = (TextView) findViewById(R.id.tv_Second_member2);

		member3 = (TextView) findViewById(R.id.tv_Third_member2);

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		// The queue was already fetched in onCreate and is fetched again here before the first
		// load.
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
		// With total 3, pulling at pageNo 3 shows the all-loaded toast and stops the footer, while
		// pulling at pageNo 2 requests page 3.
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else {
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:
			Intent intent = new Intent(SecondHuiyuanActivity.this,
					YiKaiKaActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {

	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reloads from page 1 on return only when the flag is set, then clears it so later resumes
		// do not reload.
		if (isGotoDetail) {
			pageNo = 1;
			loadData(pageNo);
			isGotoDetail = false;
		}
	}

	/**
	 * The parameter shadows the field, so the callbacks use the page this request was made for,
	 * and they write the field through the outer this.
	 */
	private void loadData(final int pageNo) {
		if (request != null) {
			request.cancel();
		}

		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", pageNo);
		reMap.put("qianyueid", qianId);
		request = new LlJsonHttp(this, Request.Method.POST, "CardofferNumServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// A page-1 response empties the old rows before the status flag is
							// checked, so a refresh that returns a failing status also drops them.
							if (pageNo == 1 && list != null) {
								list.clear();
							}
							isLoaded = true;
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject dataObject = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jsonArray = new JSONArray(
										dataObject.getString("list"));
								// The counts come from the same object as the page, so every page
								// response refreshes the three labels.
								total = dataObject.getInt("total");
								count1 = dataObject.getInt("count1");
								count3 = dataObject.getInt("count3");
								count2 = dataObject.getInt("count2");
								member1.setText(String.valueOf(count1) + "人");
								member2.setText(String.valueOf(count2) + "人");
								member3.setText(String.valueOf(count3) + "人");

								int len = jsonArray.length();
								if (list == null) {
									list = new ArrayList<HuiyuanDetailsBean>();
								} else {
									if (pageNo == 1) {
										list.clear();
									}
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									// A member that Gson cannot map is skipped and the rest of the
									// page is still added.
									try {
										HuiyuanDetailsBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														HuiyuanDetailsBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										if (list == null || list.size() == 0) {
											mProgressLinearLayout.showErrorText("暂无会员");
										}
										e.printStackTrace();
									}
								}
								if (pageNo == 1) {
									if (list == null || list.size() == 0){
										mProgressLinearLayout.showErrorText("暂无会员");
									}else {
										// Page 1 always gets a fresh adapter over the shared list,
										// which resets scroll position and drops any earlier
										// adapter.
										secondHuiyuanAdapter = new SecondHuiyuanAdapter(
												SecondHuiyuanActivity.this,list);
										mXListView.setAdapter(secondHuiyuanAdapter);
										secondHuiyuanAdapter
												.setOnItemSelectedChangeListener(SecondHuiyuanActivity.this);
										secondHuiyuanAdapter.setRequestQueue(rq);
									}
								} else {
									secondHuiyuanAdapter.notiDataChange(list);
									secondHuiyuanAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(SecondHuiyuanActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无会员");
							}
							e.printStackTrace();
							// A refused or malformed page rolls the field back. For example,
							// load-more moved it from 2 to 3, so it returns to 2 and the next pull
							// asks for page 3 again.
							if (pageNo > 1) {
								SecondHuiyuanActivity.this.pageNo = pageNo - 1;
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (pageNo > 1) {
							SecondHuiyuanActivity.this.pageNo = pageNo - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SecondHuiyuanActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
}
