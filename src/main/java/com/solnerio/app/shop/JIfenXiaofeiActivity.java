/*
 * Lists paged point-bill records. Each onResume resets to page 1 and posts "TIntegralBillList"
 * with the page, the stored qianyue id and, when positive, the intent's "mark". Page 1 replaces
 * the list and builds a new adapter; later pages append to the same list and notify the existing
 * adapter. XListView's pull-to-refresh and load-more call onRefresh and onLoadMore, which share
 * the page and total fields with the response handler.
 */
package com.solnerio.app.shop;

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
import com.solnerio.app.adapter.JiFenXiaoFeiAdapter;
import com.solnerio.app.bean.JifenBean;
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

public class JIfenXiaofeiActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	private XListView mXListView;
	private RequestQueue rq;
	private JifenBean nBean;
	private List<JifenBean> list;
	/**
	 * Last requested page, starting at 1; the response handler rolls it back by one when a later
	 * page fails to parse.
	 */
	private int page = 1;
	/**
	 * Page bound from the server's "total", checked by onLoadMore before requesting the next page.
	 */
	private int total;
	/**
	 * Comes from the intent, defaulting to 0; 7 selects the first title, and only positive values
	 * are sent to the server.
	 */
	private int mark;
	private JiFenXiaoFeiAdapter jifenxiaofeiAdapter;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiaofenjifen_mingxin);
		mark = getIntent().getIntExtra("mark", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		if (mark == 7){
			tvTitle.setText("星禾券明细");
		}else {
			tvTitle.setText("星禾币明细");
		}
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/** 下拉刷新 */
	@Override
	public void onRefresh() {
		page=1;
		loadData(page);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading from page 1 on every resume means returning to this screen discards extra
		// loaded pages.
		onRefresh();
	}
	@Override
	public void onLoadMore() {
		if (page == -1) {
			mXListView.stopLoadMore();
		} else {

			// With page 2 and total 3, page 3 is requested; with page 3 and total 3 the "all
			// loaded" toast shows instead.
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
	 * The parameter shadows the field, so the handler compares against the requested page, not
	 * whatever the field holds when the reply arrives.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		if (mark>0)
		reMap.put("mark", mark);
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "TIntegralBillList", reMap, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both spinners stop on every reply, whichever gesture started the
						// request.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("sharelist"));
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The list is cleared only for page 1, so later pages accumulate
								// in the same instance the adapter holds.
								if (list == null) {
									list = new ArrayList<JifenBean>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}
								JSONObject json;
								for (int i = 0; i < len; i++) {
									json = jArray.getJSONObject(i);
									try {
										// A record that Gson cannot parse is dropped and the rest
										// of the page is still added.
										nBean = VolleyHttp.getGson().fromJson(json.toString(), JifenBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										
									}
								}
								// Page 1 creates a fresh adapter each time; later pages assume one
								// already exists from an earlier page 1.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout.showErrorText("暂无记录");
									}else {
										jifenxiaofeiAdapter = new JiFenXiaoFeiAdapter(JIfenXiaofeiActivity.this, list);
										jifenxiaofeiAdapter.setOnItemSelectedChangeListener(JIfenXiaofeiActivity.this);
										mXListView.setAdapter(jifenxiaofeiAdapter);
									}
								} else {
									jifenxiaofeiAdapter.notiDataChange(list);
									jifenxiaofeiAdapter.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(JIfenXiaofeiActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The empty-state text appears only when nothing has loaded yet, so a
							// failed later page keeps the rows already shown.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
							// Rolling back lets the next load-more retry the same page: a failed
							// page 3 leaves the field at 2.
							if (page > 1) {
								JIfenXiaofeiActivity.this.page = page - 1;
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A transport error closes the screen after stopping the spinners.
						finish();
						ToastUtil.show(JIfenXiaofeiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Required by ItemSelectedListener; item clicks and selection changes have no effect here.
	 */
	@Override
	public void onItemClicked(int position) {
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}
}
