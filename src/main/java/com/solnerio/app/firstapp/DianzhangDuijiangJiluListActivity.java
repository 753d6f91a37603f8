/*
 * Shows a paged, pull-to-refresh list of records for the id passed in as "sjdpid". Each request
 * sends page, a page size of 12, type 3 and that id as "dianpuid". The server reply carries the
 * rows in "datas" and the page count in "totalPage", which drives onLoadMore. Page 1 builds a new
 * adapter over the shared list, and later pages append to that list and refresh the adapter.
 * Tapping a row only records its position.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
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
import com.solnerio.app.adapter.DianzhangDuijiangjiluAdapter;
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

/**
 * 兑奖记录列表
 * 
 */
public class DianzhangDuijiangJiluListActivity extends Activity
		implements
		View.OnClickListener,
		XListView.IXListViewListener,
		ItemSelectedListener {
	/**
	 * page is the page last requested, starting at 1.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful reply, which sets it to the server's "totalPage".
	 */
	private int total = -1;

	private XListView mXListView;
	private DianzhangDuijiangjiluAdapter mDianzhangDuijiangjiluAdapter;
	private List<BrandOrderBean> list;

	private int position;

	private long qianId;
	private RequestQueue rq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		// Must be read before findAndSetOn, whose first loadData call sends it as "dianpuid".
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		findAndSetOn();
	}

	private ProgressLinearLayout mProgressLinearLayout;

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText("兑奖记录");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		loadData(page);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);

	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// For example, with totalPage 4 and page 2, this requests page 3; once page equals
			// total, a toast says everything is loaded.
			if (page < total) {
				page = ++page;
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
		case R.id.shop_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The page parameter shadows the field, and the callbacks compare the two to decide whether to
	 * roll back.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("type", 3);
		reMap.put("dianpuid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shangjia/PrizeListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// "obj" is itself a JSON string wrapping an object that holds
								// "datas" and "totalPage".
								JSONObject jsonObject2=new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<BrandOrderBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Items that fail Gson mapping are dropped, so the list can be
									// shorter than the returned array.
									try {
										BrandOrderBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														BrandOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Only page 1 creates the adapter and wires it up; later pages
								// reuse that adapter.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mDianzhangDuijiangjiluAdapter = new DianzhangDuijiangjiluAdapter(
												DianzhangDuijiangJiluListActivity.this,
												list);
										mXListView.setAdapter(mDianzhangDuijiangjiluAdapter);
										mDianzhangDuijiangjiluAdapter
												.setOnItemSelectedChangeListener(DianzhangDuijiangJiluListActivity.this);
										mDianzhangDuijiangjiluAdapter.setRequestQueue(rq);
									} else {
										mProgressLinearLayout
												.showErrorText("暂无数据");
									}

								} else {
									mDianzhangDuijiangjiluAdapter.notiDataChange(list);
									mDianzhangDuijiangjiluAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(DianzhangDuijiangJiluListActivity.this, true);
							} else {
								// Any status other than 0 or 99 shows the empty-data text.
								mProgressLinearLayout.showErrorText("暂无数据");
							}
						} catch (JSONException e) {
							// Rolls back only if the field still equals the page that failed.
							// Example: page 3 is pending and a refresh sets page to 1; when page 3
							// fails, the field stays 1.
							if (page > 1 && DianzhangDuijiangJiluListActivity.this.page == page) {
								DianzhangDuijiangJiluListActivity.this.page = page - 1;
							}
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("查询失败");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// The network-error path uses the same guarded rollback, so a newer
						// refresh's page number is kept.
						if (page > 1 && DianzhangDuijiangJiluListActivity.this.page == page) {
							DianzhangDuijiangJiluListActivity.this.page = page - 1;
						}
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("查询失败");
						}
						ToastUtil.show(DianzhangDuijiangJiluListActivity.this, "网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// Only records the tapped position; no request is made.
		this.position = position;
	}

	private long sjdpid;

}
