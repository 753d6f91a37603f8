/*
 * Shows a paged, pull-to-refresh list of withdrawal records for the current user's qianYueId,
 * fetched as JSON from shop/TWithdrawDetailsServlet through the app's Volley queue. Creation shows
 * a loading dialog and requests page 1. Pull-down resets to page 1, pull-up asks for the next
 * page, and every request goes through loadData. Parsed KitingBean rows collect in listAll, which
 * one KitingAdapter displays, and tapping a row opens ShopWalletKitingDetailInActivity with that
 * row's id as the twithId extra.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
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
import com.solnerio.app.adapter.KitingAdapter;
import com.solnerio.app.bean.KitingBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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

/**
 *         提现明细
 */
public class ShopWalletKitingDetailActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	private XListView mXListView;
	protected List<KitingBean> listAll;
	/**
	 * Page most recently requested; onLoadMore advances it before the request and a failed request
	 * moves it back.
	 */
	private int currentPage = 1;
	/**
	 * Record count from the last successful response; stays -1 until one arrives.
	 */
	private int total = -1;
	protected KitingAdapter adapter;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private SolnerioApplication app;
	private LinearLayout rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_kiting_detail);
		app = (SolnerioApplication) getApplication();
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	private void findViewSetOn() {
		rootView = (LinearLayout) findViewById(R.id.root);
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText(R.string.title_activity_shop_wallet_kiting_detail);

		mXListView = (XListView) findViewById(R.id.listView0);
		mXListView.setXListViewListener(this);

		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("提现明细获取中");
		mLoadingDialog.show();
		loadData(currentPage);
	}

	// 单击事件监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		default:
			break;
		}
	}


	// 多功能选择
	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {

	}

	/**
	 * 点击提现项跳转到详情
	 */
	@Override
	public void onItemClicked(int position) {
		Intent intent = new Intent();
		// The detail screen reads this extra with getLongExtra and a default of -1, and makes no
		// request when it gets -1.
		intent.putExtra("twithId", listAll.get(position).getId());
		intent.setClass(this, ShopWalletKitingDetailInActivity.class);
		this.startActivity(intent);
	}

	/**
	 * 下拉查询最新
	 */
	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData(currentPage);
	}

	/**
	 * 上拉获取更多
	 */
	@Override
	public void onLoadMore() {
		// Advanced before the request so the response can check whether it still matches the
		// current page.
		currentPage = currentPage + 1;
		loadData(currentPage);
	}

	/**
	 * 加载数据
	 * 
	 * @param nPage
	 */
	private void loadData(final int nPage) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", nPage);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "shop/TWithdrawDetailsServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The indicators and dialog are closed first, so the UI is released on
						// every outcome, including a JSON error.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Success needs flat present and equal to 0; anything else shows the
							// server's desc text.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject dataObj = new JSONObject(
										jsonObject.getString("obj"));
								total = dataObj.getInt("total");
								if (total == 0) {
									TipsUtils.removeView();
									TipsUtils.addTipsView(
											ShopWalletKitingDetailActivity.this,
											"没有转储记录", rootView);
								} else {
									JSONArray jArray = new JSONArray(
											dataObj.getString("listDetails"));
									int len = jArray.length();
									if (listAll == null)
										listAll = new ArrayList<KitingBean>();
									// Page 1 replaces the list while later pages append: if each
									// response holds 10 rows, page 1 then page 2 leaves 20 rows,
									// and a refresh brings it back to 10.
									if (nPage == 1) {
										listAll.clear();
									}
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										// A row Gson cannot parse is left out and the remaining
										// rows are still added.
										try {
											KitingBean nBean = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															KitingBean.class);
											listAll.add(nBean);
										} catch (JsonSyntaxException e) {
										}
									}
									// The adapter is built once with this activity as its item
									// listener; later responses hand it the same list and
									// invalidate the view.
									if (adapter == null) {

										adapter = new KitingAdapter(
												ShopWalletKitingDetailActivity.this,
												listAll,
												ShopWalletKitingDetailActivity.this);
										mXListView.setAdapter(adapter);
									} else {
										adapter.notiDataChange(listAll);
										adapter.notifyDataSetInvalidated();
									}
								}
							} else {
								// Rolls back a failed load-more so the next pull-up retries that
								// page, e.g. a failed page 3 sets currentPage back to 2; the
								// equality check skips this once a refresh has reset currentPage
								// to 1.
								if (nPage > 1 && currentPage == nPage) {
									currentPage = nPage - 1;
								}
								ToastUtil.show(
										ShopWalletKitingDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed response only logs the stack trace and the list keeps
							// its previous rows.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						// Same rollback as for a non-zero flat.
						if (nPage > 1 && currentPage == nPage) {
							currentPage = nPage - 1;
						}
						ToastUtil.show(ShopWalletKitingDetailActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

}
