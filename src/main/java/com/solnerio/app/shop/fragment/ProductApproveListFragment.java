/*
 * Paged list of product approvals, fetched by POST from shop/ProdgwListServlet with marking 1 and
 * the user's qianYueId. The page field holds the last requested page, and total holds the server's
 * total, which onLoadMore compares with page to decide whether to fetch more. A page-1 response
 * replaces the list and later pages append to it. Failures roll page back so the same page is
 * requested again. Tapping an item opens ProductHadApprovedActivity with its id and two names.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ProductApproveAdapter;
import com.solnerio.app.bean.ProductApprove;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.ProductHadApprovedActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品认证已办理列表（marking 1，与团购列表同一接口 shop/ProdgwListServlet）。
 * 点击进入产品详情；loadData() 重新加载第一页。
 */
public class ProductApproveListFragment extends Fragment implements IXListViewListener, ItemSelectedListener {

	private static final int MARKING = 1;

	private XListView mXListView;
	private List<ProductApprove> mProductApproveList;
	private ProductApproveAdapter mProductApproveAdapter;
	private RequestQueue rq;
	private SolnerioApplication app;
	/**
	 * Last page requested; it is advanced before the request is sent and lowered again if that
	 * request fails.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful response; until then onLoadMore only closes its
	 * indicator.
	 */
	private int total = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.product_approve_list_fragment, container, false);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		rootView.findViewById(R.id.pa_bu_dele).setVisibility(View.GONE);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		// When the view is recreated, the adapter built earlier is reattached, so the old items
		// show while page 1 reloads.
		if (mProductApproveAdapter != null) {
			mXListView.setAdapter(mProductApproveAdapter);
		}
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) getActivity().getApplication();
		loadData(1);
		return rootView;
	}

	/** 重新加载第一页 */
	public void loadData() {
		page = 1;
		loadData(1);
	}

	private void loadData(final int page) {
		// Before onCreateView has run, app is unset, so an early loadData() call only resets page
		// and sends nothing.
		if (app == null) {
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST, "shop/ProdgwListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped because the same callback serves both
						// refresh and load-more.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means success; any other value, or no flat at all, shows
							// the server's desc text instead.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								total = obj.getInt("total");
								JSONArray jArray = new JSONArray(obj.getString("listProd"));
								// The first success creates the list; on later page-1 responses it
								// is emptied first, so a refresh replaces items instead of
								// duplicating them.
								if (mProductApproveList == null) {
									mProductApproveList = new ArrayList<ProductApprove>();
								} else if (page == 1) {
									mProductApproveList.clear();
								}
								for (int i = 0; i < jArray.length(); i++) {
									// An item Gson cannot map is skipped, so the list can end up
									// with fewer items than the page returned.
									try {
										mProductApproveList.add(VolleyHttp.getGson()
												.fromJson(jArray.getJSONObject(i).toString(), ProductApprove.class));
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// The adapter is built once, wired to this fragment for clicks and
								// checks, and given the request queue; later pages only push the
								// updated list to it.
								if (mProductApproveAdapter == null) {
									mProductApproveAdapter = new ProductApproveAdapter(getActivity(), mProductApproveList);
									mProductApproveAdapter.setOnItemSelectedChangeListener(ProductApproveListFragment.this);
									mProductApproveAdapter.setRequestQueue(rq);
									mXListView.setAdapter(mProductApproveAdapter);
								} else {
									mProductApproveAdapter.notiDataChange(mProductApproveList);
									mProductApproveAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Here page is the requested page and this.page is the field; if
							// parsing page 2 throws, the field drops back to 1, so the next
							// load-more asks for page 2 again.
							if (page > 1) {
								ProductApproveListFragment.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Rolled back only if the field still equals the requested page, so a
						// refresh that reset the field to 1 in the meantime is not undone.
						if (page > 1 && ProductApproveListFragment.this.page == page) {
							ProductApproveListFragment.this.page = page - 1;
						}
						ToastUtil.show(getActivity(), "网络连接失败");
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (total > page) {
			page++;
			loadData(page);
		} else {
			mXListView.stopLoadMore();
			ToastUtil.show(getActivity(), "已加载全部");
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		mProductApproveList.get(position).setSelected(checked);
	}

	@Override
	public void onItemClicked(int position) {
		ProductApprove p = mProductApproveList.get(position);
		Intent in = new Intent(getActivity(), ProductHadApprovedActivity.class);
		Bundle b = new Bundle();
		b.putLong("id", p.getId());
		b.putString("onename", p.getOnename());
		b.putString("twoname", p.getTwoname());
		in.putExtras(b);
		startActivity(in);
	}
}
