/*
 * Shows a paged list of products fetched by POST from "brand/BrandGoodsWeiServlet" with marking 1
 * and the contract id that onCreate reads from ShopSP. Pages accumulate in listAll, which a
 * SudiSoldoutAdapter shows; the adapter is built on the first successful response and notified
 * after later ones. Pull-to-refresh, onResume and a flagged reGetData reset to page 1, while
 * load-more advances the page until it reaches the server's total. The adapter reports selection
 * changes back onto the beans, delSelect removes the selected products and reloads, and tapping a
 * row opens SloaoutActivity with that bean's fields.
 */
package com.solnerio.app.shop.mobile.prodmanager;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SudiSoldoutAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PutAwayListFragment extends Fragment implements
		ItemSelectedListener, XListView.IXListViewListener {
	/**
	 * Sent as the "marking" request parameter and also passed to the adapter.
	 */
	private final int MARKING = 1;
	private final String DIV = ",";
	/**
	 * One-based page number of the next request; a failed request rolls it back so that load-more
	 * asks for the same page again.
	 */
	private int page = 1;
	/**
	 * Null until the first response arrives, then reused: page 1 clears it and later pages append
	 * to it.
	 */
	private List<PutAwayBean> listAll;
	private LoadingDialog mLoadingDialog;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private RequestQueue rq;
	private SudiSoldoutAdapter adapter;
	SolnerioApplication app;
	private long qianId;
	/**
	 * Stays -1 until a successful response stores obj.total; onLoadMore compares it with page, so
	 * it acts as a page count.
	 */
	private int total = -1;
	private TitleNumberChangeListener mTitleNumberChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_had_fragment,
				container, false);
		mProgressLinearLayout = (ProgressLinearLayout) rootView
				.findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		// The progress view stays up until a response calls showContent or a network error shows
		// the error text.
		mProgressLinearLayout.showProgress();
		loadData();
		return rootView;
	}

	public void setOnTitleNumberChangeListener(TitleNumberChangeListener l) {
		this.mTitleNumberChangeListener = l;
	}

	/**
	 * Joins the prodid of each selected bean with commas, so beans 5 and 9 give "5,9", and sends
	 * the result as prodId. On flat 0 it shows the server's desc and reloads page 1. The loading
	 * dialog is created once and reused.
	 */
	protected void delSelect() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected()) {
				sb.append(p.getProdid()).append(DIV);
			}
		}
		// Drops the trailing separator that the loop leaves after the last id.
		sb.deleteCharAt(sb.length() - 1);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", sb.toString());
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.GET,
				"shop/ProdRemoveServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
								onRefresh();
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("fragment", "onCreate");
		// rq and qianId must be set here because onCreateView calls loadData, which uses both.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) this.getActivity().getApplication();
		qianId = ShopSP.getQianyueid(getActivity());
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// With total -1 the current page is requested again. With total 3, page 3 only shows the
		// all-loaded toast, while page 2 becomes 3 and loads.
		if (total == -1) {
			loadData();
		} else if (page >= total) {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		} else {
			page++;
			loadData();
		}

	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", qianId);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"brand/BrandGoodsWeiServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						// A first-page response replaces the list instead of appending, and the
						// adapter is told at once so it never draws rows that were removed.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						// Both indicators are stopped because the same response handler serves
						// both refresh and load-more.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								total = obj.getInt("total");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// A row that Gson cannot map is skipped, so listAll can end up
									// shorter than upperList.
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e1) {
									}
								}
								if (adapter == null) {
									adapter = new SudiSoldoutAdapter(
											getActivity(), listAll,MARKING);
									adapter.setOnItemSelectedChangeListener(PutAwayListFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
								// The empty-list message appears only after a successful response
								// that added no rows.
								if (listAll == null || listAll.size() == 0) {
									mProgressLinearLayout
											.showErrorText("您还没有已上架的商品哦");
								}
							} else {
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(getActivity(), "网络错误");
							// Parse failure: page 3 drops back to 2, so the next load-more
							// requests page 3 again.
							if (page > 1) {
								page--;
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mProgressLinearLayout.showErrorText("网络错误");
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							page--;
						}
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// position is used directly as an index into listAll, so it must match the adapter's row
		// order.
		listAll.get(position).setSelected(checked);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 1, so returning from SloaoutActivity shows current data.
		onRefresh();
	}

	public void reGetData() {
		// Reloads only when the shared flag is 1. The flag is cleared as soon as the request is
		// queued, before any response.
		if (RefreshUtil.isMobileHadRefresh == 1) {
			page = 1;
			loadData();
			RefreshUtil.isMobileHadRefresh = 0;
		}
	}

	@Override
	public void onItemClicked(int position) {
		// Taps that arrive before any data has loaded are ignored.
		if (listAll == null || listAll.size() == 0)
			return;
		PutAwayBean bean = listAll.get(position);
		Intent in = new Intent();
		in.setClass(getActivity(), SloaoutActivity.class);
		in.putExtra("productId", bean.getProductid());
		in.putExtra("funcid", bean.getFuncid());
		in.putExtra("stock", bean.getStock());
		in.putExtra("name", bean.getName());
		in.putExtra("price", bean.getCardprice());
		in.putExtra("prodid", bean.getProdid());
		in.putExtra("carrydistance", bean.getCarrydistance());
		in.putExtra("unit", bean.getUnit());
		in.putExtra("guige", bean.getGuige());
		startActivity(in);
	}
}
