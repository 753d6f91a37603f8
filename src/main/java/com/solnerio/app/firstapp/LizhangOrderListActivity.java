/*
 * Shows the signed-in user's orders in a pull-to-refresh list, with the contract id read from
 * ShopSP on every request. onResume calls onRefresh, so the list reloads from page 1 on first show
 * and each time the screen returns, including after the order detail screen that a row tap opens.
 * loadData replaces the rows on page 1 and appends later pages. onLoadMore pages forward until
 * page reaches the response's total.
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
import com.solnerio.app.adapter.BrandOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.BrandOrderDetailActivity;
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

public class LizhangOrderListActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	private List<BrandOrderBean> list;
	private BrandOrderAdapter mBrandOrderAdapter;
	private int page = 1;
	/**
	 * -1 until the first good response; after that it holds obj.total, which onLoadMore compares
	 * with the page number.
	 */
	private int total = -1;
	
	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Index of the last tapped row in list.
	 */
	private int position;
	private RequestQueue rq;

	private long qianId;
	private TextView shop_title_tv;
	protected boolean isVisible;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_dingdan);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		shop_title_tv = (TextView) this.findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("里长订单");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		// The first load is left to onResume.
		mProgressLinearLayout.showProgress();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}
	
	/**
	 * 加载数据 执行查询
	 */
	private void loadData(final int page){
		// The contract id is reread from ShopSP on every call, so a refresh picks up a changed
		// value. Only page, qianyueid and attribute 1 are sent, with no page size.
		qianId = ShopSP.getQianyueid(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianyueid", qianId);
		reMap.put("attribute", 1);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,  "part/TOemorderListServlet",reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Indicators are stopped before parsing, so a bad body still ends the
						// refresh or load-more spinner.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								BrandOrderBean nBean = null;
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("list"));
								// total is taken from obj.total, and onLoadMore treats it as the
								// last page number; rows come from obj.list.
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The list is created once, then cleared on each page-1 response,
								// so a refresh replaces rows while later pages append.
								if (list == null) {
									list = new ArrayList<BrandOrderBean>();
								}else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										// An order Gson can't map is skipped, leaving the page
										// shorter than its JSON array.
										nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (page == 1) {
									if(list != null && list.size() != 0){
										mBrandOrderAdapter = new BrandOrderAdapter(LizhangOrderListActivity.this, list);
										mXListView.setAdapter(mBrandOrderAdapter);
										mBrandOrderAdapter.setOnItemSelectedChangeListener(LizhangOrderListActivity.this);
										mBrandOrderAdapter.setRequestQueue(rq);
									}else{
										// With an empty page 1, an adapter from an earlier load is
										// handed the cleared list, so old orders vanish before the
										// empty-order text shows.
										if (mBrandOrderAdapter != null) {
											mBrandOrderAdapter.notiDataChange(list);
											mBrandOrderAdapter.notifyDataSetChanged();
										}
										mProgressLinearLayout.showErrorText("暂无订单");
									}
								}else{
									mBrandOrderAdapter.notiDataChange(list);
									mBrandOrderAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangOrderListActivity.this, true);
							} else {
								mProgressLinearLayout.showErrorText("暂无订单");
							}
						} catch (JSONException e) {
							// A parse error shows no message; it only steps a later page back so
							// the next pull retries it.
							e.printStackTrace();
							if (page > 1) {
								LizhangOrderListActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed page above 1 lowers the field to the page before it, e.g.
						// failed page 4 leaves page 3, so load-more asks for 4 again.
						if (page > 1) {
							LizhangOrderListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(LizhangOrderListActivity.this, "网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/**
	 * With total 3, pulls move page from 1 to 2 to 3, and the next pull only shows the toast and
	 * stops the footer.
	 */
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
		switch(v.getId()){
		case R.id.shop_title_back:
			finish();
			break;
		}
	}
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}
	

	/**
	 * position indexes list directly, so it must match a row of the current list. The detail
	 * screen starts with request code 19, and returning from it resumes this screen, which reloads
	 * page 1.
	 */
	@Override
	public void onItemClicked(int position) {
		this.position = position;
		Intent in = new Intent();
		in.setClass(this, BrandOrderDetailActivity.class);
		in.putExtra("orderId", list.get(position).getOrderid());
		startActivityForResult(in, 19);
		
	}
	
}
