/*
 * Shows a paged list of items fetched from lizhang/LiZhangAuditAuthProd in a pull-to-refresh
 * XListView and opens an audit screen for a tapped item. loadData fetches one page, cancelling any
 * pending request first; its callback rebuilds the adapter for page 1 or appends to listAll for
 * later pages. page and total are shared by the callbacks: onRefresh and onResume reset to page 1,
 * onLoadMore advances only while page is below total, and a failed later page rolls page back so
 * it can be retried. On first start onCreate and onResume both request page 1, and the second
 * request cancels the first.
 */
package com.solnerio.app.shop;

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
import com.solnerio.app.adapter.ShanghushouquanlistAdapter;
import com.solnerio.app.bean.MingxiaLizhangBean;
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

/**
 * 会员店铺授权列表
 */
public class ShanghuShouquanListActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	/**
	 * 1-based number of the last page requested.
	 */
	private int page = 1;
	private TextView title;
	private XListView mXListView;
	private ShanghushouquanlistAdapter shopsAdapter;
	private RequestQueue rq;
	/**
	 * Items gathered across pages; the adapter shows this list and onItemClicked indexes into it
	 * by position.
	 */
	private List<MingxiaLizhangBean> listAll;
	private LlJsonHttp request;
	/**
	 * -1 until a response succeeds, then the server's totalPage.
	 */
	private int total = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("消费商产品审核");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		loadData(page);

	}

	/**
	 * 加载数据
	 */
	private void loadData(final int page) {
		// Cancelling the pending request keeps its response from landing after a newer page
		// request.
		if (request != null)
			request.cancel();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The callbacks use this final parameter, not the field, so they know which page they
		// answer.
		reMap.put("page", page);
		request = new LlJsonHttp(this, Method.GET, "lizhang/LiZhangAuditAuthProd", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					// Both indicators are stopped, so a load-more or refresh whose request
					// this one cancelled does not keep spinning.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					if (listAll == null) {
						listAll = new ArrayList<MingxiaLizhangBean>();
					}
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(jsonObject2.getString("datas"));
						total = jsonObject2.getInt("totalPage");
						// Page 1 replaces the gathered items; later pages append to them.
						if (listAll == null) {
							listAll = new ArrayList<MingxiaLizhangBean>();
						} else if (page == 1) {
							listAll.clear();
						}
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							try {
								// A record that Gson cannot parse is skipped and the remaining
								// records are still added.
								MingxiaLizhangBean bean = VolleyHttp.getGson().fromJson(json.toString(), MingxiaLizhangBean.class);
								listAll.add(bean);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						// Page 1 builds a fresh adapter and reattaches the item listener; later
						// pages push the grown list into the existing adapter. A later page is
						// only requested after page 1 has set total, and so after this adapter has
						// been built.
						if (page == 1) {
							shopsAdapter = new ShanghushouquanlistAdapter(ShanghuShouquanListActivity.this, listAll);
							shopsAdapter.setOnItemSelectedChangeListener(ShanghuShouquanListActivity.this);
							mXListView.setAdapter(shopsAdapter);
						} else {
							shopsAdapter.notiDataChange(listAll);
							shopsAdapter.notifyDataSetChanged();
						}
					} else if(jsonObject.getInt("flat")==99){
						ToastUtil.reLogin(ShanghuShouquanListActivity.this, true);
					} else {
						ToastUtil.show(ShanghuShouquanListActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtil.show(ShanghuShouquanListActivity.this, "加载失败，解析数据异常！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Rolling back lets the same page be retried: if page 3 fails, page becomes 2 and
				// the next load-more asks for 3 again.
				if (page != 1) {
					ShanghuShouquanListActivity.this.page = page - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(ShanghuShouquanListActivity.this, "网络错误");
			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	public void onLoadMore() {
		// total -1 means no page has loaded yet, so only the spinner is stopped. With page 2 of
		// total 5, page 3 is requested; at page 5 of 5 the user is told all items are loaded.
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
	protected void onResume() {
		super.onResume();
		// Reloading page 1 on every resume shows the list fresh after returning from the audit
		// screen.
		page = 1;
		loadData(page);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back: // 返回
			this.finish();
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
		Intent intent = new Intent();
		intent.setClass(ShanghuShouquanListActivity.this, ShanghuShouquanShenheActivity.class);
		// The tapped bean is passed whole as a Serializable extra under "bean".
		MingxiaLizhangBean bean = listAll.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
