/*
 * Shows a paged, pull-to-refresh list of ShopsBean entries fetched by GET from the
 * LiZhangManageDealership endpoint, and opens ZhuanrangshangpingShenheActivity for entries whose
 * STATUS is -1. onRefresh and onLoadMore change the shared page counter and call loadData.
 * loadData cancels any list request still in flight. When the response has flat 0, it either
 * builds a new adapter (page 1) or appends to the list and notifies the adapter. The field total
 * holds the server's totalPage, stays -1 until a response succeeds, and gates load-more. A
 * separate dialog path posts a check result to LiZhangManageCheck and closes the activity when the
 * server reports success.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.solnerio.app.adapter.ZhuanrangshangpinlistAdapter;
import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuanrangshangpingListActivity extends Activity implements XListView.IXListViewListener,
		ItemSelectedListener, View.OnClickListener {

	private ZhuanrangshangpinlistAdapter zhuanrangshangpinlistAdapter;
	private XListView mXListView;
	/**
	 * Backing list shared with the adapter: null until the first response, cleared when a page 1
	 * response arrives, and appended to for later pages.
	 */
	private List<ShopsBean> listAll;
	private TextView title;
	private RequestQueue rq;
	/**
	 * Latest list request, kept so that loadData can cancel it before sending another; the check
	 * request in Shenheshanghu is a local and is never cancelled here.
	 */
	private LlJsonHttp request;
	private LoadingDialog mLoadingDialog;
	/**
	 * page is the last requested 1-based page and total is the server's totalPage, where -1 means
	 * no page has loaded yet.
	 */
	private int page = 1, total = -1;
	private int flat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("授权记录");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The first load always asks for page 1, so the response builds the adapter.
		loadData(page);
	}

	/** 填充数据
	 * @param page
	 */
	private void loadData(final int page) {
		// Cancelling means only the newest refresh or load-more is applied; for example, a refresh
		// started during a load of page 3 drops the page 3 response.
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		request = new LlJsonHttp(this, Method.GET, "lizhang/LiZhangManageDealership", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							if (listAll == null) {
								listAll = new ArrayList<ShopsBean>();
							} else {
								// On page 1 the old rows are dropped before parsing and the
								// adapter is told at once, because listAll is the adapter's own
								// data and the ListView must not keep a count larger than the
								// list.
								if (page == 1) {
									listAll.clear();
									if (zhuanrangshangpinlistAdapter != null) {
										zhuanrangshangpinlistAdapter.notifyDataSetChanged();
									}
								}
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success; obj arrives as a JSON string that is parsed
							// again, and its datas field is likewise a string holding the array.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								JSONArray array = new JSONArray(obj.getString("datas"));
								total = obj.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<ShopsBean>();
								} else {
									if (page == 1) {
										listAll.clear();
									}
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// Each row is converted on its own, so one malformed row is
									// skipped while the rest are still shown.
									try {
										ShopsBean bean = VolleyHttp.getGson().fromJson(
												json.toString(), ShopsBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								}
								// Page 1 gets a fresh adapter with this activity as item listener;
								// later pages reuse it, and it exists by then because load-more
								// only requests once total is set by a successful page.
								if (page == 1) {
									zhuanrangshangpinlistAdapter = new ZhuanrangshangpinlistAdapter(
											ZhuanrangshangpingListActivity.this, listAll);
									zhuanrangshangpinlistAdapter
											.setOnItemSelectedChangeListener(ZhuanrangshangpingListActivity.this);
									mXListView.setAdapter(zhuanrangshangpinlistAdapter);
								} else {
									zhuanrangshangpinlistAdapter.notiDataChange(listAll);
									zhuanrangshangpinlistAdapter.notifyDataSetChanged();
								}
							} else {
								// flat 99 sends the user to log in again, and any other value
								// shows the server's desc; a missing flat key makes getInt throw,
								// which the catch below handles.
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(ZhuanrangshangpingListActivity.this, true);
								} else {
									ToastUtil.show(ZhuanrangshangpingListActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolls the counter back so the next load-more asks for the failed
							// page again; for example, a failed page 3 leaves page at 2, and page
							// 1 is never reduced.
							if (page != 1) {
								ZhuanrangshangpingListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(ZhuanrangshangpingListActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (page != 1) {
							ZhuanrangshangpingListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(ZhuanrangshangpingListActivity.this, "网络错误");
					}
				});
		// The shared app queue is fetched once and reused for every request.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 makes the response replace the list instead of appending.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// With no successful load yet there is no page count, so the indicator is stopped without
		// a request.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// For example, with page 2 and total 3 this loads page 3; at page 3 it shows the
			// all-loaded toast instead.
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
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// Only STATUS -1 entries react to a click; the three extras use the keys
		// ZhuanrangshangpingShenheActivity reads.
		if (listAll.get(position).getSTATUS() == -1) {
			Intent intent = new Intent();
			intent.setClass(ZhuanrangshangpingListActivity.this, ZhuanrangshangpingShenheActivity.class);
			intent.putExtra("faren", listAll.get(position).getFAREN());
			intent.putExtra("productname",listAll.get(position).getPRODUCTNAME());
			intent.putExtra("dealershipId",listAll.get(position).getDEALERSHIPID());
			startActivity(intent);
		}
	}
	

	/**
	 * Negative button passes 1 and positive passes 0 to Shenheshanghu, which turns them into
	 * status -1 and 1.
	 */
	private void ShengheDialog(final int position) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("是否审核通过")
				.setMessage("该产品为执行里长添加，是否审核通过")
				.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Shenheshanghu(position, 1);
					}
				})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Shenheshanghu(position, 0);
					}
				}).create();
		dialog.show();
	}

	/**
	 * flat 1 is sent as status -1 and any other value as status 1, always with act 2.
	 */
	private void Shenheshanghu(final int position, int flat) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// The loading dialog is built once, cannot be cancelled by the user, and is reused for
		// later submissions.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(ZhuanrangshangpingListActivity.this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("提交中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("dealershipId", listAll.get(position).getDEALERSHIPID());
		reMap.put("act", 2);
		if (flat == 1) {
			reMap.put("status", -1);
		} else {
			reMap.put("status", 1);
		}

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "lizhang/LiZhangManageCheck", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// Dismissed before parsing so it closes even if the body is not valid
							// JSON.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ZhuanrangshangpingListActivity.this,
										jsonObject.getString("desc"));
								// On success the whole list screen closes.
								finish();
							} else {
								ToastUtil.show(ZhuanrangshangpingListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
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

		default:
			break;
		}
	}
}
