/*
 * Shows a store's prize-redemption records, with the store id taken from the "id" extra, in a
 * pull-to-refresh, load-more list fetched page by page from shangjia/PrizeListServlet. The field
 * page holds the page last asked for, and total holds the page count the server reported, or -1
 * until a page has loaded. Refresh resets to page 1, and load-more advances only while page is
 * below total. Page 1 replaces the list and builds a new adapter, while later pages append to the
 * same list and notify the adapter. A failed request for a page above 1 rolls page back, so the
 * next load-more asks for that page again.
 */
package com.solnerio.app.firstapp;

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
import com.solnerio.app.adapter.DuijiangjiluAdapter;
import com.solnerio.app.bean.BrandOrderBean;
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

public class DuijiangJiluListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,ItemSelectedListener{

	private int page=1;
	/**
	 * Stays -1 until the first successful reply; load-more just stops its indicator while it is
	 * -1.
	 */
	private int total=-1;

	private long id;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private List<BrandOrderBean> list;
	private RequestQueue rq;
	private DuijiangjiluAdapter mDuijiangjiluAdapter;
	private long qianId;
	private int position;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_dailidingdan);
		// 0 when the extra is missing; sent as dianpuid.
		id=getIntent().getLongExtra("id", 0);
		findAndSetOn();
	}
	
	private void findAndSetOn(){
		mProgressLinearLayout=(ProgressLinearLayout)findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("兑奖记录");
		mXListView= (XListView)findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq=VolleyHttp.getAppRequestQueue(this);
		// The progress view stays until the first reply switches it to content or an error text.
		mProgressLinearLayout.showProgress();
		loadData(page);
		
	}


	@Override
	public void onResume() {
		super.onResume();
	}


	@Override
	public void onRefresh() {
		// The reply for page 1 clears the list before adding, so refresh does not duplicate
		// records.
		page=1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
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
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		this.position=position;
	}
	// 分页加载兑奖记录
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// Twelve records per page.
		reMap.put("pageSize", 12);
		reMap.put("type", 3);
		reMap.put("dianpuid", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shangjia/PrizeListServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						// Both indicators stop on any parsed or unparsed reply, whatever flat
						// says.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (null != jsonObject && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// One list object is kept across pages and handed to the adapter;
								// only page 1 empties it.
								if (null == list) {
									list = new ArrayList<BrandOrderBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Records Gson cannot parse are skipped, and the rest of the
									// page is still added.
									try {

										BrandOrderBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														BrandOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// If page 1 brings no records, no adapter is created and the empty
								// text is shown.
								if (page == 1) {
									if (null != list && list.size() != 0) {
										mDuijiangjiluAdapter = new DuijiangjiluAdapter(
												DuijiangJiluListActivity.this, list);
										mXListView
												.setAdapter(mDuijiangjiluAdapter);
										mDuijiangjiluAdapter
												.setOnItemSelectedChangeListener(DuijiangJiluListActivity.this);
										mDuijiangjiluAdapter
												.setRequestQueue(rq);
									} else {
										mProgressLinearLayout
												.showErrorText("暂无数据");
									}
								} else {
									mDuijiangjiluAdapter.notiDataChange(list);
									mDuijiangjiluAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(DuijiangJiluListActivity.this, true);
							} else {
								mProgressLinearLayout.showErrorText("暂无数据");
							}
						} catch (JSONException e) {
							// The parameter page is the page requested and the field is the
							// current one; the rollback only happens if the field still matches,
							// e.g. a failed request for page 3 while the field is 3 sets it back
							// to 2.
							if (page > 1 && DuijiangJiluListActivity.this.page == page) {
								DuijiangJiluListActivity.this.page = page - 1;
							}
							// The error text replaces the list only when nothing has been loaded;
							// otherwise earlier pages stay visible.
							if (null == list || list.size() == 0) {
								mProgressLinearLayout.showErrorText("查询失败");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1 && DuijiangJiluListActivity.this.page == page) {
							DuijiangJiluListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(DuijiangJiluListActivity.this,
								"网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}
	
	
}
