/*
 * Pages through the user's purchase-points records from UserIntegralList, filtered by integraltype
 * 4 and the signing id stored in ShopSP. Views and listeners are wired only when that id is
 * positive; otherwise a toast is shown, mXListView stays null, and onResume's guard means nothing
 * loads. Pull-to-refresh and every resume reload page 1, and load-more requests the next page
 * while page is below total. A page-1 response attaches a new adapter, while later pages push the
 * accumulated list into the existing one. A parse failure rolls the page counter back so the same
 * page is requested again.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FanyongJIfenmingxiAdapter;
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

/*
 * 返佣
 * */
public class RebateActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		ItemSelectedListener {
	private TextView tvTitle;
	/**
	 * 1-based page counter: reset by onRefresh, incremented by onLoadMore before the request, and
	 * rolled back on a parse failure.
	 */
	private int page = 1;
	private XListView mXListView;
	private List<JifenBean> list;
	private JifenBean nBean;
	private JifenBean bean;
	private RequestQueue rq;
	private SolnerioApplication app;
	private ProgressLinearLayout mProgressLinearLayout;
	private FanyongJIfenmingxiAdapter mJifenmingxi;
	/**
	 * Read once in onCreate; zero or negative means the screen never loads data.
	 */
	private long qianId;
	
	/**
	 * Taken from every successful response and compared against page in onLoadMore, so it is
	 * treated as a page count.
	 */
	private int total;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_findfun);
		rq = VolleyHttp.getAppRequestQueue(this);
		qianId=ShopSP.getQianyueid(this);
		// Only the toast appears; findViewSetOn is skipped, leaving mXListView null, which
		// onResume relies on to skip loading.
		if(qianId <= 0){
			ToastUtil.show(this, "您还不是消费股东，请先完善会员信息！");
		}
		else{
			findViewSetOn();
		}
	}

	private void findViewSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The spinner stays up until the first response calls showContent.
		mProgressLinearLayout.showProgress();

		findViewById(R.id.shop_title_select).setVisibility(View.GONE);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("采购积分明细");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

	}

	/**
	 * The parameter shadows the field, so the callbacks see the page this request asked for even
	 * if the field has changed since.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("integraltype", 4);
		reMap.put("qianyueid", qianId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "UserIntegralList",
				reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both pull indicators are stopped before parsing, so they clear whether
						// parsing succeeds or fails.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The list is created on the first response; page 1 clears it so a
								// refresh replaces items, while later pages append.
								if (list == null) {
									list = new ArrayList<JifenBean>();
								} else if (page == 1) {
									list.clear();
								}

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An item that Gson cannot map is skipped and the rest of the
									// page is kept.
									try {
										nBean = VolleyHttp.getGson().fromJson(
												json.toString(), JifenBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}

								// Page 1 either shows the empty text or builds a fresh adapter;
								// later pages reuse the existing adapter with the same growing
								// list.
								if (page == 1) {
									if (list == null
											|| list.size() == 0) {
										mProgressLinearLayout.showErrorText("暂无积分记录");
									} else {
										mJifenmingxi = new FanyongJIfenmingxiAdapter(RebateActivity.this, list);
										mJifenmingxi.setOnItemSelectedChangeListener(RebateActivity.this);
										mXListView.setAdapter(mJifenmingxi);

									}
								} else {
									mJifenmingxi.notiDataChange(list);
									mJifenmingxi.notifyDataSetInvalidated();

								}
							}
							else {
								ToastUtil.show(RebateActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The empty text appears only if nothing has loaded yet; for example,
							// a failed page 3 sets page back to 2 so the next load-more asks for
							// page 3 again.
							if (list == null
									|| list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无积分记录");
							}
							if (page > 1) {
								RebateActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A network failure closes the whole screen rather than keeping partial
						// results.
						finish();
						ToastUtil.show(RebateActivity.this, "网络错误");
					}
				});

		rq.add(request);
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
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 列表未初始化（非消费股东）时不加载
		if (mXListView != null) {
			// Refreshing on every resume resets to page 1, so items loaded beyond the first page
			// are replaced when the user returns.
			onRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (page == -1) {
			mXListView.stopLoadMore();
		} else {
			// With page 2 and total 3, page 3 is fetched; with page 3 and total 3, the "已加载全部"
			// toast is shown and nothing is requested.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}

		}

	}

	/**
	 * Selection changes and item clicks from the adapter are accepted but ignored.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		
	}

}
