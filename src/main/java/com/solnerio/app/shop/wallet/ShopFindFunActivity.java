/*
 * Shows a paged list of bill entries fetched by POST to "shop/FindFunDet" with the page number,
 * the id read from ShopSP and an optional "mark" from the launching intent. Pull-to-refresh resets
 * to page 1, and load-more advances the page while it is below the page count from the last reply.
 * A reply with "flat" 0 is parsed from obj.dataset into ShopBillBean items. Page 1 builds a fresh
 * adapter; later pages hand the grown list to the existing one. A network error closes the
 * activity.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopBillAdapter;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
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

public class ShopFindFunActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	/**
	 * total is read from the response's "total" and compared with page in onLoadMore, so it counts
	 * pages. It stays -1 until the first successful response, so a load-more before then only
	 * stops the footer.
	 */
	private int page = 1, total = -1;
	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView tvTitle;

	private RequestQueue rq;
	private List<ShopBillBean> list;
	private ShopBillAdapter mAdapter;
	/**
	 * Read once in onCreate from ShopSP and sent as "qianyueid" with every page request.
	 */
	private long qianId;
	String name;
	private RelativeLayout sele;
	/**
	 * Taken from the intent extra "mark". loadData adds it to the request only when
	 * StringUtil.isEmpty reports it non-empty.
	 */
	private String mark = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_bill);
		SolnerioApplication application = (SolnerioApplication) getApplication();
		qianId = ShopSP.getQianyueid(this);
		name = ShopSP.getName(this);
		mark = getIntent().getStringExtra("mark");
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress state stays up until a reply arrives, because onResponse switches it to
		// content.
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("明细");

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		// 加载列表数据
		loadData(page);
	}

	@Override
	public void onRefresh() {
		// Going back to page 1 makes the reply clear the list and rebuild the adapter instead of
		// appending.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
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

	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {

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
	 * The parameter shadows the field and is captured by the callbacks, so each reply knows which
	 * page it answers.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("currentPage", page);
		reMap.put("qianyueid", qianId);
		if(!StringUtil.isEmpty(mark)){
		reMap.put("mark", mark);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/FindFunDet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped on every reply, since it may answer either a
						// refresh or a load-more.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(jsonObject2.getString("dataset"));
									// Overwritten on each successful reply, so onLoadMore always
									// compares against the latest page count.
									total = jsonObject2.getInt("total");
									int len = jArray.length();

									// The list is created on the first reply. After that, a page 1
									// reply clears it and later pages append to it.
									if (list == null) {
										list = new ArrayList<ShopBillBean>();
									} else {
										if (page == 1) {
											list.clear();
										}
									}

									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										ShopBillBean nBean;
										// Entries that Gson rejects are skipped silently, so the
										// list can grow by fewer than len items.
										try {
											nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopBillBean.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
										}
									}
									if (page == 1) {

										// An empty first page replaces the list with a "no bills
										// of this type" message instead of an adapter.
										if (list != null && list.size() != 0) {
											mAdapter = new ShopBillAdapter(ShopFindFunActivity.this, list,
													jsonObject2.getJSONObject("firstsymbol"));
											mAdapter.setOnItemSelectedListener(ShopFindFunActivity.this);
											mXListView.setAdapter(mAdapter);
										} else {
											mProgressLinearLayout.showErrorText("暂无该类型账单");
										}
									} else {
										// Later pages pass the whole accumulated list back to the
										// adapter, not just the new entries.
										mAdapter.notiDataChange(list);
										mAdapter.notifyDataSetInvalidated();
									}
								} else {
									ToastUtil.show(ShopFindFunActivity.this, jsonObject.getString("desc"));
								}
							} else {
								ToastUtil.show(ShopFindFunActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed reply shows "no records" only when nothing has loaded
							// yet, so rows already shown stay visible.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
							// Rolls the page counter back so the next load-more asks for the same
							// page again. For example, a failed page 3 leaves the counter at 2.
							if (page > 1) {
								ShopFindFunActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// On a network error the screen closes after stopping the indicators,
						// rather than staying open with an empty list.
						finish();
						ToastUtil.show(ShopFindFunActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

}
