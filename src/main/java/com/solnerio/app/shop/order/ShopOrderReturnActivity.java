/*
 * Shows a paged, pull-to-refresh list of return orders, and lets the user delete an order or open
 * its details. onCreate wires the views and reads markingJin and tuan from the launching intent,
 * and then loadData(1) sends a GET with those values, the qianYueId and the fixed marking. Each
 * response replaces the list when it is for page 1 and appends to it otherwise. Failed loads move
 * the page field back, so the same page is asked for again. Selecting an item asks for
 * confirmation, posts a delete, and then reloads page 1. The title popup sets its label and
 * reloads page 1.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderReturnActivity extends Activity implements View.OnClickListener,
		OrderConfirmPop.OrderConfirmPopListener, XListView.IXListViewListener, ItemSelectedListener {
	private SolnerioApplication app;
	private RequestQueue rq;
	/**
	 * The same string is used as the intent extra key and as the request parameter name, so the
	 * value passes straight through to the server.
	 */
	private final String markingJinKey = "markingJin";
	/**
	 * Sent as the marking parameter on every list request.
	 */
	private final int marking = 7;
	private int tuan;

	private int markingJin;
	private List<Order> list;
	/**
	 * Set from the popup choice: items 0, 1 and 2 give -1, 0 and 1.
	 */
	private int marIscomment = -1;
	private XListView mXListView;
	/**
	 * This is the 1-based page last asked for. onLoadMore moves it forward, and failed loads move
	 * it back.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a successful response sets it from the server's total. While it is -1,
	 * onLoadMore only stops the footer.
	 */
	private int total = -1;

	private TextView tvTitleSelect;

	private OrderConfirmPop mOrderConfirmPop;

	private List<String> listPop;
	private LizhangOrderReturnAdapter mAdapter;

	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_confirm);
		app = (SolnerioApplication) getApplication();
		findViewAndSetOn();
	}

	private void findViewAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_order_confirm).setOnClickListener(this);
		tvTitleSelect = (TextView) findViewById(R.id.textView1);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("全部退货订单");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The launching intent must carry extras, because the Bundle is used without a null check.
		Bundle b = getIntent().getExtras();
		markingJin = b.getInt(markingJinKey);
		tuan = b.getInt("tuan");
		rq = VolleyHttp.getAppRequestQueue(this);
		// Runs after rq is assigned, because loadData adds its request to rq.
		loadData(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_order_confirm:
			// The popup is built once and reused. listPop keeps the same order as the popup items,
			// so onPopItemClicked can look up its label by index.
			if (mOrderConfirmPop == null) {
				listPop = new ArrayList<String>();
				listPop.add("全部退货订单");
				listPop.add("退货中");
				listPop.add("已完成退货");
				mOrderConfirmPop = new OrderConfirmPop(ShopOrderReturnActivity.this, listPop);
				mOrderConfirmPop.setOnPopListener(ShopOrderReturnActivity.this);
			}
			mOrderConfirmPop.showPop(findViewById(R.id.textView2));
			break;
		default:
			break;
		}
	}

	/**
	 * The page argument is final so the callbacks use the page this request asked for, not the
	 * field, which can change before the response arrives.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		reMap.put("marking", marking);
		reMap.put(markingJinKey, markingJin);
		reMap.put("tuan", tuan);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "shop/CommentOrderServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both indicators are stopped because this response may answer either a
						// pull-to-refresh or a load-more.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// The first response creates the list. A later page-1 response clears it
						// and pushes the empty list to the adapter before parsing, so old rows are
						// not shown while the new ones are added.
						if (list == null) {
							list = new ArrayList<Order>();
						} else if (page == 1) {
							list.clear();
							TipsUtils.removeView();
							if (mAdapter != null) {
								mAdapter.notiDataChange(list);
								mAdapter.notifyDataSetInvalidated();
							}

						}
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means success. Any other reply shows the server's desc
							// as a toast.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								total = jsonObject2.getInt("total");
								JSONArray jArray = new JSONArray(jsonObject2.getString("listOrder"));

								int len = jArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry that Gson cannot map is skipped by itself, and the
									// other entries are still added.
									try {
										Order nBean = VolleyHttp.getGson().fromJson(json.toString(), Order.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}

								}
							} else {

								ToastUtil.show(ShopOrderReturnActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// Rolls back the page field so the next load-more asks for the same
							// page again. For example, if page 3 fails, the field becomes 2, and
							// the next pull asks for 3.
							if (page > 1) {
								ShopOrderReturnActivity.this.page = page - 1;
							}
							// When nothing is loaded, this shows the empty tip, hides the list and
							// returns before any adapter is built.
							if (list == null || list.size() == 0) {

								TipsUtils.addTipsView(ShopOrderReturnActivity.this, "暂无退货订单",
										((LinearLayout) findViewById(R.id.list_root)));
								mXListView.setVisibility(View.GONE);
								return;
							}
							e.printStackTrace();
						}
						// Page 1 builds a new adapter over the same list instance. Later pages
						// only notify the existing adapter.
						if (page == 1) {
							if (list == null || list.size() == 0) {
								mXListView.setVisibility(View.GONE);
								TipsUtils.addTipsView(ShopOrderReturnActivity.this, "暂无退货订单",
										((LinearLayout) findViewById(R.id.list_root)));
							} else {
								mXListView.setVisibility(View.VISIBLE);
							}
							mAdapter = new LizhangOrderReturnAdapter(ShopOrderReturnActivity.this, 0, list);
							mAdapter.setOnItemSelectedChangeListener(ShopOrderReturnActivity.this);

							mXListView.setAdapter(mAdapter);
							mAdapter.setRequestQueue(rq);
						} else {
							TipsUtils.removeView();
							mXListView.setVisibility(View.VISIBLE);
							mAdapter.notiDataChange(list);
							mAdapter.notifyDataSetInvalidated();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A network error rolls the page back the same way a parse failure does
						// and leaves the list untouched.
						if (page > 1) {
							ShopOrderReturnActivity.this.page = page - 1;
						}
						ToastUtil.show(ShopOrderReturnActivity.this, "网络错误");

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
		// For example, with total 3 and page 2 the next page, 3, is loaded. With page 3, the
		// all-loaded toast appears and nothing is requested.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		// The position indexes the activity's list, and the order's orderId is the one that gets
		// deleted.
		showDialog(list.get(position).getOrderId());

	}

	/**
	 * 显示删除订单的确认框，确定后删除该订单
	 */
	private void showDialog(final long id) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("订单删除").setMessage("您确定要删除该订单吗？")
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
		// The loading dialog is created once and shown again for each later delete.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("删除中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/DeleteConsumShopServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// A successful delete reloads page 1, which replaces the whole
								// list with the server's current data.
								page = 1;
								loadData(page);
							} else {
								ToastUtil.show(ShopOrderReturnActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopOrderReturnActivity.this, "网络错误，请退出重试");

					}
				});
		rq.add(request);
	}

	@Override
	public void onPopItemClicked(int item) {
		// The item index matches the order of listPop as built in onClick.
		tvTitleSelect.setText(listPop.get(item));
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
		}
		page = 1;
		onRefresh();

	}

	@Override
	public void onItemClicked(int item) {
		Intent in = new Intent();
		// Only the order's oid is passed, and OrderReturnDetailActivity reads it under the key
		// "order".
		in.putExtra("order", list.get(item).getOid());
		in.setClass(this, OrderReturnDetailActivity.class);
		startActivity(in);
	}
}
