/*
 * Shows a paged, pull-to-refresh list of orders fetched by POST from a servlet, 12 per page.
 * onCreate wires the views and loads page 1. onRefresh goes back to page 1, and onLoadMore moves
 * ahead while page is below the server's totalPage. The response callback either builds a new
 * adapter for page 1 or hands the grown list to the existing adapter. Before each request loadData
 * reads a stored id, and when it is negative it shows a dialog that can open the member
 * application screen instead of loading. Tapping a row opens the order detail for request code 19,
 * and the adapter redraws when that screen returns data.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HuiyuanLookOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.HuiyuanLookOrderDetailActivity;
import com.solnerio.app.util.ShopSP;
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

public class JiangpinOrderListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		ItemSelectedListener {

	/**
	 * Current 1-based page; both failure paths in loadData move it back by one when a later page
	 * fails.
	 */
	private int page = 1;
	/**
	 * totalPage from the last successful response; while it is still -1, onLoadMore stops without
	 * sending a request.
	 */
	private int total = -1;
	private XListView mXListView;

	private RequestQueue rq;
	/**
	 * Shared by all pages: created on the first success, cleared when page 1 succeeds, appended to
	 * for later pages; the adapter and onItemClicked both read it.
	 */
	private List<BrandOrderBean> list;

	private HuiyuanLookOrderAdapter mHuiyuanLookOrderAdapter;
	private ProgressLinearLayout mProgressLinearLayout;

	private int position;

	/**
	 * Re-read from ShopSP at the start of every loadData call.
	 */
	private long qianId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		findAndSetOn();
	}

	// 提示完善会员信息
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还不是股东会员，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(JiangpinOrderListActivity.this, HuiYuanApplyForShopActivity.class);
						// Passes action 2 to the application screen.
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	private void findAndSetOn() {

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		((TextView) findViewById(R.id.shop_title_tv)).setText("奖品订单");

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		loadData(page);

	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes once when the stored flag is 1, and resets it to 0.
		int acte = ShopSP.getfresh(this);
		if (acte == 1) {
			ShopSP.setfresh(this, 0);
			onRefresh();
		}

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with total -1 the request is skipped; page 2 of 3 requests page 3; page 3 of 3
		// shows the "all loaded" toast.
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:

			finish();
			break;

		default:
			break;
		}
	}

	private void loadData(final int page) {
		// A negative id shows the dialog and sends no request.
		qianId = ShopSP.getQianyueid(this);
		if (qianId < 0) {
			showDialog();
		} else {

			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("page", page);
			reMap.put("pageSize", 12);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "GiveLiZhangOrderServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							// The indicators are stopped before parsing, so they also stop when
							// parsing throws.
							mProgressLinearLayout.showContent();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							try {
								Log.e("response", response);
								JSONObject jsonObject = new JSONObject(response);
								// flat 0 means data, 99 forces a re-login, and any other value
								// shows a failure text; if flat is missing, the getInt in the
								// else-if throws and lands in the JSONException handler.
								if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

									// obj and datas are read as strings and parsed again, so their
									// string form must itself be valid JSON.
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
									total = jsonObject2.getInt("totalPage");
									int len = jArray.length();
									// Old rows are cleared only once a page-1 response has parsed,
									// so a failed refresh keeps the rows already shown.
									if (list == null) {
										list = new ArrayList<BrandOrderBean>();
									} else if (page == 1) {
										list.clear();
									}

									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										// A row that Gson cannot map is dropped on its own, and
										// the rest of the page is still added.
										try {
											BrandOrderBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
													BrandOrderBean.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
										}

									}

									// Page 1 wraps list in a new adapter; later pages reuse the
									// adapter built for page 1.
									if (page == 1) {
										if (list != null && list.size() != 0) {
											mHuiyuanLookOrderAdapter = new HuiyuanLookOrderAdapter(
													JiangpinOrderListActivity.this, list);
											mXListView.setAdapter(mHuiyuanLookOrderAdapter);
											mHuiyuanLookOrderAdapter.setOnItemSelectedChangeListener(
													JiangpinOrderListActivity.this);

											mHuiyuanLookOrderAdapter.setRequestQueue(rq);
										} else {
											mProgressLinearLayout.showErrorText("暂无数据");
										}
									} else {
										mHuiyuanLookOrderAdapter.notiDataChange(list);
										mHuiyuanLookOrderAdapter.notifyDataSetChanged();

									}
								} else if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(JiangpinOrderListActivity.this, true);
								} else {
									mProgressLinearLayout.showErrorText("查询失败");
								}
							} catch (JSONException e) {
								// The error text appears only when no rows are showing, so
								// existing rows stay visible after a bad response.
								if (list == null || list.size() == 0) {
									mProgressLinearLayout.showErrorText("查询订单失败");
								}
								if (page > 1) {
									// Uses the captured parameter rather than the field, so the
									// rollback is relative to the page that was requested: a
									// failed page 3 sets the field back to 2 and the next
									// load-more asks for 3 again.
									JiangpinOrderListActivity.this.page = page - 1;
								}
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Same rollback as for parse errors, so a network failure can be
							// retried by pulling again.
							if (page > 1) {
								JiangpinOrderListActivity.this.page = page - 1;
							}

							ToastUtil.show(JiangpinOrderListActivity.this, "网络开小差了，请重试！");

						}
					}

			);

			rq.add(request);
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		this.position = position;
		Intent in = new Intent();
		in.setClass(this, HuiyuanLookOrderDetailActivity.class);
		// position indexes list directly, which relies on the adapter showing list in the same
		// order.
		BrandOrderBean bean = list.get(position);
		in.putExtra("orderId", bean.getOrderid());
		in.putExtra("jltype", bean.getJltype());
		// 19 is the request code matched in onActivityResult.
		startActivityForResult(in, 19);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case 19:
			// The adapter redraws only when the detail screen returns data; list itself is not
			// changed here.
			if (data != null) {
				data.getIntExtra("state", 0);
				mHuiyuanLookOrderAdapter.notiDataChange(list);
				mHuiyuanLookOrderAdapter.notifyDataSetChanged();
				break;
			}

		default:
			break;
		}

	}

}
