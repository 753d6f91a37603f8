/*
 * Shows the same paged order list as a fragment. It reads the account id once in onCreate, builds
 * the views in onCreateView, and reloads page 1 on every onResume through onRefresh. loadData
 * posts the page and id, and its listeners fill the shared list and adapter while a progress
 * layout switches between spinner, content and error text. page and total hold paging state, and
 * position records which row was tapped before the detail screen opens.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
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
import com.solnerio.app.adapter.BrandOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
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

public class BrandOrderListFragment extends Fragment implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener {
	/**
	 * Because onResume refreshes, each return to this screen replaces the adapter once page 1
	 * comes back with rows.
	 */
	private BrandOrderAdapter mBrandOrderAdapter;
	private RequestQueue rq;
	private List<BrandOrderBean> list;
	private XListView mXListView;
	private int page = 1;
	/**
	 * Page count from the last successful reply; it stays -1 until the first one, so a load-more
	 * before then only stops the footer.
	 */
	private int total = -1;
	private int position;// 记录列表点击索引
	private long qianId;
	/**
	 * Shows the spinner from view setup until the first reply, then content or error text.
	 */
	private ProgressLinearLayout mProgressLinearLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SolnerioApplication app = (SolnerioApplication) getActivity().getApplication();
		// Read once, so every request from this fragment sends this id.
		qianId = app.getUser_2().getQianYueId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = null;
		// Inflated without attaching, because the container adds the returned view itself.
		mView = inflater.inflate(R.layout.activity_shop_order_complain, container, false);
		findAndSetOn(mView);
		return mView;
	}

	private void findAndSetOn(View view) {
		mProgressLinearLayout = (ProgressLinearLayout) view.findViewById(R.id.ProgressLinearLayout);
		view.findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView shop_title_tv = (TextView) view.findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("股东商城订单");
		mXListView = (XListView) view.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp
				.getAppRequestQueue(getActivity());
		// The spinner stays until a reply or a network error arrives; no load starts here, since
		// onResume starts it.
		mProgressLinearLayout.showProgress();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on first show and on each return, so the list always restarts from page 1.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with total 4, page 2 loads page 3, while page 4 shows the all-loaded toast.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back: // 返回
			getActivity().finish();
			break;
		}
	}

	/**
	 * page here is the parameter captured by the listeners, separate from the field of the same
	 * name.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", qianId);
		LlJsonHttp request = new LlJsonHttp(getActivity(),
				Method.POST, "part/TOemorderListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Runs for any reply before parsing, so the progress view gives way even
						// when parsing then fails. The error listener stops the list spinners and
						// shows error text only when no rows are listed yet.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// A flat of 0 means success; any other value shows the failure text in
							// place of the list.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("list"));
								// Saved before the rows are parsed, so onLoadMore uses the newest
								// count.
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// Created on the first reply and cleared only by a page-1 reply;
								// other pages append.
								if (list == null) {
									list = new ArrayList<BrandOrderBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Rows Gson cannot read are skipped, and the rest still show.
									try {
										BrandOrderBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														BrandOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (page == 1) {
									// An empty first page shows the text in place of the list, and
									// the adapter is left as it was.
									if (list == null || list.size() == 0) { // 空提示
										mProgressLinearLayout.showErrorText("暂无订单");
									} else {
										// The adapter gets this fragment as its item listener, so
										// taps call onItemClicked.
										mBrandOrderAdapter = new BrandOrderAdapter(
												BrandOrderListFragment.this.getActivity(),
												list);
										mXListView
												.setAdapter(mBrandOrderAdapter);
										mBrandOrderAdapter
												.setOnItemSelectedChangeListener(BrandOrderListFragment.this);
										mBrandOrderAdapter.setRequestQueue(rq);
									}
								} else {
									mBrandOrderAdapter.notiDataChange(list);
									mBrandOrderAdapter.notifyDataSetChanged();
								}
							} else {
								mProgressLinearLayout.showErrorText("查询失败");
							}
						} catch (JSONException e) {
							// Malformed JSON changes the screen only when nothing is listed yet.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("查询暂无订单失败");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Steps the page back only if no later call has changed it. If a refresh
						// reset page to 1 while page 3 was loading, that failure leaves page at 1.
						if (page > 1 && BrandOrderListFragment.this.page == page) {
							BrandOrderListFragment.this.page = page - 1;
						}
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						}
						ToastUtil.show(BrandOrderListFragment.this.getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		this.position = position;
		Intent in = new Intent();
		in.setClass(getActivity(), BrandOrderDetailActivity.class);
		in.putExtra("orderId",list.get(position).getOrderid());
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// with code 19.
		startActivityForResult(in, 19);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			// Any returned data makes the adapter redraw from the current list.
			if (data != null) {
				data.getIntExtra("state", 0);
				mBrandOrderAdapter.notiDataChange(list);
				mBrandOrderAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

}
