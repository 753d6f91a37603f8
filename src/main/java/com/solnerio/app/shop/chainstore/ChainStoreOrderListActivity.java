/*
 * Shows the signed-in user's shop orders in a paged, pull-to-refresh list, fetched one page at a
 * time from a POST endpoint. onRefresh resets to page 1 and onLoadMore advances while page <
 * total, and both go through loadData. The reply handler parses the JSON, replaces or extends the
 * shared list, and then builds or updates the adapter. The fields page, total, list and position
 * are shared by the reply callbacks, the list listeners and the detail round trip. Tapping an
 * order opens its detail screen for a result, and the returned state is written back into the
 * tapped row.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ChainStoreOrderAdapter;
import com.solnerio.app.bean.ChainStoreOrderBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChainStoreOrderListActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private int page = 1;
	/**
	 * Page count reported by the server. It stays -1 until the first successful reply, so a
	 * load-more before then only stops the footer.
	 */
	private int total = -1;
	private RequestQueue rq;
	private List<ChainStoreOrderBean> list;
	private ChainStoreOrderAdapter mChainStoreAdapter;
	/**
	 * Index of the row last tapped, kept so onActivityResult knows which bean to update.
	 */
	private int position;
	private long qianId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_complain);
		SolnerioApplication app = (SolnerioApplication) getApplication();
		// Read once here and sent with every request, so the application's user must already be
		// set when this screen opens.
		qianId = app.getUser_2().getQianYueId();
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("装备商城订单");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		// The first load runs during onCreate with page still 1.
		loadData(page);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the reply handler clear the list and build a fresh adapter instead
		// of appending.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with total 3, load-more at page 2 moves to page 3 and loads it, and at page 3
		// it only shows a toast and stops the footer.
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
		}
	}

	/**
	 * The parameter shadows the field, so callbacks can compare the page they asked for with the
	 * current one. A success reply has flat == 0 and an obj holding a list array and a total page
	 * count.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", qianId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/OrderListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators stop before parsing, so they end whatever the outcome,
						// including a parse failure.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj and list are fetched with getString and parsed again, which
								// accepts them either as nested JSON or as JSON-encoded strings.
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("list"));
								//总页数
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The list is created on the first success; page 1 clears it so a
								// refresh replaces rows, while later pages append.
								if (list == null) {
									list = new ArrayList<>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry Gson cannot map is skipped, so a page may add fewer
									// rows than len.
									try {
										ChainStoreOrderBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														ChainStoreOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (page == 1) {
									if (list != null && list.size() != 0) {
										// A new adapter is built on every page-1 success, with
										// this activity as its click listener and the shared
										// request queue.
										mChainStoreAdapter = new ChainStoreOrderAdapter(
												ChainStoreOrderListActivity.this,
												list);
										mXListView.setAdapter(mChainStoreAdapter);
										mChainStoreAdapter
												.setOnItemSelectedChangeListener(ChainStoreOrderListActivity.this);
										mChainStoreAdapter
												.setRequestQueue(rq);
									}else{
										if (mChainStoreAdapter != null) {
											mChainStoreAdapter.notifyDataSetChanged();
										}
										// An empty first page adds a tips view under list_root
										// instead of setting an adapter.
										TipsUtils.addTipsView(ChainStoreOrderListActivity.this, "暂无订单", (LinearLayout)findViewById(R.id.list_root));
									}
								} else {
									// Later pages hand the grown list to the existing adapter.
									mChainStoreAdapter
											.notiDataChange(list);
									mChainStoreAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								// A non-zero flat undoes the page step and shows the server's desc
								// text.
								rollBackPage(page);
								ToastUtil.show(
										ChainStoreOrderListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed body or a missing key also undoes the page step; the
							// tips view is added only when nothing is listed.
							rollBackPage(page);
							if(list == null || list.size() == 0)
								TipsUtils.addTipsView(ChainStoreOrderListActivity.this, "暂无订单", (LinearLayout)findViewById(R.id.list_root));

							e.printStackTrace();
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Network failures get the same rollback as a failed reply.
						rollBackPage(page);
						ToastUtil.show(
								ChainStoreOrderListActivity.this,
								"网络错误");
					}
				});
		rq.add(request);

	}

	private void rollBackPage(int failedPage) {
		// The step is undone only if this page is still current and above 1. Example: load-more
		// moves page 2→3, page 3 fails, and page returns to 2 so the next load-more retries 3. If
		// a refresh reset page to 1 in the meantime, it is left alone.
		if (failedPage > 1 && page == failedPage) {
			page = failedPage - 1;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		this.position = position;
		Intent in = new Intent();
		in.setClass(this, ChainStoreOrderDetailActivity.class);
		ChainStoreOrderBean bean = list.get(position);
		in.putExtra("orderId", bean.getOrderid());
		in.putExtra("state", bean.getOrderstate());
		// Request code 19 is matched in onActivityResult.
		startActivityForResult(in, 19);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			// Only a returned intent updates the row; a missing state extra writes 0.
			if (data != null) {
				int state = data.getIntExtra("state", 0);
				list.get(position).setOrderstate(state);
				mChainStoreAdapter.notiDataChange(list);
				mChainStoreAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
