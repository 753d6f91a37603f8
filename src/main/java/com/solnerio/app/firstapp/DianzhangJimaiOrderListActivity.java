/*
 * Shows a paged, pull-to-refresh list of orders for the store id passed in as "jmdid", fetched by
 * POST from JMDViewOrderServlet. onCreate reads the extras, then findAndSetOn wires the views,
 * takes the app request queue and loads page 1; after that, onRefresh and onLoadMore drive every
 * load through loadData. loadData's callbacks share the page, total and list fields with those
 * methods. Each successful response adds parsed rows to list, builds a new adapter on page 1 or
 * hands the grown list to the existing adapter on later pages. A negative signing id in ShopSP
 * stops loading and offers a dialog leading to the member form, and tapping a row opens the order
 * detail with request code 19.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.solnerio.app.shop.LinshouPutAwayActivity;
import com.solnerio.app.shop.chainstore.TouziOrderDetailActivity;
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

public class DianzhangJimaiOrderListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private TextView main_header;
	private RequestQueue rq;
	/**
	 * Holds the last page requested; it is raised before a load-more request and lowered again by
	 * the callbacks if that page fails.
	 */
	private int page = 1;
	private int position;
	/**
	 * Stays -1 until the first successful response. Until then onLoadMore only stops the footer.
	 */
	private int total = -1;
	private List<BrandOrderBean> list;// 订单的数据
	private ProgressLinearLayout mProgressLinearLayout;
	private long qianId;
	private HuiyuanLookOrderAdapter mHuiyuanLookOrderAdapter;
	private long sjdpid;
	private long jmdid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		// A missing extra yields 0; only jmdid is sent with the request.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		jmdid = getIntent().getLongExtra("jmdid", 0);

		findAndSetOn();

	}

	// 未签约弹窗
	private void showDialog() {
		// The negative button only closes the dialog; the positive one opens the member form with
		// action 2.
		AlertDialog dialog = new AlertDialog.Builder(DianzhangJimaiOrderListActivity.this).setTitle("提示").setMessage("您还不是股东会员，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(DianzhangJimaiOrderListActivity.this, HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);

					}
				}).create();
		dialog.show();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("管理批发订单");

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(DianzhangJimaiOrderListActivity.this);

		// The progress view stays up until a response callback switches it to content or error
		// text.
		mProgressLinearLayout.showProgress();
		loadData(page);

		main_header = (TextView) this.findViewById(R.id.main_header);
		main_header.setText("上下架");
		main_header.setVisibility(View.VISIBLE);
		main_header.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// A flag of 5 is reset to 0 and reloads from page 1 once.
		if (ShopSP.getfresh(DianzhangJimaiOrderListActivity.this) == 5) {
			ShopSP.setfresh(DianzhangJimaiOrderListActivity.this, 0);
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;

		loadData(page);
	}

	@Override
	public void onLoadMore() {

		// total is the server's "total" value compared with page, so it counts pages: with total 3
		// and page 2 a pull loads page 3, and with page 3 the toast appears instead.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(DianzhangJimaiOrderListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.main_header:// 上下架
			Intent intent = new Intent();
			intent.setClass(this, LinshouPutAwayActivity.class);
			intent.putExtra("titlename", "产品上下架");
			startActivity(intent);
			break;
		}
	}

	// --------请求数据
	private void loadData(final int page) {
		// Read again on every load. When it is negative the dialog opens, no request is sent and
		// the list indicators and progress view are stopped.
		qianId = ShopSP.getQianyueid(this);
		if (qianId < 0) {
			mProgressLinearLayout.showContent();
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
			showDialog();
		} else {
			// Parameters are the page number, a page size of 12 and the store id.
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("page", page);
			reMap.put("pageSize ", 12);
			reMap.put("jmdid", jmdid);
			LlJsonHttp request = new LlJsonHttp(DianzhangJimaiOrderListActivity.this, Method.POST, "JMDViewOrderServlet", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {

					// The indicators are stopped before parsing, so they end even when the body
					// turns out to be bad JSON.
					mProgressLinearLayout.showContent();
					mXListView.stopLoadMore();
					mXListView.stopRefresh();

					try {
						Log.e("response", response);
						JSONObject jsonObject = new JSONObject(response);
						// flat 0 means rows follow; 99 sends the user to log in again; any other
						// code shows the empty text.
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(jsonObject2.getString("listProd"));
							total = jsonObject2.getInt("total");
							int len = jArray.length();
							// list is created on the first success; page 1 clears it so a refresh
							// replaces the rows, and later pages append to it.
							if (list == null) {
								list = new ArrayList<BrandOrderBean>();
							} else if (page == 1) {
								list.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								try {
									// A row Gson cannot map is skipped, so list can end up shorter
									// than the array.
									BrandOrderBean nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandOrderBean.class);
									list.add(nBean);
								} catch (JsonSyntaxException e) {

								}
							}

							// Page 1 gets a fresh adapter bound to list, or the empty text when no
							// row parsed; later pages reuse the adapter made for page 1.
							if (page == 1) {
								if (list != null && list.size() != 0) {
									mHuiyuanLookOrderAdapter = new HuiyuanLookOrderAdapter(DianzhangJimaiOrderListActivity.this, list);
									mXListView.setAdapter(mHuiyuanLookOrderAdapter);// 整体的列表
									mHuiyuanLookOrderAdapter.setOnItemSelectedChangeListener(DianzhangJimaiOrderListActivity.this);
									mHuiyuanLookOrderAdapter.setRequestQueue(rq);
								} else {
									mProgressLinearLayout.showErrorText("暂无数据");
								}
							} else {
								mHuiyuanLookOrderAdapter.notiDataChange(list);
								mHuiyuanLookOrderAdapter.notifyDataSetChanged();
							}

						} else {
							if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(DianzhangJimaiOrderListActivity.this, true);
							} else {
								mProgressLinearLayout.showErrorText("暂无数据");
							}

						}

					} catch (JSONException e) {
						// The error text appears only when no rows are on screen, so rows already
						// shown stay visible.
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("查询订单失败");
						}
						// Rolls back only if the field still equals the failed page; for example,
						// a failed page 3 sets it back to 2 so the next pull asks for 3 again,
						// while a refresh that already reset it to 1 is left alone.
						if (page > 1 && DianzhangJimaiOrderListActivity.this.page == page) {
							DianzhangJimaiOrderListActivity.this.page = page - 1;
						}
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {// 失败回调
					// The indicators are stopped and a failed later page is requested again next
					// time. The error shows only when no rows are on screen.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					if (page > 1 && DianzhangJimaiOrderListActivity.this.page == page) {
						DianzhangJimaiOrderListActivity.this.page = page - 1;
					}
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("查询订单失败");
					}
					ToastUtil.show(DianzhangJimaiOrderListActivity.this, "网络错误");
				}
			});
			rq.add(request);
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {// 进入加盟订单管理列表订单详情
		this.position = position;
		// 跳到详情
		Intent intent = new Intent();
		intent.setClass(DianzhangJimaiOrderListActivity.this, TouziOrderDetailActivity.class);
		// position indexes list, the same list the adapter shows, so the id and increase count
		// match the tapped row.
		BrandOrderBean bean = list.get(position);
		intent.putExtra("orderId", bean.getOrderid());
		intent.putExtra("increasenum", bean.getIncreasenum());
		startActivityForResult(intent, 19);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// The returned data is not used beyond the null check; the adapter is redrawn from the
		// current list and nothing is reloaded from the server.
		case 19:// 从详情页返回
			if (data != null) {
				data.getIntExtra("state", 0);
				mHuiyuanLookOrderAdapter.notiDataChange(list);
				mHuiyuanLookOrderAdapter.notifyDataSetChanged();
			}

		}
	}
}
