/*
 * Shows a paged, pull-to-refresh list of nearby entries and lets the user bind one of them to the
 * id passed in as "sjdpid". The latitude and longitude from the launching intent go with every
 * page request to the nearby-list endpoint. Page state lives in page, total and list: onRefresh
 * and onLoadMore change it and loadData's callbacks update it. Tapping a row opens a confirmation
 * dialog (Bangding), and confirming posts the row's id with sjdpid (Commet). A success reply
 * finishes the activity.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FujinSolnerioCangAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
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
 * 绑定附近邻郎仓列表
 * 
 */
public class DianzhangBangdingLinlangcangListActivity extends Activity
		implements
		View.OnClickListener,
		XListView.IXListViewListener,
		ItemSelectedListener {
	/**
	 * page is the page last requested, starting at 1. While total is -1, onLoadMore only stops the
	 * footer without sending a request.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful response; after that it holds the estimated page count
	 * that is computed in loadData.
	 */
	private int total = -1;
	/**
	 * Longitude from the intent (default 0); lanString below holds latitude, and both are sent
	 * with every page request.
	 */
	private double lonString;
	private double lanString;

	private XListView mXListView;
	private FujinSolnerioCangAdapter mFujinSolnerioCangAdapter;
	/**
	 * One list is shared across all pages and handed to the adapter, so page 1 replaces its
	 * contents and later pages append to it.
	 */
	private List<BrandOrderBean> list;

	private LocationClient mLocationClient;

	private int flag;

	private int position;

	private LoadingDialog mLoadingDialog;

	private long qianId;
	private ProgressDialog mpDialog;
	private RequestQueue rq;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		// Read before findAndSetOn; Commet later sends this value with each bind request, and it
		// falls back to 0 when the extra is missing.
		sjdpid = getIntent().getLongExtra("sjdpid", 0);
		findAndSetOn();
	}

	private ProgressLinearLayout mProgressLinearLayout;

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText("绑定附近邻郎仓");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		// The coordinates must be set before the first loadData call, because the request map
		// copies them when it is built.
		lonString = getIntent().getDoubleExtra("longitude", 0d);
		lanString = getIntent().getDoubleExtra("latitude", 0d);
		loadData(page);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 makes the response clear the list and build a fresh adapter instead of
		// appending.
		page = 1;
		loadData(page);

	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// For example, if page 2 came back with 12 items, total is 3, so this requests page 3;
			// once page reaches total, a toast says everything is loaded.
			if (page < total) {
				page = ++page;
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

	/**
	 * The page parameter shadows the field. The callbacks use this captured value to choose
	 * between clear and append and to roll the field back on failure.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("latitude", lanString);
		reMap.put("longitude", lonString);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"menu/ListNearbyJMStoreServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both footers are stopped and content is shown before parsing, so the
						// list never stays stuck in a loading state, whatever the reply says.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 means data; 99 triggers re-login; any other value
							// shows the server's "desc" text.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(
										jsonObject.getString("obj"));
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<BrandOrderBean>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An item that Gson cannot map is skipped, so the list can
									// grow by fewer than len entries.
									try {
										BrandOrderBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														BrandOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// A short page (under 12) is taken as the last page. Example: page
								// 2 with 12 items gives total 3, and page 3 with 5 items gives
								// total 3, which ends load-more.
								total = len < 12 ? page : page + 1;
								// Only page 1 creates the adapter and wires the click listener and
								// queue; later pages reuse that adapter and push the same list
								// into it.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mFujinSolnerioCangAdapter = new FujinSolnerioCangAdapter(
												DianzhangBangdingLinlangcangListActivity.this,
												list);
										mXListView.setAdapter(mFujinSolnerioCangAdapter);
										mFujinSolnerioCangAdapter
												.setOnItemSelectedChangeListener(DianzhangBangdingLinlangcangListActivity.this);
										mFujinSolnerioCangAdapter.setRequestQueue(rq);
									} else {
										mProgressLinearLayout
												.showErrorText("暂无数据");
									}

								} else {
									mFujinSolnerioCangAdapter.notiDataChange(list);
									mFujinSolnerioCangAdapter
											.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(DianzhangBangdingLinlangcangListActivity.this, true);
							} else {
								ToastUtil.show(DianzhangBangdingLinlangcangListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// On a malformed reply the field page is stepped back, so the next
							// load-more asks for the same page again. Example: page 3 fails, so
							// the field becomes 2.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("查询失败");
							}
							if (page > 1) {
								DianzhangBangdingLinlangcangListActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A network error rolls back the page the same way as a parse error; the
						// error text replaces the list only when nothing has been loaded yet.
						if (page > 1) {
							DianzhangBangdingLinlangcangListActivity.this.page = page - 1;
						}
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						}
						ToastUtil.show(DianzhangBangdingLinlangcangListActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		this.position = position;
		// The clicked position indexes the shared list, and that row's id is what the confirmation
		// dialog will bind.
		Bangding(list.get(position).getId());
	}

	/**
	 * Sends the bind request. The queue and the loading dialog are created only when missing, and
	 * the dialog is dismissed in both callbacks.
	 */
	private void Commet(long llcid) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("数据上传中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("llcid", llcid);
		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(DianzhangBangdingLinlangcangListActivity.this,
				Method.POST, "menu/BDLLCServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							// Dismissed before parsing, so the dialog closes even if the reply is
							// not valid JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(DianzhangBangdingLinlangcangListActivity.this,
										jsonObject.getString("desc"));
								// The activity closes only on success; other replies leave the
								// list open for another choice.
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(DianzhangBangdingLinlangcangListActivity.this, true);
							} else {
								ToastUtil.show(DianzhangBangdingLinlangcangListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mLoadingDialog.dismiss();
						ToastUtil.show(DianzhangBangdingLinlangcangListActivity.this,
								"网络错误！");
					}
				});
		rq.add(request);
	}

	/**
	 * Only the positive button calls Commet; the negative button does nothing beyond the dialog
	 * closing itself.
	 */
	private void Bangding(final long llcid) {
		// 弹出提示框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否绑定该邻郎仓?");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Commet(llcid);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	private long sjdpid;

}
