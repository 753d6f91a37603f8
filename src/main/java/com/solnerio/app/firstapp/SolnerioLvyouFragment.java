/*
 * Fragment that shows a loading dialog when its view is created and POSTs for page 1 of a product
 * list, 12 per page. A reply is only logged and the dialog dismissed, and pull-to-refresh and
 * load-more do nothing.
 */
package com.solnerio.app.firstapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.HashMap;
import java.util.Map;

public class SolnerioLvyouFragment extends Fragment implements
		IXListViewListener {
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The queue must be set before findAndSetOn, because that call reaches loadData, which
		// adds the request to it.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		View rootView = inflater.inflate(R.layout.activity_solnerio_lvyou_list,
				container, false);
		// The dialog is created here because loadData sets its title and shows it again.
		mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.show();
		findAndSetOn(rootView);
		return rootView;
	}

	// xlistview
	private XListView listview_service;
	/**
	 * Never changed in the shown code, so every load asks for page 1.
	 */
	private int page = 1;

	private void findAndSetOn(View rootView) {
		listview_service = (XListView) rootView
				.findViewById(R.id.listview_service);
		listview_service.setXListViewListener(this);
		listview_service.setPullLoadEnable(true);
		listview_service.setPullRefreshEnable(true);
		loadData(page);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	private void loadData(final int page) {
		mLoadingDialog.setTitle("数据获取中");
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("page", page);
		reMap.put("pageSize", 12);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"zm/LyProductListServlet", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						mLoadingDialog.dismiss();

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the dialog and asks the user to retry, and the
						// list stays empty.
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络开小车了，请重试！");
					}

				});
		rq.add(request);
	}
}
