/*
 * A fragment that shows the user's shop orders as a paged list, fetched by POST from
 * zm/ZmShopCartOrderListServlet. onResume and pull-to-refresh reset page to 1, and pull-up loading
 * moves page forward while it stays below the totalPage reported by the last good response. Both
 * paths call loadData, whose callbacks parse the JSON and either replace or extend the shared
 * list. On page 1 it builds a new adapter; on later pages it updates the existing one. Failed
 * requests roll page back so the same page is asked for again, and tapping a row opens
 * ZhangdanXinxiActivity with that order's fields.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MydingdanAdapter;
import com.solnerio.app.bean.ShopBillBean;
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

public class MydingdanActivity extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener,ItemSelectedListener {
	private RequestQueue rq;
	private long qianId;
	private long whid;
	private Activity mActivity;
	private XListView mXListView;
	private List<ShopBillBean> list;
	private RelativeLayout sele;
	private LinearLayout shop_title_select;
	private MydingdanAdapter mMydingdanAdapter;
	private TextView tvTitle;
	private String begindate;
	private String enddate;
	private TextView tv_xiaofei;
	private ProgressLinearLayout mProgressLinearLayout;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onAttach runs before onCreateView, so mActivity is already set when findAndSetOn passes
		// it to the request queue, toasts and adapter.
		mActivity=(Activity)context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.activity_dingdan_zong,
				container, false);

		findAndSetOn(rootView);

		

		return rootView;

	}

	
	
	private void findAndSetOn(View activity) {

		mProgressLinearLayout=(ProgressLinearLayout)activity.findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until the first server response or network error arrives.
		mProgressLinearLayout.showProgress();
		mXListView = (XListView) activity.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// With both pull gestures enabled, the list calls back into onRefresh and onLoadMore.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		rq = VolleyHttp.getAppRequestQueue(mActivity);

	}

	@Override
	public void onRefresh() {

		page = 1;
		loadData(page);
	}
	@Override
	public void onResume() {
		super.onResume();
		// This runs on first show and again on every return to the fragment. It reloads from
		// page 1 so the list is replaced rather than appended to.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {

		// total stays -1 until a response with flat 0 has been parsed, so there is no page count
		// to compare against yet and only the footer is closed.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {

			// Pages count from 1 up to totalPage. For example, with totalPage 3, pulls load pages
			// 2 and 3, and the next pull shows the all-loaded toast.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(mActivity, "已加载全部");
				mXListView.stopLoadMore();
			}
		}

	}


	/**
	 * page and total are shared between the paging gestures and the loadData callbacks, which
	 * correct page on failure.
	 */
	private int page = 1;
	private int total = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	String name;

	private String mark="";
	
	
	/**
	 * The page parameter shadows the field, so each callback knows which page its response belongs
	 * to. The field is only changed through MydingdanActivity.this.page.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// The page size is fixed at 12 rows per request.
		reMap.put("pageSize", 12);
		reMap.put("ordertype", 1);
		reMap.put("qianyueid", ShopSP.getQianyueid(mActivity));
		

		final LlJsonHttp request = new LlJsonHttp(mActivity, Request.Method.POST,
				"zm/ZmShopCartOrderListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Both the footer and the header are stopped, because the response does
						// not say which gesture started the load. showContent hides the initial
						// progress view.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							// flat 0 marks success. obj and datas are read with getString and
							// parsed again, which works whether the server sends nested JSON or a
							// string that holds JSON.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								total = jsonObject2.getInt("totalPage");

								int mLen = jArray.length();
								JSONObject mMap = null;
								if (list == null) {
									list = new ArrayList<ShopBillBean>();
								} else {
									// A page-1 response clears the list so a refresh replaces rows
									// instead of adding to them; later pages append.
									if (page == 1) {
										list.clear();
									}
								}

								for (int i = 0; i < mLen; i++) {
									mMap = jArray.getJSONObject(i);
									// A row that Gson cannot map is dropped, and the other rows on
									// the page are still added.
									try {
										ShopBillBean nBean = VolleyHttp
												.getGson().fromJson(
														mMap.toString(),
														ShopBillBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}

								// Page 1 always gets a fresh adapter bound to the list. Later
								// pages hand the grown list to the adapter built by an earlier
								// page-1 load.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout.showErrorText("您还没有订单");
									} else {
										mMydingdanAdapter = new MydingdanAdapter(
												mActivity, list);
										mMydingdanAdapter.setOnItemSelectedListener(MydingdanActivity.this);
										mXListView
												.setAdapter(mMydingdanAdapter);

									}
								} else {
									mMydingdanAdapter.notiDataChange(list);
									mMydingdanAdapter
											.notifyDataSetInvalidated();

								}

							} else {
								// flat 99 sends the user to log in again, and any other flag shows
								// the server's desc. A missing flat key throws JSONException and
								// goes to the catch below.
								if (jsonObject.getInt("flat") == 99) {

									ToastUtil
											.reLogin(mActivity, true);
								} else {
									ToastUtil.show(mActivity,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							// The empty-orders text replaces the list only when nothing has been
							// loaded; otherwise the rows already shown stay.
							if(list!=null&&list.size()!=0){
							}else{
								mProgressLinearLayout.showErrorText("您还没有订单");
							}
							e.printStackTrace();
							// Rolling back means the next pull asks for the same page again. For
							// example, if page 3 fails, the field goes back to 2 and the next
							// onLoadMore requests 3.
							if (page > 1) {
								MydingdanActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// Network errors roll page back the same way as parse errors, then close
						// the indicators and show a toast.
						if (page > 1) {
							MydingdanActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						ToastUtil.show(mActivity, "网络错误");
					}
				});

		// The request runs asynchronously on the shared Volley queue, which delivers the listener
		// callbacks on the main thread.
		rq.add(request);

	}

	
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any selection change reported by the adapter reloads the whole list from page 1.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes list directly, so it must match the adapter's row order, which is built
		// from this same list.
		Intent intent=new Intent();
		intent.setClass(mActivity, ZhangdanXinxiActivity.class);
		intent.putExtra("createtime", list.get(position).getCreatetime());
		intent.putExtra("booktime", list.get(position).getBooktime());
		intent.putExtra("orderid", list.get(position).getId());
		intent.putExtra("state", list.get(position).getState());
		
		intent.putExtra("name", list.get(position).getName());
		intent.putExtra("username", list.get(position).getUsername());
		intent.putExtra("phone", list.get(position).getPhone());
		intent.putExtra("personnum", list.get(position).getPersonnum());
		intent.putExtra("note", list.get(position).getNote());
		intent.putExtra("ordernums", list.get(position).getNote());
		intent.putExtra("wpaytype",list.get(position).getWpaytype());
		startActivity(intent);
	}
}
