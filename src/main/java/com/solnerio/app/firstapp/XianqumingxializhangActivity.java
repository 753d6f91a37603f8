/*
 * Lists service stations in a pull-to-refresh XListView and lets the user add a station or open
 * one. onResume reloads page 1 each time the screen returns. loadData cancels any request still in
 * flight, posts the page with a page size of 1000, and either rebuilds listAll for page 1 or
 * appends to it for later pages. An adapter is created on page 1 and updated on later pages. Item
 * taps go to a detail screen or to Xianqubuchonglizhangaddress, depending on the station's xpoint,
 * and the latter receives the city and district taken from the Intent.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FuwuzhanListAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.bmap.Xianqubuchonglizhangaddress;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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

public class XianqumingxializhangActivity extends Activity implements
		View.OnClickListener, ItemSelectedListener, XListView.IXListViewListener {

	private TextView shop_title_tv, tv_name, tv_gongchangcang, tv_gongchangcang1,
			tv_geshu;
	private TextView tv_money;

	private Button pa_bu_approve;

	private RequestQueue rq;
	private FuwuzhanListAdapter mFuwuzhanListAdapter;

	private XListView mXListView; // 这里是个自定义的XListView

	/**
	 * page is the last page number requested through onRefresh or onLoadMore. total holds the
	 * server's "totalPage", which is -1 until the first successful reply.
	 */
	private int page, total = -1;

	private List<PutAwayBean> listAll;

	private LlJsonHttp request;
	private ProgressLinearLayout mProgressLinearLayout;

	/**
	 * city and district come from the Intent and are passed on to the add and address screens;
	 * null if the extra was absent.
	 */
	private String town,shi,sheng,city,district;
	private int dianpu,shengid,shiid,townid,stationnum;
	private double money;
	private LinearLayout ll_gongchangcang, ll_jianyi, ll_fuwuzhan;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xianqumingxializhang);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("里长列表");
		
	    city=getIntent().getStringExtra("city");
	    district=getIntent().getStringExtra("district");
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// Load-more is switched off here, while pull-to-refresh stays on and calls onRefresh.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means a station added on another screen shows up when the user
		// comes back.
		loadData(1);
	}


	/*
	 * 刷新加载数据
	 */
	
	private void loadData(final int page) {
		// Cancelling the earlier request means only the newest reply is handled, because Volley
		// does not deliver responses for cancelled requests.
		if (this.request != null) {
			this.request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// Asking for up to 1000 rows per page normally brings the whole list in a single reply.
		reMap.put("pageSize", 1000);

		request = new LlJsonHttp(XianqumingxializhangActivity.this,
				Request.Method.POST, "zm/SelectServicestationServlet",
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// The content view is shown and the matching indicator stopped before
							// parsing, so the spinner ends even when the reply reports a failure.
							mProgressLinearLayout.showContent();
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							// Page 1 starts the list afresh and later pages append to it. For
							// example, a 5-item page 2 after a 20-item page 1 leaves 25 items.
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										jsonObject2.getString("datas"));
								// Stored so onLoadMore can compare it with page.
								total = jsonObject2.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();

								for (int i1 = 0; i1 < size; i1++) {
									JSONObject json = array.getJSONObject(i1);
									// A station that Gson cannot map is skipped, and the remaining
									// items are still added.
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														 PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// An empty result shows the "no records" text and returns without
								// touching the adapter.
								if (listAll == null || listAll.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无记录");
									return;
								} else {
									if (page == 1) {
										if (listAll == null || listAll.size() == 0) {
											mProgressLinearLayout.showErrorText("暂无记录");
										} else {
											// Page 1 builds a fresh adapter, registers this
											// activity for item callbacks and hands over the
											// queue. rq is already set by the time a response
											// arrives, because loadData assigns it before queuing.
											mFuwuzhanListAdapter = new FuwuzhanListAdapter(XianqumingxializhangActivity.this,listAll);
											mXListView.setAdapter(mFuwuzhanListAdapter);
											mFuwuzhanListAdapter.setOnItemSelectedChangeListener(XianqumingxializhangActivity.this);
											mFuwuzhanListAdapter.setRequestQueue(rq);
										}
									} else {
										// Later pages pass the grown list to the existing adapter
										// and then refresh the rows.
										mFuwuzhanListAdapter.notiDataChange(listAll);
										mFuwuzhanListAdapter.notifyDataSetChanged();
									}

								}

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(XianqumingxializhangActivity.this, true);
							} else {
								ToastUtil.show(XianqumingxializhangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// On a parse failure, both indicators are stopped and a parse-error
							// toast is shown.
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(XianqumingxializhangActivity.this, "加载失败，解析数据异常！");
						}
					}
					
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure, both indicators are stopped without knowing which
						// one was active, and a retry toast is shown.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(XianqumingxializhangActivity.this, "网络开小差了，请重试！");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(XianqumingxializhangActivity.this);
		}
		rq.add(request);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
			
		case R.id.pa_bu_approve:
			Intent in2 = new Intent();
			in2.setClass(XianqumingxializhangActivity.this,
					AddFuwuzhanActivity.class);
			// The add screen receives the same city and district this activity was started with.
			in2.putExtra("district",district);
			in2.putExtra("city",city);
			startActivity(in2);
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
		 // position is used directly as an index into listAll, so the adapter rows must follow
		 // listAll's order. A positive xpoint opens the detail screen; 0 or less opens
		 // Xianqubuchonglizhangaddress with the station id, district and city.
		 if( listAll.get(position).getXpoint()>0){
			 Intent in2 = new Intent();
				in2.setClass(XianqumingxializhangActivity.this,
						FuwuzhanXiangqingActivity.class);
				in2.putExtra("id", listAll.get(position).getId());
				startActivity(in2);
		   }else{
			   Intent in2 = new Intent();
				in2.setClass(XianqumingxializhangActivity.this,
						Xianqubuchonglizhangaddress.class);
				in2.putExtra("id", listAll.get(position).getId());
				in2.putExtra("district",district);
				in2.putExtra("city",city);
				startActivity(in2);
		   }
	}
	@Override
	public void onRefresh() {
		// Resets page to 1 so that the following load-more steps count from the first page.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// For example, with total 3 and page 1, two load-more calls fetch pages 2 and 3, and a
		// third shows the "all loaded" toast and stops the indicator.
		if (page == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(XianqumingxializhangActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

}
