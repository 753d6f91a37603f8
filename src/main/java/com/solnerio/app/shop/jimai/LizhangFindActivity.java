/*
 * Shows a paged list of fund records and fetches each page with a Volley POST to the
 * funding-detail list servlet. Pull-to-refresh and the filter callback reset to page 1, and
 * load-more advances the page while it stays below the server's total. Each successful response
 * parses "obj" into "list" and "total". Page 1 rebuilds the adapter or shows an empty message, and
 * later pages push the whole accumulated list to the existing adapter. The fields page, total and
 * list are shared by the callbacks, and tapping a row opens the detail screen with that record's
 * id.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BillFilterAdapter;
import com.solnerio.app.adapter.LizhangBillAdapter;
import com.solnerio.app.bean.LizhangFund;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopFilterBill;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.textdrawable.BillFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LizhangFindActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener, BillFilterAdapter.OnBillFilterSelected {
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private RelativeLayout sele;
	private TextView tvTitle;
	private PopFilterBill mPopSelectAboutOrder;
	/**
	 * Current 1-based page. onRefresh and the filter reset it, onLoadMore advances it, and a parse
	 * failure rolls it back.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful response, so load-more before then only stops the
	 * footer.
	 */
	private int total = -1;
	private long qianId;
	String name;
	/**
	 * Null until the first successful response. Page 1 clears it, later pages append to it, and
	 * onItemClicked indexes into it by row position.
	 */
	private List<LizhangFund> list;
	private RequestQueue rq;
	private LizhangBillAdapter mAdapter;
	private String mark = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_bill);
		SolnerioApplication app = (SolnerioApplication) getApplication();
		qianId = app.getUser_2().getQianYueId();
		name = app.getUser_2().getName();
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		sele = (RelativeLayout) findViewById(R.id.shop_title_select);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// The title's filter area is hidden, and no click listener is set on it here.
		sele.setVisibility(View.INVISIBLE);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("里长资金明细");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		// The progress view shown above stays until this first request answers.
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// total is compared with page, so it acts as the last page number. With total 3, page
			// 2 loads page 3, while page 3 shows the "all loaded" toast.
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
		case R.id.shop_title_select:
			if (null == mPopSelectAboutOrder) {
				mPopSelectAboutOrder = new PopFilterBill(this, this);
			}
			mPopSelectAboutOrder.show(sele);
			break;
		default:
			break;
		}
	}

	/**
	 * The final parameter is captured by the callbacks and is separate from the field of the same
	 * name, so the rollback below can reset the field from the page that actually failed.
	 */
	private void loadData(final int page) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/ListLiZhangFundingDetailServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Both indicators are stopped whichever gesture started the request, before
				// parsing, so they stop on failure too.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				mProgressLinearLayout.showContent();
				JSONObject jsonObject;
				try {
					Log.e("response", response);
					jsonObject = new JSONObject(response);
					// Success requires "flat" to be present and equal to 0. Any other reply only
					// toasts "desc" and leaves list and total unchanged.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject2.getString("list"));
						total = jsonObject2.getInt("total");
						int len = jArray.length();
						LizhangFund nBean = null;
						// The first response creates the list even when it is for a later page.
						// After that, only page 1 clears it, so refresh replaces the rows instead
						// of duplicating them.
						if (list == null) {
							list = new ArrayList<LizhangFund>();
						} else if (page == 1) {
							list.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							// A record that Gson cannot map is skipped, and the remaining records
							// of the page are still added.
							try {
								nBean = VolleyHttp.getGson().fromJson(json.toString(), LizhangFund.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {
								// 如果这条记录不完整，则跳过。
							}
						}
						// Page 1 installs a new adapter, or shows the empty text when nothing
						// parsed. Later pages hand the full list to the adapter already set.
						if (page == 1) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							} else {
								mAdapter = new LizhangBillAdapter(LizhangFindActivity.this, list);
								mAdapter.setOnItemSelectedListener(LizhangFindActivity.this);
								mXListView.setAdapter(mAdapter);
							}
						} else {
							mAdapter.notiDataChange(list);
							mAdapter.notifyDataSetInvalidated();
						}
					} else {
						ToastUtil.show(LizhangFindActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("暂无记录");
					}
					e.printStackTrace();
					// If page 3 fails to parse, the field returns to 2, so the next load-more
					// requests page 3 again.
					if (page > 1) {
						LizhangFindActivity.this.page = page - 1;
					}
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// A network error closes the screen instead of leaving an empty list.
				finish();
				ToastUtil.show(LizhangFindActivity.this, "网络错误");
			}
		});
		rq.add(request);

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		Intent intent = new Intent();
		intent.setClass(this, LizhangFindFunDetailActivity.class);
		// The position is used directly as the index into list.
		intent.putExtra("id", list.get(position).getId());
		startActivity(intent);
	}

	@Override
	public void onBillFilterSelected(BillFilter filter) {
		// A null filter is ignored. Otherwise the list reloads from page 1 behind the progress
		// view.
		if (null != filter) {
			tvTitle.setText(filter.getFilterName());
			mark = filter.getFilter();
			page = 1;
			mProgressLinearLayout.showProgress();
			loadData(page);
		}
	}

}
