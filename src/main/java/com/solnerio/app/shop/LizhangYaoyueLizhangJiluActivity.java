/*
 * Shows a paged list of records fetched with a Volley GET from "lizhang/LizhangManageApply" in an
 * XListView that supports pull-to-refresh and pull-to-load-more. onCreate, onRefresh and
 * onLoadMore all go through loadData. loadData cancels any earlier request, then parses the reply
 * into MingxiaLizhangBean items held in listAll. The fields page and total are shared by both
 * paths. onLoadMore advances page only while it is below total, and both response handlers roll
 * page back by one when a later page fails.
 */
package com.solnerio.app.shop;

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
import com.solnerio.app.adapter.LizhangYaoyueLizhangJiluAdapter;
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

public class LizhangYaoyueLizhangJiluActivity extends Activity implements
		XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener {
	private TextView title;
	private LizhangYaoyueLizhangJiluAdapter lizhangYaoyueLizhangJiluAdapter;
	private List<MingxiaLizhangBean> listAll;
	private RequestQueue rq;
	private LlJsonHttp request;
	/**
	 * page is the last requested page, starting at 1. total stays -1 until a successful reply sets
	 * it from totalPage, and onLoadMore reads -1 as nothing known yet.
	 */
	private int page = 1, total = -1;
	private XListView mXListView;
	private int flag;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("邀约里长记录");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);// 允许用户进行加载
		mXListView.setPullRefreshEnable(true);
		loadData(page);
	}

	/**
	 * The parameter page shadows the field, so the handlers write the field through
	 * LizhangYaoyueLizhangJiluActivity.this.page. The previous request is cancelled first, so only
	 * the latest request's callbacks run.
	 */
	private void loadData(final int page) {
		if (request != null)
			request.cancel();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		request = new LlJsonHttp(LizhangYaoyueLizhangJiluActivity.this,
				Method.GET, "lizhang/LizhangManageApply", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// A page-1 reply, from the first load or a refresh, replaces the list;
							// later pages append to it.
							if (listAll == null) {
								listAll = new ArrayList<MingxiaLizhangBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success. A reply without flat falls to the next getInt,
							// which throws JSONException and ends in the parse-failure toast. flat
							// 99 sends the user to log in again, and any other value shows desc.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(jsonObject2.getString("datas"));
								total = jsonObject2.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<MingxiaLizhangBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// An item that Gson cannot map is skipped, so a page can add
									// fewer beans than datas holds.
									try {
										MingxiaLizhangBean bean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														MingxiaLizhangBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// Page 1 builds a fresh adapter over listAll and attaches it.
								// Later pages hand the grown list to the existing adapter and
								// refresh it.
								if (page == 1) {
									lizhangYaoyueLizhangJiluAdapter = new LizhangYaoyueLizhangJiluAdapter(LizhangYaoyueLizhangJiluActivity.this, listAll);
									lizhangYaoyueLizhangJiluAdapter.setOnItemSelectedChangeListener(LizhangYaoyueLizhangJiluActivity.this);
									mXListView.setAdapter(lizhangYaoyueLizhangJiluAdapter);
								} else {
									lizhangYaoyueLizhangJiluAdapter.notiDataChange(listAll);
									lizhangYaoyueLizhangJiluAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangYaoyueLizhangJiluActivity.this, true);
							} else {
								ToastUtil.show(
										LizhangYaoyueLizhangJiluActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Rolls page back so the next load-more asks for the same page again.
							// For example, load-more moves page from 1 to 2; if that request fails
							// the field returns to 1, and the next load-more requests 2 again.
							if (page > 1)
								LizhangYaoyueLizhangJiluActivity.this.page = page - 1;
							ToastUtil.show(LizhangYaoyueLizhangJiluActivity.this, "加载失败，解析数据异常！");
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1)
							LizhangYaoyueLizhangJiluActivity.this.page = page - 1;
						ToastUtil.show(LizhangYaoyueLizhangJiluActivity.this, "网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(LizhangYaoyueLizhangJiluActivity.this);
		}
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}

	@Override
	public void onItemClicked(int position) {
		
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the reply clear listAll and rebuild the adapter.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Before any successful reply this only stops the footer. With total 3, load-more from
		// pages 1 and 2 requests pages 2 and 3; at page 3 it only shows the all-loaded toast.
		if (total == -1)
			mXListView.stopLoadMore();
		else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(LizhangYaoyueLizhangJiluActivity.this, "已加载全部");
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
}
