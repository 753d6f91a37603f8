/*
 * Shows the group-buy management screen: fixed labels, taps that open other shop screens, and the
 * shop address and business hours. Address and hours are each read first from the ShopSP cache.
 * Only when the cached string is empty is a POST sent with the stored contract id; the reply is
 * then shown and written back to the cache. The update methods take a source flag, 0 for network
 * and 1 for cache, so only network values are persisted. Both lookups run in onCreate and again in
 * onResume, so cached values reappear after returning from another screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.solnerio.app.bean.ShopInfoApprovedBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.MoreListViewListener;
import com.solnerio.app.shop.chainstore.BrandListActivity;
import com.solnerio.app.shop.chainstore.BrandOrderListActivity;
import com.solnerio.app.shop.chainstore.BrandPutAwayActivity;
import com.solnerio.app.shop.fragment.ProductApproveListActivity;
import com.solnerio.app.shop.mobile.ShopMobileAddressMoveActivity;
import com.solnerio.app.shop.shopinfo.ShopInfoMaintainActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopGroupBuyActivity extends Activity implements View.OnClickListener,
		MoreListViewListener {
	/**
	 * Shared app request queue; the location request obtains it lazily and the time request
	 * reassigns it before each add.
	 */
	private RequestQueue rq;
	/**
	 * Contract id from ShopSP, read once in onCreate and sent as qianYueId in both requests.
	 */
	private long qid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_zi_ying);
		View view = findViewById(R.id.shop_title_back);
		// qid must be set before getLocation and getTime below, since a cache miss sends it in the
		// request body.
		qid = ShopSP.getQianyueid(ShopGroupBuyActivity.this);

		view.setOnClickListener(this);
		findViewById(R.id.view_approve).setOnClickListener(this);
		findViewById(R.id.view_putaway).setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		TextView tv1 = (TextView) findViewById(R.id.textView3);
		TextView tv2 = (TextView) findViewById(R.id.textView30);
		findViewById(R.id.textView1).setOnClickListener(this);
		findViewById(R.id.textView10).setOnClickListener(this);
		tv1.setText("团购产品认证");
		tv2.setText("团购产品上下架");
		tvTitleName.setText("团购经营");
		// onResume also runs right after onCreate, so on first open each lookup runs twice; with
		// an empty cache that sends two requests of each kind.
		getLocation();
		getTime();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getLocation();
		getTime();
	}

	/**
	 * Uses the cached hours when present (source 1, no write-back); otherwise fetches them, and a
	 * non-empty network reply fills the cache so later calls skip the request.
	 */
	private void getTime() {
		String time = ShopSP.getTime(ShopGroupBuyActivity.this);
		if (StringUtil.isEmpty(time)) {
			getTimeFromNet();
		} else {
			updateTimeView(1, time);
		}
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.textView1:
			in = new Intent();
			in.setClass(ShopGroupBuyActivity.this,
					ShopMobileAddressMoveActivity.class);
			startActivity(in);
			break;
		case R.id.textView10:
			in = new Intent();
			in.setClass(ShopGroupBuyActivity.this,
					ShopInfoMaintainActivity.class);
			startActivity(in);
			break;
		case R.id.view_approve:
			in = new Intent();
			in.setClass(ShopGroupBuyActivity.this,
					ProductApproveGroupBuyActivity.class);
			startActivity(in);

			break;
		case R.id.view_putaway:
			in = new Intent();
			in.setClass(ShopGroupBuyActivity.this, PutAwayGroupBuyActivity.class);
			startActivity(in);
			break;
		case R.id.shop_title_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Maps the list position, 0 to 4, to a target screen; whichListView is not consulted.
	 */
	@Override
	public void onItemsClicked(int whichListView, int position) {
		Intent in = new Intent();

		switch (position) {
		case 0:
			in.setClass(ShopGroupBuyActivity.this,
					ProductApproveListActivity.class);
			break;
		case 1:
			in.setClass(ShopGroupBuyActivity.this, PutAwayActivity.class);
			break;
		case 2:
			in.setClass(ShopGroupBuyActivity.this, BrandListActivity.class);
			break;
		case 3:
			in.setClass(ShopGroupBuyActivity.this, BrandOrderListActivity.class);
			break;
		case 4:
			in.setClass(ShopGroupBuyActivity.this, BrandPutAwayActivity.class);
			break;

		default:
			break;
		}

		startActivity(in);

	}

	/**
	 * Same cache-first pattern as getTime, applied to the shop address.
	 */
	private void getLocation() {
		String location = ShopSP.getLocation(ShopGroupBuyActivity.this);
		if (StringUtil.isEmpty(location)) {
			getLocationFromNet();
		} else {
			updateLocationView(1, location);
		}
	}

	private void getLocationFromNet() {
		// Lazy init keeps one queue reference across repeated cache misses.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(ShopGroupBuyActivity.this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);
		LlJsonHttp request = new LlJsonHttp(ShopGroupBuyActivity.this,
				Request.Method.POST, "shop/ChlIdentificationServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Only flat == 0 counts as success; any other flat value is dropped
							// silently here, unlike the time request, which toasts the server's
							// desc.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								ShopInfoApprovedBean bean = VolleyHttp.getGson()
										.fromJson(obj.toString(),
												ShopInfoApprovedBean.class);
								// Source 0 marks the address as coming from the network, so
								// updateLocationView stores it in ShopSP.
								updateLocationView(0, bean.getJieDAddress());
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopGroupBuyActivity.this, "网络错误，请退出重试");
					}
				});

		rq.add(request);

	}

	private void getTimeFromNet() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);
		LlJsonHttp request = new LlJsonHttp(ShopGroupBuyActivity.this,
				Request.Method.POST, "shop/ChannelnodeInfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								ShopInfoApprovedBean bean = VolleyHttp.getGson()
										.fromJson(obj.toString(),
												ShopInfoApprovedBean.class);
								// Merges the eight time fields of the reply into one display
								// string via StringUtil.matchingStrs.
								String time = StringUtil.matchingStrs(bean
										.getJobstarttime(), bean
										.getDownstarttime(), bean
										.getJobsxiatime(), bean.getJobendtime(),
										bean.getDate1(), bean.getDate2(), bean
												.getDate3(), bean.getDate4());
								// An empty merged string leaves the hours row hidden and caches
								// nothing, so the next getTime fetches again.
								updateTimeView(0, time);
								
							} else {
								ToastUtil.show(ShopGroupBuyActivity.this,
										jsonObject.getString("desc"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopGroupBuyActivity.this, "网络错误");
					}
				});
		rq = VolleyHttp.getAppRequestQueue(ShopGroupBuyActivity.this);
		rq.add(request);

	}

	/**
	 * Shows the hours row only for a non-empty time, with the label prefix. Source 0 also saves
	 * the value: updateTimeView(0, t) from the network writes t to ShopSP, while updateTimeView(1,
	 * t) from getTime does not rewrite the value it just read.
	 */
	protected void updateTimeView(int source, String time) {
		if (!StringUtil.isEmpty(time)) {
			findViewById(R.id.view_time).setVisibility(View.VISIBLE);
			TextView tvTime = (TextView) findViewById(R.id.textView20);
			tvTime.setText("营业时间：" + time);
			if (source == 0) {
				ShopSP.setTime(ShopGroupBuyActivity.this, time);
			}
		}

	}

	/**
	 * Same as updateTimeView, for the address: empty input keeps the row hidden and skips caching,
	 * so a later getLocation retries the request.
	 */
	protected void updateLocationView(int source, String jieDAddress) {
		if (!StringUtil.isEmpty(jieDAddress)) {
			findViewById(R.id.view_loc).setVisibility(View.VISIBLE);
			TextView tvLocation = (TextView) findViewById(R.id.textView2);
			tvLocation.setText("店铺位置：" + jieDAddress);
			if (source == 0) {
				ShopSP.setLocation(ShopGroupBuyActivity.this, jieDAddress);
			}

		}

	}
}
