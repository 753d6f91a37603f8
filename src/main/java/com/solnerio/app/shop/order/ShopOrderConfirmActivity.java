/*
 * Shows a paged, pull-to-refresh list of orders that it fetches with Volley POST requests to
 * "zm/MyZmOrderServlet" with state 2. onResume, onRefresh, popup and adapter callbacks all restart
 * at page 1, and onLoadMore steps through pages until it reaches the server's totalPage. Each
 * reply is parsed with org.json, and each order is mapped to an Order with Gson and added to one
 * shared list. The list feeds the adapter and the detail screen opened on item click. A confirmed
 * delete posts the order id, then reloads page 1.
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

/**
 * Implements the list, popup, click and adapter selection callbacks itself, so every user action
 * comes back into the same page, list and total state.
 */
public class ShopOrderConfirmActivity extends Fragment implements View.OnClickListener,
		OrderConfirmPop.OrderConfirmPopListener, XListView.IXListViewListener,
		 ItemSelectedListener {

	/**
	 * Shared Volley queue, obtained in findViewAndSetOn and also handed to the adapter.
	 */
	private RequestQueue rq;
	private ProgressLinearLayout mProgressLinearLayout;
	
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so findViewAndSetOn
	 * and the requests can use it.
	 */
	private Activity mActivity;
	
	private SolnerioApplication app; 

	private int markingJin ;
	
	private final String MJ = "markingJin";
	
	private int tuan;
	private final int  MK = 3;

	private SudiOrderSubscribeAdapter mOrderSubscribeAdapter; 

	private TextView tvTitleSelect;
	/**
	 * Popup item 0 sets this to -1, item 1 to 0 and item 2 to 1.
	 */
	private int marIscomment = -1; 
	private LoadingDialog mLoadingDialog;
	/**
	 * One-based page of the latest load; failed loads beyond page 1 step it back by one.
	 */
	private int page = 1;
	private XListView mXListView;
	/**
	 * totalPage from the last successful reply; it stays -1 until one arrives.
	 */
	private int total = -1;

	private OrderConfirmPop mOrderConfirmPop;
	private List<String> listPop; 
	/**
	 * Grows across pages and is cleared when a page-1 reply succeeds; onItemClicked reads it by
	 * row position.
	 */
	private List<Order> list ; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_shop_order_subscribe,
				container, false);
		findViewAndSetOn(rootView);
		return rootView;
	}
	
	@Override
    public void onAttach(Context context) {
		super.onAttach(context);
		// The host context must be an Activity, or this cast throws.
		mActivity = (Activity) context;
	}
	
	private void findViewAndSetOn(View rootView) {
		mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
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
		// Reloads from page 1 on every resume, including the first time the fragment is
		// shown.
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
	 * 用来加载数据
	 */
	private void loadData(int page) {
		// The page requested here is the argument, so the callbacks below compare against it
		// rather than the field.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("state", 2);
		LlJsonHttp request = new LlJsonHttp(mActivity,
				Request.Method.POST, "zm/MyZmOrderServlet", reMap,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Both indicators stop before parsing, so they stop even if the JSON turns out
					// to be malformed.
					mProgressLinearLayout.showContent();
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					try {
						Log.e("response", response);
						JSONObject jsonObject = new JSONObject(response);
						// A "flat" value of 0 marks success; any other reply shows its "desc" text
						// as a toast.
						if (jsonObject != null
								&& jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {
							JSONObject jsonObject2 = new JSONObject(
									jsonObject.getString("obj"));
							// onLoadMore compares the field page against this value.
							total = jsonObject2.getInt("totalPage");
							JSONArray jArray = new JSONArray(
									jsonObject2.getString("datas"));
							int len = jArray.length();
							// The list is created on the first reply, and a page-1 reply clears
							// it, so a refresh replaces the rows instead of appending to them.
							if (null == list) {
								list = new ArrayList<Order>();
							} else if (page == 1) {
								list.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								// An entry that Gson cannot map is skipped, and the rest of the
								// page still loads.
								try {
									Order nBean = VolleyHttp.getGson().fromJson(
											json.toString(), Order.class);
									list.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}
							// Page 1 builds a new adapter, or shows the empty text when no rows
							// came back; later pages hand the grown list to the existing adapter,
							// e.g. 10 rows plus a second page of 10 gives 20.
							if (page == 1) {
								if (null == list || list.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无订单");
								} else {
									mOrderSubscribeAdapter = new SudiOrderSubscribeAdapter(mActivity, list);
									mOrderSubscribeAdapter.setOnItemSelectedChangeListener(ShopOrderConfirmActivity.this);
									mXListView.setAdapter(mOrderSubscribeAdapter);
									mOrderSubscribeAdapter.setRequestQueue(rq);
								}
							} else {
								mOrderSubscribeAdapter.notiDataChange(list);
								mOrderSubscribeAdapter.notifyDataSetChanged();
							}
						} else {							
							ToastUtil.show(mActivity,jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						// On a parse failure the empty text appears only if nothing is loaded yet,
						// and the field page steps back, e.g. from 3 to 2, so the next load-more
						// asks for page 3 again.
						if (null == list || list.size() == 0) {
							mProgressLinearLayout.showErrorText("暂无订单");
						}
						e.printStackTrace();
						if (page > 1) {
							ShopOrderConfirmActivity.this.page = page - 1;
						}
					}
				}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure rolls page back in the same way, so a later load-more retries
				// that page.
				if (page > 1) {
					ShopOrderConfirmActivity.this.page = page - 1;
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
		// Reset to page 1 so the reply path clears the list and rebuilds the adapter.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// total stays -1 until a reply arrives, so load-more before then only stops the footer.
		// With total 3, pages 2 and 3 are fetched, then it stops.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			// The counter advances before the request and is rolled back if that request fails.
			page++;
			loadData(page);
		} else {
			ToastUtil.show(mActivity, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any check change in the adapter reloads everything from page 1.
		onRefresh();
	}

	/**
	 * Asks for confirmation first; only the positive button goes on to deleOrderById, and the
	 * negative one just closes the dialog.
	 */
	private void showDialog(final long id) {
		AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("订单删除")
				.setMessage("您确定要删除该订单吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {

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
	
	private void deleOrderById(final long id) {
		// The loading dialog is built once and reused for later deletes.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mActivity);
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(mActivity,
				Request.Method.POST, "shop/DeleteConsumShopServlet", reMap,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					mLoadingDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.e("response", response);
						if (jsonObject != null
								&& jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {
							// Reloads page 1 and passes it as the argument, so the list is cleared
							// and rebuilt without the deleted order.
							loadData(1);
						} else {
							ToastUtil.show(mActivity,jsonObject.getString("desc"));
						}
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
	public void onPopItemClicked(int item) {
		// listPop must hold at least item+1 entries before the popup calls back here.
		tvTitleSelect.setText(listPop.get(item));
		switch (item) {
		case  0:
			marIscomment = -1 ;
			break;
		case  1:
			marIscomment = 0 ;
			break;
		case  2:
			marIscomment = 1 ;
			break;
		}
        // onRefresh sets page to 1 again and reloads.
        page = 1;
		onRefresh();
	}
	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent() ;
		// Each field of the clicked order is copied into an extra named after it, for
		// SudiOrderDetailActivity to read.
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
		in.putExtra("prodname", list.get(position).getProdname());
		in.putExtra("oneprice", list.get(position).getOneprice());
		in.putExtra("orderallprice", list.get(position).getOrderallprice());
		in.putExtra("ordernums", list.get(position).getOrdernums());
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
		in.putExtra("vipaddr", list.get(position).getVipaddr());
		in.putExtra("guige", list.get(position).getGuige());
		in.setClass(mActivity, SudiOrderDetailActivity.class);
		startActivity(in);
	}
	
	
}
