/*
 * Shows a paged list of orders from shop/CommentOrderServlet, requested with marking 9 and driven
 * by XListView refresh and load-more. A reply with flat == 0 supplies obj.listOrder items, mapped
 * into Order beans with Gson, and obj.total, read as a page count. A non-empty first page builds a
 * new adapter over the shared list, and later pages pass the grown list to that adapter. When a
 * request fails, the page counter is rolled back so the next load-more asks for the same page
 * again. Clicking an item opens OrderReturnDetailActivity with the order's oid.
 */
package com.solnerio.app.wode;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhangOrderReturnAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.order.OrderReturnDetailActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page4 extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener {

	private RequestQueue rq;


	private XListView mXListView;

	private LizhangOrderReturnAdapter mLizhangOrderReturnAdapter;

	/**
	 * Created lazily by the first successful reply, cleared on page 1 and appended to on later
	 * pages; it is the same list the adapter receives.
	 */
	private List<Order> list;

	/**
	 * total starts at -1, so onLoadMore only stops the footer until the first response sets it.
	 */
	private int page = 1; // 记录请求的页数，下拉刷新设置为1，上拉加载自增

	/**
	 * Page count from the server's "total"; load-more continues only while page is below it.
	 */
	private int total = -1;

	private LinearLayout linearLayout;

	private SolnerioApplication app;
	/**
	 * Sent as the "marking" request parameter.
	 */
	private int mark = 9;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		app = (SolnerioApplication) getActivity().getApplication();
		View rootView = inflater.inflate(R.layout.return_fragment, container, false);
		findAndSetOn(rootView);
		return rootView;
	}

	private void findAndSetOn(View root) {

		
		linearLayout = (LinearLayout) root.findViewById(R.id.list_root);

		mXListView = (XListView) root.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The queue must be assigned before loadData, because loadData ends by adding its request
		// to rq.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		// The first page is requested each time the view is created.
		loadData(page);

	}

	@Override
	public void onRefresh() {
		this.page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {

		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(getActivity(),"已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			getActivity().finish();
			break;

		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field, so the listeners can compare the page that was requested
	 * with the fragment's current page counter.
	 */
	private void loadData(final int page) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("marking", mark);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"shop/CommentOrderServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both indicators are stopped no matter which gesture started the request.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (!jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
								// The counter is rolled back only if it still equals the requested
								// page, so a refresh that reset it to 1 in the meantime is kept.
								// For example, a failed request for page 3 moves the counter from
								// 3 back to 2.
								if (page > 1 && Page4.this.page == page) {
									Page4.this.page--;
								}
								return;
							}
							JSONObject jsonObject2 = new JSONObject(
									jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(jsonObject2
									.getString("listOrder"));
							total = jsonObject2.getInt("total");
							Order nBean;
							int len = jArray.length();

							if (list == null) {
								list = new ArrayList<Order>();
							} else if (page == 1) {
								list.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								try {
									nBean = VolleyHttp.getGson().fromJson(
											json.toString(), Order.class);
									list.add(nBean);
								} catch (JsonSyntaxException e1) {

								}
							}
							// An empty first page points any existing adapter at the empty list
							// and adds the empty-order tips view. A non-empty first page creates a
							// fresh adapter on every refresh.
							if (page == 1) {
								if (list == null || list.size() == 0) {
									if (mLizhangOrderReturnAdapter != null) {
										mLizhangOrderReturnAdapter.notiDataChange(list);
										mLizhangOrderReturnAdapter.notifyDataSetChanged();
									}
									TipsUtils.addTipsView(getActivity(), "暂无退货订单",
											linearLayout);
								} else {
									mLizhangOrderReturnAdapter = new LizhangOrderReturnAdapter(
											getActivity(), 9, list);
									mXListView.setAdapter(mLizhangOrderReturnAdapter);
									mLizhangOrderReturnAdapter
											.setOnItemSelectedChangeListener(Page4.this);
									mLizhangOrderReturnAdapter
											.setRequestQueue(rq);
								}
							} else {
								// Later pages reuse the adapter created by the last non-empty
								// first page, passing it the appended list.
								mLizhangOrderReturnAdapter.notiDataChange(list);
								mLizhangOrderReturnAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {

							// The tips view is added only when nothing has been loaded yet. Here
							// the page is rolled back without the equality check used for a
							// nonzero flat.
							if (list == null || list.size() == 0) {
								TipsUtils.addTipsView(getActivity(), "暂无退货订单",
										linearLayout);
							}
							e.printStackTrace();
							if (page > 1) {
								Page4.this.page = page - 1;
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Network failure rolls back a load-more so a retry asks for the same page
						// again.
						if (page > 1) {
							Page4.this.page = page - 1;
						}
						ToastUtil.show(getActivity(),"网络出小差了");
					}
				});
		rq.add(request);

	}

	/**
	 * Selection changes from the adapter are ignored here.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(getActivity(), OrderReturnDetailActivity.class);
		// position indexes list, the same list the adapter was given.
		in.putExtra("order", list.get(position).getOid());
		startActivity(in);
	}

}
