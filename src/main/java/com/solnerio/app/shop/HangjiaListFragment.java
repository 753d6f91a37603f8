/*
 * Shows a paged, pull-to-refresh list of member consultation messages in an Activity, fetched by
 * POST from TExpertleavewordListForShop. onRefresh, onResume and onLoadMore all go through
 * loadData, which keeps one request in the request field and cancels the previous one, so an older
 * reply is not applied over a newer one. Page 1 replaces the list and the adapter; later pages
 * append to them. Tapping a row goes through onItemClicked to isHad, which asks
 * FindTExpertleavewordDetailforCard for the message's replies. It then opens either the
 * reply-thread screen or, via gotoHuifu, the reply screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HangjiaListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HangjiaListFragment extends Activity implements OnClickListener,
		IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	/**
	 * pageNo is the last page requested. onLoadMore compares it with total, and the failure paths
	 * step it back when a later page fails.
	 */
	private int pageNo = 1;
	HangjialishouBean mHangjialishouBean;
	private HangjiaListAdapter mHangjiaListAdapter;
	private boolean isLoaded = false;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Page count from the last successful reply. With total 3 and pageNo 3, a further pull shows
	 * the all-loaded toast instead of requesting page 4.
	 */
	private int total;
	private List<HangjialishouBean> list;
	private RequestQueue rq;
	private LinearLayout linearLayout;
	private LlJsonHttp request;
	private boolean isGotoDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuanyuejian);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mHangjialishouBean = (HangjialishouBean) getIntent()
				.getSerializableExtra("bean");
		findAndSetOn();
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
		mProgressLinearLayout.showProgress();
		// onResume runs right after onCreate and calls loadData(1) again, so this first request is
		// normally cancelled by that one.
		loadData(pageNo);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume restarts from page 1 and rebuilds the list, discarding any later pages
		// already loaded.
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {
		if (pageNo == -1) {
			mXListView.stopLoadMore();
		} else if (pageNo < total) {
			pageNo++;
			loadData(pageNo);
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

	private void loadData(int pageNo) {
		// Cancelling the previous request keeps a slow older reply from being applied after a
		// newer page or refresh.
		if (request != null) {
			request.cancel();
		}
		if (pageNo == 1) {
			// A load-more request just cancelled would have ended the footer itself.
			mXListView.stopLoadMore();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", pageNo);
		// Kept in the field so the next load can cancel this request.
		request = new LlJsonHttp(this, Method.POST,
				"TExpertleavewordListForShop", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						try {
							// Inside the listeners, pageNo is the parameter captured for this
							// request, not the field, so each branch matches the page this reply
							// belongs to.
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
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Success replies wrap the payload in obj, a JSON string holding
								// sharelist (the rows) and total.
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray shareArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								total = jsonObject2.getInt("total");
								int len = shareArray.length();
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else if (pageNo == 1) {
									list.clear();
								}
								for (int i1 = 0; i1 < len; i1++) {
									JSONObject json = shareArray
											.getJSONObject(i1);
									// A row that Gson cannot map is skipped and the remaining rows
									// are still added. The empty message shows only if nothing has
									// been collected so far.
									try {
										HangjialishouBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										if (list == null || list.size() == 0) {
											mProgressLinearLayout
													.showErrorText("暂无咨询");
										}
										e.printStackTrace();
									}
								}
								// Page 1 builds a fresh adapter and wires the item listener and
								// the queue into it. Later pages hand the grown list to the
								// existing adapter.
								if (pageNo == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无咨询");
									} else {
										mHangjiaListAdapter = new HangjiaListAdapter(
												HangjiaListFragment.this, list);
										mXListView.setAdapter(mHangjiaListAdapter);
										mHangjiaListAdapter
												.setOnItemSelectedChangeListener(HangjiaListFragment.this);
										mHangjiaListAdapter
												.setRequestQueue(rq);
									}
								} else {
									mHangjiaListAdapter.notiDataChange(list);
									mHangjiaListAdapter.notifyDataSetChanged();
								}
							} else {
								// A nonzero flat shows the failure text; the refresh or load-more
								// indicator was already stopped above.
								mProgressLinearLayout.showErrorText("查询失败");
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无咨询");
							}
							// A failed later page is rolled back only while the field still names
							// it. For example, a field of 2 after a failed load-more becomes 1, so
							// the next pull retries page 2. If a refresh has since set the field
							// to 1, it is left alone.
							if (pageNo != 1 && HangjiaListFragment.this.pageNo == pageNo) {
								HangjiaListFragment.this.pageNo = pageNo - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Same rollback as the parse-failure path, applied to network errors.
						if (pageNo != 1 && HangjiaListFragment.this.pageNo == pageNo) {
							HangjiaListFragment.this.pageNo = pageNo - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(HangjiaListFragment.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {
	}

	@Override
	public void onItemClicked(int item) {
		isHad(item);
	}

	private void gotoHuifu(int item) {
		Intent in = new Intent();
		Bundle b = new Bundle();
		HangjialishouBean bean = list.get(item);
		if (bean.getState() == 1) {
			isGotoDetail = true;
		}
		// The bean and a floor of 1 travel as Serializable extras; a bean in state 1 also sets
		// isGotoDetail before the reply screen opens.
		b.putSerializable("bean", bean);
		b.putSerializable("floor", 1);
		in.putExtras(b);
		in.setClass(this, HuifuliuyanActivity.class);
		startActivity(in);
	}

	/** Opens the reply list when the message already has replies, otherwise the reply screen. */
	private void isHad(final int i) {
		// The bean is captured now because a refresh may clear and refill the list before the
		// reply arrives.
		final HangjialishouBean bean = list.get(i);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("expertinformationid", bean.getExpertinformationid());
		reMap.put("expertlevavewordid", bean.getId());
		LlJsonHttp request = new LlJsonHttp(
				this,
				Method.POST,
				"FindTExpertleavewordDetailforCard",
				reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// The bean is looked up again in the current list; if it is no longer
						// found, the tap opens nothing.
						int pos = list.indexOf(bean);
						if (pos < 0) {
							return;
						}
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply without flat, or with a nonzero flat, opens nothing.
							if (!jsonObject.has("flat")) {
								return;
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								// Two or more rows in sharelist open ShopOrHuifuListActivity with
								// the bean. Fewer rows, or a reply that fails to parse, go to
								// gotoHuifu instead.
								if (jArray.length() >= 2) {
									HangjialishouBean bean = list.get(pos);
									if (bean.getState() == 0) {
										isGotoDetail = true;
									}
									Intent in = new Intent();
									in.setClass(HangjiaListFragment.this,
											ShopOrHuifuListActivity.class);
									in.putExtra("bean", bean);
									startActivity(in);
								} else {
									gotoHuifu(pos);
								}
							}
						} catch (JSONException e) {
							gotoHuifu(pos);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HangjiaListFragment.this, "网络错误");
					}
				});
		// rq is normally already set by findAndSetOn; this covers the case where it is still null.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
}
