/*
 * Shows a paged list of the signed-in user's past income dates and opens a per-day detail screen
 * when one is tapped. loadData queries the income servlet with marking 0 and keeps only each
 * entry's opertime string. Page 1 replaces the list and later pages append to it. total, taken
 * from each successful response, bounds onLoadMore, and the tapped string is passed on as the date
 * extra.
 */
package com.solnerio.app.shop.mobile;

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
import com.solnerio.app.adapter.ListStrAdapter;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 历史收入日期列表
 * 
 */
public class HistoryIncomeFragment extends Fragment implements IXListViewListener, ItemSelectedListener {

	private XListView mXListView;
	private ListStrAdapter adapter;
	private List<String> listAll;
	private final int marking = 0;
	private int currentPage = 1;
	/**
	 * Page count from the last successful response; -1 before any response arrives.
	 */
	private int total = -1;
	private RequestQueue rq;
	private SolnerioApplication app;
	/**
	 * Read once when the view is built and reused for every request.
	 */
	private long qid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.product_approve_list_fragment, container, false);
		intiView(rootView);
		return rootView;
	}

	private void intiView(View rootView) {
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		app = (SolnerioApplication) getActivity().getApplication();
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		qid = app.getUser_2().getQianYueId();
		loadData();
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", currentPage);
		reMap.put("qianYueId", qid);
		reMap.put("marking", marking);
		LlJsonHttp request = new LlJsonHttp(getActivity(), 
				Request.Method.GET, 
				"shop/IncomeServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both list indicators stop before parsing, so they end even when the
						// response is rejected or cannot be parsed.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								total = jsonObject2.getInt("total");
								JSONArray jArray = new JSONArray(jsonObject2.getString("listTinc"));
								int len = jArray.length();
								// The clear happens only after flat is 0, so a rejected page-1
								// response keeps the dates already shown.
								if (listAll == null) {
									listAll = new ArrayList<String>();
								}
								if (currentPage == 1) {
									listAll.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject jsonObject1 = jArray.getJSONObject(i);
									try {
										// A missing opertime raises JSONException, which this
										// inner catch does not handle, so the outer handler ends
										// processing of the whole page.
										String nBean = jsonObject1.getString("opertime"); 
										listAll.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (adapter == null) {
									adapter = new ListStrAdapter(getActivity(), listAll, HistoryIncomeFragment.this);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									// notifyDataSetInvalidated makes the list rebuild its rows
									// from the updated data.
									adapter.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							ToastUtil.show(getActivity(), "JSONException");
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		if(currentPage == -1){
			mXListView.stopLoadMore();//停止加载
			return;
		}
		// Example: with total 4 and currentPage 2, page 3 is requested; at currentPage 4 the
		// all-loaded toast shows. While total is still -1, no further page is requested.
		if (currentPage < total) {
			currentPage++;
			loadData();
		} else {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean selected) {
	}

	@Override
	public void onItemClicked(int position) {
		Intent intent = new Intent();
		// The tapped opertime string is handed on as the date extra, which the detail screen cuts
		// to its first ten characters.
		intent.putExtra("date", listAll.get(position));
		intent.setClass(getActivity(), HistoryIncomeOneDayActivity.class);
		startActivity(intent);
	}

}
