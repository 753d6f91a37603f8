/*
 * Shows a pull-to-refresh list of landmarks for one station, whose id arrives as the intent extra
 * lizhangInfoId. loadData cancels any pending request, then sends a GET to
 * lizhang/LizhangManageGrid with that id. It parses obj.datas into DibiaoBean rows with Gson and
 * rebuilds the adapter. Tapping a row, or button2, opens WeihuDibiaoXinxiActivity. onResume
 * reloads the data, so changes made on that screen show up on return. The list field is shared by
 * the reply callback and onItemClicked, which reads rows by adapter position.
 */
package com.solnerio.app.firstapp;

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
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DiBiaoListAdapter;
import com.solnerio.app.bean.DibiaoBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地标列表
 */
public class WeihuDibiaoListActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {
	/**
	 * Replaced by a new adapter on every first-page reply; this activity is registered as its item
	 * listener only when the list is non-empty.
	 */
	private DiBiaoListAdapter mDiBiaoListAdapter;
	private XListView mXListView;
	/**
	 * Stays null until the first successful reply; onItemClicked indexes it, so it must stay the
	 * same object the adapter shows.
	 */
	private List<DibiaoBean> list;
	private RequestQueue rq;
	/**
	 * Kept so the next loadData can cancel a reply still pending before it refills the list.
	 */
	private LlJsonHttp request;
	/**
	 * Never changed in this file, so every reply takes the first-page path below.
	 */
	private int page = 1;
	/**
	 * Sent as the only request parameter and passed on to the add screen; it is 0 when the extra
	 * is absent.
	 */
	private long lizhangInfoId;//维护小站ID
	private TextView header;
	private ProgressLinearLayout mProgressLinearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_weihu_dibiao_address);
		lizhangInfoId=getIntent().getLongExtra("lizhangInfoId", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("维护小站收货点");
		mXListView = (XListView) findViewById(R.id.list);
		mXListView.setXListViewListener(this);
		// Only pull-to-refresh is offered; load-more is turned off.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.button2).setOnClickListener(this);
		// onResume runs right after onCreate and calls loadData again, which cancels this request
		// if it is still pending.
		loadData();
	}

	private void loadData() {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("lizhangInfoId", lizhangInfoId);
		request = new LlJsonHttp(this, Method.GET, "lizhang/LizhangManageGrid", reMap,
				new Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					// Stops whichever indicator matches the current page before the body is
					// parsed.
					if (page != 1) {
						mXListView.stopLoadMore();
					} else {
						mXListView
								.stopRefresh();
					}
					// Rows are cleared before parsing, so an error reply leaves an empty list
					// rather than stale rows.
					if (page == 1 &&list!=null) {
						list.clear();
						if (mDiBiaoListAdapter != null) {
							mDiBiaoListAdapter.notifyDataSetChanged();
						}
					}
					JSONObject jsonObject = new JSONObject(response);
					// A flat of 0 means success; any other value shows the server's desc, and a
					// missing desc throws into the catch below.
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						// obj and datas are re-parsed from their string form; for
						// {"flat":0,"obj":{"datas":[...]}} this yields the array.
						JSONObject jsonObject2=new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(
								jsonObject2.getString("datas"));
						int len = jArray.length();
						if (list == null) {
							list = new ArrayList<DibiaoBean>();
						}else if (page == 1) {
							list.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							// A row that Gson cannot map is skipped, so one bad element does not
							// drop the rest.
							try {
								DibiaoBean nBean = VolleyHttp
										.getGson()
										.fromJson(json.toString(),
												DibiaoBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {
								continue;
							}
						}
						if (page == 1) {
							if (list == null || list.size() == 0) {//没有数据的界面
								// With no rows, the adapter gets no item listener and no request
								// queue.
								mDiBiaoListAdapter=new DiBiaoListAdapter(WeihuDibiaoListActivity.this, list);
								mXListView.setAdapter(mDiBiaoListAdapter);
								mDiBiaoListAdapter.notifyDataSetChanged();
								
							} else {
								mDiBiaoListAdapter = new DiBiaoListAdapter(
										WeihuDibiaoListActivity.this, list);
								mXListView.setAdapter(mDiBiaoListAdapter);
								mDiBiaoListAdapter.setOnItemSelectedChangeListener(WeihuDibiaoListActivity.this);
								mDiBiaoListAdapter.setRequestQueue(rq);
							}
						} else {
							// Only reached when page is not 1.
							mDiBiaoListAdapter.notifyDataSetInvalidated();
						}
					} else {
						ToastUtil.show(WeihuDibiaoListActivity.this, jsonObject
								.getString("desc"));
					}
				} catch (JSONException e) {
					if (list != null && list.size() == 0) {
					}
					// For page 1 the list was already cleared, so the user sees an empty list and
					// this message.
					ToastUtil.show(WeihuDibiaoListActivity.this, "数据错误");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Both indicators are stopped because the failing request could have come from
				// either gesture.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(WeihuDibiaoListActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button2:
			Intent in=new Intent();
			in.setClass(WeihuDibiaoListActivity.this, WeihuDibiaoXinxiActivity.class);
			// Only the station id is passed, so the edit screen opens with no name and no landmark
			// id.
			in.putExtra("lizhangInfoId", lizhangInfoId);
			startActivity(in);
			break;
		
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	@Override
	public void onRefresh() {
		loadData();
	}

	@Override
	public void onLoadMore() {
		loadData();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}
	
	@Override
	public void onItemClicked(int position) {
		Intent in=new Intent();
		in.setClass(this, WeihuDibiaoXinxiActivity.class);
		// Name, id and station id are taken from the row's bean, not from the activity's
		// lizhangInfoId field.
		in.putExtra("name", list.get(position).getNAME());
		in.putExtra("id", list.get(position).getID());
		in.putExtra("lizhangInfoId", list.get(position).getLIZHANGINFOID());
		startActivity(in);
	}
}
