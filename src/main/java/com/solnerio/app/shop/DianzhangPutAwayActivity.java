/*
 * Lists a shop's dishes in two tabs, listed dishes (state 1) and unlisted dishes (state 0),
 * fetched from the same servlet 12 rows per page into one shared list and one adapter. The field
 * flag picks the tab and decides which loader runs. Each loader's callbacks drop the reply if flag
 * has changed since the request, so a late reply cannot mix rows into the other tab. The fields
 * page and total drive paging: onResume, onRefresh and a tab click restart at page 1, and
 * onLoadMore moves ahead until page reaches the server's totalPage. Tapping a row opens the unlist
 * or list screen for that dish, and the header fetches the menu state before it opens the settings
 * screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.CaidanshangxiajiaAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.mobile.prodmanager.DianzhangXiajiaActivity;
import com.solnerio.app.shop.mobile.prodmanager.DianzhangshangjiaActivity;
import com.solnerio.app.util.ShopSP;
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

public class DianzhangPutAwayActivity extends Activity implements
		XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {

	private RadioButton buPutAwayHad;
	private RadioButton buPutAwayNot;
	/**
	 * Rows of whichever tab is active, shared by both loaders; a page-1 reply clears it before new
	 * rows are appended, and later pages add to the end.
	 */
	private List<NearLifeBean> listAll;
	private XListView mXListView;
	/**
	 * 1-based page number sent with each load; a failed load-more steps it back so the same page
	 * is asked for again.
	 */
	private int page = 1;
	private CaidanshangxiajiaAdapter adapter;
	private RequestQueue rq;
	/**
	 * totalPage from the last successful reply; it stays -1 until one arrives, and onLoadMore
	 * reads -1 as "page count unknown".
	 */
	private int total = -1;
	SolnerioApplication app;
	private long qianId;
	private Button pa_bu_approve;
	/**
	 * 1 selects the listed tab and 2 the unlisted tab; it starts at 1, so the first onResume loads
	 * listed dishes.
	 */
	private int flag = 1;
	private TextView main_header;
	private LoadingDialog mLoadingDialog;
	private ProgressLinearLayout mProgressLinearLayout;

	/**
	 * Copied from the CloseMenuServlet reply and forwarded to CaidanshezhiActivity; it keeps its
	 * previous value when the reply lacks the key.
	 */
	private int menustate;
	/**
	 * Read from the launch intent, -1 when the extra is absent, and sent as both sjdpid and fdid.
	 */
	private int sjdpid; // 商家店铺id

	/**
	 * Only wires views and listeners; the first data load is left to onResume, which runs after
	 * onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_put_awa2);

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		sjdpid = getIntent().getIntExtra("sjdpid", -1);
		mXListView = (XListView) findViewById(R.id.listview);

		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The progress view stays up until a reply calls showContent or shows an error text.
		mProgressLinearLayout.showProgress();
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		buPutAwayHad = (RadioButton) findViewById(R.id.rbDongTai);

		buPutAwayNot = (RadioButton) findViewById(R.id.rbTongZhi);

		buPutAwayNot.setOnClickListener(this);
		buPutAwayHad.setOnClickListener(this);

		// This queue is later handed to the adapter as well, so list and row requests share it.
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		qianId = ShopSP.getQianyueid(this);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);

		main_header = (TextView) findViewById(R.id.main_header);
		main_header.setVisibility(View.VISIBLE);
		main_header.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first show and on every return from the add, list or unlist screens. It reloads
		// the current tab from page 1 and reapplies the tab styling.
		page = 1;
		// Active-tab styling is a pressed drawable with yellow text on the selected button, and a
		// transparent background with black text on the other.
		if (flag == 1) {
			loadData();
			buPutAwayNot.setTextColor(android.graphics.Color.BLACK);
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
			buPutAwayHad.setTextColor(android.graphics.Color.BLACK);
		}

	}

	/**
	 * Fetches the menu state for this shop behind a loading dialog, then opens
	 * CaidanshezhiActivity with sjdpid and menustate when flat is 0; flat 99 sends the user to log
	 * in again, and any other flat shows the server's desc.
	 */
	private void Shenghe() {
		final Map<String, Object> reMap = new HashMap<String, Object>();

		// The queue is fetched again if it is missing, so this method does not depend on onCreate
		// having set it.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
		// One dialog is created on first use and reused for later calls.
		if (mLoadingDialog == null)
			mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("获取中");
		mLoadingDialog.show();

		reMap.put("sjdpid", sjdpid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"menu/CloseMenuServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj arrives as JSON text inside the reply, so it is parsed a
								// second time.
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));

								if (obj.has("menustate")) {
									menustate = obj.getInt("menustate");
								}

								Intent intent = new Intent();
								intent.putExtra("sjdpid", sjdpid);
								intent.putExtra("menustate", menustate);
								intent.setClass(DianzhangPutAwayActivity.this,
										CaidanshezhiActivity.class);
								startActivity(intent);
							} else if (jsonObject
									.getInt("flat") == 99) {
								ToastUtil.reLogin(DianzhangPutAwayActivity.this,
										true);
							} else if (jsonObject
									.getInt("flat") == 1) {
								ToastUtil.show(DianzhangPutAwayActivity.this,
										jsonObject
												.getString("desc"));
							} else {
								ToastUtil.show(DianzhangPutAwayActivity.this,
										jsonObject
												.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure dismisses the dialog and shows a network error toast,
						// and no screen is opened.
						mLoadingDialog.dismiss();
						ToastUtil.show(DianzhangPutAwayActivity.this,
								"网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	/**
	 * Requests page page of listed dishes (state 1, 12 per page) and appends the parsed rows to
	 * listAll, creating the adapter on the first successful reply.
	 */
	private void loadData() {
		final Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("state", 1);
		reMap.put("fdid", sjdpid);
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"menu/SXJFoodServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Discards the reply if the user has switched tabs since the request was
						// sent.
						if (flag != 1)
							return;
						mProgressLinearLayout.showContent();
						// A page-1 reply empties the shared list first, so a refresh or a tab
						// switch replaces the rows instead of adding to them.
						if (listAll == null)
							listAll = new ArrayList<NearLifeBean>();
						else if (page == 1) {
							listAll.clear();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}

						// Both pull indicators are stopped on every reply, whatever the reply
						// contains.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// A successful reply without obj is treated as a shop with no
								// listed dishes.
								if (!jsonObject.has("obj")) {
									mProgressLinearLayout
											.showErrorText("您还没有已上架的商品哦");
								} else {
									JSONObject obj = new JSONObject(
											jsonObject
													.getString("obj"));
									// datas is also JSON text and is parsed again; totalPage is
									// stored for onLoadMore to compare with page.
									JSONArray array = new JSONArray(
											obj.getString("datas"));
									total = obj.getInt("totalPage");

									int size = array.length();
									for (int i = 0; i < size; i++) {
										JSONObject json = array
												.getJSONObject(i);
										try {
											NearLifeBean bean = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															NearLifeBean.class);

											// Tags each row with the tab number it was loaded
											// under.
											bean.setFlag(1);

											listAll.add(bean);

										} catch (JsonSyntaxException e) {
											// skip entries that fail to parse
										}
									}

									// The adapter is built once, with this activity as its item
									// listener and the shared queue; later replies push the same
									// list through notiDataChange.
									if (adapter == null) {
										adapter = new CaidanshangxiajiaAdapter(
												DianzhangPutAwayActivity.this,
												listAll);
										adapter.setOnItemSelectedChangeListener(DianzhangPutAwayActivity.this);

										adapter.setRequestQueue(rq);
										mXListView.setAdapter(adapter);
									} else {
										adapter.notiDataChange(listAll);
										adapter.notifyDataSetChanged();
									}
									// Even after a successful parse, a list that is still empty
									// shows the empty-tab text over the list.
									if (listAll == null || listAll.size() == 0) {
										mProgressLinearLayout
												.showErrorText("您还没有已上架的商品哦");
									}
								}
							} else {
								ToastUtil.show(DianzhangPutAwayActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Errors for a tab the user has already left are ignored.
						if (flag != 1)
							return;
						// Example: page 3 fails, page drops back to 2, and the next load-more
						// raises it to 3 and asks for it again; a failed page 1 stays at 1.
						if (page > 1)
							page--;
						mProgressLinearLayout.showErrorText("网络错误");
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
					}
				});
		rq.add(request);
	}

	/**
	 * The same as loadData, but for unlisted dishes with state 0 and row flag 2.
	 */
	private void loadData2() {
		final Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("state", 0);
		reMap.put("fdid", sjdpid);
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"menu/SXJFoodServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Same tab guard as in loadData, here for the unlisted tab.
						if (flag != 2)
							return;
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();

						if (listAll == null)
							listAll = new ArrayList<NearLifeBean>();
						else if (page == 1) {
							listAll.clear();
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Unlike loadData, this branch returns early, so the adapter is
								// not touched for an empty reply.
								if (!jsonObject.has("obj")) {
									mProgressLinearLayout
											.showErrorText("您还没有未上架的商品哦");
									return;
								}

								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));
								total = obj.getInt("totalPage");

								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										NearLifeBean bean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														NearLifeBean.class);
										// Rows from this tab carry flag 2, which matches the tab
										// number that onItemClicked checks.
										bean.setFlag(2);

										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										// skip entries that fail to parse
									}
								}

								if (adapter == null) {
									adapter = new CaidanshangxiajiaAdapter(
											DianzhangPutAwayActivity.this,
											listAll);
									adapter.setOnItemSelectedChangeListener(DianzhangPutAwayActivity.this);

									adapter.setRequestQueue(rq);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetChanged();
								}
								if (listAll == null || listAll.size() == 0) {
									mProgressLinearLayout
											.showErrorText("您还没有未上架的商品哦");
								}

							} else {
								ToastUtil.show(DianzhangPutAwayActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (flag != 2)
							return;
						if (page > 1)
							page--;
						// On a network error the pull indicators stop, and no error text is
						// shown.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
					}
				});
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts the current tab at page 1, so the reply clears the list, and
		// the tab styling is applied again.
		page = 1;
		if (flag == 1) {
			loadData();
			buPutAwayNot.setTextColor(android.graphics.Color.BLACK);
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
			buPutAwayHad.setTextColor(android.graphics.Color.BLACK);
		}

	}

	@Override
	public void onLoadMore() {
		// When no reply has set total yet, the current page is loaded again without advancing
		// page.
		if (total == -1) {
			if (flag == 1) {
				loadData();
				buPutAwayNot.setTextColor(android.graphics.Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(
						R.color.yellow));
			} else if (flag == 2) {
				loadData2();
				buPutAwayNot.setTextColor(getResources()
						.getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(android.graphics.Color.BLACK);
			}
		} else if (page >= total) {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		} else {
			// page is raised before the load is sent, and the error callbacks lower it again if
			// the request fails.
			page++;

			if (flag == 1) {
				loadData();
				buPutAwayNot.setTextColor(android.graphics.Color.BLACK);
				buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
				buPutAwayNot.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(getResources().getColor(
						R.color.yellow));
			} else if (flag == 2) {
				loadData2();
				buPutAwayNot.setTextColor(getResources()
						.getColor(R.color.yellow));
				buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
				buPutAwayHad.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				buPutAwayHad.setTextColor(android.graphics.Color.BLACK);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back: // 返回
			finish();
			break;

		case R.id.pa_bu_approve: // 新增菜品
			Intent in = new Intent();
			in.putExtra("sjdpid", sjdpid);
			in.setClass(DianzhangPutAwayActivity.this, AddCaidanActivity.class);
			startActivity(in);
			break;

		// flag is set before loading, so replies still pending for the other tab fail its guard
		// and this tab's reply passes; page 1 makes that reply clear the list.
		case R.id.rbDongTai: // 已上架
			flag = 1;
			buPutAwayNot.setTextColor(android.graphics.Color.BLACK);
			buPutAwayHad.setBackgroundResource(R.drawable.tab_left_press);
			buPutAwayNot.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(getResources().getColor(R.color.yellow));

			page = 1;
			loadData();
			break;

		case R.id.rbTongZhi: // 未上架
			flag = 2;
			page = 1;
			buPutAwayNot.setTextColor(getResources().getColor(R.color.yellow));
			buPutAwayNot.setBackgroundResource(R.drawable.tab_right_press);
			buPutAwayHad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			buPutAwayHad.setTextColor(android.graphics.Color.BLACK);
			loadData2();
			break;

		// This header click runs the menu-state fetch described at Shenghe.
		case R.id.main_header: // 审核
			Shenghe();
			break;
		}
	}

	/**
	 * Selection changes reported by the adapter have no effect here.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	/**
	 * position indexes listAll directly; the listed tab opens DianzhangXiajiaActivity and the
	 * unlisted tab opens DianzhangshangjiaActivity, both given the dish id, name, price and stock,
	 * and onResume reloads the tab when the user comes back.
	 */
	@Override
	public void onItemClicked(int position) {
		if (flag == 1) {
			// A click that arrives while the list is empty is ignored instead of indexing into it.
			if (listAll == null || listAll.size() == 0)
				return;
			NearLifeBean bean = listAll.get(position);
			Intent in = new Intent();

			in.setClass(DianzhangPutAwayActivity.this,
					DianzhangXiajiaActivity.class);

			in.putExtra("id", bean.getId());
			in.putExtra("name", bean.getName());
			in.putExtra("price", bean.getPrice());
			in.putExtra("stock", bean.getStock());
			startActivity(in);

		} else if (flag == 2) {
			if (listAll == null || listAll.size() == 0)
				return;
			NearLifeBean bean = listAll.get(position);
			Intent in = new Intent();
			in.setClass(DianzhangPutAwayActivity.this,
					DianzhangshangjiaActivity.class);

			in.putExtra("id", bean.getId());
			in.putExtra("name", bean.getName());
			in.putExtra("price", bean.getPrice());
			in.putExtra("stock", bean.getStock());
			startActivity(in);
		}
	}
}
