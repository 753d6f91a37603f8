/*
 * Lists member messages with both pull refresh and load-more turned off. The first load comes from
 * findAndSetOn, and later reloads come from onResume. A header button passes the bean from the
 * launching intent on to an income update screen. Tapping a row posts a detail lookup, and its
 * reply opens either a single reply screen or a reply list. Opening either screen can set
 * isGotoDetail, and onResume then reloads page 1 on return.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HangjiaOrderAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员留言列表
 * 
 */
public class HangjiaOrderActivity extends Activity
		implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	private XListView mXListView;
	private HangjiaOrderAdapter mHangjiaOrderAdapter;

	private int total;
	private int pageNo = 1;
	private List<HangjialishouBean> list;
	private RequestQueue rq;
	private HangjialishouBean mHangjialishouBean;

	/**
	 * Read from the launching intent's id extra; 0 when the extra is absent.
	 */
	private long id;
	private int floor;
	/**
	 * Set when a row opens a reply or reply-list screen, so the list reloads page 1 when this
	 * activity resumes.
	 */
	private boolean isGotoDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		id = getIntent().getLongExtra("id", 0);
		// The expert's own bean, handed on by the update-income button.
		mHangjialishouBean = (HangjialishouBean) getIntent().getSerializableExtra("bean");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hangjiaorderactivity);
		
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_update_income).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("会员留言列表");

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Both pull gestures are disabled, so the rows come from this first load and from reloads
		// in onResume.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(false);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(pageNo);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {

		// Same paging rule as the consultation list: another page loads only while pageNo is below
		// total.
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else {
			if (pageNo < total) {
				pageNo++;
				loadData(pageNo);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:
			in = new Intent();
			in.putExtra("bean", mHangjialishouBean);
			in.setClass(this, HangjialishouUpdateActivity.class);
			// SINGLE_TOP reuses the update screen if it is already on top of the task instead of
			// stacking a second copy.
			in.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(in);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after the reload, so a later resume without a new detail visit does
		// not reload again.
		if (isGotoDetail) {
			pageNo = 1;
			loadData(pageNo);
			isGotoDetail = false;
		}
	}

	/**
	 * Each call queues a new request without cancelling earlier ones, so replies are applied in
	 * the order they arrive.
	 */
	private void loadData(final int pageNo) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		final LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "TExpertleavewordListForShop",
				reMap,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// 通过这个方法来判断json对象是否符合结构
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray shareArray = new JSONArray(jsonObject2.getString("sharelist"));

								int len = shareArray.length();

								// The list is created on the first successful reply; after that,
								// page 1 replaces the rows and any other page appends to them.
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else if (pageNo == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {

									JSONObject json = shareArray.getJSONObject(i);
									HangjialishouBean nBean;
									try {
										nBean = VolleyHttp.getGson()
												.fromJson(json.toString(), HangjialishouBean.class);

										list.add(nBean);
									} catch (JsonSyntaxException e) {
										// A malformed element is skipped; the tip appears only if
										// no row has been parsed yet.
										if (list == null || list.size() == 0) {
											TipsUtils.addTipsView(HangjiaOrderActivity.this, "回复",
													(LinearLayout) findViewById(R.id.list_root));
										}
										e.printStackTrace();
									}

								}
								// Page 1 builds a new adapter over the list and hands it the tap
								// listener and queue; later pages refresh the adapter built by
								// page 1.
								if (pageNo == 1) {
									if (list == null || list.size() == 0) {
										TipsUtils.addTipsView(HangjiaOrderActivity.this, "暂无留言",
												(LinearLayout) findViewById(R.id.list_root));
									} else {
										mHangjiaOrderAdapter = new HangjiaOrderAdapter(HangjiaOrderActivity.this, list);
										mXListView.setAdapter(mHangjiaOrderAdapter);
										mHangjiaOrderAdapter.setOnItemSelectedChangeListener(HangjiaOrderActivity.this);
										mHangjiaOrderAdapter.setRequestQueue(rq);
									}
								} else {
									mHangjiaOrderAdapter.notiDataChange(list);
									mHangjiaOrderAdapter.notifyDataSetChanged();
								}

							} else {
								TipsUtils.addTipsView(HangjiaOrderActivity.this, "查询失败",
										(LinearLayout) findViewById(R.id.list_root));
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON or lacks obj or sharelist shows a tip
							// only when no rows are listed; rows from an earlier load stay.
							if (list == null || list.size() == 0) {
								TipsUtils.addTipsView(HangjiaOrderActivity.this, "暂无行业",
										(LinearLayout) findViewById(R.id.list_root));
							}
							e.printStackTrace();
						}

					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(HangjiaOrderActivity.this, "网络错误");

					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int item) {
		isHad(item);
	}

	/**
	 * Opens the reply screen with the row's bean and a floor of 1; a row in state 1 sets
	 * isGotoDetail so the list reloads on return.
	 */
	private void gotoHuifu(int item) {
		Intent in = new Intent();
		Bundle b = new Bundle();

		HangjialishouBean bean = list.get(item);
		if (bean.getState() == 1) {
			isGotoDetail = true;
		}
		b.putSerializable("bean", bean);
		b.putSerializable("floor",1);
		in.putExtras(b);
		in.setClass(this, HuifuliuyanActivity.class);
		startActivity(in);
	}

	/**
	 * The tap index i is kept and read again when the reply arrives, so the row at i at that
	 * moment is the one opened.
	 */
	private void isHad(final int i) {
		HangjialishouBean bean = list.get(i);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("expertinformationid", bean.getExpertinformationid());

		reMap.put("expertlevavewordid", bean.getId());

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "FindTExpertleavewordDetailforCard", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Replies without flat, or with a flat other than 0, open nothing.
					if (jsonObject.has("flat")) {
						int flat = -1;
						flat = jsonObject.getInt("flat");
						switch (flat) {
						case 0:
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(jsonObject2.getString("sharelist"));
							// 少于两条记录时直接进入回复页，否则进入回复列表
							if (jArray.length() < 2) {
								gotoHuifu(i);
							} else {
								HangjialishouBean bean = list.get(i);
								// State 0 sets isGotoDetail here, while gotoHuifu sets it for
								// state 1.
								if (bean.getState() == 0) {
									isGotoDetail = true;
								}
								Intent in = new Intent();
								in.setClass(HangjiaOrderActivity.this, ShopOrHuifuListActivity.class);
								in.putExtra("bean", bean);
								startActivity(in);
							}

							break;

						}
					}

				} catch (JSONException e) {
					// A reply that cannot be parsed falls back to the single reply screen for the
					// tapped row.
					gotoHuifu(i);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(HangjiaOrderActivity.this, "网络错误");
			}
		});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		rq.add(request);

	}
}
