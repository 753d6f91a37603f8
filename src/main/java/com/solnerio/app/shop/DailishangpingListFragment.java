/*
 * Fragment that lists products page by page. loadData sends a GET with only the page number, reads
 * datas into ShopsBean items in listAll and stores totalPage in total. Page 1 builds a new
 * adapter, and later pages append and notify it. The flat-error, parse-error and network-error
 * paths all end in restoreAfterFailure, which refreshes the adapter and steps page back. Clicking
 * a row opens ChanpinZhuanrangActivity with that product's id and name, a fixed title and flat.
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

import com.android.volley.Request.Method;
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

/**
 * 里长管理的商品列表,点击进入产品授权
 *
 *
 */
public class DailishangpingListFragment extends Fragment implements XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener {

	private XListView mXListView;
	private String titlename;
	private TextView title;
	private TextView main_header;
	private int flat;

	private DailishangpinAdapter dailishangpinAdapter;

	private LlJsonHttp request;
	private RequestQueue rq;

	private List<ShopsBean> listAll;
	private int page = 1;
	/**
	 * -1 until the first response sets it from totalPage, which bounds onLoadMore.
	 */
	private int total = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_xlistview, container, false);
		// The queue is taken when the view is created, so the null check in loadData is only a
		// fallback.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		findAndSetOn(rootView);
		return rootView;
	}

	private void findAndSetOn(View rootview) {
		// The layout's own title bar is hidden in this fragment.
		rootview.findViewById(R.id.title).setVisibility(View.GONE);
		mXListView = (XListView) rootview.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The first page is requested as soon as the list is wired.
		loadData(page);
	}

	private void loadData(final int page) { // 加载列表

		// Cancelling drops the earlier request's callbacks, so only the newest page changes the
		// list.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		request = new LlJsonHttp(getActivity(), Method.GET, "lizhang/LiZhangManageProduct", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Ends both indicators: a new load cancels the one before, so the
							// indicator that one started is ended here too.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// The list is cleared for page 1 before the flat check, so a failed
							// first page leaves it empty. restoreAfterFailure then notifies the
							// adapter to match.
							if (listAll == null)
								listAll = new ArrayList<ShopsBean>();
							else if (page == 1)
								listAll.clear();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 is success, 99 asks the user to log in again, and other
							// values show desc. A missing flat makes getInt throw, which the
							// parse-error branch handles.
							if (jsonObject == null || !jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
								restoreAfterFailure(page);
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(getActivity(), true);
									return;
								}
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
								return;
							}
							jsonObject = new JSONObject(jsonObject.getString("obj"));
							// obj and datas are read as text and parsed again, so nested JSON or
							// JSON in a string both parse.
							JSONArray array = new JSONArray(jsonObject.getString("datas"));
							total = jsonObject.getInt("totalPage");
							if (listAll == null)
								listAll = new ArrayList<ShopsBean>();
							else if (page == 1) {
								listAll.clear();
							}
							int size = array.length();
							for (int i = 0; i < size; i++) {
								jsonObject = array.getJSONObject(i);
								// A malformed item is logged and skipped, and the rest of the page
								// still loads.
								try {
									ShopsBean bean = VolleyHttp.getGson().fromJson(jsonObject.toString(), ShopsBean.class);
									listAll.add(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
							if (page == 1) {
								dailishangpinAdapter = new DailishangpinAdapter(getActivity(), listAll);
								dailishangpinAdapter.setOnItemSelectedChangeListener(DailishangpingListFragment.this);
								mXListView.setAdapter(dailishangpinAdapter);
							} else {
								dailishangpinAdapter.notiDataChange(listAll);
								dailishangpinAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							restoreAfterFailure(page);
							ToastUtil.show(getActivity(), "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						restoreAfterFailure(page);
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(getActivity());
		rq.add(request);
	}

	/**
	 * Shared by all failure paths. It keeps the list view in step with listAll, which may have
	 * just been cleared. It also steps page back unless page 1 failed: a failed page 4 leaves page
	 * at 3, so the next pull asks for 4 again.
	 */
	private void restoreAfterFailure(int failedPage) {
		if (dailishangpinAdapter != null)
			dailishangpinAdapter.notifyDataSetChanged();
		if (failedPage != 1)
			page = failedPage - 1;
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/**
	 * Pulls stop once page reaches totalPage, so with totalPage 2 one pull loads page 2 and the
	 * next shows 已加载全部.
	 */
	@Override
	public void onLoadMore() {
		// total stays -1 until the first response arrives, so a pull before that only stops the footer.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), ChanpinZhuanrangActivity.class);
		intent.putExtra("titlename", "直营授权");
		// position indexes listAll, which the adapter was built on, so id and name come from the
		// clicked row.
		intent.putExtra("id", listAll.get(position).getPRODUCTID());
		intent.putExtra("productname", listAll.get(position).getPRODUCTNAME());
		intent.putExtra("flat", flat);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}
}
