/*
 * Lists orders from a second servlet, with the same page, refresh, load-more and parsing flow as
 * the other order list. It also shows a scan button that opens the QR capture screen. page and
 * total track paging in the same way, and failures move page back by one so the same page is asked
 * for again. Page 1 is loaded in onCreate and again on every onResume, so the list reloads each
 * time the screen comes back into view.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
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
import com.solnerio.app.adapter.JianpiaoOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.qrcode.CaptureActivity;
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

public class JianpiaoOrderListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		ItemSelectedListener {

	private int page = 1;
	/**
	 * totalPage from the last successful response; -1 makes onLoadMore stop without a request.
	 */
	private int total = -1;
	private XListView mXListView;
	/**
	 * Scan trigger, made visible here in the layout that the other order list also uses without
	 * touching this view.
	 */
	private TextView saomiao;

	private RequestQueue rq;
	/**
	 * Created on the first success, cleared on a page-1 success, and appended to for later pages.
	 */
	private List<BrandOrderBean> list;

	private JianpiaoOrderAdapter mJianpiaoOrderAdapter;
	private ProgressLinearLayout mProgressLinearLayout;

	private int position;
	private int flag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		findAndSetOn();
	}

	private void findAndSetOn() {

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);

		((TextView) findViewById(R.id.shop_title_tv)).setText("已确认订单");

		saomiao = (TextView) findViewById(R.id.saomiao);
		saomiao.setVisibility(View.VISIBLE);
		saomiao.setOnClickListener(this);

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

		// onResume also runs right after onCreate, so on first start page 1 is requested twice:
		// once from findAndSetOn and once here.
		onRefresh();

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:

			finish();
			break;
		case R.id.saomiao:
			// 扫描
			Intent intent2 = new Intent();
			intent2.setClass(this, CaptureActivity.class);
			// Opens the capture screen with action 6 under request code 21.
			intent2.putExtra("action", 6);
			startActivityForResult(intent2, 21);

			break;

		default:
			break;
		}
	}

	/**
	 * There is no stored-id check here, so every call posts a request.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize ", 12);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "zm/LyOrderForCheckerServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 loads data and 99 forces a re-login; a missing flat makes the
							// getInt in the else-if throw into the JSONException handler.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<BrandOrderBean>();
								} else if (page == 1) {
									list.clear();
								}

								// Rows Gson cannot map are skipped one by one and do not stop the
								// page.
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										BrandOrderBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
												BrandOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}

								}

								// Page 1 builds a new adapter and shows "no data" when the list is
								// empty; later pages reuse that adapter.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mJianpiaoOrderAdapter = new JianpiaoOrderAdapter(JianpiaoOrderListActivity.this, list);
										mXListView.setAdapter(mJianpiaoOrderAdapter);
										mJianpiaoOrderAdapter.setOnItemSelectedChangeListener(
												JianpiaoOrderListActivity.this);
										
										mJianpiaoOrderAdapter.setRequestQueue(rq);
									} else {
										mProgressLinearLayout.showErrorText("暂无数据");
									}
								} else {
									mJianpiaoOrderAdapter.notiDataChange(list);
									mJianpiaoOrderAdapter.notifyDataSetChanged();

								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(JianpiaoOrderListActivity.this, true);
							} else {
								mProgressLinearLayout.showErrorText("网络开小差了，请重试！");
							}
						} catch (JSONException e) {
							// The captured page parameter is used, so a failed page 3 sets the
							// field back to 2 and the next load-more asks for 3 again.
							if (page > 1) {
								JianpiaoOrderListActivity.this.page = page - 1;
							}
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("网络开小差了，请重试！");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error rolls back the page the same way, then stops both
						// indicators.
						if (page > 1) {
							JianpiaoOrderListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();

						ToastUtil.show(JianpiaoOrderListActivity.this, "网络开小差了，请重试！");

					}
				}

		);

		rq.add(request);

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		this.position = position;
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		default:
			break;
		}

	}

}
