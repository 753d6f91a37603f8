/*
 * Shows the signed-in consumer shareholder's purchase records as a paged, pull-to-refresh list
 * fetched over Volley from the "TjililistDetail" endpoint. onCreate reads the signing id from
 * ShopSP and wires the views and starts the first load only when that id is positive; otherwise it
 * shows a toast and leaves the list unwired. Refresh resets pageNo to 1, and load-more advances it
 * while it is below the server's total; both call loadData. The response callback either builds a
 * fresh adapter for page 1 or appends to the list the adapter already holds, and a failed request
 * rolls pageNo back.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyPurshchaseAdapter;
import com.solnerio.app.bean.PurchaseDetailsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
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

public class MyBuyDetailsActivity extends Activity implements
		View.OnClickListener, ItemSelectedListener, XListView.IXListViewListener {
	private TextView miaoshu;
	private XListView mXListView;
	/**
	 * Backing list shared with the adapter: a page-1 response clears it and later pages append to
	 * it, so the adapter sees the growth after notiDataChange.
	 */
	private List<PurchaseDetailsBean> list;
	private MyPurshchaseAdapter purshchaseAdapter;
	private RequestQueue rq;
	/**
	 * Signing id sent as "qianyueid"; loading only starts when it is greater than zero.
	 */
	private long qianId;
	/**
	 * Set from the last successful response; onLoadMore compares pageNo against it, so it acts as
	 * the last page number.
	 */
	private int total;
	/**
	 * Page last requested; starts at 1, refresh sets it back to 1, and a failed request for a
	 * later page steps it back by one.
	 */
	private int pageNo = 1;
	private boolean isLoaded = false;
	private ProgressLinearLayout mProgressLinearLayout;
	private boolean isGotoDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_huiyuandetails2);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		rq = VolleyHttp.getAppRequestQueue(this);
		// 获取消费股东签约Id
		qianId = ShopSP.getQianyueid(this);
		if (qianId > 0) {
			findAndSetOn();
		} else {
			ToastUtil.show(this, "您还不是消费股东，请先完善股东信息！");
		}
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("我的购买明细");
		miaoshu = (TextView) findViewById(R.id.miaoshu);
		miaoshu.setVisibility(View.GONE);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		loadData(pageNo);

	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {
		// Example: with total 3, a load-more at pageNo 2 requests page 3, and a further load-more
		// at pageNo 3 only shows the "all loaded" toast and stops the footer.
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else if (pageNo < total) {
			pageNo++;
			loadData(pageNo);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from page 1 when returning to this screen with isGotoDetail set, then clears the
		// flag so later resumes do not reload.
		if (isGotoDetail == true) {
			pageNo = 1;
			loadData(pageNo);
			isGotoDetail = false;
		}
	}

	/*
	 * 服务器请求
	 */
	private void loadData(final int pageNo) {
		// The page is passed as a final parameter so each callback knows which page it answers,
		// independent of later changes to the pageNo field.
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		// userlevel is always 0 here; the records are chosen by the signing id.
		reMap.put("page", pageNo);
		reMap.put("userlevel", 0);
		reMap.put("qianyueid", qianId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"TjililistDetail", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							// 停止刷新
							if (pageNo != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							// Clearing before parsing means a page-1 response that fails to parse
							// leaves the list empty, so the JSONException branch shows the
							// no-records text.
							if (pageNo == 1 && list != null) {
								list.clear();
							}
							isLoaded = true;
							// 解析json
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" value of 0 marks success; any other reply only toasts the
							// server's "desc" text and leaves the list as it is.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray shareArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								total = jsonObject2.getInt("total");

								int len = shareArray.length();

								if (list == null) {
									list = new ArrayList<PurchaseDetailsBean>();
								} else if (pageNo == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = shareArray
											.getJSONObject(i);
									// Each item is converted separately, so one malformed entry is
									// skipped and the remaining entries are still added.
									try {
										PurchaseDetailsBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														PurchaseDetailsBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										if (list == null || list.size() == 0) {
											mProgressLinearLayout
													.showErrorText("暂无购买记录！");
										}
										e.printStackTrace();
									}
								}
								// Page 1 replaces the adapter and re-registers this activity and
								// the request queue on it; an empty result shows the no-records
								// text instead.
								if (pageNo == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无购买记录！");
									} else {
										purshchaseAdapter = new MyPurshchaseAdapter(
												MyBuyDetailsActivity.this, list);
										mXListView
												.setAdapter(purshchaseAdapter);
										purshchaseAdapter
												.setOnItemSelectedChangeListener(MyBuyDetailsActivity.this);
										purshchaseAdapter
												.setRequestQueue(rq);
									}
								} else {
									// Later pages rely on the adapter created by an earlier page-1
									// response.
									purshchaseAdapter.notiDataChange(list);
									purshchaseAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(MyBuyDetailsActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无购买记录");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Example: if page 3 fails, pageNo returns to 2, so the next load-more
						// asks for page 3 again; a failed page 1 keeps pageNo at 1.
						if (pageNo > 1) {
							MyBuyDetailsActivity.this.pageNo = pageNo - 1;
						}
						// The full-screen error text appears only when nothing has been loaded
						// yet; otherwise the existing rows stay visible and only the toast
						// appears.
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						} else {
							mProgressLinearLayout.showContent();
						}
						ToastUtil.show(MyBuyDetailsActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Required by ItemSelectedListener; selection and click events from the adapter are ignored
	 * here.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
	}

}
