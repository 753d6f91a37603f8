/*
 * Shows a paged list of orders for the signed-in member and opens an order's detail screen on tap.
 * The pull-to-refresh and load-more callbacks share page, total and list with the request
 * callbacks: a refresh resets page to 1, and load-more advances it while it is below the totalPage
 * from the last reply. One list instance collects rows across pages and is handed to the adapter.
 * A negative stored qianyueid replaces loading with a prompt to complete membership. The detail
 * screen is opened for a result with request code 19.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.CityDailiOrderDetailActivity;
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

public class CityDailiBrandOrderListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,ItemSelectedListener{
	
	private XListView mXListView;

	private ProgressLinearLayout mProgressLinearLayout;

	private BrandOrderAdapter mBrandOrderAdapter;
	/**
	 * One-based number of the most recently requested page; the error listener moves it back when
	 * that page fails.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a successful reply sets it, and load-more does nothing while it is -1.
	 */
	private int total = -1;

	/**
	 * Rows from every page loaded since the last refresh; the adapter holds this same instance.
	 */
	private List<BrandOrderBean> list;
	private long qianId;

	private int position;
	private RequestQueue rq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);

		findAndSetOn();
	}
	/**
	 * The negative button has an empty handler, so it only closes the dialog; the positive one
	 * opens the membership form with action 2.
	 */
	private void showDialog() {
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
						intent.setClass(CityDailiBrandOrderListActivity.this, HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	private void findAndSetOn() {

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("我的订单");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		rq = VolleyHttp.getAppRequestQueue(this);
		// The progress view stays up until the first reply switches it to content or error text.
		mProgressLinearLayout.showProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing on every resume reloads from page 1, including after returning from the
		// detail screen.
		onRefresh();
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with total 3 and page 2, load-more requests page 3; at page 3 it shows the
		// all-loaded toast and stops the footer instead.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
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

	private void loadData(final int page) {
		 // The id is reread from preferences on each load, so a member who signs up elsewhere is
		 // picked up on the next refresh.
		 qianId = ShopSP.getQianyueid(this);
		// A negative id means there is no membership, so the dialog is shown and no request is
		// sent.
		if (qianId < 0) {
			showDialog();
		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("page", page);
			reMap.put("qianyueid", qianId);

			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "cityprodagent/CityProdAgentOrderServlet", reMap,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// Both the refresh and load-more indicators are stopped, because the reply
					// does not say which gesture started it.
					mProgressLinearLayout.showContent();
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					try {
						Log.e("response", response);
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
							// total is overwritten from every reply, so a changing page count on
							// the server is picked up.
							total = jsonObject2.getInt("totalPage");
							int len = jArray.length();
							// Page 1 clears the list and later pages append to it; e.g. two pages
							// of 10 orders leave 20 rows.
							if (list == null)
								list = new ArrayList<BrandOrderBean>();
							else if (page == 1)
								list.clear();

							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								try {
									// Each entry is converted on its own, so an entry Gson cannot
									// map is skipped without losing the rest of the page.
									BrandOrderBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
											BrandOrderBean.class);
									list.add(nBean);
								} catch (JsonSyntaxException e) {
									continue;
								}
							}

							// Page 1 builds a new adapter over the list; later pages reuse the
							// existing adapter and only notify it of the grown list.
							if (page == 1) {
								if (list != null && list.size() != 0) {
									mBrandOrderAdapter = new BrandOrderAdapter(CityDailiBrandOrderListActivity.this, list);
									mXListView.setAdapter(mBrandOrderAdapter);

									mBrandOrderAdapter.setOnItemSelectedChangeListener(CityDailiBrandOrderListActivity.this);
									mBrandOrderAdapter.setRequestQueue(rq);
								} else {
									mProgressLinearLayout.showErrorText("暂无订单");
								}
							} else {
								mBrandOrderAdapter.notiDataChange(list);
								mBrandOrderAdapter.notifyDataSetChanged();
							}
						} else if(jsonObject.getInt("flat") == 99){
							ToastUtil.reLogin(CityDailiBrandOrderListActivity.this, true);
						}
						else {
							mProgressLinearLayout.showErrorText("查询失败");
						}
					} catch (JSONException e1) {
						// A malformed reply shows error text only when nothing is listed yet;
						// otherwise the current rows stay visible.
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("查询订单失败");
						}
						e1.printStackTrace();
					}
				}
			},

			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					// The page number moves back only if the failed request is still the latest
					// one; e.g. page 3 failing while page is 3 sets it to 2, so the next load-more
					// asks for page 3 again.
					if (page > 1 && CityDailiBrandOrderListActivity.this.page == page) {
						CityDailiBrandOrderListActivity.this.page = page - 1;
					}
					ToastUtil.show(CityDailiBrandOrderListActivity.this, "网络错误");
				}
			});
			rq.add(request);
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		this.position = position;
		 Intent in = new Intent();
		 in.setClass(this,CityDailiOrderDetailActivity.class);
		 BrandOrderBean bean = list.get(position);
		 in.putExtra("orderId", bean.getOrderid());
		 in.putExtra("state",bean.getState());
		 startActivityForResult(in, 19);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 19 matches the one used in onItemClicked; any returned data makes the
		// adapter redraw from the current list.
		case 19:
			if (data != null) {
				data.getIntExtra("state", 0);
				mBrandOrderAdapter.notiDataChange(list);
				mBrandOrderAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
