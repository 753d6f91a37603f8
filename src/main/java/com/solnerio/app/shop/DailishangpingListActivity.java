/*
 * Shows a paged product list. loadData posts marking, brandId and page to a shop endpoint through
 * a shared Volley queue, and the response listener parses the obj wrapper into PutAwayBean items
 * held in listAll. Page 1 replaces the list and builds a fresh adapter, while later pages append
 * to the same list and notify the existing adapter. page, total and listAll are shared between the
 * pull callbacks and the responses: onRefresh and onResume reset page to 1, onLoadMore advances it
 * only while it is below total, and a failed later page is stepped back so the next pull asks for
 * it again.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.solnerio.app.adapter.BrandStroreProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.LizhangOrderListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.LizhangProductDetailActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 里长商城商品列表
 *
 *
 */
public class DailishangpingListActivity extends Activity implements XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener {

	private XListView mXListView;
	private BrandStroreProductAdapter mBrandStroreProductAdapter;
	private String titlename;
	private TextView title;
	private TextView main_header;
	private int flat;

	/**
	 * The request in flight; kept so the next load can cancel it and only the newest page's
	 * listener updates the list.
	 */
	private LlJsonHttp request;
	private RequestQueue rq;
	/**
	 * Stays null until the first response arrives, whatever its flat code; onResume uses that to
	 * tell a first launch from a return.
	 */
	private List<PutAwayBean> listAll;
	private int page = 1;
	/**
	 * -1 until a response has been parsed, which onLoadMore treats as nothing known yet.
	 */
	private int total = -1;
	/** 加载方式 */
	private int MARKING = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		titlename = getIntent().getStringExtra("titlename");
		title = (TextView) findViewById(R.id.shop_title_tv);
		main_header = (TextView) findViewById(R.id.main_header);
		main_header.setVisibility(View.GONE);
		main_header.setText("里长订单");
		main_header.setOnClickListener(this);
		title.setText("里长商城");
		flat = getIntent().getIntExtra("flat", 0);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// Sends page 1 as soon as the list is wired, so the first screen fills without a pull.
		loadData(page);
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Returning to the screen reloads page 1, which replaces the list. Skipped until a response
		// has built the list, since onCreate already sends page 1 on first launch.
		if (listAll != null) {
			page = 1;
			loadData(page);
		}
	}

	private void loadData(final int page) {
		// Volley does not deliver a cancelled request, so an older page can't overwrite or append
		// after a newer load.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("brandId", 0);
		reMap.put("page", page);
		request = new LlJsonHttp(this, Method.POST, "shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Ends both indicators: a new load cancels the one before, so the
							// indicator that one started is ended here too.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							if (listAll == null)
								listAll = new ArrayList();
							else if (page == 1) {
								listAll.clear();
								if (mBrandStroreProductAdapter != null)
									mBrandStroreProductAdapter.notifyDataSetChanged();
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Only flat 0 is success. 99 sends the user to log in again, and any
							// other value shows the server's desc. A reply without flat throws
							// JSONException at getInt and lands in the parse-error branch.
							if (jsonObject == null || !jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(DailishangpingListActivity.this, true);
									return;
								}
								ToastUtil.show(DailishangpingListActivity.this, jsonObject.getString("desc"));
								return;
							}
							// obj and upperList are read as text and parsed again, so they work
							// whether they arrive as nested JSON or as strings holding JSON.
							jsonObject = new JSONObject(jsonObject.getString("obj"));
							JSONArray array = new JSONArray(jsonObject.getString("upperList"));
							total = jsonObject.getInt("total");
							if (listAll == null)
								listAll = new ArrayList();
							else if (page == 1) {
								listAll.clear();
							}
							int size = array.length();
							for (int i = 0; i < size; i++) {
								jsonObject = array.getJSONObject(i);
								// Each item is parsed on its own, so one malformed entry is logged
								// and skipped instead of failing the page.
								try {
									PutAwayBean bean = VolleyHttp.getGson().fromJson(jsonObject.toString(), PutAwayBean.class);
									if (bean.getProdid() != 600)// 跳过 id 为 600 的商品
										listAll.add(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
								}
							}
							if (null == listAll || listAll.size() == 0) {
								ToastUtil.show(DailishangpingListActivity.this, "没有搜索到相关产品!");
								return;
							}
							// Page 1 gets a new adapter over listAll. Later pages hand the same,
							// now longer, listAll back to the existing adapter.
							if (page == 1) {
								if (listAll == null || listAll.size() == 0) {
									ToastUtil.show(DailishangpingListActivity.this, "商城里还没有产品!");
								} else {
									mBrandStroreProductAdapter = new BrandStroreProductAdapter(DailishangpingListActivity.this, listAll);
									mXListView.setAdapter(mBrandStroreProductAdapter);
									mBrandStroreProductAdapter.setOnItemSelectedChangeListener(DailishangpingListActivity.this);
									// Hands the adapter the queue this screen uses, so its own
									// requests share it.
									mBrandStroreProductAdapter.setRequestQueue(rq);
								}
							} else {
								mBrandStroreProductAdapter.notiDataChange(listAll);
								mBrandStroreProductAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Steps page back so the next pull asks for the failed page again. For
							// example, a bad reply for page 3 leaves page at 2, and the next
							// onLoadMore requests 3.
							if (page > 1) {
								DailishangpingListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(DailishangpingListActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							DailishangpingListActivity.this.page = page - 1;
						}
						ToastUtil.show(DailishangpingListActivity.this, "网络错误");
					}
				});
		// The queue is fetched lazily on the first load and reused afterwards.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// For example, with total 3, pulls fetch pages 2 and 3, and the next pull shows 已加载全部.
		// Before any response total is -1, so a pull only stops the footer.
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
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(this, LizhangProductDetailActivity.class);
		// position indexes listAll, the list the adapter was built on, so the clicked row's
		// product id is passed on.
		in.putExtra("id", listAll.get(position).getProdid());
		startActivity(in);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			// The back arrow just closes this screen.
			finish();
			break;
		case R.id.main_header:
			Intent intent = new Intent();
			intent.setClass(this, LizhangOrderListActivity.class);
			startActivity(intent);
			break;
		}
	}
}
