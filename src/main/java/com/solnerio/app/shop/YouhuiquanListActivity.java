/*
 * Shows a paged list of base coupons in an XListView, fetched 30 per page by GET from the list
 * servlet, with pull-to-refresh and load-more. page and total hold the last requested page and the
 * server's page count. onRefresh restarts at page 1 and onLoadMore advances while page is below
 * total. The response handler replaces listAll on page 1 and appends to it otherwise. Tapping an
 * item opens the coupon form with the store id and that item's id and face value.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.YouhuiquanListAdapter;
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
 * 优惠券列表
 */
public class YouhuiquanListActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	private XListView mXListView;
	private YouhuiquanListAdapter mYouhuiquanListAdapter;

	/**
	 * Last requested page; the failure paths roll it back so a failed load-more can be retried.
	 */
	private int page = 1;
	/**
	 * -1 until a successful response supplies totalPage; onLoadMore treats it as "nothing known
	 * yet".
	 */
	private int total = -1;

	private RequestQueue rq;
	private List<NearLifeBean> listAll;
	private TextView shop_title_tv;
	private Button pa_bu_approve;
	private long sjdpid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan_list);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		pa_bu_approve.setVisibility(View.GONE);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("优惠券");

		loadData(page);
	}

	private LlJsonHttp request;

	/**
	 * 加载数据
	 */
	private void loadData(final int page) {
		// Only one request is kept. Cancelling the previous one stops a stale response, such as a
		// load-more still pending when a refresh starts, from being applied after the newer one.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 30);
		request = new LlJsonHttp(this, Request.Method.GET,
				"menu/ListBaseCouponServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							// The spinner matching the request is stopped first, so it stops even
							// when parsing later fails.
							if (page != 1)
								mXListView.stopLoadMore();
							else
								mXListView.stopRefresh();

							// Page 1 starts from an empty list, and later pages append to what is
							// already there.
							if (null == listAll) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								// Kept for onLoadMore's bound check.
								total = obj.getInt("totalPage");

								if (null == listAll) {
									listAll = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									listAll.clear();
								}

								int size = array.length();
								for (int i = 0; i < size; i++) {
									final JSONObject json = array
											.getJSONObject(i);
									NearLifeBean bean;
									// An item Gson cannot parse is skipped, and the rest of the
									// page is still added.
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												NearLifeBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// A refresh builds a fresh adapter on listAll, while later pages
								// hand the grown list to the existing adapter.
								if (page == 1) {
									mYouhuiquanListAdapter = new YouhuiquanListAdapter(
											YouhuiquanListActivity.this, listAll);
									mYouhuiquanListAdapter
											.setOnItemSelectedChangeListener(YouhuiquanListActivity.this);
									mXListView
											.setAdapter(mYouhuiquanListAdapter);
								} else {
									mYouhuiquanListAdapter.notiDataChange(listAll);
									mYouhuiquanListAdapter.notifyDataSetChanged();
								}
							} else {
								// A missing "flat" makes this throw, which leads to the catch's
								// rollback and retry toast.
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											YouhuiquanListActivity.this, true);
								} else {
									ToastUtil.show(YouhuiquanListActivity.this,
											jsonObject.getString("desc"));
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Uses the captured request page, not the field. For example, on page
							// 2 load-more asks for 3; on failure the field returns to 2, so the
							// next load-more asks for 3 again.
							if (page > 1)
								YouhuiquanListActivity.this.page = page - 1;
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(YouhuiquanListActivity.this,
									"网络开小差了，请重试！");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1)
							YouhuiquanListActivity.this.page = page - 1;
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(YouhuiquanListActivity.this,
								"网络开小差了，请重试");
					}
				});
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.setClass(this, TianjiafuwuyuanActivity.class);
			in.putExtra("sjdpid", sjdpid);
			startActivity(in);
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Before any successful load there is no page count, so the spinner is just stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// With total 3, pages 2 and 3 are fetched in turn; at page 3 the condition fails and
			// "all loaded" is shown.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(YouhuiquanListActivity.this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(YouhuiquanListActivity.this, YouhuiquanDetileActivity.class);
		in.putExtra("sjdpid", sjdpid);
		// These extras are read by the form as basecouid and facevalue, and facevalue also caps
		// and floors the price the user may enter there.
		in.putExtra("basecouid", listAll.get(position).getId());
		in.putExtra("facevalue", listAll.get(position).getFacevalue());
		startActivity(in);
	}
}
