/*
 * Pages through a list fetched from lizhang/ListOfSubLiZhangServlet into an XListView that
 * supports pull to refresh and load more. The page field tracks the last page requested, total
 * holds the server's page count (-1 until a reply succeeds), and listAll collects beans across
 * pages. A refresh resets to page 1, which clears the list and builds a new adapter. Load more
 * increases page and appends the results, and a failed load rolls page back so the same page is
 * requested again.
 */
package com.solnerio.app.shop;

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
import com.solnerio.app.adapter.MingxiaLizhangAdapter;
import com.solnerio.app.bean.MingxiaLizhangBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名下里长
 */

public class LizhangMingxiaLizhangActivity extends Activity
		implements XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener {

	private XListView mXListView;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private LlJsonHttp request;
	private MingxiaLizhangAdapter mingxiaLizhangAdapter;
	/**
	 * Page last requested. It starts at 1, and onRefresh resets it to 1.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful reply. A value of -1 means no reply has succeeded yet,
	 * and onLoadMore treats that as nothing to load.
	 */
	private int total = -1;
	private List<MingxiaLizhangBean> listAll;
	private TextView title;
	/**
	 * Count shown in the title. When it is 0 or less, the title shows no number.
	 */
	private int count;
	private int flag;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("名下里长");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		loadData(page);
	}


	/**
	 * The parameter page shadows the field, and the callbacks compare the two to tell whether this
	 * request is still the latest one. Any request still in flight is cancelled first, so a reply
	 * for an old page cannot arrive after a newer one.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);

		request = new LlJsonHttp(LizhangMingxiaLizhangActivity.this, Request.Method.GET,
				"lizhang/ListOfSubLiZhangServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();

							// On page 1 the old list is emptied, so a refresh replaces the rows
							// instead of appending to them.
							if (listAll == null) {
								listAll = new ArrayList<MingxiaLizhangBean>();
							} else if (page == 1) {
								listAll.clear();
							}

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {// 加载成功
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(jsonObject2.getString("list"));
								total = jsonObject2.getInt("total");
								count = jsonObject2.getInt("count");
								if (count > 0) {
									title.setText("名下里长(" + count + ")");
								} else {
									title.setText("名下里长");
								}
								if (listAll == null) {
									listAll = new ArrayList<MingxiaLizhangBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								for (int i = 0, size = array.length(); i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										// A bean that fails to map is skipped, and the rest of the
										// page is still added.
										MingxiaLizhangBean bean = VolleyHttp.getGson().fromJson(json.toString(),
												MingxiaLizhangBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								if (page == 1) {

									mingxiaLizhangAdapter = new MingxiaLizhangAdapter(LizhangMingxiaLizhangActivity.this,
											listAll);
									mingxiaLizhangAdapter.setOnItemSelectedChangeListener(
											LizhangMingxiaLizhangActivity.this);
									mXListView.setAdapter(mingxiaLizhangAdapter);
								} else {
									// mingxiaLizhangAdapter exists here because onLoadMore is gated by
									// total. total is only set by a successful reply, and the
									// first such reply is for page 1, which builds the adapter.
									mingxiaLizhangAdapter.notiDataChange(listAll);
									mingxiaLizhangAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangMingxiaLizhangActivity.this, true);
							} else {
								ToastUtil.show(LizhangMingxiaLizhangActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Rolls back only if no later load has changed the field. Example:
							// page 3 fails while the field is still 3, so the field becomes 2 and
							// the next load more requests 3 again. If a refresh has already set
							// the field to 1, it is left alone.
							if (page > 1 && LizhangMingxiaLizhangActivity.this.page == page) {
								LizhangMingxiaLizhangActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(LizhangMingxiaLizhangActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network failures use the same rollback rule as parse failures.
						if (page > 1 && LizhangMingxiaLizhangActivity.this.page == page) {
							LizhangMingxiaLizhangActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(LizhangMingxiaLizhangActivity.this, "网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(LizhangMingxiaLizhangActivity.this);
		}
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// With a total of 3, being on page 1 or 2 loads the next page, and being on page 3 shows
		// the all-loaded toast. Before any successful reply, the spinner is simply stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(LizhangMingxiaLizhangActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}


	@Override
	public void onItemSelectedChanged(int position, boolean select) {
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
}
