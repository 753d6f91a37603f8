/*
 * Lists review-status records for the member id in ShopSP, with pull-to-refresh and paging. Unlike
 * the points screen, it wires the views unconditionally, and each onResume reloads from page 1.
 * loadData posts pageNow and qianYueId. The callback parses "obj.list" into ZhuangtaichaxunBean
 * rows and reads "totalPage" as the bound that onLoadMore checks. A page-1 response replaces the
 * list and adapter; later pages append and notify the same adapter.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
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
import com.solnerio.app.adapter.ZhuangtaichaxunAdapter;
import com.solnerio.app.bean.ZhuangtaichaxunBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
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

/**
 * 会员状态查询界面
 * 
 */
public class ZhuangtaiChanxunActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener {

	private XListView mXListView;
	private SolnerioApplication app;
	/**
	 * Read once in onCreate and sent as-is, even when zero or negative.
	 */
	private long qianId;
	private List<ZhuangtaichaxunBean> list;
	private ZhuangtaichaxunAdapter comprehensiveAdapter;
	private TextView tvTitle;
	/**
	 * Holds the most recently parsed row. Each loop iteration overwrites it.
	 */
	private ZhuangtaichaxunBean nBean;
	private RequestQueue rq;
	/**
	 * Last requested page. It is reset by onRefresh, advanced by onLoadMore, and decremented when
	 * a later page fails to parse.
	 */
	private int page = 1;
	/**
	 * Taken from "totalPage". It starts at 0, so loading more before the first response just stops
	 * the footer.
	 */
	private int total;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView title;
	private TextView tvJifen;
	@SuppressWarnings("unused")
	private String Enterprisename;
	@SuppressWarnings("unused")
	private double danxiang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuangtaichaxun);
		qianId = ShopSP.getQianyueid(this);
		findAndSetOn();
	}

	@SuppressWarnings("deprecation")
	private void findAndSetOn() {
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("会员审核状态");
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays until a response handler calls showContent.
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);

	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so any pages loaded earlier are discarded in favour
		// of page 1.
		onRefresh();
	};

	@Override
	public void onLoadMore() {
		if (page == -1) {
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
		default:
			break;
		}
	}

	/**
	 * The callbacks compare against this captured page, not the field, so an overlapping refresh
	 * doesn't change how this response is merged.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("pageNow", page);
		reMap.put("qianYueId", qianId);
		LlJsonHttp request = new LlJsonHttp(ZhuangtaiChanxunActivity.this, Request.Method.POST, "cardCheckList", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						Log.e("response", response);
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// The request succeeds only when "flat" is present and 0. Otherwise
							// "desc" is toasted, and a missing "desc" falls into the JSONException
							// branch.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("list"));
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// The list is created once. A page-1 response clears it, and other
								// pages append to it.
								if (list == null) {
									list = new ArrayList<ZhuangtaichaxunBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Rows that Gson cannot map are skipped without notice.
									try {
										nBean = VolleyHttp.getGson().fromJson(json.toString(), ZhuangtaichaxunBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Page 1 builds a fresh adapter, or shows the no-records text when
								// nothing parsed. No selection listener is attached here.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout.showErrorText("暂无记录");
									} else {
										comprehensiveAdapter = new ZhuangtaichaxunAdapter(
												ZhuangtaiChanxunActivity.this, list);
										mXListView.setAdapter(comprehensiveAdapter);
									}
								} else {
									// Later pages pass the accumulated list to the existing
									// adapter and invalidate it.
									comprehensiveAdapter.notiDataChange(list);
									comprehensiveAdapter.notifyDataSetInvalidated();
								}

							} else {
								ToastUtil.show(ZhuangtaiChanxunActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
							// Steps the field back so the same page is requested again on the next
							// load-more. A failure on page 4 leaves the field at 3.
							if (page > 1) {
								ZhuangtaiChanxunActivity.this.page = page - 1;
							}
						}
					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A network error closes the screen rather than leaving the list partially
						// loaded.
						finish();
						ToastUtil.show(ZhuangtaiChanxunActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
}
