/*
 * Shows a shop's pending appointment orders in a paged list with pull-to-refresh, and logs the
 * shop in first when the application holds no shop user. onCreate either calls autoLogin, whose
 * flat 3 success path calls findAndSetOn, or calls findAndSetOn directly. findAndSetOn binds the
 * views and requests page 1. loadData sends the page, qianYueId and marking values, then fills the
 * shared list and total, which onRefresh and onLoadMore use to pick the next page. Tapping a row
 * opens ShopOrderDetailActivity with that order's id and count.
 */
package com.solnerio.app.shop.order;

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
import com.solnerio.app.adapter.OrderSubscribeAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;
import com.xiao.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家待确定预约单PushActivity
 */
public class ShopOrderSubscribePushActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {

	/**
	 * 列表
	 */
	private XListView mXListView;

	/**
	 * 列表适配器
	 */
	private OrderSubscribeAdapter mOrderSubscribeAdapter;

	/**
	 * 数据实体
	 */
	private List<Order> list;

	/**
	 * Sent with every list request under markingJinKey; findAndSetOn sets it to 0 before the first
	 * load, and no other method here changes it.
	 */
	private int markingJin;
	private final String markingJinKey = "markingJin";

	/**
	 * 载入条
	 */
	private ProgressLinearLayout mProgressLinearLayout;

	/**
	 * 请求队列
	 */
	private RequestQueue rq;

	/**
	 * onCreate goes straight to findAndSetOn only when getUser_2() is non-null, since loadData
	 * reads the qianYueId from that user.
	 */
	private SolnerioApplication app;

	// 请求参数marking的值
	private final int markingCode = 2;

	/**
	 * 请求页数
	 */
	private int page = 1;

	/**
	 * 总页数
	 */
	private int total = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window feature requests once
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_subscribe);
		app = (SolnerioApplication) getApplication();
		// With no shop user, log in again with the name and password saved in ShopSP; the views
		// are bound only after that login response arrives.
		if (app.getUser_2() == null) {
			autoLogin(ShopSP.getShopLoginName(this),
					ShopSP.getShopLoginPass(this));

		} else {
			findAndSetOn();
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts at page 1, which makes loadData clear the list and build a new
		// adapter.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// total stays -1 until a list response succeeds, so loading more before then only closes
		// the footer. Example: with total 3 and page 2, page becomes 3 and is requested; a further
		// pull at page 3 shows the all-loaded toast.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	/**
	 * 自动登录
	 */
	private void autoLogin(String username, String password) {

		if (rq == null) {
			// Fetched here because autoLogin runs before findAndSetOn has set rq.
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("userName", username);
		// The password is hashed with MD5.md5crypt before being sent.
		reMap.put("pwd", MD5.md5crypt(password));
		reMap.put("marking", markingCode);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "LoginServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("login-response", response);
							JSONObject jsonObject = new JSONObject(response);
							// obj is itself a JSON string, so it is parsed a second time; a
							// missing obj or list key throws JSONException into the catch below.
							JSONObject userInfoObject = new JSONObject(jsonObject
									.getString("obj"));
							userInfoObject.getString("list");
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								// Only flat 3 stores the user and binds the views. Any other flat
								// value leaves the screen unbound and shows the server's message.
								switch (flat) {
								case 3:
									// 保存用户信息
									ShopSP.setShopLoginInfo(
											ShopOrderSubscribePushActivity.this,
											jsonObject.getString("obj"));
									// The same obj string just saved to ShopSP is parsed into a
									// User with the shared Gson and given to the application
									// before the views are bound.
									User user = VolleyHttp.getGson().fromJson(
											jsonObject.getString("obj"),
											User.class);
									app.setUser(user);
									findAndSetOn();
									break;
								default:
									ToastUtil.show(
											ShopOrderSubscribePushActivity.this,
											jsonObject.optString("desc"));
									break;
								}
							} else {
								ToastUtil.show(
										ShopOrderSubscribePushActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Any JSON failure in the login response clears ShopSP and records 1
							// as the last login info before showing the error.
							ShopSP.clear(ShopOrderSubscribePushActivity.this);
							ShopSP.setLastLoginInfo(
									ShopOrderSubscribePushActivity.this, 1);
							ToastUtil.show(
									ShopOrderSubscribePushActivity.this,
									"JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the views stay unbound and no retry is scheduled.
						ToastUtil.show(ShopOrderSubscribePushActivity.this,
								"网络请求失败！");
					}
				});
		rq.add(request);
	

		}

	/**
	 * 布局控件初始化
	 */
	private void findAndSetOn() {

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv))
				.setText(R.string.title_activity_shop_order_subscribe);

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		 // Reset before every bind, so each list request starts with markingJin 0.
		 markingJin = 0;
		
		// The progress view stays up until a list response calls showContent.
		mProgressLinearLayout.showProgress();
		rq = VolleyHttp.getAppRequestQueue(this);

		// page is still 1 here, so this first load takes the page-1 path in loadData.
		loadData(page);
	}
	
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		// position indexes list directly; this matches the rows because the adapter is built over
		// the same list.
		in.putExtra("id",
				list.get(position).getOrderId());
		in.putExtra("num",
				list.get(position).getNums());
		in.setClass(this, ShopOrderDetailActivity.class);
		startActivity(in);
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
	 * 加载数据
	 * 
	 * @param page
	 *            请求页
	 */
	private void loadData(final int page) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		// The page parameter, not the field, is sent, and the callbacks below read this captured
		// value.
		reMap.put("page", page);
		reMap.put("qianYueId", app.getUser_2()
				.getQianYueId());
		reMap.put("marking", markingCode);
		reMap.put(markingJinKey, markingJin);

		LlJsonHttp request = new LlJsonHttp(this, com.android.volley.Request.Method.GET,
				"shop/CommentOrderServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Every response, success or not, hides the progress view and closes both
						// pull indicators first.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Only flat 0 counts as success; obj holds a JSON string with the
							// total page count and the listOrder array. A missing desc on failure
							// throws into the catch below.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								
								jsonObject = new JSONObject(
										jsonObject.getString("obj"));
								total = jsonObject.getInt("total");
								JSONArray jsonArray = new JSONArray(
										jsonObject.getString("listOrder"));
								int len = jsonArray.length();

								// The list is created on the first success and cleared on later
								// page-1 loads, so other pages append to it. Example: two pages of
								// 10 rows leave 20 rows after page 2.
								if (list == null) {
									// 初始列表
									list = new ArrayList<Order>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray
											.getJSONObject(i);
									// Rows Gson cannot map are skipped, so the list can hold fewer
									// entries than listOrder.
									try {
										Order nBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														Order.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// Page 1 builds a fresh adapter over the list and shows the empty
								// text when it has no rows; later pages hand the grown list to the
								// existing adapter.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无预约订单");

									} else {

										mOrderSubscribeAdapter = new OrderSubscribeAdapter(
												ShopOrderSubscribePushActivity.this,
												list, -1);
										mOrderSubscribeAdapter
												.setOnItemSelectedChangeListener(ShopOrderSubscribePushActivity.this);
										mXListView
												.setAdapter(mOrderSubscribeAdapter);
										mOrderSubscribeAdapter
												.setRequestQueue(rq);
									}
								} else {
									mOrderSubscribeAdapter.notiDataChange(list);
									mOrderSubscribeAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(
										ShopOrderSubscribePushActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// On a parse error an empty list shows the empty text, and a page
							// above 1 moves the field back one so the next load-more asks for the
							// same page again. Example: a failed page 3 leaves the field at 2.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无预约订单");
								
							}
							if (page > 1) {
								ShopOrderSubscribePushActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// As with a parse error, a failed later page is rolled back so it is
						// requested again; the list keeps its rows and the progress view is left
						// as it is.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							ShopOrderSubscribePushActivity.this.page = page - 1;
						}
						ToastUtil.show(ShopOrderSubscribePushActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	

}
