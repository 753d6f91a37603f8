/*
 * Shows a paged list of card records for the qianYueId stored in ShopSP, fetched by GET from
 * shop/TCardwishServlet, and opens the phone dialer on a record's mobile number when it is tapped.
 * onCreate sets up the header and the XListView and then loads page 0. onRefresh resets the page
 * to 0 and onLoadMore advances it, and both call loadData. The response handler in loadData
 * rebuilds or extends the shared list field and stores total, which onLoadMore later checks. Page
 * 0 builds a fresh adapter, while later pages hand the grown list to the existing one.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CardWishAdapter;
import com.solnerio.app.bean.CardWishBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能说明：vip易元查询界面
 * 
 */
public class HuiYuanYiYuanChaXunActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	/**
	 * Pull-to-refresh list whose refresh and load-more gestures call onRefresh and onLoadMore.
	 */
	private XListView mXListView;
	/**
	 * Holds every record loaded since the last refresh; both click paths look up the mobile number
	 * by index here.
	 */
	private List<CardWishBean> list = new ArrayList<CardWishBean>();
	private CardWishAdapter cardWishAdapter;
	private RequestQueue rq;
	private SolnerioApplication app;
	/**
	 * Set from obj.total of the last successful response, and null before one arrives.
	 */
	private Long total;
	/**
	 * Index of the last page requested, with 0 as the first page.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_hui_yuan_yi_yuan_query);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		Button back = (Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView mainTitleTv = (TextView) findViewById(R.id.main_title_tv);
		mainTitleTv.setText(R.string.main_yiyuanchaxun);

		mXListView = (XListView) findViewById(R.id.listview_hy_yi_yuan_query);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row position is shifted by two before indexing list, so position 2 reads
				// list index 0; the adapter's onItemClicked path below uses its position
				// unchanged.
				String strMobile = list.get(position - 2).getMobile();
				Intent intent = new Intent();
				// ACTION_DIAL opens the dialer with the number filled in but does not place the
				// call.
				intent.setAction("android.intent.action.DIAL");
				intent.setData(Uri.parse("tel:" + strMobile));
				startActivity(intent);
			}
		});
		app = (SolnerioApplication) getApplication();
		loadData(page);
	}

	/**
	 * 加载数据
	 */
	private void loadData(final int page) {
		// The queue is fetched on the first load and reused for refreshes and later pages.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(HuiYuanYiYuanChaXunActivity.this));
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(
				HuiYuanYiYuanChaXunActivity.this, Method.GET,
				"shop/TCardwishServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both loading indicators are stopped before parsing, so they end whatever
						// the outcome, including a body that fails to parse.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// A flat value of 0 marks success; any other value shows the server's
							// desc as a toast and leaves the list as it was.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								total = jsonObject2.getLong("total");
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("list"));
								int len = jArray.length();
								// Page 0 replaces the contents of list; later pages append to it,
								// so the view holds every page loaded since the last refresh.
								if (list == null) {
									list = new ArrayList<CardWishBean>();
								} else if (page == 0) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray
											.getJSONObject(i);
									// A record Gson cannot map is dropped silently, and the rest
									// of the page still loads.
									try {
										CardWishBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														CardWishBean.class);
										Log.i("Phone_Num",
												String.valueOf(nBean.getMobile()));
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Page 0 wraps list in a new adapter and registers this activity
								// for its item callbacks; later pages pass the same grown list to
								// the existing adapter.
								if (page == 0) {
									cardWishAdapter = new CardWishAdapter(
											HuiYuanYiYuanChaXunActivity.this,
											list);
									cardWishAdapter
											.setOnItemSelectedChangeListener(HuiYuanYiYuanChaXunActivity.this);
									mXListView.setAdapter(cardWishAdapter);
								} else {
									cardWishAdapter.notiDataChange(list);
									cardWishAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(HuiYuanYiYuanChaXunActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure both indicators stop and a toast appears, with the list
						// unchanged.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(
								HuiYuanYiYuanChaXunActivity.this,
								"网络请求失败！");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.main_back_btn) {
			finish();
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 0 makes the response clear list and build a new adapter.
		page = 0;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the check and lowered back if the request is refused: with
		// total 2 and page 2, page becomes 3, 3 > 2 shows the toast, page returns to 2 and the
		// footer is hidden.
		page++;
		// total stays null until the first page has loaded
		if (total == null || page > total) {
			ToastUtil.show(HuiYuanYiYuanChaXunActivity.this, "没有更多数据了");
			page--;
			mXListView.hideFootView();
		} else {
			loadData(page);
		}

	}

	@Override
	public void onItemSelectedChanged(int position, boolean selected) {
		
	}

	@Override
	public void onItemClicked(int position) {
		// Here the position indexes list directly, without the two-row shift used by the row click
		// listener.
		String strMobile = list.get(position).getMobile();
		Intent intent = new Intent();
		intent.setAction("android.intent.action.DIAL");
		intent.setData(Uri.parse("tel:" + strMobile));
		startActivity(intent);
	}
}
