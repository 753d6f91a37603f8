/*
 * Fragment that shows a paged list of brand orders for the signing id stored in ShopSP. Pages come
 * from part/TOemorderListServlet and are shown in an XListView with pull-to-refresh and load-more.
 * A reload from page 1 happens when the view is created while visible, when the fragment becomes
 * visible, and in onResume when ShopSP's fresh flag is 3. A negative signing id sends no request
 * and shows a dialog pointing to the member application. Tapping an order opens
 * BrandOrderDetailActivity with request code 19, and on return the adapter is redrawn from the
 * list it already has.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.BrandOrderDetailActivity;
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

public class YouxuanOrderListActivity extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener,
		ItemSelectedListener {
	protected boolean isVisible;
	private ProgressLinearLayout mProgressLinearLayout;
	private RequestQueue rq;
	private XListView mXListView;
	/**
	 * Last page requested; error handling lowers it again so that a failed load-more can be
	 * retried.
	 */
	private int page = 1;
	private Activity mActivity;
	private List<BrandOrderBean> list;
	private BrandOrderAdapter mBrandOrderAdapter;
	/**
	 * -1 until the first successful reply; afterwards it holds the server's total, which
	 * onLoadMore compares with page as a page count.
	 */
	private int total = -1;
	private long qianId;

	/**
	 * Each time the fragment becomes visible, the list is reloaded from page 1. loadData uses
	 * mActivity and the list views, so before the view exists the load is left to onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
		}
	}

	/**
	 * getView is null before onCreateView, so a visibility change that early leaves the first load
	 * to onCreateView.
	 */
	protected void onVisible() {
		if (getView() != null) {
			onRefresh();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_dingdan_zong,
				container, false);
		findAndSetOn(rootView);
		if (getUserVisibleHint()) {
			onRefresh();
		}
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// loadData, the dialog and the adapter all use this activity reference, so none of them
		// can run before attach.
		mActivity = (Activity) context;
	}

	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(mActivity).setTitle("提示")
				.setMessage("您还不是股东会员，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(mActivity,
								HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	private void findAndSetOn(View rootView) {
		mProgressLinearLayout = (ProgressLinearLayout) rootView
				.findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The queue is obtained here, which is why loadData may only run once the view has been
		// built.
		rq = VolleyHttp.getAppRequestQueue(mActivity);
		// The progress view stays up until the first reply calls showContent.
		mProgressLinearLayout.showProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored value of 3 is reset to 0 and reloads from page 1 once.
		if (ShopSP.getfresh(mActivity) == 3) {
			ShopSP.setfresh(mActivity, 0);
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// With no successful reply yet, there is no page count to compare with, so the spinner is
		// just stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(mActivity, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	private void loadData(final int page) {
		// The signing id is read again on every load, so a change stored in ShopSP takes effect on
		// the next refresh.
		qianId = ShopSP.getQianyueid(mActivity);
		if(qianId<0){
			showDialog();
		}else{
			Map<String, Object> reMap = new HashMap<String, Object>();
			// The page sent is the final parameter, which shadows the field; the error paths
			// compare the two.
			reMap.put("page", page);
			reMap.put("qianyueid", qianId);
			LlJsonHttp request = new LlJsonHttp(mActivity,
					Request.Method.POST, "part/TOemorderListServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Every reply, whatever flat says, stops both pull indicators and
							// removes the progress view.
							mProgressLinearLayout.showContent();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							try {
								Log.e("response", response);
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									JSONObject jsonObject2 = new JSONObject(
											jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(
											jsonObject2.getString("list"));
									total = jsonObject2.getInt("total");
									int len = jArray.length();
									// The list is created on first use; page 1 clears it so a
									// refresh replaces the contents instead of appending to them.
									if (list == null) {
										list = new ArrayList<BrandOrderBean>();
									} else {
										if (page == 1) {
											list.clear();
										}
									}
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											BrandOrderBean nBean = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															BrandOrderBean.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
										}
									}
									// Page 1 builds a fresh adapter over the shared list; later
									// pages reuse that adapter and only redraw it.
									if (page == 1) {
										if (list == null || list.size() == 0) {
											mProgressLinearLayout
													.showErrorText("暂无订单");
										} else {
											mBrandOrderAdapter = new BrandOrderAdapter(
													mActivity, list);
											mXListView
													.setAdapter(mBrandOrderAdapter);
											mBrandOrderAdapter
													.setOnItemSelectedChangeListener(YouxuanOrderListActivity.this);
											mBrandOrderAdapter
													.setRequestQueue(rq);
										}
									} else {
										mBrandOrderAdapter.notiDataChange(list);
										mBrandOrderAdapter
												.notifyDataSetChanged();
									}
								} else if (jsonObject.getInt("flat") == 99) {
									ToastUtil.reLogin(mActivity, true);
								} else {
									mProgressLinearLayout.showErrorText("暂无订单");
								}
							} catch (JSONException e) {
								// The page is rolled back only while the field still equals this
								// request's page, so a refresh that has since reset it to 1 is not
								// undone. Example: page 3 fails while the field is 3, so it
								// becomes 2 and the next load-more asks for page 3 again.
								if (page > 1 && YouxuanOrderListActivity.this.page == page) {
									YouxuanOrderListActivity.this.page = page - 1;
								}
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							if (page > 1 && YouxuanOrderListActivity.this.page == page) {
								YouxuanOrderListActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(mActivity, "网络开小差了，请重试！");
						}
					});
			rq.add(request);
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	private int position;

	@Override
	public void onItemClicked(int position) {
		this.position = position;
		Intent in = new Intent();
		in.setClass(mActivity, BrandOrderDetailActivity.class);
		// The adapter is built over this same list, so the clicked position indexes it directly.
		in.putExtra("orderId", list.get(position).getOrderid());
		startActivityForResult(in, 19);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			if (data != null) {
				data.getIntExtra("state", 0);
				// No reload happens on return; the adapter is handed the unchanged list and
				// redrawn.
				mBrandOrderAdapter.notiDataChange(list);
				mBrandOrderAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

}
