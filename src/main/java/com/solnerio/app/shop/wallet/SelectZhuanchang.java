/*
 * Lets the user pick an industry and hands the choice back to the activity that started this one.
 * The screen POSTs "TIndustryListServlet" with no parameters, and the response's "obj" array is
 * parsed with Gson. A page-1 response puts a fixed "全部" entry before the server rows. Tapping a
 * row returns that row's name and id with RESULT_OK, then finishes. Failures show a tip view
 * inside the list root or a network toast.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HangjialishouAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectZhuanchang extends Activity implements XListView.IXListViewListener,
		View.OnClickListener, ItemSelectedListener {
	private HangjialishouAdapter mAdapter;
	private List<HangjialishouBean> list;
	private XListView mXListView;
	private RequestQueue rq;
	/**
	 * Shared "全部" placeholder that is re-added at index 0 whenever the list is created or a page-1
	 * response clears it.
	 */
	HangjialishouBean nBean = new HangjialishouBean();
	private int pageNo = 1;
	/**
	 * Stays at its initial 0 unless set elsewhere, and onLoadMore compares pageNo against it.
	 */
	private int total = 0;

	@Override
	public void onItemClicked(int position) {
		// The position is used directly as an index into list, where index 0 is the "全部"
		// placeholder and server rows start at 1.
		String name = list.get(position).getName();
		long id = list.get(position).getId();

		// The launching intent is reused as the result, so the caller gets back its own extras
		// plus "name" and "id".
		Intent intent = getIntent();
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuanchang_select);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("选择行业");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(pageNo);

	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else {
			// With pageNo 1 and total 0 the check fails, so a pull ends with the all-loaded toast
			// instead of a request.
			if (pageNo < total) {
				pageNo++;
				loadData(pageNo);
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

		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	private void loadData(final int pageNo) {

		// The map stays empty, so pageNo only controls how the response is merged into the list,
		// not which rows the server sends.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"TIndustryListServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The indicators are stopped before parsing, so they stop even when the
						// body throws a JSONException.
						mXListView.stopRefresh();
						mXListView.stopLoadMore();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("obj"));
								// The placeholder goes in first so that it always sits ahead of
								// the server rows after a page-1 load.
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
									nBean.setName("全部");
									list.add(nBean);
								} else {
									if (pageNo == 1) {
										list.clear();
										nBean.setName("全部");
										list.add(nBean);
									}
								}
								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									try {
										// This local bean shadows the placeholder field, so each
										// server row is a new object.
										HangjialishouBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										if (list == null || list.size() == 0) {

											TipsUtils
													.addTipsView(
															SelectZhuanchang.this,
															"暂无行业",
															(LinearLayout) findViewById(R.id.list_root));
										}
										e.printStackTrace();
									}
								}
								// Page 1 binds a new adapter over the shared list, and later pages
								// pass the grown list to the existing adapter and then notify it.
								if (pageNo == 1) {
									if (list != null && list.size() != 0) {
										mAdapter = new HangjialishouAdapter(
												SelectZhuanchang.this, list);
										mXListView
												.setAdapter(mAdapter);
										mAdapter
												.setOnItemSelectedChangeListener(SelectZhuanchang.this);
										mAdapter.setRequestQueue(rq);
									} else {
										TipsUtils
												.addTipsView(
														SelectZhuanchang.this,
														"暂无行业",
														(LinearLayout) findViewById(R.id.list_root));

									}
								} else {
									mAdapter.notiDataChange(list);
									mAdapter.notifyDataSetChanged();
								}
							} else {

								// A missing or non-zero "flat" adds a failure tip but leaves the
								// current list and adapter as they were.
								TipsUtils
										.addTipsView(
												SelectZhuanchang.this,
												"查询失败",
												(LinearLayout) findViewById(R.id.list_root));

							}
						} catch (JSONException e) {
							// The empty-list tip is added only when nothing has been parsed yet,
							// so rows already shown stay visible after a bad body.
							if (list == null || list.size() == 0) {
								TipsUtils.addTipsView(SelectZhuanchang.this,
										"暂无行业",
										(LinearLayout) findViewById(R.id.list_root));

							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SelectZhuanchang.this, "网络错误");
					}
				});
		rq.add(request);
	}
}
