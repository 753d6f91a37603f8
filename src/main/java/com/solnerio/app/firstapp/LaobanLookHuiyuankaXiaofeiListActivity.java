/*
 * Shows a paged list of stored-value card records for one shop, whose id arrives as the "sjdpid"
 * intent extra, fetched by POST and drawn in a pull-to-refresh list. onResume, onRefresh and
 * onLoadMore only set the page counter and call loadData. The Volley response handler parses the
 * envelope and replaces or extends the shared list. On page 1 it builds a fresh adapter, and on
 * later pages it notifies the existing one. The fields page, total and list are shared between
 * these callbacks and the handlers, and a later page can only be drawn after page 1 has created
 * the adapter.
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
import com.solnerio.app.adapter.HuiyuankaXiaofeilistAdapter;
import com.solnerio.app.bean.ShopBillBean;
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

public class LaobanLookHuiyuankaXiaofeiListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private TextView main_header;
	private ProgressLinearLayout mProgressLinearLayout;
	private HuiyuankaXiaofeilistAdapter mHuiyuankaXiaofeilistAdapter;
	private RequestQueue rq;
	/**
	 * One-based page of the latest request, rolled back by one when a later-page request fails.
	 */
	private int page = 1;
	/**
	 * Page count from the last successful response; -1 means none has arrived yet.
	 */
	private int total = -1;
	private int position;
	private long qianId;
	private long sjdpid;
	/**
	 * Rows across all loaded pages; null until the first successful response, then reused and
	 * cleared only when page 1 comes back.
	 */
	private List<ShopBillBean> list;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);

		// Defaults to 0 when the extra is missing; the value is sent with every request.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.shop_title_tv);
		tv_title.setText("里长储值卡明细");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		// The progress view stays up until the first response or error replaces it.
		mProgressLinearLayout.showProgress();
		main_header = (TextView) findViewById(R.id.main_header);
		// The header is configured but hidden, so it takes no clicks while GONE.
		main_header.setVisibility(View.GONE);
		main_header.setText("修改记录");
		main_header.setTextSize(16);
		main_header.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreate does not load anything, so this is the first request. It repeats on every
		// return to the screen, starting again from page 1.
		page = 1;
		loadData(page);
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the response clear the list instead of appending to it.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// total holds "totalPage" from the last successful response and stays -1 until one
			// arrives, so load-more before then only stops the footer. With totalPage 3, pages 2 and
			// 3 are requested and page 3 stops further loads.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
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

	// 带部分参数获取数据
	private void loadData(final int page) {
		// The parameter shadows the page field and is final so the handlers can compare the page
		// they asked for with the field's current value.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12); // 设置刷新条数
		reMap.put("sjdpid", sjdpid);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "ms/FchuzhiRecordServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Indicators are stopped before parsing so they end even when parsing throws.
				mProgressLinearLayout.showContent();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				try {

					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// "flat" is the status: 0 carries data, 99 sends the user to log in again, and
					// any other value shows a failure text.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// "obj" and "datas" are read as strings and parsed again, so the payload
						// may come as nested JSON or as JSON text.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
						total = jsonObject2.getInt("totalPage");
						int len = jArray.length();

						// Page 1 clears old rows and later pages append: with 12 rows shown, a
						// page 2 of 12 rows brings the list to 24.
						if (list == null) {
							list = new ArrayList<ShopBillBean>();
						} else if (page == 1) {
							list.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							// A row Gson cannot map is dropped, so the list can grow by fewer rows
							// than the page held.
							try {
								ShopBillBean nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopBillBean.class);
								list.add(nBean);

							} catch (JsonSyntaxException e) {
							}
						}

						if (page == 1) {
							// An empty first page shows the empty text and returns before any
							// adapter is set.
							if (null == list || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
								return;
							}

							mHuiyuankaXiaofeilistAdapter = new HuiyuankaXiaofeilistAdapter(LaobanLookHuiyuankaXiaofeiListActivity.this, list);
							mHuiyuankaXiaofeilistAdapter.setOnItemSelectedListener(LaobanLookHuiyuankaXiaofeiListActivity.this);
							mXListView.setAdapter(mHuiyuankaXiaofeilistAdapter);
						} else {
							// Later pages reuse the adapter made for page 1 and pass it the same,
							// now longer, list.
							mHuiyuankaXiaofeilistAdapter.notiDataChange(list);
							mHuiyuankaXiaofeilistAdapter.notifyDataSetChanged();
						}

					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(LaobanLookHuiyuankaXiaofeiListActivity.this, true);
					} else {
						mProgressLinearLayout.showErrorText("查询失败");
					}

				} catch (JSONException e) {
					// Parse errors show a failure text only when no rows are on screen; otherwise
					// the loaded rows stay visible.
					if (null == list || list.size() == 0) {
						mProgressLinearLayout.showErrorText("查询记录失败");
					}
					e.printStackTrace();
					// The page is stepped back only if no newer request has moved it, so a later
					// load-more asks for the failed page again: a failed page 3 leaves the field
					// at 2.
					if (page > 1 && LaobanLookHuiyuankaXiaofeiListActivity.this.page == page) {
						LaobanLookHuiyuankaXiaofeiListActivity.this.page = page - 1;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure stops the indicators and shows a toast. The list is left
				// untouched; with no rows shown yet, the progress view shows the error text.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (page > 1 && LaobanLookHuiyuankaXiaofeiListActivity.this.page == page) {
					LaobanLookHuiyuankaXiaofeiListActivity.this.page = page - 1;
				}
				ToastUtil.show(LaobanLookHuiyuankaXiaofeiListActivity.this, "网络开小差了，请重试！");
				if (null == list || list.size() == 0) {
					mProgressLinearLayout.showErrorText("网络开小差了，请重试！");
				}
			}
		});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// Only the position is stored; no screen is opened from a row here.
		this.position = position;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 19 with result data redraws the rows from the current list without
		// reloading from the server.
		switch (requestCode) {
		case 19:
			if (null != data) {
				data.getIntExtra("state", 0);
				mHuiyuankaXiaofeilistAdapter.notiDataChange(list);
				mHuiyuankaXiaofeilistAdapter.notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

	}
}
