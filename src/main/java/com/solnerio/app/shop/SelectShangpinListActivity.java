/*
 * Lists products for the id passed under the "id" extra, page by page, and returns the tapped
 * product's id and name to the caller. Loading starts in onResume, which resets to page 1 each
 * time the screen becomes visible. onRefresh and onLoadMore call the same loadData, which cancels
 * any pending request, gets the request queue when first needed, and rebuilds or extends listAll,
 * the list the adapter displays. page and total hold the paging state, and a failure steps page
 * back so load-more retries it. A "flat" of 99 in the reply starts the re-login flow.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SelectShangPinProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectShangpinListActivity extends Activity implements
		IXListViewListener, OnClickListener, ItemSelectedListener {
	private XListView mXListView;
	private TextView title;
	private RequestQueue rq;
	private LlJsonHttp request;
	/**
	 * page is the last requested page. total is the page count from the last successful reply, or
	 * -1 before any.
	 */
	private int page = 1, total = -1;
	/**
	 * The adapter holds this same list. Rows from every loaded page accumulate here.
	 */
	private List<PutAwayBean> listAll;
	private Gson gson;
	private List delprodIds;
	private List prodIds;
	private ArrayList items = new ArrayList();
	private TextView main_header;
	private SelectShangPinProductAdapter mShangPinProductAdapter;
	/**
	 * Read from the "id" extra, 0 when absent, and sent as "jimaidianid".
	 */
	private long id;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("选择寄卖产品");
		gson = new Gson();
		// 列表
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// No load starts here. onResume, which Android always calls after onCreate, does the first
		// fetch.
		id=getIntent().getLongExtra("id", 0);
	}

	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap=new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		// Besides the page and the id, the query sends a fixed "type" of 4 and a page size of 12.
		reMap.put("type", 4);
		reMap.put("jimaidianid", id);
		request = new LlJsonHttp(
				SelectShangpinListActivity.this, Request.Method.GET,
				"ConsumerChooseProduct", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// listAll is created, or cleared for page 1, before the reply is
							// checked. A failing page-1 reply therefore leaves an empty list
							// behind.
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							JSONObject jsonObject = new JSONObject(
									response);
							JSONObject jsonObject2;
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// "obj" arrives as a JSON string and is parsed again to reach
								// "datas" and "totalPage".
								jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										jsonObject2.getString("datas"));
								total = jsonObject2
										.getInt("totalPage");

								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array
											.getJSONObject(i);
									try {
										PutAwayBean bean = VolleyHttp
												.getGson()
												.fromJson(json
																.toString(),
														PutAwayBean.class);
										// 排除 prodid 为 600 的产品
										if(bean.getProdid()!=600){
											// Each row kept copies its isselected value into flag
											// before it is added.
											bean.setFlag(bean.getIsselected());
											listAll.add(bean);
										}
									} catch (JsonSyntaxException e) {
										// A row Gson cannot map is logged and skipped, so a page
										// can add fewer than 12 rows.
										e.printStackTrace();
									}
								}
								// An empty result on page 1 shows a no-data toast and sets no new
								// adapter, so the earlier adapter stays attached.
								if (listAll != null
										&& listAll.size() != 0) {
									if (page == 1) {
										if (null != listAll
												&& listAll.size() != 0) {
											mShangPinProductAdapter = new SelectShangPinProductAdapter(
													SelectShangpinListActivity.this,
													listAll);
											mXListView
													.setAdapter(mShangPinProductAdapter);
											mShangPinProductAdapter.setOnItemSelectedChangeListener(SelectShangpinListActivity.this);
											mShangPinProductAdapter.setRequestQueue(rq);
										}else {
											ToastUtil.show(
													SelectShangpinListActivity.this,
													"暂无数据!");
										}
									} else {
										// Later pages hand the grown list to the adapter built on
										// page 1.
										mShangPinProductAdapter
												.notiDataChange(listAll);
										mShangPinProductAdapter
												.notifyDataSetChanged();
									}
								} else {
									ToastUtil.show(
											SelectShangpinListActivity.this,
											"暂无数据!");
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(SelectShangpinListActivity.this,true);
							} else {
								ToastUtil.show(
										SelectShangpinListActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that cannot be parsed steps page back, so a failed page 3 is
							// requested again on the next load-more.
							if (page > 1) {
								SelectShangpinListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(SelectShangpinListActivity.this,
									"加载失败，解析数据异常！");
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1) {
							SelectShangpinListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(SelectShangpinListActivity.this, "网络错误");
					}
				});
		// The queue is fetched here on first use because onCreate never obtains it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example with total 4: pages 1 to 3 advance and load, and at page 4 a toast says
		// everything is loaded.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(SelectShangpinListActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen discards the loaded pages and reloads from page 1.
		page=1;
		loadData(page);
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

	@Override
	public void onItemSelectedChanged(int position, boolean isselected) {

	}

	private void Tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SelectShangpinListActivity.this);
		builder.setTitle("提示？");
		builder.setMessage("该产品已有人投资，请选择其他产品投资！");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	@Override
	public void onItemClicked(int pos) {
		Intent intent = getIntent();
		Bundle bundle = new Bundle();
		// The product id goes back as a long in the launching intent, with the name, under result
		// code 1. Then the screen closes.
		bundle.putLong("prodid", listAll.get(pos).getProdid());
		bundle.putString("name", listAll.get(pos).getName());
		intent.putExtras(bundle);
		setResult(1, intent);
		finish();
	}
}
