/*
 * Shows a paged, pull-to-refresh list of items fetched by POST from
 * "lizhang/LZTransferListServlet", and opens a map for a tapped item. onResume, onRefresh and the
 * adapter's selection callback all reset to page 1 and call loadData. onLoadMore advances page
 * until it reaches the totalPage from the last response. loadData cancels any earlier request,
 * clears the list on page 1 and appends parsed items. It then builds a fresh adapter for page 1 or
 * hands the grown list to the existing one. The approve button is shown only while the list is
 * empty, and it opens QuequanzhanweiActivity.
 */
package com.solnerio.app.shop;

import android.annotation.SuppressLint;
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
import com.solnerio.app.adapter.PaomaquandiListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.DikuaiMapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.QuequanzhanweiActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑马圈地列表页面
 */
public class PaomaquandiListActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {

	private TextView tvTitle;
    private PaomaquandiListAdapter mPaomaquandiListAdapter;
	private List<NearLifeBean> list;
	private XListView mXListView;
	private RequestQueue rq;
	/**
	 * page is the last page requested; the error paths step it back so that a failed load-more is
	 * retried on the next pull.
	 */
	private int page = 1;
	private LlJsonHttp request;
	/**
	 * totalPage stays -1 until the first successful response. Until then onLoadMore only stops
	 * the footer.
	 */
	private int totalPage = -1;
	private double xpoint, ypoint;
	private int shiid;
	private int shengid;
	private int xianid;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * The button starts visible, and loadData then shows it only when no items are loaded.
	 */
	private Button pa_bu_approve;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mProgressLinearLayout.showProgress();
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("跑马圈地");
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// This reloads from page 1 on every return to the screen, which replaces the list.
		page = 1;
		loadData(page);

	}

	/**
	 * The page parameter shadows the field, and the callbacks use this captured value, so each
	 * response is handled by the page it asked for even if the field has moved on since.
	 */
	private void loadData(final int page) {

		// Cancelling the earlier request means a refresh started during a load-more drops the
		// older call, so only the newest request's response updates the list.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// Pages are requested 12 items at a time, with type fixed at 0.
		reMap.put("pageSize", 12);
		reMap.put("type", 0);

		request = new LlJsonHttp(this, Method.POST,
				"lizhang/LZTransferListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						mProgressLinearLayout.showContent();
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// On page 1 the list is emptied before the body is parsed, so even a
							// page-1 response that then fails to parse leaves no old items behind.
							if (page == 1 && list != null) {
								list.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							// A body with "flat" 0 is a success that carries obj.datas and
							// obj.totalPage; a body lacking "flat" makes the else-if's getInt
							// throw, which lands in the JSONException handler.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								jsonObject = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject.getString("datas"));
								// onLoadMore compares page against this value.
								totalPage = jsonObject.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<NearLifeBean>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									NearLifeBean nBean;
									try {
										nBean = VolleyHttp.getGson().fromJson(
												json.toString(),
												NearLifeBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										// malformed items are skipped
									}
								}
								// The button depends on how many items survived parsing; for
								// example, a page of 3 items that are all malformed still shows
								// it.
								if(list.size()>0){
									pa_bu_approve.setVisibility(View.GONE);
								}else{
									pa_bu_approve.setVisibility(View.VISIBLE);
								}
								
								// A first page gets a new adapter over list, wired to this
								// activity for item callbacks and given the request queue; an
								// empty first page shows "暂无数据" instead and creates no adapter.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mPaomaquandiListAdapter = new PaomaquandiListAdapter(
												PaomaquandiListActivity.this, list);
										mXListView
												.setAdapter(mPaomaquandiListAdapter);
										mPaomaquandiListAdapter
												.setOnItemSelectedChangeListener(PaomaquandiListActivity.this);
										mPaomaquandiListAdapter
												.setRequestQueue(rq);
									} else {
										mProgressLinearLayout
												.showErrorText("暂无数据");
									}
								} else {
									
									// Later pages reuse the adapter made for page 1 and hand it
									// the grown list before redrawing.
									mPaomaquandiListAdapter.notiDataChange(list);
									mPaomaquandiListAdapter.notifyDataSetChanged();
								}

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										PaomaquandiListActivity.this, true);
							} else {
								mProgressLinearLayout.showErrorText("查询失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Rolling back means that, for example, a failed request for page 3
							// sets page to 2, so the next onLoadMore asks for page 3 again; page 1
							// is never rolled back.
							if (page > 1) {
								PaomaquandiListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The network error path applies the same rollback and stops both
						// indicators, then shows a toast.
						if (page > 1) {
							PaomaquandiListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(PaomaquandiListActivity.this, "网络错误");
					}
				}

		);
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (totalPage == -1) {
			mXListView.stopLoadMore();
		} else if (page < totalPage) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any selection change reported by the adapter reloads from page 1, which replaces the
		// list.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		// position indexes this activity's list directly, and the map screen gets that item's
		// xpoint, ypoint and id.
		NearLifeBean bean= list.get(position);
		Intent intent13 = new Intent();
		intent13.setClass(PaomaquandiListActivity.this,
				DikuaiMapActivity.class);
		intent13.putExtra("xpoint", bean.getXpoint());
		intent13.putExtra("ypoint", bean.getYpoint());
		intent13.putExtra("id", bean.getId());
		startActivity(intent13);

	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.setClass(PaomaquandiListActivity.this,QuequanzhanweiActivity.class);
			startActivity(in);
			break;
		}
	}

}
