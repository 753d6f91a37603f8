/*
 * Shows a paged, pull-to-refresh list of prize stock for the shop id passed in as "sjdpid",
 * fetched by POST from shangjia/FGiftsServlet with type 3. onCreate reads the extra and
 * findAndSetOn wires the views, takes the app request queue and loads page 1. After that,
 * onRefresh and onLoadMore drive loads through loadData, whose callbacks share the page, total and
 * list fields with them. Each successful response fills list, building a new adapter on page 1 and
 * handing the grown list to the existing adapter on later pages. Row taps only record the
 * position.
 */
package com.solnerio.app.firstapp;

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
import com.solnerio.app.adapter.DianzhanglookJiangpingAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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

public class DianzhangLookJiangpingListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private RequestQueue rq;
	private int page = 1;
	private int position;
	/**
	 * Holds the server's totalPage. It is -1 until the first successful response, so an early
	 * load-more only stops the footer.
	 */
	private int total = -1;
	private List<BrandOrderBean> list;// 订单的数据
	private ProgressLinearLayout mProgressLinearLayout;
	private DianzhanglookJiangpingAdapter mDianzhanglookJiangpingAdapter;
	private long sjdpid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		// A missing extra yields 0, and that value is sent as "dianpuid".
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		findAndSetOn();

	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("奖品库存");

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(DianzhangLookJiangpingListActivity.this);

		// The progress view stays until a response callback replaces it.
		mProgressLinearLayout.showProgress();
		loadData(page);
		
	}

	@Override
	public void onResume() {
		super.onResume();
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
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(DianzhangLookJiangpingListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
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

	// --------请求数据（type 3：奖品列表）
	private void loadData(final int page) {
		// Parameters are the page number, a page size of 12, the shop id and type 3.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("dianpuid", sjdpid);
		reMap.put("type", 3);
		LlJsonHttp request = new LlJsonHttp(DianzhangLookJiangpingListActivity.this, Method.POST, "shangjia/FGiftsServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				// The indicators are stopped first, so they end even when parsing fails.
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();

				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 means rows follow in obj.datas; 99 sends the user to log in again;
					// any other code shows the failure text.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
						total = jsonObject2.getInt("totalPage");
						int len = jArray.length();
						// list is created on the first success; page 1 clears it so a refresh
						// replaces the rows, and later pages append.
						if (list == null) {
							list = new ArrayList<BrandOrderBean>();
						} else if (page == 1) {
							list.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							try {
								// A row Gson cannot map is skipped, so list can be shorter than
								// the array.
								BrandOrderBean nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandOrderBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {

							}
						}

						// Page 1 builds a new adapter on list or shows the empty text; later pages
						// reuse the page-1 adapter.
						if (page == 1) {
							if (list != null && list.size() != 0) {
								mDianzhanglookJiangpingAdapter = new DianzhanglookJiangpingAdapter(DianzhangLookJiangpingListActivity.this, list);
								mXListView.setAdapter(mDianzhanglookJiangpingAdapter);// 整体的列表
								mDianzhanglookJiangpingAdapter.setOnItemSelectedChangeListener(DianzhangLookJiangpingListActivity.this);
								mDianzhanglookJiangpingAdapter.setRequestQueue(rq);
							} else {
								mProgressLinearLayout.showErrorText("暂无数据");
							}
						} else {
							mDianzhanglookJiangpingAdapter.notiDataChange(list);
							mDianzhanglookJiangpingAdapter.notifyDataSetChanged();
						}

					} else {
						if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(DianzhangLookJiangpingListActivity.this, true);
						} else {
							mProgressLinearLayout.showErrorText("查询失败");
						}

					}

				} catch (JSONException e) {
					// The failure text appears only when no rows are on screen.
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("查询失败");
					}
					e.printStackTrace();
					// The page is lowered only if the field still matches the failed page, so a
					// refresh that reset it to 1 meanwhile is kept.
					if (page > 1 && DianzhangLookJiangpingListActivity.this.page == page) {
						DianzhangLookJiangpingListActivity.this.page = page - 1;
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {// 失败回调
				// The indicators are stopped and a failed page is handed back so it is asked for again.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (page > 1 && DianzhangLookJiangpingListActivity.this.page == page) {
					DianzhangLookJiangpingListActivity.this.page = page - 1;
				}
				if (list == null || list.size() == 0) {
					mProgressLinearLayout.showErrorText("查询失败");
				}
				ToastUtil.show(DianzhangLookJiangpingListActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		// The position is only stored; no screen is opened.
		this.position = position;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The returned extra is not used beyond the null check; the adapter is redrawn from the
		// current list without a new request.
		case 19:// 从详情页返回
			if (data != null) {
				data.getIntExtra("state", 0);
				mDianzhanglookJiangpingAdapter.notiDataChange(list);
				mDianzhanglookJiangpingAdapter.notifyDataSetChanged();
			}

		}
	}
}
