/*
 * Lists shops from the ms/FSJListServlet endpoint with type 2, twelve rows per page, and returns
 * the tapped shop's sjdpid and name with result code 12. loadData cancels any request still in
 * flight before it sends a new one. Responses carry obj.datas, parsed into NearLifeBean rows, and
 * obj.totalPage, which onLoadMore uses as its upper bound. page is advanced before a request and
 * moved back on failure, so it keeps pointing at the last page that loaded.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DituiJinglinShangjiaListAdapter;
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

public class SelectDianpuActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	private RequestQueue rq;
	private XListView mXListView;
	/**
	 * Rows shown by the adapter and read by onItemClicked; stays null until the first response
	 * arrives.
	 */
	private List<NearLifeBean> listAll;
	private int page = 1;
	/**
	 * A value of -1 means no totalPage has been received yet; in that state onLoadMore only stops
	 * the footer.
	 */
	private int total = -1;
	private DituiJinglinShangjiaListAdapter mDituiJinglinShangjiaListAdapter;
	/**
	 * Kept so the next loadData can cancel it.
	 */
	private LlJsonHttp request;
	private Button pa_bu_approve;
	private TextView shop_title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan_list);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		// The button is hidden from the start, so its AddCaidanActivity branch in onClick cannot
		// be reached while it stays gone.
		pa_bu_approve.setVisibility(View.GONE);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);// 上拉加载
		mXListView.setPullRefreshEnable(true);// 下拉刷新

		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("店铺列表");
		loadData(page);
	}

	private void loadData(final int page) {
		// Cancelling the previous request stops an older page from arriving after a refresh and
		// being appended to the fresh rows.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		// type is sent as the string "2", while SelectFengweiActivity posts type 1 to the same
		// servlet.
		reMap.put("type", String.valueOf(2));

		request = new LlJsonHttp(this, Method.POST,
				"ms/FSJListServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// On page 1 the list is cleared before parsing and the adapter is
							// notified at once, so stale rows disappear even if this response
							// fails to parse.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1) {
								listAll.clear();
								if (mDituiJinglinShangjiaListAdapter != null) {
									mDituiJinglinShangjiaListAdapter
											.notifyDataSetChanged();
								}
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									JSONObject obj = new JSONObject(jsonObject
											.getString("obj"));
									JSONArray array = new JSONArray(
											obj.getString("datas"));
									// totalPage is stored before the items are parsed. For
									// example, totalPage 3 lets load-more fetch pages 2 and 3 and
									// then show the loaded-all toast.
									total = obj.getInt("totalPage");
									if (listAll == null) {
										listAll = new ArrayList<NearLifeBean>();
									} else if (page == 1) {
										listAll.clear();
									}
									int size = array.length();
									for (int i = 0; i < size; ++i) {
										JSONObject json = array
												.getJSONObject(i);
										try {
											NearLifeBean bean = VolleyHttp
													.getGson()
													.fromJson(json.toString(),
															NearLifeBean.class);
											listAll.add(bean);
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										}
									}
									// A new adapter is built only for page 1; later pages reuse
									// it, so a later page needs a successful page 1 first.
									if (page == 1) {
										mDituiJinglinShangjiaListAdapter = new DituiJinglinShangjiaListAdapter(
												SelectDianpuActivity.this,
												listAll);
										mDituiJinglinShangjiaListAdapter
												.setOnItemSelectedChangeListener(SelectDianpuActivity.this);
										mXListView
												.setAdapter(mDituiJinglinShangjiaListAdapter);
									} else {
										mDituiJinglinShangjiaListAdapter
												.notiDataChange(listAll);
										mDituiJinglinShangjiaListAdapter
												.notifyDataSetChanged();
									}
								} else if (jsonObject.getInt("flat") == 99) {
									// flat 99 sends the user to log in again. Other non-zero codes
									// show the server's desc text, and a missing desc throws into
									// the parse-failure branch below.
									ToastUtil.reLogin(
											SelectDianpuActivity.this, true);
								} else {
									ToastUtil.show(SelectDianpuActivity.this,
											jsonObject.getString("desc"));
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Example: load-more moved page from 2 to 3 and this response failed,
							// so page goes back to 2 and the next pull retries page 3. Page 1 is
							// never lowered.
							if (page > 1) {
								SelectDianpuActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(SelectDianpuActivity.this,
									"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as on a parse failure, so a network error does not skip a
						// page.
						if (page > 1) {
							SelectDianpuActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SelectDianpuActivity.this, "网络错误");
					}
				});
		// The queue is created on the first load and reused for every later request.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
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
			Intent in = new Intent();
			in.setClass(this, AddCaidanActivity.class);
			startActivity(in);
			break;
		default:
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
		// With no totalPage received yet there is nothing to page through, so only the footer is
		// stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
			return;
		}
		if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(SelectDianpuActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		bundle.putLong("sjdpid", listAll.get(position).getSjdpid());
		bundle.putString("name", listAll.get(position).getSjname());
		intent.putExtras(bundle);
		// The result code is 12, not RESULT_OK, so the caller must check for 12; sjdpid arrives as
		// a long.
		setResult(12, intent);
		this.finish();
	}

}
