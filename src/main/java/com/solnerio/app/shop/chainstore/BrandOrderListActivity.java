/*
 * Shows the brand mall orders for the account id held by the application, as a paged
 * pull-to-refresh list, and opens an order's detail screen on tap. onCreate reads that id, then
 * findAndSetOn wires the views and loads page 1. onRefresh and onLoadMore call loadData with a
 * page number, and its reply listeners rebuild or extend the shared list and adapter. The fields
 * page and total carry paging state between calls, and position links a row tap to the result that
 * comes back from the detail screen.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandOrderListActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener, ItemSelectedListener {
	/**
	 * Stays null until a first page with rows arrives, and is built anew on each such reply; later
	 * pages and detail results update it through notiDataChange.
	 */
	private BrandOrderAdapter mBrandOrderAdapter;
	private RequestQueue rq;
	/**
	 * Rows from all pages loaded so far, in reply order. It is cleared only when a page-1 reply
	 * succeeds, so a refresh keeps the old rows on screen until new ones arrive.
	 */
	private List<BrandOrderBean> list;
	private XListView mXListView;
	/**
	 * Last page number asked for, starting at 1; failed loads step it back so the same page is
	 * asked for again.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful reply. It stays -1 until then, so a load-more before the
	 * first reply only stops the footer.
	 */
	private int total = -1;
	private int position;// 记录列表点击索引
	/**
	 * Sent as qianYueId with every list request; it is read once in onCreate, so all requests from
	 * this screen use the same value.
	 */
	private long qianId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_complain);
		SolnerioApplication app = (SolnerioApplication) getApplication();
		qianId = app.getUser_2().getQianYueId();
		findAndSetOn();
	}

	private void findAndSetOn() {
		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("品牌商城订单");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp
				.getAppRequestQueue(this);
		// The first load runs as soon as the views are ready, with page still 1.
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with total 3, page 2 loads page 3, and page 3 shows the all-loaded toast.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(BrandOrderListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back: // 返回
			finish();
			break;
		}
	}

	/**
	 * Posts page and qianYueId through the shared queue, and the listeners below handle the reply.
	 * Inside, page is the parameter captured by the listeners, while the field is reached as
	 * BrandOrderListActivity.this.page.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", qianId);
		LlJsonHttp request = new LlJsonHttp(BrandOrderListActivity.this,
				Method.POST, "part/TOemorderListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both spinners stop first, whatever the reply holds, so neither keeps
						// turning if parsing fails below.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// A flat of 0 marks success; any other value or a missing key takes
							// the desc branch.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("list"));
								// Stored before the rows are read, so onLoadMore compares against
								// the latest count.
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The list is created on the first reply and cleared only on a
								// page-1 reply; later pages append.
								if (list == null) {
									list = new ArrayList<BrandOrderBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A row Gson cannot map is dropped and the others still load;
									// positions then count only the kept rows, the same list the
									// adapter shows.
									try {
										BrandOrderBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														BrandOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (page == 1) {
									// Empty first page: the old adapter, if there is one, is given
									// the emptied list, and the empty tip is added under
									// list_root.
									if (list == null || list.size() == 0) { // 空提示
										if (mBrandOrderAdapter != null) {
											mBrandOrderAdapter.notiDataChange(list);
											mBrandOrderAdapter.notifyDataSetChanged();
										}
										TipsUtils.addTipsView(
												BrandOrderListActivity.this,
												"暂无订单",
												(LinearLayout) BrandOrderListActivity.this
														.findViewById(R.id.list_root));
									} else {
										// A non-empty first page gets a fresh adapter, with this
										// activity as its item listener so taps reach
										// onItemClicked.
										mBrandOrderAdapter = new BrandOrderAdapter(
												BrandOrderListActivity.this,
												list);
										mXListView
												.setAdapter(mBrandOrderAdapter);
										mBrandOrderAdapter
												.setOnItemSelectedChangeListener(BrandOrderListActivity.this);
										mBrandOrderAdapter.setRequestQueue(rq);
									}
								} else {
									// Later pages refresh the current adapter over the grown list.
									mBrandOrderAdapter.notiDataChange(list);
									mBrandOrderAdapter.notifyDataSetInvalidated();
								}
							} else {
								// Rolls the field back so the next load-more asks for the same
								// page: a failed page 3 leaves page at 2, and since 2 < total,
								// page 3 is sent again.
								if (page > 1) {
									BrandOrderListActivity.this.page = page - 1;
								}
								ToastUtil.show(BrandOrderListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Malformed JSON: the tip appears only when no rows are listed, and
							// the page step is undone as in the other failure paths.
							if (list == null || list.size() == 0) {
								TipsUtils.addTipsView(
										BrandOrderListActivity.this, "暂无订单",
										(LinearLayout) BrandOrderListActivity.this
												.findViewById(R.id.list_root));
							}
							e.printStackTrace();
							if (page > 1) {
								BrandOrderListActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A network failure undoes the page step in the same way; page 1 is never
						// lowered.
						if (page > 1) {
							BrandOrderListActivity.this.page = page - 1;
						}
						ToastUtil.show(BrandOrderListActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		// Kept until the detail screen returns under request code 19.
		this.position = position;
		Intent in = new Intent();
		in.setClass(this, BrandOrderDetailActivity.class);
		in.putExtra("orderId",list.get(position).getOrderid());
		// 19 marks this request; onActivityResult acts on no other code.
		startActivityForResult(in, 19);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			// Without result data the rows are left as they are. The returned state goes to the row
			// that was opened.
			if (data != null) {
				list.get(position).setState(data.getIntExtra("state", 0));
				mBrandOrderAdapter.notiDataChange(list);
				mBrandOrderAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

}
