/*
 * Paged, pull-to-refresh list of membership cards fetched with marking 0, where tapping a card
 * opens the activation screen with its card number. The page field holds the last requested page.
 * onRefresh resets it to 1, and onLoadMore advances it only while it stays within the server's
 * total. loadData requests one page: page 1 replaces the list and installs a new adapter, while
 * later pages append to the shared list and notify the existing adapter. A failed page is undone
 * by rollBackPage, and onResume refreshes once when a static refresh flag has been set.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.WeiKaiKaAdapter;
import com.solnerio.app.bean.WeiKaiKaiBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.HuiYuanJiHuoOperateActivity;
import com.solnerio.app.util.ShopSP;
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
 * 会员卡激活页面的未开卡的fragment
 */
public class WeiKaiKaFragment extends Fragment implements XListView.IXListViewListener,
		ItemSelectedListener {
	/**
	 * Sent as "marking" with each page request.
	 */
	private final int MK = 0;
	/**
	 * This same list is handed to the adapter and indexed by onItemClicked, so it must stay in the
	 * order rows are shown.
	 */
	private List<WeiKaiKaiBean> list = new ArrayList<WeiKaiKaiBean>();
	private XListView mXListView;
	private RequestQueue rq;
	private int page = 1;
	/**
	 * Stays null until the first successful reply, then holds the server's "total", which is
	 * compared against page numbers.
	 */
	private Long total;
	private SolnerioApplication app;
	private WeiKaiKaAdapter weiKaiKaAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_shop_hyjh_weikaika,
				container, false);
		mXListView = (XListView) view
				.findViewById(R.id.listview_hyjh_nocard);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		app = (SolnerioApplication) getActivity().getApplication();
		// Loads page 1 as soon as the view exists.
		loadData(page);
		return view;
	}

	@Override
	public void onRefresh() {
		// 下拉刷新
		page = 1;// 刷新之后，page的值还是1
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		// Needs total from an earlier successful load, since unboxing a null total throws.
		if (total == null) {
			mXListView.stopLoadMore();
			return;
		}
		page++;
		// Example: total 3, page 3 becomes 4 > 3, so the toast shows and page goes back to 3.
		if (page > total || page == 1) {
			ToastUtil.show(getActivity(), "没有更多数据了");
			page--;
			mXListView.hideFootView();// 隐藏脚部。
			return;
		}
		loadData(page);
	}

	/**
	 * The parameter shadows the page field; the listeners use this captured value, so they know
	 * which page the reply belongs to even if the field has moved on.
	 */
	private void loadData(final int page) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(getActivity()));
		reMap.put("marking", MK);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET,
				"shop/ChlyisCardServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both pull indicators stop as soon as a reply arrives, before its status
						// is checked.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// 当请求正常之后
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								total = jsonObject2.getLong("total");// 总页数
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("listCard"));
								int len = jArray.length();
								JSONObject json;
								if (list == null) {
									list = new ArrayList<WeiKaiKaiBean>();
								}
								// Page 1 clears the list so a refresh replaces it; for example,
								// page 2 with 10 entries grows a 10-item list to 20.
								if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									json = jArray.getJSONObject(i);
									// Entries Gson cannot map are dropped, so the list can be
									// shorter than the server array and positions follow only the
									// kept entries.
									try {
										WeiKaiKaiBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														WeiKaiKaiBean.class);
										Log.i("CardNum", "" + nBean.getCardNum());
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的条目
									}
								}

								// Page 1 attaches a fresh adapter over the same list; later pages
								// reuse the adapter and only refresh it.
								if (page == 1) {// 当在第一页的时候
									weiKaiKaAdapter = new WeiKaiKaAdapter(
											getActivity(), list);
									weiKaiKaAdapter
											.setOnItemSelectedChangeListener(WeiKaiKaFragment.this);
									mXListView.setAdapter(weiKaiKaAdapter);
								} else {
									weiKaiKaAdapter.notiDataChange(list);
									weiKaiKaAdapter.notifyDataSetChanged();
								}

							} else {
								// A non-zero flat undoes the page advance so the next load-more
								// asks for the same page again.
								rollBackPage(page);
								ToastUtil.show(
										getActivity(),
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						rollBackPage(page);
						ToastUtil.show(getActivity(), "网络请求失败！");
					}
				});
		rq.add(request);
	}

	/**
	 * Example: page 3 fails while the field is still 3, so it drops to 2; if a refresh has set the
	 * field to 1 meanwhile, nothing changes, and page 1 is never rolled back.
	 */
	private void rollBackPage(int failedPage) {
		if (failedPage > 1 && page == failedPage) {
			page--;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		// The adapter's position indexes the shared list directly.
		WeiKaiKaiBean wkkb = list.get(position);// 被点击的bean
		Intent intent = new Intent();
		intent.putExtra("cardNum", wkkb.getCardNum());// 当前会员卡卡号
		intent.setClass(getActivity(), HuiYuanJiHuoOperateActivity.class);
		startActivity(intent);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The static flag is reset after refreshing, so each set triggers only one reload.
		if (RefreshUtil.isWeiKaiKaiRefresh == 1) {
			onRefresh();
			RefreshUtil.isWeiKaiKaiRefresh = 0;
		}
	}
}
