/*
 * Shows a paged, pull-to-refresh product list fetched from one of two server paths, picked by two
 * radio-button tabs. loadData and loadData2 differ only in path and in the listFlag they set, and
 * they share page, total, listAll, request and the adapter. A success response for page 1 replaces
 * listAll and builds a new adapter, while later pages append to the same list. A failed request
 * steps page back so the same page is asked for again. Tapping a row opens
 * ChanpinZhuanrangActivity with that row's product id and name, and the header opens
 * ZhuanrangshangpingListActivity unless the "flat" extra is 2.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DailishangpinAdapter;
import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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

public class JinxuanChanpinShouquanActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener,
		ItemSelectedListener {

	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * List view with pull-down refresh and pull-up load-more; it calls back onRefresh and
	 * onLoadMore on this activity.
	 */
	private XListView mXListView;
	/**
	 * Volley queue for both loaders; loadData and loadData2 fetch it again if it is null before
	 * adding a request.
	 */
	private RequestQueue rq;
	/**
	 * Rows of the current tab, filled by whichever loader answered last; onItemClicked indexes
	 * into it by position.
	 */
	private List<ShopsBean> listAll;
	private TextView main_header;
	private RadioButton buPutAwayHad;
	private final String HAD = "邻郎牌";
	private RadioButton buPutAwayNot;
	private final String NOT = "里长优选";
	/**
	 * The only request that may be pending; each loader cancels it before building a new one, so a
	 * tab switch or refresh leaves a single request in the queue.
	 */
	private LlJsonHttp request;
	/**
	 * One-based page to request next; onRefresh and the tab clicks reset it to 1, onLoadMore
	 * raises it, and the error paths lower it again.
	 */
	private int page = 1;
	private DailishangpinAdapter dailishangpinAdapter;
	/**
	 * Page count from the last success response; -1 until one arrives, which makes onLoadMore
	 * reload the current page instead of advancing.
	 */
	private int total = -1;
	/**
	 * 1 selects the HAD tab and loadData; 2 selects the NOT tab and loadData2. Every reload
	 * branches on it.
	 */
	private int flag = 1;
	/**
	 * The tab whose rows listAll currently holds. Item clicks branch on it.
	 */
	private int listFlag = 1;
	private int flat;// 为2时隐藏授权记录入口
	private boolean isFirstResume = true;// 只执行一次
	SolnerioApplication app;
	private long qianId;

	/**
	 * Wires the list, tabs, back button and header, and shows the progress view; loading waits for
	 * onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa1);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		flat = this.getIntent().getIntExtra("flat", 0);
		mXListView = (XListView) findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mProgressLinearLayout.showProgress();
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);
		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);
		buPutAwayNot.setText(NOT);
		buPutAwayHad.setText(HAD);
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) this.getApplication();
		qianId = ShopSP.getQianyueid(JinxuanChanpinShouquanActivity.this);
		main_header = (TextView) findViewById(R.id.main_header);
		// "flat" 2 hides the header entry; any other value, including a missing extra read as 0,
		// shows it.
		if (flat == 2) {
			main_header.setVisibility(View.GONE);
		} else {
			main_header.setVisibility(View.VISIBLE);
		}
		main_header.setTextSize(14);
		main_header.setText("授权记录");
		main_header.setOnClickListener(this);
	}

	/**
	 * Loads and styles the tab chosen by flag on the first resume only, so coming back from a
	 * detail screen keeps the list and its scroll position; flag starts at 1, so the first load is
	 * the HAD tab.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (flag == 1) {
			if (isFirstResume == true) {
				loadData();
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(
						R.color.yellow));
				isFirstResume = false;
			}
		} else if (flag == 2) {
			if (isFirstResume == true) {
				loadData2();
				buPutAwayNot.setTextColor(getResources().getColor(
						R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
				isFirstResume = false;
			}

		}
	}

	/**
	 * Requests page `page` of the first tab's products and feeds the result into listAll and the
	 * adapter.
	 */
	private void loadData() {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		request = new LlJsonHttp(this,
				Method.GET,
				"lizhang/LiZhangManageProduct",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						try {
							// Only one indicator is running: load-more for pages above 1, refresh
							// for page 1.
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							if (listAll == null) {
								listAll = new ArrayList<ShopsBean>();
							}

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Server field "flat" 0 means success; then obj.datas holds the rows
							// and obj.totalPage the page count.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								JSONObject json;
								total = obj.getInt("totalPage");
								// listFlag changes only here and in loadData2 on success, so item
								// clicks follow the rows actually shown and not a tab whose load
								// failed.
								listFlag = 1;
								if (listAll == null) {
									listAll = new ArrayList<ShopsBean>();
								} else {
									// Page 1 replaces the rows and later pages append, e.g.
									// totalPage 3 with pages 1, 2, 3 loaded leaves all three
									// pages' rows in order.
									if (page == 1) {
										listAll.clear();
									}
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									json = array.getJSONObject(i);
									// A row Gson cannot map is skipped with a stack trace and the
									// rest of the page still loads.
									try {
										ShopsBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														ShopsBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}

								// Page 1 gets a new adapter with this activity as its listener;
								// later pages reuse the adapter built for page 1 and only notify
								// it.
								if (page == 1) {
									dailishangpinAdapter = new DailishangpinAdapter(
											JinxuanChanpinShouquanActivity.this,
											listAll);
									dailishangpinAdapter
											.setOnItemSelectedChangeListener(JinxuanChanpinShouquanActivity.this);
									mXListView.setAdapter(dailishangpinAdapter);
								} else {
									dailishangpinAdapter.notiDataChange(listAll);
									dailishangpinAdapter.notifyDataSetChanged();
								}
							} else {// 数据非正常 重新登陆
								// Undo the increment from onLoadMore so pulling up again asks for
								// the same page, e.g. page 3 fails and page returns to 2.
								if (page > 1) {
									--page;
								}
								// 99 sends the user to log in again; any other code shows the
								// server's "desc" text. If "flat" is absent this getInt throws and
								// the catch below handles it.
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											JinxuanChanpinShouquanActivity.this, true);
								} else {
									ToastUtil.show(
											JinxuanChanpinShouquanActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(JinxuanChanpinShouquanActivity.this, "加载失败，解析数据异常！");

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							--page;
						}
						ToastUtil.show(JinxuanChanpinShouquanActivity.this, "网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Same flow as loadData but against the second tab's path; a success sets listFlag to 2.
	 */
	private void loadData2() {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		request = new LlJsonHttp(this,
				Method.GET,
				"/lizhang/LiZhangManageProdProduct",
				reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						try {
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							if (listAll == null) {
								listAll = new ArrayList<ShopsBean>();
							}

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								JSONObject json;
								total = obj.getInt("totalPage");
								listFlag = 2;
								if (listAll == null) {
									listAll = new ArrayList<ShopsBean>();
								} else {
									if (page == 1) {
										listAll.clear();
									}
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									json = array.getJSONObject(i);
									try {
										ShopsBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														ShopsBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}

								if (page == 1) {
									dailishangpinAdapter = new DailishangpinAdapter(
											JinxuanChanpinShouquanActivity.this,
											listAll);
									dailishangpinAdapter
											.setOnItemSelectedChangeListener(JinxuanChanpinShouquanActivity.this);
									mXListView.setAdapter(dailishangpinAdapter);
								} else {
									dailishangpinAdapter.notiDataChange(listAll);
									dailishangpinAdapter.notifyDataSetChanged();
								}
							} else {// 数据非正常 重新登陆
								if (page > 1) {
									--page;
								}
								if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(
											JinxuanChanpinShouquanActivity.this, true);
								} else {
									ToastUtil.show(
											JinxuanChanpinShouquanActivity.this,
											jsonObject.getString("desc"));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(JinxuanChanpinShouquanActivity.this, "加载失败，解析数据异常！");

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							--page;
						}
						ToastUtil.show(JinxuanChanpinShouquanActivity.this, "网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Pull-down reloads page 1 of the tab in flag and restyles that tab as selected.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		if (flag == 1) {
			loadData();
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
		} else if (flag == 2) {
			loadData2();
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Pull-up: before any success it repeats the current page; otherwise it stops at the last page
	 * or requests the next one.
	 */
	@Override
	public void onLoadMore() {
		if (total == -1) {
			if (flag == 1) {
				loadData();
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(
						R.color.yellow));
			} else if (flag == 2) {
				loadData2();
				buPutAwayNot.setTextColor(getResources().getColor(
						R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
			}
		} else {

			// With total 3, page 3 shows the all-loaded toast and sends nothing, while page 2
			// becomes 3 and is requested.
			if (page >= total) {
				ToastUtil.show(JinxuanChanpinShouquanActivity.this, "已加载全部");
				mXListView.stopLoadMore();
			} else {
				++page;
				if (flag == 1) {
					loadData();
					buPutAwayNot.setTextColor(Color.BLACK);
					buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
					buPutAwayNot.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					buPutAwayHad.setTextColor(getResources().getColor(
							R.color.yellow));
				} else if (flag == 2) {
					loadData2();
					buPutAwayNot.setTextColor(getResources().getColor(
							R.color.yellow));
					buPutAwayNot
							.setBackgroundResource(R.drawable.tab_right_press);
					buPutAwayHad.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					buPutAwayHad.setTextColor(Color.BLACK);
				}
			}
		}
	}

	/**
	 * Back closes the screen; each tab sets flag, resets page to 1, restyles both buttons and
	 * reloads; the header opens the record list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// Changing flag first lets later refresh and load-more calls target this tab; total stays
		// as it was until the new response arrives.
		case R.id.rbDongTai:
			flag = 1;
			page = 1;
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad
					.setTextColor(getResources().getColor(R.color.yellow));
			loadData();
			break;
		case R.id.rbTongZhi:
			flag = 2;
			page = 1;
			buPutAwayNot
					.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
			loadData2();
			break;
		case R.id.main_header:
			Intent intent = new Intent();
			intent.setClass(JinxuanChanpinShouquanActivity.this,
					ZhuanrangshangpingListActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isselected) {

	}

	/**
	 * Opens the same detail screen for both tabs with the row's product id and name; only the
	 * "titlename" extra differs, chosen by listFlag.
	 */
	@Override
	public void onItemClicked(int position) {
		if (listFlag == 1) {
			Intent intent = new Intent();
			intent.setClass(JinxuanChanpinShouquanActivity.this,
					ChanpinZhuanrangActivity.class);
			intent.putExtra("titlename", "直营授权");
			// position must be inside listAll, which holds the rows the adapter currently shows.
			intent.putExtra("id", listAll.get(position).getPRODUCTID());
			intent.putExtra("productname", listAll.get(position).getPRODUCTNAME());
			startActivity(intent);
		} else if (listFlag == 2) {
			Intent intent = new Intent();
			intent.setClass(JinxuanChanpinShouquanActivity.this,
					ChanpinZhuanrangActivity.class);
			
			intent.putExtra("titlename", "品牌授权");
			intent.putExtra("id", listAll.get(position).getPRODUCTID());
			intent.putExtra("productname", listAll.get(position).getPRODUCTNAME());
			startActivity(intent);
		}
	}

}
