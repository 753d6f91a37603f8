/*
 * Lists a paged set of clerk records for the whid passed in the intent and offers a button to add
 * another. loadData is the single loader: it cancels the previous request, posts page and whid,
 * and on success rebuilds the list for page 1 or appends later pages. page and total carry the
 * paging position between loadData, onLoadMore and the failure handlers. The add button stays
 * visible only while fewer than three records are listed.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopAdddianyuanJiluAdapter;
import com.solnerio.app.bean.MingxiaLizhangBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopadddianyuanJiluActivity extends Activity implements
		XListView.IXListViewListener, ItemSelectedListener, OnClickListener {

	/**
	 * Defaults to 0 when the intent lacks the extra. It is sent with every page request and
	 * forwarded to ShopAdddianyuanActivity.
	 */
	private long whid;
	private Button pa_bu_approve;
	private TextView title;
	private List<MingxiaLizhangBean> listAll;
	private ShopAdddianyuanJiluAdapter mShopAdddianyuanJiluAdapter;
	private XListView mXListView;
	private LlJsonHttp request;
	private RequestQueue rq;
	/**
	 * One-based page last requested; total stays -1 until a successful reply stores totalPage.
	 */
	private int page = 1;
	private int total = -1;
	private LoadingDialog mLoadingDialog;
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);

		whid = getIntent().getLongExtra("whid", 0);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("添加店员记录");

		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Both pull gestures are switched off here, so onRefresh and onLoadMore are not started by
		// pulling the list.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded on every resume, so a clerk added in ShopAdddianyuanActivity
		// appears on return. It restarts from page 1, which replaces the list.
		page = 1;
		loadData(page);
	}

	private void loadData(final int page) {
		// Only one request is kept in flight, so an older reply cannot overwrite the list after a
		// newer request.
		if (request != null) {
			request.cancel();
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("whid", whid);
		request = new LlJsonHttp(ShopadddianyuanJiluActivity.this, Method.POST,
				"zm/FindDianyuanListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							if (listAll == null) {
								listAll = new ArrayList<MingxiaLizhangBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(jsonObject2
										.getString("datas"));
								// Stored for onLoadMore, which stops requesting once page reaches
								// it.
								total = jsonObject2.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<MingxiaLizhangBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								MingxiaLizhangBean bean;
								int size = array.length();
								// An item that Gson fails to map is skipped, so a page can add
								// fewer rows than the array holds.
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												MingxiaLizhangBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}

								// Page 1 builds a fresh adapter over the cleared list; later pages
								// hand the grown list to the existing adapter.
								if (page == 1) {
									mShopAdddianyuanJiluAdapter = new ShopAdddianyuanJiluAdapter(
											ShopadddianyuanJiluActivity.this,
											listAll);
									mShopAdddianyuanJiluAdapter
											.setOnItemSelectedChangeListener(ShopadddianyuanJiluActivity.this);
									mXListView
											.setAdapter(mShopAdddianyuanJiluAdapter);
								} else {
									mShopAdddianyuanJiluAdapter
											.notiDataChange(listAll);
									mShopAdddianyuanJiluAdapter
											.notifyDataSetChanged();
								}
								// For example, three records hide the add button, and two records
								// show it.
								if (listAll.size() >= 3) {
									pa_bu_approve.setVisibility(View.GONE);
								} else {
									pa_bu_approve.setVisibility(View.VISIBLE);
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										ShopadddianyuanJiluActivity.this, true);
							} else {
								ToastUtil.show(
										ShopadddianyuanJiluActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A failed page n above 1 rolls page back to n - 1, so the next
							// load-more asks for page n again.
							if (page > 1) {
								ShopadddianyuanJiluActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(ShopadddianyuanJiluActivity.this,
									"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1) {
							ShopadddianyuanJiluActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(ShopadddianyuanJiluActivity.this,
								"网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		rq.add(request);

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// total -1 means no page has loaded yet, so the indicator stops without a request. For
		// example, with total 3, page 2 loads page 3, and page 3 shows the all-loaded toast.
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
	public void onItemClicked(int position) {
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Reloads the current page number rather than restarting from page 1.
		loadData(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.pa_bu_approve:
			Intent in1 = new Intent();
			in1.setClass(this, ShopAdddianyuanActivity.class);
			in1.putExtra("whid", whid);
			startActivity(in1);
			
			break;
		}
	}
}
