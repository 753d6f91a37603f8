/*
 * Shows a pull-to-refresh, paged list of shop products in two tabs, loaded from the same servlet:
 * flag 1 requests marking 1 through loadData and flag 2 requests marking 0 through loadData2. Both
 * tabs share page, total, listAll and a single adapter. A response for page 1 replaces the list
 * and a later page is appended to it. onResume, onRefresh, onLoadMore and the tab clicks all call
 * the loader picked by flag. Tapping a row opens a detail screen chosen by flag and passes that
 * row's bean fields as extras.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ZhushouShangxiajiaAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.mobile.prodmanager.XiaofeishangXiajiaActivity;
import com.solnerio.app.shop.mobile.prodmanager.XiaofeishangshangjiaActivity;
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
 * 零售上下架
 * @ClassName: LinshouPutAwayActivity
 */
public class LinshouPutAwayActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {

	/**
	 * Volley queue from VolleyHttp that every list request is added to; the adapter is also given
	 * it.
	 */
	private RequestQueue rq;
	/**
	 * 可下拉刷新、上拉加载的列表
	 */
	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout;

	private RadioButton buPutAwayHad;// 已上架
	private RadioButton buPutAwayNot;

	/**
	 * 1-based page number sent with each request; a failed load of a later page steps it back.
	 */
	private int page = 1; // 页数
	/**
	 * Page count from the last successful response of either tab; -1 means no response has set it
	 * yet, and onLoadMore checks for that.
	 */
	private int total = -1; // 总页数
	private long qianId;

	/**
	 * One list shared by both tabs. It is created by the first response, cleared when a page-1
	 * response arrives and appended to otherwise.
	 */
	private List<PutAwayBean> listAll;
	/**
	 * Created by whichever loader succeeds first; after that both tabs only push the list into it.
	 */
	private ZhushouShangxiajiaAdapter adapter;

	SolnerioApplication app;

	/**
	 * No data is loaded here, because onResume runs next and loads page 1 of the current tab.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa1);

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The spinner stays until the first response calls showContent.
		mProgressLinearLayout.showProgress();


		mXListView = (XListView) findViewById(R.id.listview);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);

		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);
		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);

		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);

		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();

		qianId = ShopSP.getQianyueid(this);

	}

	/**
	 * Selects the tab: 1 is loadData (marking 1), 2 is loadData2 (marking 0). Only onClick sets
	 * it, so the tab is kept across onResume.
	 */
	private int flag = 1;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including back from the detail screens, and reloads
		// the current tab from page 1.
		page = 1;
		if (flag == 1) {
			loadData();
			// 设置选项变色
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad
					.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));

		} else if (flag == 2) {
			loadData2();
			// 设置选项变色
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}
	}

	/**
	 * 查看已上架商品
	 */
	private void loadData() {

		// Request body: marking picks which set the servlet returns, and page is the page number.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 1);
		reMap.put("page", page);
		
		LlJsonHttp request = new LlJsonHttp(LinshouPutAwayActivity.this, Request.Method.POST,
				"jmstore/CSXJListServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						// Clearing only on page 1 makes refresh and tab switches replace the rows.
						// For page 2 the new rows are added after page 1's rows.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							// A response counts as a success only when "flat" is 0. Any other
							// value shows the server's "desc" text in a toast.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {// 请求成功就走
								// getString turns "obj" into JSON text and it is parsed again, so
								// this works whether the field holds an object or a string.
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("sxjList"));// 存放返回的集合
								// Used by onLoadMore to decide whether another page exists.
								total = obj.getInt("total");// 总页数
								JSONObject json = null;
								int size = array.length();
								for (int i = 0; i < size; i++) {
									json = array.getJSONObject(i);
									// An entry that Gson cannot map is skipped, and the other
									// entries are still added.
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										// Marks the bean as belonging to the listed tab.
										bean.setFlag(1);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {

									}
								}

								// The mode argument 1 is fixed when the adapter is created. Later
								// responses from either tab only call notiDataChange and
								// notifyDataSetChanged.
								if (adapter == null) {
									adapter = new ZhushouShangxiajiaAdapter(
											LinshouPutAwayActivity.this, listAll, 1);
									adapter.setOnItemSelectedChangeListener(LinshouPutAwayActivity.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}

								// The empty-state text appears only after a successful response
								// that leaves no rows.
								if (listAll == null || listAll.size() == 0) {
									mProgressLinearLayout
											.showErrorText("您还没有已上架的商品哦");
								}

							} else {
								ToastUtil.show(LinshouPutAwayActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolls back the increment made by onLoadMore so the same page is
							// requested again. For example, if page 3 fails, page becomes 2 and
							// the next load-more asks for 3. Page never drops below 1.
							if (page > 1) {
								page--;
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Shows the network-error text in place of the list and stops both pull
						// indicators.
						mProgressLinearLayout.showErrorText("网络错误");
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							page--;
						}
					}
				}

		);

		rq.add(request);
	}

	/**
	 * 查看已下架商品
	 */
	private void loadData2() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", 0);
		reMap.put("page", page);

		LlJsonHttp request = new LlJsonHttp(LinshouPutAwayActivity.this, Request.Method.POST,
				"jmstore/CSXJListServlet", reMap,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();

						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// The list reset follows the same page-1 rule as loadData, so switching
						// tabs replaces the other tab's rows.
						if (listAll == null) {
							listAll = new ArrayList<PutAwayBean>();
						} else if (page == 1) {
							listAll.clear();
						}
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {// 请求成功就走
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("sxjList"));// 存放返回的集合
								total = obj.getInt("total");// 总页数
								JSONObject json = null;
								int size = array.length();
								for (int i = 0; i < size; i++) {
									json = array.getJSONObject(i);
									try {
										PutAwayBean bean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														PutAwayBean.class);
										bean.setFlag(2);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {

									}
								}

								if (adapter == null) {
									adapter = new ZhushouShangxiajiaAdapter(
											LinshouPutAwayActivity.this, listAll, 0);
									adapter.setOnItemSelectedChangeListener(LinshouPutAwayActivity.this);
									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();

								}

							} else {
								ToastUtil.show(LinshouPutAwayActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (page > 1) {
								page--;
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike loadData, no error text is shown. Only the indicators stop and
						// the page is stepped back.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							page--;
						}

					}
				}

		);

		rq.add(request);
	}

	/**
	 * Pull-down always goes back to page 1 of the current tab and re-applies that tab's colours.
	 */
	@Override
	public void onRefresh() {
		page = 1;
		if (flag == 1) {
			loadData();
			// 设置选项变色
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad
					.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));

		} else if (flag == 2) {
			loadData2();
			// 设置选项变色
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onLoadMore() {
		// With no page count yet, the current page is requested again without being incremented.
		if (total == -1) {
			if (flag == 1) {
				loadData();
				// 设置选项变色
				buPutAwayNot.setTextColor(Color.BLACK);
				buPutAwayHad
						.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));

			} else if (flag == 2) {
				loadData2();
				// 设置选项变色
				buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(Color.BLACK);
			}
		} else {
			// Stops at the last page. With total 3, page 3 shows "已加载全部", while page 2 moves to 3
			// and loads it.
			if (page >= total) {
				ToastUtil.show(LinshouPutAwayActivity.this, "已加载全部");
				mXListView.stopLoadMore();

			} else {
				page++;
				if (flag == 1) {
					loadData();
					// 设置选项变色
					buPutAwayNot.setTextColor(Color.BLACK);
					buPutAwayHad
							.setBackgroundResource(R.drawable.tab_left_press);
					buPutAwayNot.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));

				} else if (flag == 2) {
					loadData2();
					// 设置选项变色
					buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
					buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
					buPutAwayHad.setBackgroundColor(getResources().getColor(
							R.color.transparent));
					buPutAwayHad.setTextColor(Color.BLACK);
				}

			}
		}
	}

	/**
	 * Back finishes the screen. Each tab sets flag and resets page to 1 before loading, so the
	 * response replaces the shared list instead of appending to it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.rbDongTai:// 上架
			flag = 1;

			// 设置选项变色
			buPutAwayNot.setTextColor(Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));
			page = 1;
			loadData();

			break;
		case R.id.rbTongZhi:// 下架
			flag = 2;
			page = 1;
			// 设置选项变色
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(Color.BLACK);
			loadData2();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelect) {

	}

	/**
	 * position is used directly as an index into listAll, the list the adapter was last given.
	 */
	@Override
	public void onItemClicked(int position) {
		// The listed tab opens XiaofeishangXiajiaActivity, and its extras include carrydistance.
		if (flag == 1) {
			// An empty or missing list makes the tap do nothing.
			if (listAll == null || listAll.size() == 0) {
			} else {
				PutAwayBean bean = listAll.get(position);
				Intent in = new Intent();
				in.setClass(LinshouPutAwayActivity.this,
						XiaofeishangXiajiaActivity.class);
				in.putExtra("productId", bean.getProductid());
				in.putExtra("funcid", bean.getFuncid());
				in.putExtra("stock", bean.getStock());
				in.putExtra("stockres", bean.getStockres());
				in.putExtra("name", bean.getName());
				in.putExtra("price", bean.getNewprice());
				in.putExtra("prodid", bean.getProdid());
				in.putExtra("carrydistance", bean.getCarrydistance());
				in.putExtra("unit", bean.getUnit());
				in.putExtra("guige", bean.getGuige());
				in.putExtra("jmid", bean.getJmid());
				in.putExtra("fwf", bean.getFwf());
				in.putExtra("psf", bean.getPsf());
				in.putExtra("carryprod", bean.getCarryprod());

				// When the detail screen closes, onResume reloads page 1 of this tab.
				startActivity(in);
			}
		} else if (flag == 2) {
			if (listAll == null || listAll.size() == 0) {
			} else {
				PutAwayBean bean = listAll.get(position);
				Intent in = new Intent();
				in.setClass(LinshouPutAwayActivity.this,
						XiaofeishangshangjiaActivity.class);
				in.putExtra("productId", bean.getProductid());
				in.putExtra("funcid", bean.getFuncid());
				in.putExtra("stockres", bean.getStockres());
				in.putExtra("stock", bean.getStock());
				in.putExtra("name", bean.getName());
				in.putExtra("price", bean.getNewprice());
				in.putExtra("prodid", bean.getProdid());
				in.putExtra("unit", bean.getUnit());
				in.putExtra("guige", bean.getGuige());
				in.putExtra("jmid", bean.getJmid());
				in.putExtra("fwf", bean.getFwf());
				in.putExtra("psf", bean.getPsf());
				in.putExtra("carryprod", bean.getCarryprod());
				startActivity(in);
			}
		}

	}

}
