/*
 * Lists one shop's menu items twelve at a time from the menu/CreateMenuServlet endpoint, with
 * pull-to-refresh and load-more on an XListView. Each visit to the screen reloads page 1 in
 * onResume, so coming back from the add or edit screens shows fresh data. loadData builds the
 * Volley request, and its callbacks update the shared page, total and listAll fields. onLoadMore
 * then uses total to decide whether another page exists. Tapping an item opens the edit screen
 * only while its shstate is 0.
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
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShangjiaLookCaidanListAdapter;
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

public class ChuangjianCaidanActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

	private TextView shop_title_tv;
	private ShangjiaLookCaidanListAdapter mShangjiaLookCaidanListAdapter;
	private List<NearLifeBean> listAll;
	private long sjdpid;
	private RequestQueue rq;
	private XListView mXListView;
	private LlJsonHttp request;
	private int page = 1;// 当前加载页数
	/**
	 * Stays -1 until a successful response reports totalPage; while it is -1, onLoadMore only
	 * stops the footer.
	 */
	private int total = -1;// totalpage

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan_list);

		// Shop id from the launching intent, or 0 if the extra is absent; it is sent as fdid and
		// passed on to the add screen.
		sjdpid = this.getIntent().getLongExtra("sjdpid", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.pa_bu_approve).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("维护菜单");
	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		loadData(page);
	}

	private void loadData(final int page) {
		// Only a reload (page 1) cancels a pending request. A load-more cancelled so never stops its
		// footer, so that is stopped here; a load-more lets a pending reload finish.
		if (page == 1) {
			if (request != null) {
				request.cancel();
			}
			mXListView.stopLoadMore();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("fdid", String.valueOf(sjdpid));

		// Inside the callbacks, page is the final argument of this call, while
		// ChuangjianCaidanActivity.this.page is the field that onLoadMore advances.
		request = new LlJsonHttp(this, Request.Method.GET,
				"menu/CreateMenuServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						try {
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							// The list is created on the first response and emptied before a
							// page-1 result is parsed, so a refresh replaces the rows while later
							// pages append to them.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else {
								if (page == 1) {
									listAll.clear();
								}
							}

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means success; 99 sends the user to log in again, and
							// any other value shows the server's desc text.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								total = obj.getInt("totalPage");

								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else {
									if (page == 1) {
										listAll.clear();
									}
								}

								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array
											.getJSONObject(i);
									// An item Gson cannot map is logged and skipped, so one bad
									// entry does not drop the rest of the page.
									try {
										NearLifeBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														NearLifeBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {

										e.printStackTrace();
									}
								}

								// Page 1 builds a new adapter over listAll; later pages hand the
								// grown list to the existing adapter, so that adapter must already
								// exist from a page-1 load.
								if (page == 1) {
									mShangjiaLookCaidanListAdapter = new ShangjiaLookCaidanListAdapter(
											ChuangjianCaidanActivity.this,
											listAll);
									mShangjiaLookCaidanListAdapter
											.setOnItemSelectedChangeListener(ChuangjianCaidanActivity.this);
									mXListView
											.setAdapter(mShangjiaLookCaidanListAdapter);
								} else {
									mShangjiaLookCaidanListAdapter
											.notiDataChange(listAll);
									mShangjiaLookCaidanListAdapter
											.notifyDataSetChanged();
								}
							} else {
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil
											.reLogin(ChuangjianCaidanActivity.this,
													true);
								} else {
									ToastUtil.show(
											ChuangjianCaidanActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// A failed later page rolls the field back by one so the next
							// load-more asks for it again; for example, failing on page 3 leaves
							// page at 2, and the next onLoadMore requests 3.
							if (page != 1) {
								ChuangjianCaidanActivity.this.page = page - 1;
							}
							ToastUtil.show(ChuangjianCaidanActivity.this,
									"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page != 1) {
							ChuangjianCaidanActivity.this.page = page - 1;
						}
						ToastUtil.show(ChuangjianCaidanActivity.this, "网络错误");
					}
				});

		// The queue is fetched once from VolleyHttp and reused for later loads.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.shop_title_back:
			finish();
			break;

		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.putExtra("sjdpid", sjdpid);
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
		// With no total yet, no page has loaded successfully, so there is nothing to page past.
		if (total == -1) {

			mXListView.stopLoadMore();
			return;
		}
		// With total 3, pages 1 and 2 advance to the next page, while at page 3 a done message is
		// shown instead.
		if (page < total) {
			++page;
			loadData(page);
		} else {
			ToastUtil.show(ChuangjianCaidanActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	public void onItemClicked(int position) {
		// Only rows with shstate 0 can be edited; the bean is passed whole as a Serializable
		// extra.
		if (listAll.get(position).getShstate() == 0) {
			Bundle bundle = new Bundle();
			Intent in = new Intent();
			in.setClass(this, XiugaiCaidanActivity.class);
			bundle.putSerializable("bean", listAll.get(position));
			in.putExtras(bundle);
			startActivity(in);
		} else {
			ToastUtil.show(ChuangjianCaidanActivity.this, "老板已审核不可修改！");
		}

	}

}
