/*
 * Shows a paged product list with pull-to-refresh and load-more, split into two tabs that share
 * one list, one adapter and one request slot. The flag field picks the tab. It decides whether
 * loadData or loadData2 posts the request, and which detail screen a tapped row opens. Both
 * loaders parse the reply into listAll, replacing it on page 1 and appending on later pages. They
 * build a new adapter on page 1 and only notify the existing adapter after that. Refresh,
 * load-more and tab clicks set page and total before calling a loader, and a failed load steps
 * page back by one.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandStroreProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.BrandProductDetailActivity;
import com.solnerio.app.shop.chainstore.CityProductDetailActivity;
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

/***
 * 邻郎牌 / 里长优选 商品列表
 */
public class SolnerioJinxuanShangchengActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {
	SolnerioApplication app;
	private BrandStroreProductAdapter mBrandStroreProductAdapter;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	/**
	 * Rows for whichever tab is active; item clicks index into it by position, so it must match
	 * what the adapter shows.
	 */
	private List<PutAwayBean> listAll;
	/**
	 * Holds the most recent request; each loader cancels it before sending a new one, so switching
	 * tabs quickly does not leave two replies writing into listAll.
	 */
	private LlJsonHttp request;
	private final String HAD = "邻郎牌";
	private final String NOT = "里长优选";
	private RadioButton buPutAwayHad, buPutAwayNot;
	private RequestQueue rq;
	/**
	 * One-based page number sent with each request. It is reset to 1 by refresh and tab clicks,
	 * raised by load-more, and lowered again when a load fails.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a successful reply arrives. The first tab fills it from "total" and the
	 * second from "totalPage", and onLoadMore compares page against it.
	 */
	private int total = -1;
	/**
	 * Read once in onCreate; loadData only sends it when it is positive.
	 */
	private long qianId;
	/**
	 * 1 selects the first tab and 2 the second; any other value makes onResume, onRefresh,
	 * onLoadMore and onItemClicked do nothing.
	 */
	private int flag = 1;
	/**
	 * Makes onResume load only once, so coming back from a detail screen keeps the list and scroll
	 * position instead of reloading page 1.
	 */
	private boolean isFirstResume = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa1);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The spinner stays until the first reply reaches a listener, because only onResponse
		// calls showContent.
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
		app = (SolnerioApplication) getApplication();

		// Must be read before onResume runs loadData, which checks it.
		qianId = ShopSP.getQianyueid(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tab colors are set here because the layout does not mark either tab as selected on
		// first show.
		if (flag == 1) {
			if (isFirstResume) {
				loadData();
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(getResources()
						.getColor(R.color.yellow));
				isFirstResume = false;
			}
		} else if (flag == 2){
			if (isFirstResume) {
			loadData2();
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
				isFirstResume = false;
			}
		}

	}

	/**
	 * Loads one page of the first tab using the current page value. The reply is handled on the
	 * main thread, where it updates listAll, the adapter and the list's refresh and load-more
	 * indicators.
	 */
	private void loadData() {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		// brandId is fixed at 0 and qianYueId is added only when a positive id was stored.
		reMap.put("marking", 3);

		if (qianId > 0) {
			reMap.put("qianYueId", qianId);
		}
		reMap.put("brandId", 0);
		reMap.put("page", page);
		request = new LlJsonHttp(this, Method.POST,
				"shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						try {
							// Stops whichever indicator matches this request: load-more for page 2
							// and later, refresh for page 1.
							if (page != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}

							// Clearing on page 1 before parsing empties the visible list, so a
							// page-1 reply with a non-zero flat shows an empty list with the error
							// toast.
							if (listAll == null) {
								listAll = new ArrayList<PutAwayBean>();
							} else if (page == 1) {
								listAll.clear();
								if (mBrandStroreProductAdapter != null) {
									mBrandStroreProductAdapter.notiDataChange(listAll);
									mBrandStroreProductAdapter.notifyDataSetChanged();
								}
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A flat of 0 means success, 99 sends the user to log in again, and
							// any other value shows the server's desc text.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("upperList"));
								total = obj.getInt("total");

								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									PutAwayBean bean;
									try {
										// Each element is converted on its own, so one malformed
										// item is logged and skipped while the rest of the page
										// still loads.
										bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												PutAwayBean.class);
										long s = bean.getProdid();

										// Items whose prodid is 600 are never added to the list.
										if (s != 600) {
											listAll.add(bean);
										}

									} catch (JsonSyntaxException e1) {
										e1.printStackTrace();
									}

								}

								// This toast only appears when the list is empty after parsing. On
								// page 1 the inner check is never reached empty, so the adapter is
								// rebuilt on the next branch.
								if (listAll == null || listAll.size() == 0) {
									ToastUtil.show(
											SolnerioJinxuanShangchengActivity.this,
											"商城里还没有产品!");
								} else if (page == 1) {
									if (listAll == null || listAll.size() == 0) {
										ToastUtil.show(
												SolnerioJinxuanShangchengActivity.this,
												"商城里还没有产品!");
									} else {
										mBrandStroreProductAdapter = new BrandStroreProductAdapter(
												SolnerioJinxuanShangchengActivity.this,
												listAll);
										mXListView
												.setAdapter(mBrandStroreProductAdapter);
										mBrandStroreProductAdapter
												.setOnItemSelectedChangeListener(SolnerioJinxuanShangchengActivity.this);
										mBrandStroreProductAdapter
												.setRequestQueue(rq);
									}
								} else {
									// On later pages the existing adapter is updated in place. Its
									// scroll position is kept because no new adapter is set.
									mBrandStroreProductAdapter
											.notiDataChange(listAll);
									mBrandStroreProductAdapter
											.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil
										.reLogin(SolnerioJinxuanShangchengActivity.this,
												true);
							} else {
								ToastUtil.show(SolnerioJinxuanShangchengActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Stepping page back means the next load-more asks for the same page
							// again. For example, if the request for page 3 fails, page returns to
							// 2, and the next pull increments it to 3.
							if (page > 1) {
								page--;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(SolnerioJinxuanShangchengActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							page--;
						}
						ToastUtil.show(SolnerioJinxuanShangchengActivity.this, "网络错误");
					}
				});
		// rq is set in onCreate; this re-fetch only matters if it is still null.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	
	
	// 里长优选列表加载
	private void loadData2() {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("page", page);
		request = new LlJsonHttp(this, Method.POST,
				"cityagent/AgentProdListServlet", reMap,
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
								listAll = new ArrayList<PutAwayBean>();
							} else if (page == 1) {
								listAll.clear();
								if (mBrandStroreProductAdapter != null) {
									mBrandStroreProductAdapter.notiDataChange(listAll);
									mBrandStroreProductAdapter.notifyDataSetChanged();
								}
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								// Here total is a page count, so the page >= total test in
								// onLoadMore ends paging after the last page.
								total = obj.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									PutAwayBean bean;
									try {
										bean = VolleyHttp.getGson().fromJson(
												json.toString(),
												PutAwayBean.class);
										long s = bean.getProdid();
										if (s != 600) {
											listAll.add(bean);
										}
									} catch (JsonSyntaxException e1) {
										e1.printStackTrace();
									}

								}

								if (listAll == null || listAll.size() == 0) {
									ToastUtil.show(
											SolnerioJinxuanShangchengActivity.this,
											"暂无没有产品!");
								} else if (page == 1) {
									if (listAll == null || listAll.size() == 0) {
										ToastUtil.show(
												SolnerioJinxuanShangchengActivity.this,
												"暂无没有产品!");
									} else {
										mBrandStroreProductAdapter = new BrandStroreProductAdapter(
												SolnerioJinxuanShangchengActivity.this,
												listAll);
										mXListView
												.setAdapter(mBrandStroreProductAdapter);
										mBrandStroreProductAdapter
												.setOnItemSelectedChangeListener(SolnerioJinxuanShangchengActivity.this);
										mBrandStroreProductAdapter
												.setRequestQueue(rq);
									}
								} else {
									mBrandStroreProductAdapter
											.notiDataChange(listAll);
									mBrandStroreProductAdapter
											.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil
										.reLogin(SolnerioJinxuanShangchengActivity.this,
												true);
							} else {
								ToastUtil.show(SolnerioJinxuanShangchengActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (page > 1) {
								page--;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(SolnerioJinxuanShangchengActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							page--;
						}
						ToastUtil.show(SolnerioJinxuanShangchengActivity.this, "网络错误");
					}
				});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	/**
	 * On the first tab, an item with a qgkdprice of zero or less shows a toast instead of opening.
	 * On the second tab, every item opens CityProductDetailActivity. Both pass the item's
	 * productid as "id" and its prodid as "prodid".
	 */
	@Override
	public void onItemClicked(int position) {
		if (flag == 1) {
			if (listAll.get(position).getQgkdprice() <= 0.0) {
				ToastUtil.show(this, "该商品暂不支持购买！");
			} else {
				Intent in = new Intent();
				in.setClass(SolnerioJinxuanShangchengActivity.this,
						BrandProductDetailActivity.class);
				in.putExtra("id", listAll.get(position).getProductid());
				in.putExtra("prodid", listAll.get(position).getProdid());
				startActivity(in);
			}
		} else if (flag == 2) {
				Intent in = new Intent();
				in.setClass(SolnerioJinxuanShangchengActivity.this,
						CityProductDetailActivity.class);
				in.putExtra("id", listAll.get(position).getProductid());
				in.putExtra("prodid", listAll.get(position).getProdid());
				startActivity(in);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting page to 1 makes the loader replace listAll and rebuild the adapter rather than
		// append.
		page = 1;
		if (flag == 1) {
			loadData();
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad
					.setTextColor(getResources().getColor(R.color.yellow));
		} else if (flag == 2) {
			loadData2();
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onLoadMore() {
		// If no reply has set total yet, this reloads the current page without incrementing it,
		// for example page 1 after a failed first load.
		if (total == -1) {
			if (flag == 1) {
				loadData();
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(getResources()
						.getColor(R.color.yellow));
			} else if (flag == 2) {
				loadData2();
				buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
			}
		} else {
			// For example, with total 3: at page 3 it shows "已加载全部" and stops; at page 2 it moves
			// to page 3 and loads.
			if (page >= total) {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			} else {
				page++;
				if (flag == 1) {
					loadData();
					buPutAwayNot.setTextColor(Color.BLACK);
					buPutAwayHad
							.setBackgroundResource(R.drawable.tab_left_press);
					buPutAwayNot.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					buPutAwayHad.setTextColor(getResources().getColor(
							R.color.yellow));
				} else if (flag == 2) {
					loadData2();
					buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
					buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
					buPutAwayHad.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					buPutAwayHad.setTextColor(Color.BLACK);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// A tab click resets page to 1 and total to -1 before loading, so the new tab starts from
		// its first page and the old tab's total cannot end paging early.
		case R.id.rbDongTai:
			flag = 1;
			page = 1;
			total = -1;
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
			total = -1;
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
			loadData2();
			break;
		}
	}
 
}
