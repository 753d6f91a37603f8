/*
 * Shows one server-side product listing as a paged XListView with pull-to-refresh and load-more,
 * and supports deleting the checked products. loadData POSTs marking 1 and the current page to
 * shop/AgentProdResaleUpDownList, parses each entry with Gson, and appends it to listAll, which is
 * handed to the adapter; page 1 clears the list first. The adapter reports checkbox changes back
 * through onItemSelectedChanged, and delSelect sends the checked product ids to
 * shop/ProdRemoveServlet, then reloads from page 1 on success. Tapping a row opens
 * ShanghuCityDailixiajiaActivity with that product's fields as extras.
 */
package com.solnerio.app.shop.fragment;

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
import com.solnerio.app.adapter.ShanghuCityDailiPutAwayAdapter1;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.mobile.prodmanager.ShanghuCityDailixiajiaActivity;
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

public class ShanghuChengshiDailiPutAwayHadFragment extends Fragment implements
		ItemSelectedListener, XListView.IXListViewListener {
	/**
	 * Sent as the listing filter and also passed to the adapter constructor, so both share the
	 * same mode value.
	 */
	private final int MARKING = 1;
	private final String DIV = ",";
	private XListView mXListView;
	private TitleNumberChangeListener mTitleNumberChangeListener;
	private ShanghuCityDailiPutAwayAdapter1 adapter;
	private List<PutAwayBean> listAll;
	/**
	 * One-based page number of the most recent request; load-more increments it and refresh resets
	 * it to 1.
	 */
	private int page = 1;
	private ProgressLinearLayout mProgressLinearLayout;
	private RequestQueue rq;
	/**
	 * Stays -1 until a successful response supplies totalPage, which onLoadMore uses to tell an
	 * unfinished first load from a real page count.
	 */
	private int total = -1;
	SolnerioApplication app;
	private long qianId;
	private LoadingDialog mLoadingDialog;
	/**
	 * Cleared after the first successful load, so onResume reloads only on later resumes and does
	 * not repeat the request that onCreateView already issued.
	 */
	private boolean isfrist = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.putaway_had_fragment,
				container, false);
		mProgressLinearLayout = (ProgressLinearLayout) rootView
				.findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) rootView.findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		// The progress view is swapped for content when the first response arrives.
		mProgressLinearLayout.showProgress();
		loadData();
		return rootView;
	}

	public void setOnTitleNumberChangeListener(TitleNumberChangeListener l) {
		mTitleNumberChangeListener = l;
	}

	/**
	 * Joins the prodid of every selected bean with commas; with nothing selected it returns before
	 * any dialog or request. For example, selected ids 5 and 9 build "5,9," and then "5,9".
	 */
	protected void delSelect() {
		StringBuilder sb = new StringBuilder();
		for (PutAwayBean p : listAll) {
			if (p.isSelected()) {
				sb.append(p.getProdid()).append(DIV);
			}
		}
		if (sb.length() == 0) {
			return;
		}
		// The loading dialog is created on first use and reused on every later delete.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(getActivity());
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();
		// Removes the trailing separator added after the last id.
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
								// On success the list is reloaded from page 1, which clears the
								// removed rows.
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
					}
				});
		rq.add(request);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("fragment", "onCreate");
		// onCreate runs before onCreateView, so the queue is ready when onCreateView calls
		// loadData.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		app = (SolnerioApplication) getActivity().getApplication();
		qianId = ShopSP.getQianyueid(getActivity());
	}

	@Override
	public void onRefresh() {
		// Restarting at page 1 makes the response handler clear listAll before appending.
		page = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// With no successful response yet, the current page is requested again instead of
		// advancing.
		if (total == -1) {// 上一次加载还没成功
			loadData();
		} else {
			// For example, with total 3 and page 3 the user is told everything is loaded; with
			// page 2, page 3 is requested.
			if (page >= total) {
				ToastUtil.show(getActivity(), "已加载全部");
				mXListView.stopLoadMore();
			} else {
				page++;
				loadData();
			}
		}
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"shop/AgentProdResaleUpDownList", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								isfrist = false;

								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								// Updated on every successful page so the load-more limit follows
								// the server's current count.
								total = obj.getInt("totalPage");
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// An entry that Gson cannot map is skipped and the rest of the
									// page is still added.
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
									}
								}
								// The adapter is built on the first successful response and
								// refreshed in place after that.
								if (adapter == null) {
									adapter = new ShanghuCityDailiPutAwayAdapter1(
											getActivity(), listAll, MARKING);
									adapter.setOnItemSelectedChangeListener(ShanghuChengshiDailiPutAwayHadFragment.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}

								// A successful response with no rows shows an empty-state text
								// over the list.
								if (listAll.isEmpty()) {
									mProgressLinearLayout
											.showErrorText("您还没有已上架的商品哦");
								}
							} else {
								mProgressLinearLayout.showErrorText(jsonObject
										.getString("desc"));
							}
							if (listAll == null) {
								mProgressLinearLayout
										.showErrorText("您还没有已上架的商品哦");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Steps the page back so the next load-more asks for the same page
							// again; page 1 is never decremented.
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
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// The selection flag lives on the bean itself, which delSelect reads when collecting ids.
		listAll.get(position).setSelected(checked);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume after the first successful load reloads from page 1.
		if (!isfrist) {
			page = 1;
			loadData();
		}
	}

	@Override
	public void onItemClicked(int position) {

		// Guards against a click before any data has been loaded.
		if (listAll != null && listAll.size() != 0) {
			PutAwayBean bean = listAll.get(position);
			Intent in = new Intent();
			in.setClass(getActivity(), ShanghuCityDailixiajiaActivity.class);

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

	/**
	 * Returns true as soon as one bean is selected; a null list counts as no selection.
	 */
	private boolean isSomeItemSelected() {
		boolean some = false;
		if (listAll != null) {
			for (PutAwayBean p : listAll) {
				if (p.isSelected()) {
					some = true;
					break;
				}
			}
		}

		return some;
	}
}
