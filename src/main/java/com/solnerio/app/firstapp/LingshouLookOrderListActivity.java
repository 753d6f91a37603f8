/*
 * Lists retail orders page by page in a pull-to-refresh list and opens an order's detail screen
 * when a row is clicked. The first page is requested from findAndSetOn during onCreate. After
 * that, onRefresh and onLoadMore move the page counter and call loadData, whose response handler
 * replaces or extends the shared list. That handler builds the adapter on page 1 or notifies it on
 * later pages. A preference value read through ShopSP is reset to 0 on creation, and a 2 seen in
 * onResume triggers one reload. Detail screens start with request code 19, which onActivityResult
 * handles by redrawing the list.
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
import com.solnerio.app.adapter.LingshouLookOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.XiaofeishangLookOrderDetailActivity;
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

public class LingshouLookOrderListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout;
	private LingshouLookOrderAdapter mLingshouLookOrderAdapter;
	private RequestQueue rq;
	/**
	 * One-based page of the latest request.
	 */
	private int page = 1;
	/**
	 * Page count from the "total" key of the last successful response; -1 until one arrives.
	 */
	private int total = -1;
	private int position;
	private long qianId;

	private List<BrandOrderBean> list;
	/**
	 * The "flag" extra, default 0; 1 picks the 零购订单 title and any other value picks 查看订单.
	 */
	private int flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		flag = getIntent().getIntExtra("flag", 0);

		// Resetting here means only a 2 stored after creation makes onResume reload.
		ShopSP.setfresh(this, 0);
		findAndSetOn();
	}

	/**
	 * Asks whether to complete member details. The positive button opens
	 * HuiYuanApplyForShopActivity with action 2, and the negative one just closes the dialog.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还不是股东会员，是否去完善会员信息！").setNegativeButton("稍后完善", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setPositiveButton("立即完善", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(LingshouLookOrderListActivity.this, HuiYuanApplyForShopActivity.class);
				intent.putExtra("action", 2);
				startActivity(intent);
			}
		}).create();
		dialog.show();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.shop_title_tv);
		if (flag == 1) {
			tv_title.setText("零购订单");
		} else {
			tv_title.setText("查看订单");
		}

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		// The first load runs here with page 1, so onResume does not load on the first show.
		loadData(page);

	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored value of 2 is reset to 0 and reloads from page 1 once.
		if (ShopSP.getfresh(this) == 2) {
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
		// Load-more before any successful response only stops the footer. With total 3, pages 2
		// and 3 are requested and the next pull shows the all-loaded toast.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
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

	// 带部分参数获取数据
	private void loadData(final int page) {
		// The parameter shadows the page field and is final so the handlers can capture it.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize ", 12); // 设置刷新条数

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "XFZviewLsOrderServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						// Rows come under "listProd" and the page count under "total".
						JSONArray jArray = new JSONArray(jsonObject2.getString("listProd"));
						total = jsonObject2.getInt("total");
						int len = jArray.length();

						// Page 1 replaces the rows and later pages append; rows Gson cannot map
						// are skipped.
						if (list == null) {
							list = new ArrayList<BrandOrderBean>();
						} else if (page == 1) {
							list.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							try {
								BrandOrderBean nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandOrderBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {
							}
						}

						if (page == 1) {
							// An empty first page shows the no-data text and returns, leaving no
							// adapter set.
							if (null == list || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无数据");
								return;
							}

							mLingshouLookOrderAdapter = new LingshouLookOrderAdapter(LingshouLookOrderListActivity.this, list);
							mXListView.setAdapter(mLingshouLookOrderAdapter);
							mLingshouLookOrderAdapter.setOnItemSelectedChangeListener(LingshouLookOrderListActivity.this);
							// The adapter receives this activity as its row listener and the
							// shared queue.
							mLingshouLookOrderAdapter.setRequestQueue(rq);
						} else {
							mLingshouLookOrderAdapter.notiDataChange(list);
							mLingshouLookOrderAdapter.notifyDataSetChanged();
						}

					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(LingshouLookOrderListActivity.this, true);
					} else {
						mProgressLinearLayout.showErrorText("查询失败");
					}

				} catch (JSONException e) {
					// Here the page counter keeps its value, so after a parse failure on page 3
					// the next load-more asks for page 4.
					if (null == list || list.size() == 0) {
						mProgressLinearLayout.showErrorText("查询订单失败");
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors show the content view, stop the indicators and step any later
				// page back by one: a failed page 4 leaves the field at 3.
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (page > 1) {
					LingshouLookOrderListActivity.this.page = page - 1;
				}
				ToastUtil.show(LingshouLookOrderListActivity.this, "网络开小差了，请重试！");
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
		in.setClass(this, XiaofeishangLookOrderDetailActivity.class);
		// position indexes the shared list, so it must match the adapter's rows; the order's
		// lsorderid is sent as "orderId".
		in.putExtra("orderId", list.get(position).getLsorderid());
		// Request code 19 is matched in onActivityResult.
		startActivityForResult(in, 19);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			if (null != data) {
				data.getIntExtra("state", 0);
				// Returning with data redraws the rows from the current list without reloading
				// from the server.
				mLingshouLookOrderAdapter.notiDataChange(list);
				mLingshouLookOrderAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

	}
}
