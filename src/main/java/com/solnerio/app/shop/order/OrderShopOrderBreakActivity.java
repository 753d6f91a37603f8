/*
 * A Fragment that lists orders for the warehouse id stored in ShopSP, paging through
 * TownOemorderListServlet with GET requests on the app's shared Volley queue. onResume and
 * pull-to-refresh restart at page 1, while onLoadMore moves forward only while the page is below
 * the totalPage of the last reply. Each reply is parsed into the list field, and the adapter is
 * built over that list on page 1. Tapping an order opens DianpuOrderDetailActivity with that
 * order's fields, and any selection change in the adapter triggers a full refresh. showDialog
 * leads to deleOrderById, which posts a delete and reloads page 1 on success.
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

public class OrderShopOrderBreakActivity extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	/**
	 * Set in onAttach, so it is available by the time onCreateView runs; used as the Context for
	 * requests, toasts, dialogs and intents.
	 */
	private Activity mActivity;

	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private LoadingDialog mLoadingDialog;
	private OrderSudiOrderSubscribeAdapter mOrderBreakAdapter;
	private SolnerioApplication app;
	private RequestQueue rq;
	private int tuan;
	private int markingJin;

	private final String markingKey = "markingJin";
	private final int markingType = 1;

	/**
	 * Field copy of the current page. onResume and onRefresh reset it to 1 and onLoadMore
	 * increments it. A failed request for a page above 1 steps it back by one, so the next pull
	 * asks for that page again.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful response. While it is still -1, onLoadMore only stops
	 * the footer.
	 */
	private int total = -1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.activity_shop_order_subscribe, container, false);

		findAndSetOn(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept as an Activity rather than a Context because the detail Intent and AlertDialog need
		// it.
		mActivity = (Activity) context;
	}

	private void findAndSetOn(View rootView) {
		mProgressLinearLayout = (ProgressLinearLayout) rootView
				.findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// Gets the shared queue; loadData and deleOrderById both add to it, and the adapter
		// receives it too.
		rq = VolleyHttp.getAppRequestQueue(mActivity);
	}

	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the fragment and requests page 1 again, which replaces the
		// list.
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
	 * All orders loaded so far, in reply order; null until the first successful parse.
	 * onItemClicked indexes into it directly, so positions from the adapter must match indexes
	 * here.
	 */
	private List<Order> list;
	/**
	 * The parameter shadows the page field. The callbacks below read this captured value, for
	 * example 3, and write the field only through OrderShopOrderBreakActivity.this.page.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("whid",ShopSP.getwhid(mActivity));
		
		LlJsonHttp request = new LlJsonHttp(mActivity,
				Method.GET, "yixianyipin/TownOemorderListServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						// Footer and header spinners are stopped first, so they end whether
						// parsing later succeeds or throws.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat value of 0 marks success; any other value shows the server's
							// desc. A missing desc throws and lands in the JSONException handler.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								total = jsonObject2.getInt("totalPage");
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								int len = jArray.length();
								// Page 1 clears the list and later pages append. Example: page 1
								// gives 10 rows and page 2 gives 10 more, so the list holds 20.
								if (list == null) {
									list = new ArrayList<Order>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A bad element is skipped on its own, so one malformed order
									// does not drop the rest of the page.
									try {
										Order nBean = VolleyHttp.getGson().fromJson(
												json.toString(), Order.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Only page 1 builds an adapter over list. If the first page is
								// empty, no adapter is set, and one already shown is told so.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mOrderBreakAdapter = new OrderSudiOrderSubscribeAdapter(
												mActivity,list);
										mOrderBreakAdapter
												.setOnItemSelectedChangeListener(OrderShopOrderBreakActivity.this);
										mXListView
												.setAdapter(mOrderBreakAdapter);
										mOrderBreakAdapter.setRequestQueue(rq);
									} else if (mOrderBreakAdapter != null) {
										mOrderBreakAdapter.notifyDataSetChanged();
									}

								} else {
									// Later pages reuse the adapter built on page 1 and pass it
									// the grown list.
									mOrderBreakAdapter.notiDataChange(list);
									mOrderBreakAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(mActivity, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A JSON error is always logged, and a message is shown when no rows are shown.
							e.printStackTrace();
							if (list == null || list.size() == 0) {
								ToastUtil.show(mActivity, "数据有误！");
							}
							// Example: a load of page 3 fails, so the field becomes 2 and the next
							// onLoadMore requests 3 again.
							if (page > 1) {
								OrderShopOrderBreakActivity.this.page = page - 1;
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as a parse failure: only pages after the first are stepped
						// back, because page 1 is where every refresh starts.
						if (page > 1) {
							OrderShopOrderBreakActivity.this.page = page - 1;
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
		// Example with total 3: page 1 goes to 2, then 2 goes to 3, and at page 3 the "all loaded"
		// toast is shown and the footer is stopped.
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
		// Any check change in the adapter reloads from page 1 instead of updating one row.
		onRefresh();
	}

	/**
	 * The negative button does nothing, which leaves the dialog's default dismissal; only the
	 * positive button starts the delete for the given id.
	 */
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
		// The loading dialog is created once and then reused; both listeners dismiss it, so it
		// cannot stay open after a reply or an error.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mActivity);
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(mActivity,
				Method.POST, "shop/DeleteConsumShopServlet",reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success the list is reloaded by calling loadData(1) directly.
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
	public void onItemClicked(int position) {
		// Copies the fields of the tapped order into extras for the detail screen. Requires list
		// to be loaded and position within its size.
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
