/*
 * Shows the user's orders, fetched page by page by POST to "zm/MyZmOrderServlet", in an XListView
 * with pull-to-refresh and load-more. onResume and onRefresh reset to page 1, and onLoadMore moves
 * on while the page is below the server's total. loadData cancels any pending request, and on a
 * success flag it maps the "datas" array into BrandOrderBean rows in listAll. Page 1 replaces the
 * rows and builds a new adapter, while later pages append. Tapping a row opens the order detail
 * screen with the row's fields as extras.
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LinlangcangorderListAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.LinlangcangOrderDetailActivity;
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
 * The activity is the list's refresh and load-more listener, the back button's click listener and
 * the adapter's item listener.
 */
public class LinlangcangorderListActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener,
		ItemSelectedListener {
	private XListView mXListView;
	private List<BrandOrderBean> listAll;
	private LinlangcangorderListAdapter mLinlangcangorderListAdapter;
	private LlJsonHttp request;
	private long sjdpid;
	private TextView main_header;
	/**
	 * This 1-based page was last requested, and a failed load of a later page moves it back by
	 * one.
	 */
	private int page = 1;
	// 服务端返回的总页数
	private int total = -1;
	private Gson gson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be dropped before setContentView, because the window feature cannot
		// be requested after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("邻郎仓订单");
		mXListView = (XListView) findViewById(R.id.listview_service);
		// Nothing is loaded here, because onResume runs after onCreate and sends the first
		// request.
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
	}

	private ArrayList bufferList = new ArrayList();

	/** 根据请求的页数加载数据 **/
	private void loadData(final int page) {
		// Cancelling the previous request means a refresh made during a load-more drops the older
		// response, so only the latest page touches the list.
		if (request != null) {
			this.request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		request = new LlJsonHttp(LinlangcangorderListActivity.this,
				Request.Method.POST, "zm/MyZmOrderServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);

						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// On a page 1 response the old rows are cleared and the adapter
							// notified at once, so stale rows vanish even if the new body fails to
							// parse.
							if (listAll == null) {
								listAll = new ArrayList<BrandOrderBean>();
							} else if (page == 1) {
								listAll.clear();
								if (mLinlangcangorderListAdapter != null) {
									mLinlangcangorderListAdapter
											.notiDataChange(listAll);
									mLinlangcangorderListAdapter
											.notifyDataSetChanged();
								}
							}
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 is success, 99 sends the user to log in again, and any
							// other value shows the server's desc text.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								// obj and datas are read with getString and parsed again, which
								// works whether the server nests them or sends them as encoded
								// strings.
								JSONArray array = new JSONArray(jsonObject2.getString("datas"));
								// The total page count is kept for onLoadMore to compare against.
								total = jsonObject2.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<BrandOrderBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// An element that Gson cannot map is skipped, and the rest of
									// the page is still added.
									try {
										BrandOrderBean mBrandOrderBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														BrandOrderBean.class);
										listAll.add(mBrandOrderBean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// Rows build up across pages, so the list is empty here only when
								// the first page returned nothing.
								if (listAll == null || listAll.size() == 0) {
									ToastUtil.show(LinlangcangorderListActivity.this, "暂无记录!");
								} else {
									// Page 1 gets a fresh adapter wired to item clicks and the
									// shared request queue, and later pages reuse it since listAll
									// already holds the appended rows.
									if (page == 1) {
										if (listAll != null
												&& !(listAll.size() == 0)) {
											mLinlangcangorderListAdapter = new LinlangcangorderListAdapter(
													LinlangcangorderListActivity.this, listAll);
											mXListView
													.setAdapter(mLinlangcangorderListAdapter);
											mLinlangcangorderListAdapter
													.setOnItemSelectedChangeListener(LinlangcangorderListActivity.this);
											mLinlangcangorderListAdapter
													.setRequestQueue(rq);
										} else {
											ToastUtil.show(
													LinlangcangorderListActivity.this,
													"暂无记录!");
										}
									} else {
										mLinlangcangorderListAdapter
												.notiDataChange(listAll);
										mLinlangcangorderListAdapter
												.notifyDataSetChanged();
									}
								}} else if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											LinlangcangorderListActivity.this, true);
								} else {
									ToastUtil.show(LinlangcangorderListActivity.this,
											jsonObject.getString("desc"));
								}
						} catch (JSONException e) {
							e.printStackTrace();
							if (page > 1) {
								LinlangcangorderListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil
									.show(LinlangcangorderListActivity.this,
											"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The captured argument, not the field, is used for the rollback, so it
						// undoes exactly the page this request asked for.
						if (page > 1) {
							LinlangcangorderListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(LinlangcangorderListActivity.this, "网络错误");
					}

				});
		// The app-wide queue is fetched once and also handed to the adapter for its own requests.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		// A response to page 1 clears the old rows before adding new ones.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// A total of -1 means no page has loaded yet, so the spinner just stops; with total 4 and
		// page 4 the user sees that everything is loaded.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(LinlangcangorderListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen, such as coming back from the detail activity, reloads from
		// page 1.
		page = 1;
		loadData(page);
	}

	private RequestQueue rq;
	private List delprodIds;
	private List prodIds;

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int position) {
		// The position indexes listAll, which backs the adapter, and each field of the tapped
		// order goes in as a separate extra.
		Intent in = new Intent();
		in.setClass(LinlangcangorderListActivity.this,
				LinlangcangOrderDetailActivity.class);
		in.putExtra("orderId", listAll.get(position).getId());
		in.putExtra("createtime", listAll.get(position).getCreatetime());
		in.putExtra("nums", listAll.get(position).getNums());
		in.putExtra("total", listAll.get(position).getTotal());
		in.putExtra("prodname", listAll.get(position).getProdname());
		in.putExtra("reduceurl", listAll.get(position).getReduceurl());
		in.putExtra("receivermobile", listAll.get(position).getReceivermobile());
		in.putExtra("receivername", listAll.get(position).getReceivername());
		in.putExtra("ordernums", listAll.get(position).getOrdernums());
		in.putExtra("note", listAll.get(position).getNote());
		in.putExtra("unit", listAll.get(position).getUnit());
		in.putExtra("state", listAll.get(position).getState());
		in.putExtra("vipaddr", listAll.get(position).getVipaddr());
		in.putExtra("oneprice", listAll.get(position).getOneprice());
		in.putExtra("paytype", listAll.get(position).getPaytype());
		startActivityForResult(in, 19);
	}

	private TextView title;

	@Override
	public void onClick(View v) {
		// Only the title's back button is handled, and it closes this screen.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}

	}

}
