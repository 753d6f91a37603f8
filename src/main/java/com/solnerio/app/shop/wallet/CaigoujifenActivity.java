/*
 * Shows the signed member's purchase-points history (integraltype 4) as a paged list. Without a
 * positive qianyueid, the screen only shows a toast and sets nothing up. Otherwise findAndSetOn
 * prepares the views and queue, and onResume triggers the load, so the list reloads from page 1 on
 * every return to the screen. loadData parses one sharelist page plus a total page count, which
 * onLoadMore uses to decide whether to request another page.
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
import com.solnerio.app.adapter.CaigoujifenMingxiAdapter;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.SolnerioApplication;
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

public class CaigoujifenActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {

	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private TextView tvTitle;
	private RequestQueue rq;
	/**
	 * page is the last page requested, and -1 blocks load-more. total is taken from each
	 * successful response and bounds paging.
	 */
	private int page = 1, total;
	private List<JifenBean> list;
	private CaigoujifenMingxiAdapter mJifenmingxi;
	private long qianId;
	private SolnerioApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_findfun);
		qianId = ShopSP.getQianyueid(this);
		// A non-positive id leaves the layout inert: no click or list listeners are attached and
		// no data is requested, though the screen stays open.
		if (qianId <= 0) {
			ToastUtil.show(this, "您还不是消费股东，请先完善会员信息！");
		} else {
			findAndSetOn();
		}
	}
	

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until the first response arrives from the load started in
		// onResume.
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_title_select).setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("采购积分");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
	}

	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// views and queue exist only when the user has a qianyueid
		if (qianId > 0) {
			onRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (page == -1) {
			mXListView.stopLoadMore();
			return;
		}
		// With total 3, pages 2 and 3 load on successive pulls, and the next pull only shows
		// 已加载全部.
		if (page < total) {
			page++;
			loadData(page);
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
		}
	}

	/**
	 * The page parameter shadows the field and is what the callbacks see, so each response knows
	 * which page it answers.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("integraltype", 4);// 4--采购积分
		reMap.put("page", page);
		reMap.put("qianyueid", qianId);

		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,
				"UserIntegralList", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								// obj is a JSON string holding sharelist, the records of this
								// page, and total, which is stored for onLoadMore.
								total = jsonObject2.getInt("total");
								int len=jArray.length();

								if (null == list) {
									list = new ArrayList<JifenBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);

									// A record Gson cannot map is dropped silently, and the rest
									// of the page still loads.
									try {
										JifenBean nBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														JifenBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}

								// Page 1 creates a new adapter, or shows 暂无积分记录 when nothing was
								// parsed. Later pages hand the grown list to the existing adapter
								// and invalidate it.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mJifenmingxi = new CaigoujifenMingxiAdapter(
												CaigoujifenActivity.this, list);
										mJifenmingxi
												.setOnItemSelectedChangeListener(CaigoujifenActivity.this);
										mXListView.setAdapter(mJifenmingxi);
									} else {
										mProgressLinearLayout
												.showErrorText("暂无积分记录");
									}
								} else {
									mJifenmingxi.notiDataChange(list);
									mJifenmingxi.notifyDataSetInvalidated();
								}

							} else {
								ToastUtil.show(CaigoujifenActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无积分记录");
							}
							e.printStackTrace();
							// Rolling the field back after a parse failure lets the next load-more
							// request the same page again: a failed page 3 leaves page at 2, so
							// the next pull asks for 3.
							if (page > 1) {
								CaigoujifenActivity.this.page = page - 1;
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A network failure closes the screen entirely, and the toast is still
						// shown after finish is called.
						finish();
						ToastUtil.show(CaigoujifenActivity.this, "网络错误");
					}
				});

		rq.add(request);

	}
	

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Any selection change reported by the adapter reloads the list from page 1.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		
	}
}
