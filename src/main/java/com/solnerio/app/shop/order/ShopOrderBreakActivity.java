/*
 * Fragment that lists the user's orders page by page from the server in a pull-to-refresh
 * XListView and opens a detail screen for a tapped order. The host Activity captured in onAttach
 * supplies the Context for the shared Volley queue, requests, toasts and dialogs. onResume,
 * onRefresh and onLoadMore all go through loadData, whose callbacks share the page, total and list
 * fields with them. A first-page response replaces the list and rebuilds the adapter, while later
 * pages append to it. A later page that fails or cannot be parsed rolls page back, so the next
 * load-more asks for it again.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SudiOrderSubscribeAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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

public class ShopOrderBreakActivity extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	/**
	 * Set in onAttach, which runs before onCreateView, so findAndSetOn can already use it to fetch
	 * the request queue.
	 */
	private Activity mActivity;
	private XListView mXListView;
	private SudiOrderSubscribeAdapter mOrderBreakAdapter;
	/**
	 * Holds orders across pages. It is created on the first successful response and cleared when
	 * page 1 comes back, and adapter positions index into it.
	 */
	private List<Order> list;
	private final String markingJinKey = "markingJin";
	private final int marking = 1;
	/**
	 * Stays -1 until a response sets it from totalPage; while it is -1, load-more only stops the
	 * footer.
	 */
	private int total = -1;// 总页数
	private SolnerioApplication app;
	private int markingJin;
	private int tuan;
	private LoadingDialog mLoadingDialog;
	/**
	 * Application-wide Volley queue; list and delete requests go through it, and the adapter is
	 * given it as well.
	 */
	private RequestQueue rq;
	private ProgressLinearLayout mProgressLinearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.activity_shop_order_subscribe,
				container, false);

		findAndSetOn(rootView);

		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		mActivity = (Activity) context;

	}

	private void findAndSetOn(View rootView) {

		mProgressLinearLayout = (ProgressLinearLayout) rootView
				.findViewById(R.id.ProgressLinearLayout);

		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(mActivity);
	}

	/**
	 * onResume resets this value to 1, so returning to the screen reloads the first page.
	 */
	private int page = 1;// 当前加载页码

	@Override
	public void onRefresh() {
		// Pull-to-refresh starts over from page 1, which makes loadData clear the list before
		// filling it.
		page = 1;
		loadData(page);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 加载数据
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with total 3, a load-more at page 2 requests page 3; at page 3 the "all loaded"
		// toast shows and nothing is requested.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page = page + 1;
			loadData(page);
		} else {
			ToastUtil.show(mActivity, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	/**
	 * Requests one page with GET and the page number as the only parameter. The parameter shadows
	 * the page field: the callbacks read the requested page, and rollbacks write the field through
	 * ShopOrderBreakActivity.this.
	 */
	private void loadData(int page) {

		Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        LlJsonHttp request = new LlJsonHttp(mActivity, Request.Method.GET,
                "zm/MyZmOrderServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Both list spinners stop first, so the list leaves its loading state whatever the
				// response holds.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// A flat of 0 marks success; otherwise the server's desc text is shown and
					// list and page are left as they were.
					if (jsonObject == null || !jsonObject.has("flat")
							|| jsonObject.getInt("flat") != 0) {
						ToastUtil.show(mActivity, jsonObject.getString("desc"));
						return;
					}
					// obj is read as text and parsed again to reach totalPage and the datas array.
					JSONObject oObject = new JSONObject(jsonObject
							.getString("obj"));
					// 获取当前总页数
					total = oObject.getInt("totalPage");
					JSONArray ja = new JSONArray(oObject.getString("datas"));

					int len = ja.length();
					if (list == null) {
						list = new ArrayList<Order>();
					} else {
						// Only a page-1 response clears; later pages append. Example: pages 1 and
						// 2 of 10 orders each leave 20 in list, and a refresh brings it back to
						// 10.
						if (page == 1) {
							list.clear();
						}
					}

					for (int i = 0; i < len; i++) {
						JSONObject json = ja.getJSONObject(i);
						try {

							// An element Gson cannot map is dropped, and the loop carries on with
							// the rest.
							Order nBean = VolleyHttp.getGson().fromJson(
									json.toString(), Order.class);

							list.add(nBean);
						} catch (JsonSyntaxException e) {
						}
					}
					// Page 1 with orders builds a fresh adapter over list and registers this
					// fragment for item callbacks; page 1 with none only notifies an existing
					// adapter.
					if (page == 1) {
						if (list != null && list.size() != 0) {
							mOrderBreakAdapter = new SudiOrderSubscribeAdapter(
									mActivity, list);
							mOrderBreakAdapter
									.setOnItemSelectedChangeListener(ShopOrderBreakActivity.this);
							mXListView.setAdapter(mOrderBreakAdapter);
							mOrderBreakAdapter.setRequestQueue(rq);
						} else if (mOrderBreakAdapter != null) {
							mOrderBreakAdapter.notifyDataSetChanged();
						}
					} else {
						// Later pages hand the grown list to the adapter built for page 1.
						mOrderBreakAdapter.notiDataChange(list);
						mOrderBreakAdapter.notifyDataSetInvalidated();
					}

				} catch (JSONException e) {
					// Rolls the field back to the last good page. For example, a failed page 3
					// sets it to 2, so the next load-more requests page 3 again.
					if (page > 1) {
						ShopOrderBreakActivity.this.page = page - 1;
					}
					// Parse errors are always logged; with nothing listed yet, a message is shown too.
					e.printStackTrace();
					if (list == null || list.size() == 0) {
						ToastUtil.show(mActivity, "数据有误！");
					}
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Same rollback as for a parse error; page 1 is never rolled back.
				if (page > 1) {
					ShopOrderBreakActivity.this.page = page - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(mActivity, "网络错误，请退出重试");
			}
		});
        rq.add(request);
	}

	/**
	 * Only the positive button calls deleOrderById with the given id; the negative one just closes
	 * the dialog.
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
		// Built once and reused by later deletions.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mActivity);
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(mActivity, Request.Method.POST,
				"shop/DeleteConsumShopServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Dismissed before parsing, so it closes on every response, including
						// unparsable ones.
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {

								ToastUtil.show(mActivity,
										jsonObject.getString("desc"));
								return;
							}
							// A successful delete requests the first page again so the removed
							// order drops out of the list.
							loadData(1);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(mActivity, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any selection change the adapter reports reloads the list from page 1.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		// The tapped Order's values are copied into extras keyed by field name for
		// SudiOrderDetailActivity; position must index into list.
		Intent in = new Intent();
		in.putExtra("id",list.get(position).getId());
		in.putExtra("createtime",list.get(position).getCreatetime());
		in.putExtra("name",list.get(position).getName());
		in.putExtra("nums",list.get(position).getNums());
		in.putExtra("latitude",list.get(position).getLatitude());
		in.putExtra("ordernums",list.get(position).getOrdernums());
		in.putExtra("state",list.get(position).getState());
		in.putExtra("emsname",list.get(position).getEmsname());
		in.putExtra("emsnumber",list.get(position).getEmsnumber());
		in.putExtra("longitude",list.get(position).getLongitude());
		in.putExtra("prodname",list.get(position).getProdname());
		in.putExtra("oneprice",list.get(position).getOneprice());
		in.putExtra("orderallprice",list.get(position).getOrderallprice());
		in.putExtra("ordernums",list.get(position).getOrdernums());
		in.putExtra("paytype",list.get(position).getPaytype());
		in.putExtra("paytype",list.get(position).getPaytype());
		in.putExtra("prodid",list.get(position).getProdid());
		in.putExtra("receivermobile",list.get(position).getReceivermobile());
		in.putExtra("receivername",list.get(position).getReceivername());
		in.putExtra("reduceurl",list.get(position).getReduceurl());
		in.putExtra("reduisurl",list.get(position).getReduisurl());

		in.putExtra("unit",list.get(position).getUnit());
		in.putExtra("unitone",list.get(position).getUnitone());
		in.putExtra("unitthird",list.get(position).getUnitthird());
		in.putExtra("vipaddr",list.get(position).getVipaddr());
		in.putExtra("guige",list.get(position).getGuige());

		in.setClass(mActivity, SudiOrderDetailActivity.class);
		startActivity(in);
	}

}
