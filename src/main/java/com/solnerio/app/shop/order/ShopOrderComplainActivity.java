/*
 * Activity that lists complaint orders page by page in a pull-to-refresh XListView, lets the user
 * delete one after confirming, and opens a reply screen for a tapped entry. Each list request
 * carries the page, the qianYueId from ShopSP, the fixed marking of 4, and the markingJin and tuan
 * values read from the starting Intent. loadData and its callbacks share page, total and list with
 * onResume, onRefresh and onLoadMore. A first page replaces the list or shows a no-complaints tip,
 * later pages append, and a failed later page rolls page back. A confirmed delete reloads from
 * page 1.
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
import com.solnerio.app.adapter.OrderComplainAdapter;
import com.solnerio.app.bean.OrderComPlain;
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

public class ShopOrderComplainActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private OrderComplainAdapter mAdapter;
	private List<OrderComPlain> list;
	private final String markingJinKey = "markingJin";
	private final int marking = 4;
	private int page = 1;// 当前加载页码
	/**
	 * Set from the response's total field; while it is -1, load-more makes no request.
	 */
	private int total = -1;// 总页数
	private SolnerioApplication app;
	private int markingJin;
	private int tuan;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Has to come before setContentView; the layout supplies its own title bar, wired up in
        // findAndSetOn.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_break);
		app = (SolnerioApplication) getApplication();
		findAndSetOn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 加载数据
		page = 1;
		loadData(page);
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText(R.string.title_activity_shop_order_complain);

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The Activity must be started with extras; getInt yields 0 if markingJin or tuan is
		// missing.
		Bundle b = getIntent().getExtras();

		markingJin = b.getInt(markingJinKey);// 获取markingJin
		tuan = b.getInt("tuan");
		rq = VolleyHttp.getAppRequestQueue(this);
		// 加载数据
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// A total of -1 ends load-more without a request.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page = page + 1;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title bar's back control closes the screen.
		case R.id.shop_title_back:
			finish();
			break;
		}
	}

	/**
	 * Only the positive button deletes, using the oid passed in from onItemSelectedChanged.
	 */
	private void showDialog(final long id) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("订单删除")
				.setMessage("您确定要删除该订单吗？")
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
		// Created on the first delete and reused afterwards.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("删除中");

		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/DeleteConsumShopServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Closed first, so every response ends the loading state, even one that
						// fails to parse.
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {

								ToastUtil.show(ShopOrderComplainActivity.this,
										jsonObject.getString("desc"));
								return;
							}
							// page is reset before reloading, so a later load-more continues from
							// page 2.
							page = 1;
							loadData(page);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopOrderComplainActivity.this,
								"网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	/**
	 * The page parameter shadows the field, so the rollbacks below write the field through
	 * ShopOrderComplainActivity.this.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		reMap.put("marking", marking);
		reMap.put("tuan", tuan);
		reMap.put("markingJin", markingJin);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"shop/CommentOrderServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means success; otherwise the server's desc is shown and
							// the list stays as it was.
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								ToastUtil.show(ShopOrderComplainActivity.this,
										jsonObject.getString("desc"));
								return;
							}
							JSONObject oObject = new JSONObject(jsonObject
									.getString("obj"));
							// Inside obj, the entries sit under listOrder and the page count under
							// total.
							JSONArray ja = new JSONArray(oObject
									.getString("listOrder"));
							// 获取当前总页数
							total = oObject.getInt("total");

							int len = ja.length();
							if (list == null) {
								list = new ArrayList<OrderComPlain>();
							} else {
								// Page 1 clears the reused list and later pages append. Example:
								// with total 2, two pages of 10 entries each leave 20 in list.
								if (page == 1) {
									list.clear();
								}
							}

							for (int i = 0; i < len; i++) {
								JSONObject json = ja.getJSONObject(i);
								// An entry Gson cannot map is skipped, and the rest are still
								// added.
								try {

									OrderComPlain nBean = VolleyHttp.getGson()
											.fromJson(json.toString(),
													OrderComPlain.class);

									list.add(nBean);
								} catch (JsonSyntaxException e) {
								}
							}
							if (page == 1) {
								// An empty first page notifies any existing adapter and adds the
								// no-complaints tip to list_root instead of building an adapter.
								if (list == null || list.size() == 0) {
									if (mAdapter != null) {
										mAdapter.notifyDataSetChanged();
									}
									// 无订单，显示提示框
									TipsUtils
											.addTipsView(
													ShopOrderComplainActivity.this,
													"暂无投诉的订单",
													(LinearLayout) findViewById(R.id.list_root));
								} else {
									// A non-empty first page gets a fresh adapter that reports
									// selections and clicks back to this Activity.
									mAdapter = new OrderComplainAdapter(
											ShopOrderComplainActivity.this,
											list);
									mAdapter
											.setOnItemSelectedChangeListener(ShopOrderComplainActivity.this);
									mXListView
											.setAdapter(mAdapter);
									mAdapter.setRequestQueue(rq);
								}
							} else {
								// Later pages pass the accumulated list to the existing adapter.
								mAdapter.notiDataChange(list);
								mAdapter.notifyDataSetInvalidated();
							}

						} catch (JSONException e) {
							// A parse failure with nothing listed shows the same empty tip. A
							// failed later page is rolled back, for example from 3 to 2, so
							// load-more asks for page 3 again.
							if (list == null || list.size() == 0) {
								// 无订单，显示提示框
								TipsUtils
										.addTipsView(
												ShopOrderComplainActivity.this,
												"暂无投诉的订单",
												(LinearLayout) findViewById(R.id.list_root));

							}
							if (page > 1) {
								ShopOrderComplainActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors roll back the same way but only show a toast, without the
						// tip view.
						if (page > 1) {
							ShopOrderComplainActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(ShopOrderComplainActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// The adapter's selection event here opens the delete confirmation for that entry's oid.
		showDialog(list.get(position).getOid());
	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		Bundle b = new Bundle();
		// The whole entry travels as one Serializable extra under the key bean.
		b.putSerializable("bean", list.get(position));
		in.putExtras(b);
		in.setClass(ShopOrderComplainActivity.this, ShopComplainReplyActivity.class);
		startActivity(in);
	}

}
