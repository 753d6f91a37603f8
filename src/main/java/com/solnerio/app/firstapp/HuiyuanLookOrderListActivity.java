/*
 * Lists the member's wholesale orders in a paged list that supports pull-to-refresh and load-more.
 * findAndSetOn wires the list, gets the app request queue and loads page 1. onRefresh resets page
 * to 1, and onLoadMore increments page until it reaches the total returned by the server. loadData
 * first reads the signing id from ShopSP; if that id is negative, it shows a dialog inviting the
 * user to complete membership instead of making a request. Each response adds parsed
 * BrandOrderBean items to list, which is cleared for page 1. Page 1 builds a new adapter, while
 * later pages notify the existing one. Tapping an item opens a detail screen with request code 19,
 * and the list is redrawn when that screen returns data. onResume refreshes once whenever the
 * ShopSP fresh flag is 1.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.solnerio.app.adapter.HuiyuanLookOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.HuiyuanLookOrderDetailActivity;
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

/**
 * 会员查看批发订单
 */
public class HuiyuanLookOrderListActivity extends Activity implements
		OnClickListener, XListView.IXListViewListener,
		ItemSelectedListener {
	private RequestQueue rq;
	private XListView mXListView;
	/**
	 * page is the last page requested; total is -1 until the first successful response; position
	 * holds the last clicked row.
	 */
	private int page = 1, total = -1, position;
	private HuiyuanLookOrderAdapter mHuiyuanLookOrderAdapter;
	private List<BrandOrderBean> list;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * This value is re-read on each loadData; a negative value means the user is not yet a
	 * shareholder member.
	 */
	private long qianId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		findAndSetOn();
	}
	
	/**
	 * The negative button only closes the dialog; the positive button opens the application screen
	 * with action 2.
	 */
	private void showDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您还不是股东会员，是否去完善会员信息！")
		.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(HuiyuanLookOrderListActivity.this, HuiYuanApplyForShopActivity.class);
				intent.putExtra("action", 2);
				startActivity(intent);
			}
		}).create();
		dialog.show();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout)findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("批发订单");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		loadData(page);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is reset to 0 before refreshing, so a single set produces exactly one reload.
		if (ShopSP.getfresh(this) == 1) {
			ShopSP.setfresh(this, 0);
			onRefresh();
		}
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// A total of -1 means nothing has loaded yet, so there is no count to compare against.
		if (total == -1) {
			mXListView.stopLoadMore();
			return;
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(HuiyuanLookOrderListActivity.this, "已加载全部");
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

	private void loadData(final int page) {
		qianId = ShopSP.getQianyueid(this);
		// Both list indicators are stopped so the list does not keep spinning while the dialog is
		// shown.
		if(qianId < 0){
			mProgressLinearLayout.showContent();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			showDialog();
		}else{
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("page", page);
			reMap.put("pageSize ", 12);
			LlJsonHttp request = new LlJsonHttp(HuiyuanLookOrderListActivity.this,
					Method.POST, "XFSviewOrdersServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// The indicators are stopped before parsing, so they end whether the
							// reply succeeds or fails.
							mProgressLinearLayout.showContent();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							try {
								Log.e("response", response);
								JSONObject jsonObject = new JSONObject(
										response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(
											jsonObject2.getString("listProd"));
									// onLoadMore compares this value with page to decide whether
									// more pages exist.
									total = jsonObject2.getInt("total");
									int len = jArray.length();
									// list is created on the first reply; a page-1 reply clears
									// it, so a refresh replaces the rows instead of appending to
									// them.
									if (list == null) {
										list = new ArrayList<BrandOrderBean>();
									}else if(page==1){
										list.clear();
									}
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										// An item that Gson cannot map is skipped, and the rest of
										// the page is still added.
										try {
											BrandOrderBean nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandOrderBean.class);
											list.add(nBean);  
										} catch (JsonSyntaxException e) {
										}
									}
									// Page 1 builds a fresh adapter with the item listener and the
									// queue; an empty first page shows "暂无数据" instead.
									if (page == 1) {
										if (list != null && list.size() != 0) {
											mHuiyuanLookOrderAdapter = new HuiyuanLookOrderAdapter(HuiyuanLookOrderListActivity.this,list);
											mXListView.setAdapter(mHuiyuanLookOrderAdapter);
											mHuiyuanLookOrderAdapter.setOnItemSelectedChangeListener(HuiyuanLookOrderListActivity.this);
											mHuiyuanLookOrderAdapter.setRequestQueue(rq);
										} else {
											mProgressLinearLayout
											.showErrorText("暂无数据");
										}
									} else {
										// Later pages reuse the same list object and hand it to
										// the existing adapter.
										mHuiyuanLookOrderAdapter
										.notiDataChange(list);
										mHuiyuanLookOrderAdapter.notifyDataSetChanged();
									}
								} else if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											HuiyuanLookOrderListActivity.this, true);
								} else {
									mProgressLinearLayout
									.showErrorText("查询失败");
								}
							} catch (JSONException e) {
								// The parse-error text appears only when no rows are showing, so
								// rows loaded earlier stay visible.
								if (list == null || list.size() == 0) {
									mProgressLinearLayout
									.showErrorText("查询订单失败");
								}
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mProgressLinearLayout.showContent();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// The page parameter shadows the field. A failed load-more rolls the
							// field back so the next pull retries the same page; for example, a
							// failed page 3 sets it back to 2.
							if (page > 1) {
								HuiyuanLookOrderListActivity.this.page = page - 1;
							}
							ToastUtil.show(HuiyuanLookOrderListActivity.this,
									"网络开小差了，请重试！");
						}
					});
			rq.add(request);
		}
	}
	@Override
	public void onItemSelectedChanged(int position, boolean mIsSelelct) {
		
	}
	@Override
	public void onItemClicked(int position) {
		this.position = position;
		Intent in = new Intent();
		in.setClass(this, HuiyuanLookOrderDetailActivity.class);
		BrandOrderBean bean = list.get(position);
		in.putExtra("orderId", bean.getOrderid());
		in.putExtra("jltype", bean.getJltype());
		// Request code 19 is matched in onActivityResult.
		startActivityForResult(in, 19);  
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			// The list is redrawn from the rows already held; nothing is fetched again from the
			// server.
			if (data != null) {
				data.getIntExtra("state", 0);
				mHuiyuanLookOrderAdapter.notiDataChange(list);
				mHuiyuanLookOrderAdapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
