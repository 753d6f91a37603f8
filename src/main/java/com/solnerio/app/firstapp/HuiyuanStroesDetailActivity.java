/*
 * Lists the stored-value records for the current member card page by page and opens a record's
 * detail screen when it is clicked. onCreate builds the request queue, then findViewSetOn shows a
 * loading dialog and requests page 1. Pull-to-refresh resets currentPage to 1 and load-more
 * increments it, each before calling loadData. The reply to page 1 replaces listAll and later
 * pages append to it, after which the list is handed to the adapter. currentPage is shared by
 * these callbacks and is rolled back when a later page fails.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.StoresAdapter;
import com.solnerio.app.bean.StoresBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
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
 * 储值明细
 *
 */
public class HuiyuanStroesDetailActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {

	private RequestQueue rq;

	private XListView mXListView;
	/**
	 * Created lazily on the first successful reply and shared with the adapter. onItemClicked
	 * indexes into it, so it must match what the list shows.
	 */
	private List<StoresBean> listAll;// 所有数据列表
	/**
	 * 1-based page number sent as page. It is changed before a request is issued, not after the
	 * request succeeds.
	 */
	private int currentPage = 1;// 当前的页码
	private LoadingDialog mLoadingDialog;

	private StoresAdapter adapter;// 储值明细数据适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_stroes_detail);
		// Set before findViewSetOn, because that call already issues the first request through rq.
		rq = VolleyHttp.getAppRequestQueue(this);

		findViewSetOn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		default:
			break;
		}

	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		TextView titile = (TextView) findViewById(R.id.shop_title_tv);
		titile.setText(R.string.title_activity_shop_wallet_stroes_detail);

		mXListView = (XListView) findViewById(R.id.listView0);
		mXListView.setXListViewListener(this);

		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("储值明细获取中");
		mLoadingDialog.show();

		loadData(currentPage);
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData(currentPage);
	}

	@Override
	public void onLoadMore() {
		currentPage++;
		loadData(currentPage);
	}

	/**
	 * page is final so the anonymous listeners can compare it with currentPage when the reply
	 * arrives.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("cardId", CommonUtil.getVipId(this));
		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				"CardTDumpvalServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both spinners are stopped on every reply, since the request may have
						// come from either refresh or load-more.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));

								JSONArray jArray = new JSONArray(obj
										.getString("list"));
								int len = jArray.length();
								if (listAll == null) {
									listAll = new ArrayList<StoresBean>();
								}
								// Clearing only on page 1 makes refresh replace the list, while
								// later pages append to it.
								if (currentPage == 1) {
									listAll.clear();
								}

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A record Gson cannot map is dropped, so a page may add fewer
									// items than jArray holds.
									try {
										StoresBean nBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														StoresBean.class);
										listAll.add(nBean);
									} catch (JsonSyntaxException e) {
										// 跳过无法解析的记录
									}
								}

								// The adapter is made once, with listAll and this activity as its
								// item listener. Later replies push the same list and invalidate
								// the views.
								if (adapter == null) {
									adapter = new StoresAdapter(
											HuiyuanStroesDetailActivity.this,
											listAll,
											HuiyuanStroesDetailActivity.this);
									mXListView.setAdapter(adapter);

								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(HuiyuanStroesDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Undoes the load-more increment so the next onLoadMore asks for the
							// same page again: page 3 failing returns currentPage to 2, and the
							// next scroll requests 3. The currentPage == page check skips this
							// when a refresh or another load has already moved the counter.
							if (page > 1 && currentPage == page) {
								currentPage--;
							}
							ToastUtil.show(HuiyuanStroesDetailActivity.this, "数据解析错误");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						if (page > 1 && currentPage == page) {
							currentPage--;
						}
						ToastUtil.show(HuiyuanStroesDetailActivity.this, "网络错误");
					}
				});

		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		// Passes the record's id under recId, the key HuiyuanStoresDetailInActivity reads with -1
		// as its default.
		in.putExtra("recId", listAll.get(position).getId());
		in.setClass(this, HuiyuanStoresDetailInActivity.class);
		startActivity(in);
	}
}
