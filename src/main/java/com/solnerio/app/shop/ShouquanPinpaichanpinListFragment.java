/*
 * Shows a paged, pull-to-refresh list of products loaded by GET from
 * "/lizhang/LiZhangManageProdProduct" and opens ChanpinZhuanrangActivity for the clicked product.
 * The fields page, total, listAll and request are shared by the list callbacks and the response
 * handlers. onRefresh resets page to 1, and onLoadMore advances it only once a response has set
 * total. loadData cancels the previous request before sending a new one, and a failed load calls
 * restorePage to undo the page advance.
 */
package com.solnerio.app.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DailishangpinAdapter;
import com.solnerio.app.bean.ShopsBean;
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

public class ShouquanPinpaichanpinListFragment extends Fragment implements XListView.IXListViewListener,
		ItemSelectedListener, View.OnClickListener {
	private TextView title;
	private String titlename;
	private TextView main_header;
	private XListView mXListView;
	/**
	 * Last page requested: starts at 1, is raised by onLoadMore, reset by onRefresh and lowered
	 * again by restorePage when that page fails.
	 */
	private int page = 1;
	/**
	 * Page count taken from "totalPage" in the last successful response; -1 until then, which
	 * makes onLoadMore only stop its indicator.
	 */
	private int total = -1;
	private DailishangpinAdapter dailishangpinAdapter;
	/**
	 * Beans gathered across pages; it is cleared only when page 1 arrives, so a refresh replaces
	 * the list and later pages append to it.
	 */
	private List<ShopsBean> listAll;
	private RequestQueue rq;
	/**
	 * Kept so the next loadData can cancel a request still in flight, and its stale page is not
	 * merged.
	 */
	private LlJsonHttp request;
	private int flat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_xlistview,
				container, false);

		rq = VolleyHttp.getAppRequestQueue(getActivity());
		findAndSetOn(rootView);
		return rootView;
	}

	private void findAndSetOn(View rootView) {
		rootView.findViewById(R.id.title).setVisibility(View.GONE);

		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		loadData(page);
	}

	/**
	 * The handlers use the final page parameter, the page this request asked for, not the field,
	 * which may have moved on by the time the reply arrives.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		request = new LlJsonHttp(getActivity(), Request.Method.GET,
				"/lizhang/LiZhangManageProdProduct", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();

							if (listAll == null)
								listAll = new ArrayList<ShopsBean>();

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// "obj" and "datas" are read as strings and parsed again, so each
								// level must be JSON text or a JSONException ends in the failure
								// toast.
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								total = obj.getInt("totalPage");
								if (listAll == null)
									listAll = new ArrayList<ShopsBean>();
								else {
									// Example: after pages 1 to 3 are loaded, a refresh brings
									// page 1 back, the old items are dropped and the list holds
									// only page 1.
									if (page == 1)
										listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									ShopsBean bean = null;
									// An entry Gson cannot map is skipped, and the other entries
									// of the page are still added.
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(), ShopsBean.class);

										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}

								if (page == 1) {// 请求到第一页,初始化适配器数据源
									dailishangpinAdapter = new DailishangpinAdapter(
											getActivity(), listAll);
									dailishangpinAdapter.setOnItemSelectedChangeListener(ShouquanPinpaichanpinListFragment.this);
									mXListView.setAdapter(dailishangpinAdapter);
								} else {// 更新适配器数据源
									dailishangpinAdapter.notiDataChange(listAll);
									dailishangpinAdapter.notifyDataSetChanged();
								}

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										getActivity(), true);
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A parse failure is handled like a network error: both indicators
							// stop and the page number is rolled back.
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							restorePage(page);
							ToastUtil.show(getActivity(),
									"加载失败，解析数据异常！");

						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						restorePage(page);
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(getActivity());

		rq.add(request);

	}

	/**
	 * Undoes the onLoadMore increment only if no later call has changed page. Example: page 3
	 * fails while page is still 3, so page becomes 2 and the next load-more asks for 3 again. A
	 * failed page 1 is never rolled back.
	 */
	private void restorePage(int failedPage) {
		if (failedPage > 1 && page == failedPage)
			page = failedPage - 1;
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1)
			mXListView.stopLoadMore();
		else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(getActivity(),
					"已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_header:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean seletable) {
		
	}

	@Override
	public void onItemClicked(int position) {
		
		Intent intent=new Intent();
		intent.setClass(getActivity(), ChanpinZhuanrangActivity.class);
		intent.putExtra("titlename", "品牌授权");
		// The position is used directly as an index into listAll, the list the adapter was built
		// from.
		intent.putExtra("id", listAll.get(position).getPRODUCTID());
		intent.putExtra("productname", listAll.get(position).getPRODUCTNAME());
		intent.putExtra("flat", flat);
		startActivity(intent);
		
	}

}
