/*
 * Shows a paged, pull-to-refresh list of member consultation records and opens a reply screen for
 * a tapped record. If the application holds no user, onCreate first posts a login with the saved
 * shop name and MD5-hashed password, and builds the list only after a successful reply. loadData
 * posts to the list servlet and cancels any earlier list request. Depending on the page, it
 * replaces or appends to the shared list and adapter. A tap posts a detail lookup, and its reply
 * decides between a single reply screen and a reply list screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HangjiaListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;
import com.xiao.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员咨询信息列表
 * 
 */
public class HangjiaListHuiyuanLiuyanPushFragment extends Activity
		implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private HangjiaListAdapter mHangjiaListAdapter;
	private LinearLayout linearLayout;

	/**
	 * Set from the server's total field and compared with pageNo in onLoadMore, so it acts as the
	 * last page number.
	 */
	private int total;
	/**
	 * Page of the newest list request. It starts at 1, is reset to 1 on refresh, and is stepped
	 * back by one when a later page fails.
	 */
	private int pageNo = 1;
	private boolean isLoaded = false;
	private RequestQueue rq;
	/**
	 * Latest list request, kept so loadData can cancel it before sending another and two list
	 * replies never race to fill the list.
	 */
	private LlJsonHttp request;
	/**
	 * Rows shown by the adapter. It is null until the first successful reply creates it, and it is
	 * cleared when page 1 arrives.
	 */
	private List<HangjialishouBean> list;
	HangjialishouBean mHangjialishouBean;

	private SolnerioApplication app;
	private boolean isGotoDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuanyuejian);
		app = (SolnerioApplication) getApplication();
		// With no user held, the list is built only inside the login callback; otherwise it loads
		// at once.
		if (app.getUser_2() == null) {
			autoLogin(ShopSP.getShopLoginName(this), ShopSP.getShopLoginPass(this));
		} else {
			findAndSetOn();
		}

	}

	private void findAndSetOn() {
		linearLayout = (LinearLayout) findViewById(R.id.list_root);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("会员咨询信息");

		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);

		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(pageNo);
	}

	private void autoLogin(String username, String password) {
		// onCreate reaches here before findAndSetOn has set the queue, so it is fetched here.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("userName", username);
		reMap.put("pwd", MD5.md5crypt(password));
		reMap.put("marking", 2);
		final LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "LoginServlet",
				reMap,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("login-response", response);
							JSONObject jsonObject = new JSONObject(response);
							// obj 中缺少 list 字段时按未登录处理
							new JSONObject(jsonObject.getString("obj")).getString("list");

							// 通过这个方法来判断json对象是否符合结构
							if (jsonObject != null && jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								switch (flat) {
								case 3:// 登录成功
									// The raw obj text is saved as login info, then the same text
									// is parsed into the User held by the application, and
									// findAndSetOn starts the first list load. Any other flat
									// value ends the callback with no toast and no list.
									ShopSP.setShopLoginInfo(HangjiaListHuiyuanLiuyanPushFragment.this, jsonObject.getString("obj"));
									User user2 = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
											User.class);
									app.setUser(user2);
									findAndSetOn();
									break;
								default:
									break;
								}
							} else {
								// A reply without flat shows its desc text; if desc is also
								// missing, the JSONException path below runs instead.
								ToastUtil.show(HangjiaListHuiyuanLiuyanPushFragment.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Any parse failure, including a missing list inside obj, clears the
							// saved shop data, stores 1 as the last-login info and asks the user
							// to log in.
							ShopSP.clear(HangjiaListHuiyuanLiuyanPushFragment.this);
							ShopSP.setLastLoginInfo(HangjiaListHuiyuanLiuyanPushFragment.this, 1);
							ToastUtil.show(HangjiaListHuiyuanLiuyanPushFragment.this, "您还没有登录，请先登录！");

							e.printStackTrace();
						}

					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HangjiaListHuiyuanLiuyanPushFragment.this, "网络请求失败！");

					}
				});

		rq.add(request);

	}

	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1, which loadData treats as replace rather than append.
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {

		// A pageNo of -1 stops the footer without sending anything.
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else {
			// Example: with total 3, pages 1 and 2 each allow one more load; at pageNo 3 the
			// footer stops and an all-loaded toast is shown instead of a request.
			if (pageNo < total) {
				pageNo++;
				loadData(pageNo);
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
		}
	}

	private void loadData(final int pageNo) {
		// Cancelling the older request means only the newest page's reply is handled, so a slow
		// page-2 reply cannot append after a refresh has cleared the list.
		if (request != null) {
			request.cancel();
		}
		if (pageNo == 1) {
			// A load-more request just cancelled would have ended the footer itself.
			mXListView.stopLoadMore();
		}
		isLoaded = false;

		Map<String, Object> reMap = new HashMap<String, Object>();
		request = new LlJsonHttp(this, Request.Method.POST, "TExpertleavewordListForShop", reMap,

				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {

							// Only the indicator for this kind of load is ended: a page-1 reply
							// closes the pull header, and later pages close the footer.
							if (pageNo != 1) {
								mXListView.stopLoadMore();
							} else {
								mXListView.stopRefresh();
							}
							if (pageNo == 1 && list != null) {
								list.clear();
							}
							isLoaded = true;

							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// 通过这个方法来判断json对象是否符合结构
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray shareArray = new JSONArray(jsonObject2.getString("sharelist"));

								// total is refreshed from every successful reply, so onLoadMore
								// compares against the latest count.
								total = jsonObject2.getInt("total");
								int len = shareArray.length();

								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else if (pageNo == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {

									JSONObject json = shareArray.getJSONObject(i);
									HangjialishouBean nBean;
									// Each element is parsed on its own; a malformed one is
									// skipped and the remaining elements are still added.
									try {
										nBean = VolleyHttp.getGson()
												.fromJson(json.toString(), HangjialishouBean.class);

										list.add(nBean);
									} catch (JsonSyntaxException e) {
										// The empty tip is added only while no row has been parsed
										// yet.
										if (list == null || list.size() == 0) {
											TipsUtils.addTipsView(HangjiaListHuiyuanLiuyanPushFragment.this, "暂无咨询",
													(LinearLayout) findViewById(R.id.list_root));
										}
										e.printStackTrace();
									}

								}
								// Page 1 builds a fresh adapter over the shared list and wires the
								// tap listener and queue into it. Later pages reuse that adapter,
								// so they rely on page 1 having produced rows.
								if (pageNo == 1) {
									if (list == null || list.size() == 0) {
										TipsUtils.addTipsView(HangjiaListHuiyuanLiuyanPushFragment.this, "暂无咨询",
												(LinearLayout) findViewById(R.id.list_root));
									} else {
										mHangjiaListAdapter = new HangjiaListAdapter(HangjiaListHuiyuanLiuyanPushFragment.this, list);
										mXListView.setAdapter(mHangjiaListAdapter);
										mHangjiaListAdapter.setOnItemSelectedChangeListener(HangjiaListHuiyuanLiuyanPushFragment.this);
										mHangjiaListAdapter.setRequestQueue(rq);
									}
								} else {
									mHangjiaListAdapter.notiDataChange(list);
									mHangjiaListAdapter.notifyDataSetChanged();
								}

							} else {
								TipsUtils.addTipsView(HangjiaListHuiyuanLiuyanPushFragment.this, "查询失败",
										(LinearLayout) findViewById(R.id.list_root));
							}
						} catch (JSONException e) {
							// The JSON failure path ends both indicators because it cannot tell
							// which one this load used.
							if (list == null || list.size() == 0) {
								TipsUtils.addTipsView(HangjiaListHuiyuanLiuyanPushFragment.this, "暂无咨询",
										(LinearLayout) findViewById(R.id.list_root));
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Rolls back the page counter so the next load-more retries the failed
							// page. A failed page 2 sets pageNo back to 1, and the next onLoadMore
							// steps it to 2 again. The equality test leaves pageNo alone if a
							// refresh or newer load has already changed it.
							if (pageNo > 1 && HangjiaListHuiyuanLiuyanPushFragment.this.pageNo == pageNo) {
								HangjiaListHuiyuanLiuyanPushFragment.this.pageNo = pageNo - 1;
							}
							e.printStackTrace();
						}

					}
				},

				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(HangjiaListHuiyuanLiuyanPushFragment.this, "网络错误");
						// Same rollback as the JSON failure path, so a network failure on a later
						// page is retried by the next load-more.
						if (pageNo > 1 && HangjiaListHuiyuanLiuyanPushFragment.this.pageNo == pageNo) {
							HangjiaListHuiyuanLiuyanPushFragment.this.pageNo = pageNo - 1;
						}

					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int item) {
		isHad(item);
	}

	/**
	 * Opens the reply screen with the row's bean and a floor of 1; a row in state 1 sets
	 * isGotoDetail.
	 */
	private void gotoHuifu(int item) {
		Intent in = new Intent();
		Bundle b = new Bundle();

		HangjialishouBean bean = list.get(item);
		if (bean.getState() == 1) {
			isGotoDetail = true;
		}
		b.putSerializable("bean", bean);
		b.putSerializable("floor", 1);
		in.putExtras(b);
		in.setClass(this, HuifuliuyanActivity.class);
		startActivity(in);
	}

	private void isHad(final int i) {
		// The bean is captured for the callback, so the reply can find its row even if the list
		// changes while the request is in flight.
		final HangjialishouBean bean = list.get(i);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("expertinformationid", bean.getExpertinformationid());
		reMap.put("expertlevavewordid", bean.getId());

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "FindTExpertleavewordDetailforCard", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				// The row is located again by indexOf, which uses the bean's equals. If the bean
				// is no longer in the list, as after a refresh replaced the rows, the reply is
				// dropped.
				int pos = list.indexOf(bean);
				if (pos < 0) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat")) {
						int flat = -1;
						flat = jsonObject.getInt("flat");
						switch (flat) {
						case 0:
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(jsonObject2.getString("sharelist"));
							// 少于两条记录时直接进入回复页，否则进入回复列表
							if (jArray.length() < 2) {
								gotoHuifu(pos);
							} else {
								// The tapped row is found again by its current index when the
								// response arrives.
								HangjialishouBean bean = list.get(pos);
								// Here state 0, not state 1 as in gotoHuifu, sets isGotoDetail.
								if (bean.getState() == 0) {
									isGotoDetail = true;
								}
								Intent in = new Intent();
								in.setClass(HangjiaListHuiyuanLiuyanPushFragment.this, ShopOrHuifuListActivity.class);
								in.putExtra("bean", bean);
								startActivity(in);
							}

							break;

						}
					}

				} catch (JSONException e) {
					// A detail reply that is unreadable or lacks obj or sharelist falls back to
					// the single reply screen.
					gotoHuifu(pos);
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(HangjiaListHuiyuanLiuyanPushFragment.this, "网络错误");
			}
		});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		rq.add(request);

	}

}
