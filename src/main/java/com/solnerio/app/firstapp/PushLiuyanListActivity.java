/*
 * Shows a paged list of message records for the current member card, fetched by POST from
 * "TExpertleavewordListForCard" with the card id and a page number. The fields page, total and
 * list are shared by every path: the first load, pull-to-refresh and returning from a detail
 * screen all request page 1. Load-more asks for the next page only while page is below the
 * server's total. Each response either rebuilds the adapter (page 1) or appends to the same list
 * and notifies the existing adapter. Tapping a row opens the detail screen.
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

/*
 * 推送留言列表
 */
public class PushLiuyanListActivity extends Activity implements View.OnClickListener, ItemSelectedListener,
		XListView.IXListViewListener{
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private LiuyanListAdapter mLiuyanListAdapter;
	/**
	 * Last page requested; paging starts at 1 and the first load uses it directly.
	 */
	private int page = 1;
	private RequestQueue rq;
	private List<HangjialishouBean> list;
	/**
	 * Page count from the last successful response; -1 means none has arrived yet, which blocks
	 * load-more.
	 */
	private int total = -1;
	private long cardId;
	/**
	 * Set when a row with state 0 is opened, so the list is reloaded from page 1 on return.
	 */
	private boolean isGotoDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuanyuejian);
		mProgressLinearLayout=(ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		SolnerioApplication application=(SolnerioApplication) getApplication();
		cardId= CommonUtil.getVipId(this);
		findAndSetOn();
	}
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("约见记录");
		mXListView=(XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq=VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		// The progress view stays up until the first response or error replaces it.
		loadData(page);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads only after a state-0 item was opened; other returns keep the current list and
		// page.
		if (isGotoDetail) {
			page = 1;
			loadData(page);
			isGotoDetail=false;
		}
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);	
	}
	
	@Override
	public void onLoadMore() {
		// Without a known total there is nothing to compare against, so the footer is just
		// stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
			return;
		}
		// total is compared with the page number. For example, with total 3 and page 2 it loads
		// page 3, and at page 3 it shows the all-loaded toast.
		if (page < total) {
			page++;
			loadData(page);	
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
			return;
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
	
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", cardId);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(PushLiuyanListActivity.this,Request.Method.POST,
				"TExpertleavewordListForCard", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						Log.e("response", response);
						JSONObject jsonObject = null;
						JSONObject jsonObject2 = null;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
								jsonObject2=new JSONObject(jsonObject.getString("obj"));
							}else{
							    ToastUtil.show(PushLiuyanListActivity.this, jsonObject.getString("desc"));										
									return;
							}
							JSONArray jArray = new JSONArray(jsonObject2.getString("sharelist"));
							total=jsonObject2.getInt("total");
							int len = jArray.length();
							// The page parameter shadows the field, so this checks the page that
							// was requested. Page 1 clears old rows and later pages append to
							// them.
							if (list == null) {
								list = new ArrayList<HangjialishouBean>();
							} else if (page == 1) {
								list.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								try {
									// An item that Gson cannot parse is skipped, and the rest of
									// the page is still added.
									HangjialishouBean nBean = VolleyHttp.getGson().fromJson(
											json.toString(), HangjialishouBean.class);
									list.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}
							// Page 1 always makes a new adapter, even when empty, after the empty
							// text is shown. Later pages reuse the adapter built on page 1.
							if (page == 1) {
								if (list == null || list.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无咨询");
								}
								mLiuyanListAdapter = new LiuyanListAdapter(PushLiuyanListActivity.this, list);
								mXListView.setAdapter(mLiuyanListAdapter);
								mLiuyanListAdapter.setOnItemSelectedChangeListener(PushLiuyanListActivity.this);
								mLiuyanListAdapter.setRequestQueue(rq);
							} else {
								mLiuyanListAdapter.notiDataChange(list);
								mLiuyanListAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							// A malformed response shows the empty text only when nothing is
							// listed, so earlier pages stay visible.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无咨询");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// On a network error the rows already loaded stay visible, and the error
						// text replaces the view only when the list is empty.
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						} else {
							mProgressLinearLayout.showContent();
						}
						ToastUtil.show(PushLiuyanListActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes the same list the adapter was given.
		HangjialishouBean bean=list.get(position);
		if (bean.getState()==0) {
			isGotoDetail=true;
		}
		Intent in=new Intent();
		in.setClass(PushLiuyanListActivity.this, LiuyanDetailsListActivity.class);
		in.putExtra("bean",bean);
		startActivity(in);
	}

	

}
