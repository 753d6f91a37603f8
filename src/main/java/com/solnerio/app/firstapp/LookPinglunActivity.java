/*
 * Shows a paged, pull-to-refresh list of member comments for the item whose id arrives as the
 * "dpid" extra. onCreate reads the extras, and findAndSetOn wires the title bar and XListView and
 * then requests page 1. onRefresh, onLoadMore and onResume all go through loadData with a page
 * number. loadData posts to TExpertinformationEvaluateList, and its callbacks parse the reply into
 * HangjialishouBean items in the shared list, build or refresh the adapter, and keep pageNo and
 * total in step with what has loaded. Only one request is held in the request field, so each new
 * load cancels the one before it.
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
import com.solnerio.app.adapter.LookPinglunAdapter;
import com.solnerio.app.bean.HangjialishouBean;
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

public class LookPinglunActivity extends Activity implements View.OnClickListener,ItemSelectedListener,XListView.IXListViewListener{
	/**
	 * Item id from the "dpid" extra, 0 when the extra is missing; it is sent to the server as
	 * expertinformationid.
	 */
	private long id;
	private XListView mXListView;
	HangjialishouBean mHangjialishouBean;
	private LlJsonHttp request;
	/**
	 * Beans from every loaded page, in order. It is null until the first successful reply, cleared
	 * when page 1 comes back, and shared with the adapter.
	 */
	private List<HangjialishouBean> list;
	/**
	 * The "total" value from the latest successful reply; onLoadMore asks for another page only
	 * while pageNo is below it.
	 */
	private int total;
	private RequestQueue rq;
	private LookPinglunAdapter mLookPinglunAdapter;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Last page requested. It starts at 1, rises in onLoadMore, and drops back by one when a later
	 * page fails.
	 */
	private int pageNo = 1;
	private int floor;
	private boolean isLoaded = false;
	private boolean isGotoDetail;
	private String expertleavewordid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuanyuejian);
		mProgressLinearLayout=(ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		Intent intent=getIntent();
		id=intent.getLongExtra("dpid", 0);
		expertleavewordid=intent.getStringExtra("expertleavewordid");
		findAndSetOn();
	}
	
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("会员评论");
		mXListView=(XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		// First load of page 1. The progress view shown just before stays until the reply shows
		// content or an error text replaces it.
		loadData(pageNo);
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh restarts from page 1, whose reply clears the list and builds a new
		// adapter.
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else if (pageNo < total) {
			pageNo++;
			loadData(pageNo);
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
		if(isGotoDetail){
			pageNo = 1;
			loadData(pageNo);
			isGotoDetail = false;
		}
	}
	
	/**
	 * 加载数据，pageNo为1代表刷新数据，否则为上拉加载数据
	 * 
	 * @param pageNo
	 */
	private void loadData(final int pageNo) {
		// Cancelling the previous request stops an older, slower page from landing after the new
		// one, since a cancelled Volley request delivers no response.
		if (request != null) {
			request.cancel();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", pageNo);
		reMap.put("expertinformationid", id);
		reMap.put("expertleavewordid", null);
		request = new LlJsonHttp(this, Method.POST,
				"TExpertinformationEvaluateList", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							// Here pageNo is the parameter this request was made with, not the
							// field, so the indicator that started this load is the one that
							// stops.
							if (pageNo != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							if (pageNo == 1 && list != null) {
								list.clear();
							}
							isLoaded = true;
							JSONObject jsonObject = new JSONObject(response);
							// A reply counts as success only when "flat" is present and equals 0.
							// "obj" and "sharelist" arrive as JSON text and are parsed a second
							// time.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray shareArray = new JSONArray(jsonObject2
										.getString("sharelist"));
								total = jsonObject2.getInt("total");
								int len = shareArray.length();
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else if (pageNo == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = shareArray.getJSONObject(i);
									// A malformed element is logged and skipped, so the rest of
									// the page still loads.
									try {
										HangjialishouBean nBean = VolleyHttp
												.getGson().fromJson(json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										if(null == list || 0 == list.size()){
											mProgressLinearLayout.showErrorText("暂无评论");
										}
										e.printStackTrace();
									}
								}
								// Page 1 gets a new adapter over the shared list, or the empty
								// text when nothing parsed. Later pages reuse the adapter and tell
								// it the list grew.
								if (pageNo == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout.showErrorText("暂无评论");
									} else {
										mLookPinglunAdapter = new LookPinglunAdapter(LookPinglunActivity.this,list);
										mXListView.setAdapter(mLookPinglunAdapter);
										mLookPinglunAdapter
												.setOnItemSelectedChangeListener(LookPinglunActivity.this);
										mLookPinglunAdapter.setRequestQueue(rq);
									}
								} else {
									mLookPinglunAdapter.notiDataChange(list);
									mLookPinglunAdapter.notifyDataSetChanged();
								}
							} else {
								mProgressLinearLayout.showErrorText("查询失败");
							}
						} catch (JSONException e) {
							if(null == list || 0 == list.size()){
								mProgressLinearLayout.showErrorText("暂无评论");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Undoes the increment made in onLoadMore. For example, a failed page 3
						// sets the field back to 2, so the next pull asks for page 3 again.
						if (pageNo != 1) {
							LookPinglunActivity.this.pageNo = pageNo - 1;
						}
						if (null == list || 0 == list.size()) {
							mProgressLinearLayout.showErrorText("网络错误");
						}
						ToastUtil.show(LookPinglunActivity.this, "网络错误");

					}
				});
		rq.add(request);
	}
}
