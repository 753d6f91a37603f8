/*
 * Shows the member's coupons from menu/HYCouponServlet in a pull-to-refresh XListView. Page 1 is
 * loaded on every resume and on every refresh, and later pages are loaded through load-more while
 * page is below total. Each successful response rebuilds the adapter over listAll, with entries
 * whose getBool() is 1 placed ahead of the others. A failed request rolls page back through
 * rollbackPage, so the next load-more asks for the same page again. Tapping a coupon copies its
 * fields into an intent for HuiyuanTuiYouhuiquanActivity and closes this screen.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.KeyongYouhuiquanListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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
 * 我的优惠券
 *
 */
public class MyYouhuiQuanActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener,ItemSelectedListener {

	private XListView mXListView;
	/**
	 * page is the last page requested. total is totalPage from the last successful response and
	 * stays -1 until one arrives, so before any data arrives onLoadMore's page < total test fails
	 * and it shows the all-loaded toast.
	 */
	private int page = 1, total = -1;
	private TextView title;
	private RelativeLayout back;
	private RequestQueue rq;
	private KeyongYouhuiquanListAdapter mKeyongYouhuiquanListAdapter;
	/**
	 * The same list instance is handed to every adapter built in loadData, and onItemClicked
	 * indexes into it by position.
	 */
	private List<NearLifeBean> listAll;
	private long sjdpid;
	/**
	 * sjdpxurl and sjname are passed unchanged to each adapter built in loadData.
	 */
	private String sjdpxurl;
	private String sjname;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rq = VolleyHttp.getAppRequestQueue(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jingxuan_lizhang_list);
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		// Falls back to 0 when the extra is absent; the two string extras are null when absent.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		sjdpxurl = getIntent().getStringExtra("sjdpxurl");
		sjname = getIntent().getStringExtra("sjname");
		
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("我的优惠券");

		title.setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Both gestures are enabled; they arrive at onRefresh and onLoadMore.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including right after onCreate, and always asks
		// for page 1. The page field is reset to match.
		page = 1;
		loadData(page);
	}

	/**
	 * The final page parameter shadows the field, so both callbacks act on the page that was
	 * requested, not on whatever the field holds when the response arrives.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 100);
		LlJsonHttp request = new LlJsonHttp(MyYouhuiQuanActivity.this,
				Method.GET, "menu/HYCouponServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Stops the indicator matching the request: page 1 comes from resume
							// or refresh, and any other page comes from load-more.
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							// Page 1 empties the list here only while no adapter holds it. Otherwise
							// it is emptied below, once flat is 0 and the adapter is rebuilt.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1 && mKeyongYouhuiquanListAdapter == null) {
								listAll.clear();
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Only a flat of 0 is parsed. obj and datas arrive as JSON-encoded
							// strings and are parsed a second time.
							if(jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
								JSONObject objson = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										objson.getString("datas"));
								total = objson.getInt("totalPage");
								NearLifeBean bean;
								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								// Two passes over the same array: the first adds rows with
								// getBool() equal to 1 and the second adds all the others, keeping
								// server order within each group. For example, [A(0), B(1), C(0)]
								// becomes [B, A, C]. The grouping applies per page, not across
								// pages.
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										bean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														NearLifeBean.class);
										if(bean.getBool() == 1){
											listAll.add(bean);
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										bean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														NearLifeBean.class);
										if(bean.getBool() != 1){
											listAll.add(bean);
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// A new adapter is set on every success, which redraws the whole
								// list from listAll.
								mKeyongYouhuiquanListAdapter = new KeyongYouhuiquanListAdapter(MyYouhuiQuanActivity.this, listAll,sjname,sjdpxurl);
								mKeyongYouhuiquanListAdapter.setOnItemSelectedChangeListener(MyYouhuiQuanActivity.this);
								mXListView.setAdapter(mKeyongYouhuiquanListAdapter);
							}else if(jsonObject.getInt("flat") == 99){
								rollbackPage(page);
								ToastUtil.reLogin(MyYouhuiQuanActivity.this, true);
							}else{
								rollbackPage(page);
								ToastUtil.show(MyYouhuiQuanActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							rollbackPage(page);
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(MyYouhuiQuanActivity.this,
									"网络开小差了，请重试！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						rollbackPage(page);
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(MyYouhuiQuanActivity.this, "网络开小差了，请重试");
					}
				});
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	/**
	 * Decrements only when the failed request is still the latest page and is not page 1. For
	 * example, load-more moves page from 2 to 3, request 3 fails, and page returns to 2, so the
	 * next load-more requests 3 again.
	 */
	private void rollbackPage(int failedPage) {
		if (failedPage != 1 && page == failedPage) {
			page--;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (this.page == -1)
			mXListView.stopLoadMore();
		else {
			// For example, with total 3 and page 3 no request is sent and the all-loaded toast
			// appears.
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
		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		// position is used directly as an index into listAll. finish() drops this screen, so going
		// back from the next screen skips it.
		Intent intent = new Intent(MyYouhuiQuanActivity.this,HuiyuanTuiYouhuiquanActivity.class);
		intent.putExtra("amount", listAll.get(position).getAmount());
		intent.putExtra("remain", listAll.get(position).getRemain());
		intent.putExtra("endtime",listAll.get(position).getEndtime());
		intent.putExtra("begintime",listAll.get(position).getBegintime());
		intent.putExtra("actualvalue", listAll.get(position).getSjje());
		intent.putExtra("facevalue", listAll.get(position).getMz());
		intent.putExtra("id", listAll.get(position).getId());
		startActivity(intent);
		finish();
	}

}
