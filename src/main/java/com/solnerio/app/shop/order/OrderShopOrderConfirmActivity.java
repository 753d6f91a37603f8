/*
 * A Fragment that lists orders for the ShopSP warehouse id, with a fixed state value of 4 in every
 * query, paging through TownOemorderListServlet with POST requests on the shared Volley queue.
 * onResume, pull-to-refresh, adapter selection changes and popup choices all restart at page 1.
 * onLoadMore goes forward while the page is below the last reply's totalPage. An empty first page
 * or a parse failure with nothing loaded shows an empty-state message in the ProgressLinearLayout.
 * Tapping an order opens DianpuOrderDetailActivity with its fields, and showDialog leads to
 * deleOrderById, which posts a delete and reloads page 1.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.solnerio.app.adapter.OrderSudiOrderSubscribeAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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

public class OrderShopOrderConfirmActivity extends Fragment implements
		View.OnClickListener, OrderConfirmPop.OrderConfirmPopListener, XListView.IXListViewListener,
		ItemSelectedListener {

	/**
	 * Assigned in onAttach, before onCreateView, and used as the Context for the queue, toasts,
	 * dialogs and the detail Intent.
	 */
	private Activity mActivity;
	private OrderConfirmPop mOrderConfirmPop;
	/**
	 * Title view that onPopItemClicked rewrites with the chosen popup label.
	 */
	private TextView tvTitleSelect;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private LoadingDialog mLoadingDialog;
	private OrderSudiOrderSubscribeAdapter mOrderSubscribeAdapter;
	private SolnerioApplication app;
	private RequestQueue rq;
	private int tuan;
	private int markingJin;

	private final String markingKey = "markingJin";
	private final int markingType = 3;

	/**
	 * Starts at -1 and is set to -1, 0 or 1 by onPopItemClicked for popup items 0, 1 and 2.
	 */
	private int marIscomment = -1;

	/**
	 * Field copy of the current page. Reset to 1 on resume and refresh, incremented by onLoadMore,
	 * and stepped back by one when a page after the first fails.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful reply. While it is still -1, onLoadMore only stops the
	 * footer.
	 */
	private int total = -1;
	/**
	 * Labels indexed by popup item; onPopItemClicked reads the entry at the clicked index.
	 */
	private List<String> listPop;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.activity_shop_order_subscribe, container, false);

		findViewAndSetOn(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mActivity = (Activity) context;
	}

	private void findViewAndSetOn(View rootView) {
		mProgressLinearLayout = (ProgressLinearLayout) rootView
				.findViewById(R.id.ProgressLinearLayout);
		// Looks up textView1 as the title that the popup selection updates.
		tvTitleSelect = (TextView) rootView.findViewById(R.id.textView1);

		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(mActivity);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetches on every resume from page 1, which replaces the list.
		page = 1;
		loadData(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

	/**
	 * Orders loaded so far; null until the first successful parse. Page 1 replaces its contents
	 * and later pages append.
	 */
	private List<Order> list;

	/**
	 * The parameter shadows the page field. Callbacks compare against this captured value and
	 * change the field only through OrderShopOrderConfirmActivity.this.page.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("whid", ShopSP.getwhid(mActivity));
		// Sent with page and whid on every call, so every page of this list carries the same state
		// value.
		reMap.put("state", 4);

		LlJsonHttp request = new LlJsonHttp(mActivity, Method.POST,
				"yixianyipin/TownOemorderListServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both spinners stop before parsing, so they end even when the reply turns
						// out to be malformed.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 means success; otherwise the server's desc is
							// toasted, and a missing desc goes to the JSONException handler.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								total = jsonObject2.getInt("totalPage");
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<Order>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A per-item parse failure is swallowed, so the remaining
									// orders of the page are still added.
									try {
										Order nBean = VolleyHttp
												.getGson()
												.fromJson(json.toString(),
														Order.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}

								}

								if (page == 1) {
									// An empty first page shows the empty-state text and sets no
									// new adapter.
									if (list == null || list.size() == 0) {
										mProgressLinearLayout.showErrorText("暂无订单");
									} else {
										mOrderSubscribeAdapter = new OrderSudiOrderSubscribeAdapter(
												mActivity, list);
										mOrderSubscribeAdapter
												.setOnItemSelectedChangeListener(OrderShopOrderConfirmActivity.this);
										mXListView
												.setAdapter(mOrderSubscribeAdapter);
										mOrderSubscribeAdapter
												.setRequestQueue(rq);
									}

								} else {
									// Pages after the first reuse the page-1 adapter and hand it
									// the appended list.
									mOrderSubscribeAdapter
											.notiDataChange(list);
									mOrderSubscribeAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(mActivity, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Example: a load of page 2 fails, so the field returns to 1 and the
							// next onLoadMore requests page 2 again.
							if (page > 1) {
								OrderShopOrderConfirmActivity.this.page = page - 1;
							}
							// The empty-state text is shown only when nothing is loaded, so rows
							// from earlier pages stay visible.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无订单");
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Network failures use the same page rollback but show a toast and never
						// the empty-state text.
						if (page > 1) {
							OrderShopOrderConfirmActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(mActivity, "网络错误");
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
		// total stays -1 until a reply parses. Example with total 2: page 1 advances to 2, and at
		// page 2 the "all loaded" toast appears.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(mActivity, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// A checkbox change anywhere in the list reloads everything from page 1.
		onRefresh();
	}

	private void showDialog(final long id) {
		AlertDialog dialog = new AlertDialog.Builder(mActivity)
				.setTitle("订单删除").setMessage("您确定要删除该订单吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleOrderById(id);
					}
				}).create();
		dialog.show();
	}

	private void deleOrderById(long id) {
		// The dialog is built lazily once; each reply or error dismisses it before anything else
		// runs.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mActivity);
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(mActivity, Method.POST,
				"shop/DeleteConsumShopServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// After a successful delete, page 1 is requested again through
								// loadData(1).
								loadData(1);
							} else {
								ToastUtil.show(mActivity, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mLoadingDialog.dismiss();
						ToastUtil.show(mActivity, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	@Override
	public void onPopItemClicked(int item) {
		tvTitleSelect.setText(listPop.get(item));
		// Example: item 2 sets the title to listPop's third label and marIscomment to 1. Indexes
		// outside 0..2 still set the title but leave marIscomment unchanged.
		switch (item) {
		case 0:
			marIscomment = -1;
			break;
		case 1:
			marIscomment = 0;
			break;
		case 2:
			marIscomment = 1;
			break;
		default:
			break;
		}
		// onRefresh also sets page to 1, so the list restarts from the first page either way.
		page = 1;
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		// Builds the detail Intent from the order at position in list, which must be loaded and
		// hold that index.
		Intent in = new Intent();
		in.putExtra("id", list.get(position).getId());
		in.putExtra("createtime", list.get(position).getCreatetime());
		in.putExtra("name", list.get(position).getName());
		in.putExtra("nums", list.get(position).getNums());
		in.putExtra("latitude", list.get(position).getLatitude());
		in.putExtra("ordernums", list.get(position).getOrdernums());
		in.putExtra("state", list.get(position).getState());
		in.putExtra("emsname", list.get(position).getEmsname());
		in.putExtra("emsnumber", list.get(position).getEmsnumber());
		in.putExtra("longitude", list.get(position).getLongitude());
		in.putExtra("prodname", list.get(position).getName());
		in.putExtra("oneprice", list.get(position).getOneprice());
		in.putExtra("orderallprice", list.get(position).getOrderallprice());
		in.putExtra("ordernums", list.get(position).getOrdernumber());
		in.putExtra("paytype", list.get(position).getPaytype());
		in.putExtra("paytype", list.get(position).getPaytype());
		in.putExtra("prodid", list.get(position).getProdid());
		in.putExtra("receivermobile", list.get(position).getReceivermobile());
		in.putExtra("receivername", list.get(position).getReceivername());
		in.putExtra("reduceurl", list.get(position).getReduceurl());
		in.putExtra("reduisurl", list.get(position).getReduisurl());
		in.putExtra("unit", list.get(position).getUnit());
		in.putExtra("unitone", list.get(position).getUnitone());
		in.putExtra("unitthird", list.get(position).getUnitthird());
		in.putExtra("vipaddr", list.get(position).getAddrs());
		in.putExtra("guige", list.get(position).getGuige());
		in.setClass(mActivity, DianpuOrderDetailActivity.class);
		startActivity(in);
	}

}
