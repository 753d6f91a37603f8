/*
 * Fragment that shows a paged, pull-to-refresh list of orders. It posts page and state 1 to
 * zm/MyZmOrderServlet. onAttach keeps the host Activity, and onCreateView finds the views, shows a
 * progress state and gets the request queue. Each onResume then loads page 1 again. A successful
 * response reads totalPage and datas. Page 1 replaces the list and builds a new adapter, and later
 * pages append to the list and notify the adapter. Clicking an item opens SudiOrderDetailActivity
 * with the order's fields copied into extras. A selection change reloads page 1.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.SudiOrderSubscribeAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.qrcode.CaptureActivity;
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

public class ShopOrderSubscribeActivity extends Fragment implements View.OnClickListener, XListView.IXListViewListener,
		ItemSelectedListener {
	private SolnerioApplication app;

	private RequestQueue rq;
	private final String markingJinKey = "markingJin";
	private final int marking = 2;
	private int tuan;
	private int markingJin;
	private List<Order> list;
	private XListView mXListView;
	private int page = 1;
	/**
	 * Holds totalPage from the last successful response, and stays -1 until one arrives.
	 * onLoadMore compares the page field with it.
	 */
	private int total = -1;
	private SudiOrderSubscribeAdapter mOrderSubscribeAdapter;
	private Activity mActivity;
	private ImageView imageView;
	private ProgressLinearLayout mProgressLinearLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_shop_order_subscribe, container, false);
		findAndSetOn(rootView);
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Fragments get onAttach before onCreateView, so mActivity is already set when
		// findAndSetOn uses it for the request queue.
		mActivity = (Activity) context;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume requests page 1 again, which replaces the list.
		page = 1;
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// For example, with totalPage 4 and page 4 the all-loaded toast appears. With page 2, page
		// 3 is requested.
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

	private void findAndSetOn(View rootView) {
		mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
		mXListView = (XListView) rootView.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The progress state stays until the first response or error, and both callbacks call
		// showContent.
		mProgressLinearLayout.showProgress();
		rq = VolleyHttp.getAppRequestQueue(mActivity);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

		// Any selection change in the adapter just reloads page 1.
		onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		// Each field goes into its own extra, and SudiOrderDetailActivity reads them back by these
		// keys.
		in.putExtra("id", list.get(position).getId());
		in.putExtra("createtime", list.get(position).getCreatetime());
		in.putExtra("name", list.get(position).getName());
		in.putExtra("nums", list.get(position).getNums());
		in.putExtra("latitude", list.get(position).getLatitude());
		in.putExtra("ordernums", list.get(position).getOrdernums());
		in.putExtra("state", list.get(position).getState());
		in.putExtra("emsname", list.get(position).getEmsname());
		in.putExtra("emsnumber", list.get(position).getEmsnumber());
		in.putExtra("longitude", list.get(position).getLongitude());
		in.putExtra("prodname", list.get(position).getProdname());
		in.putExtra("oneprice", list.get(position).getOneprice());
		in.putExtra("orderallprice", list.get(position).getOrderallprice());
		in.putExtra("ordernums", list.get(position).getOrdernums());
		in.putExtra("paytype", list.get(position).getPaytype());
		in.putExtra("paytype", list.get(position).getPaytype());
		in.putExtra("prodid", list.get(position).getProdid());
		in.putExtra("receivermobile", list.get(position).getReceivermobile());
		in.putExtra("receivername", list.get(position).getReceivername());
		in.putExtra("reduceurl", list.get(position).getReduceurl());
		in.putExtra("reduisurl", list.get(position).getReduisurl());
		in.putExtra("unit", list.get(position).getUnit());
		in.putExtra("unitone", list.get(position).getUnitone());
		in.putExtra("unitthird", list.get(position).getUnitthird());
		in.putExtra("vipaddr", list.get(position).getVipaddr());
		in.putExtra("guige", list.get(position).getGuige());
		in.setClass(mActivity, SudiOrderDetailActivity.class);
		startActivity(in);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView2:
			Intent intent2 = new Intent();
			intent2.setClass(mActivity, CaptureActivity.class);
			// Passes action 1 to CaptureActivity.
			intent2.putExtra("action", 1);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// Only page and the fixed state 1 are sent, so the order list does not depend on any value
		// the fragment keeps.
		reMap.put("state", 1);

		LlJsonHttp request = new LlJsonHttp(mActivity, Request.Method.POST, "zm/MyZmOrderServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								total = jsonObject2.getInt("totalPage");
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));

								int len = jArray.length();
								// Clearing only happens after a flat-0 reply has been parsed, so a
								// failed page-1 reload leaves the old rows in place.
								if (list == null) {
									list = new ArrayList<Order>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										Order nBean = VolleyHttp.getGson().fromJson(json.toString(), Order.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}

								}
								// On page 1 an empty result shows the no-orders text instead of
								// building an adapter.
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout.showErrorText("暂无订单");
									} else {
										mOrderSubscribeAdapter = new SudiOrderSubscribeAdapter(mActivity, list);
										mOrderSubscribeAdapter.setOnItemSelectedChangeListener(ShopOrderSubscribeActivity.this);

										mXListView.setAdapter(mOrderSubscribeAdapter);
										mOrderSubscribeAdapter.setRequestQueue(rq);
									}

								} else {
									mOrderSubscribeAdapter.notiDataChange(list);
									mOrderSubscribeAdapter.notifyDataSetInvalidated();
								}
							} else {

								ToastUtil.show(mActivity, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// Moves the page field back so the next load-more asks for the failed
							// page again.
							if (page > 1) {
								ShopOrderSubscribeActivity.this.page = page - 1;
							}
							if (list == null || list.size() == 0) {

								mProgressLinearLayout.showErrorText("暂无订单");
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error shows the content, stops both indicators and shows a
						// toast. The list is left as it was.
						mProgressLinearLayout.showContent();
						// For example, if page 2 fails, the field goes back to 1, so the next pull
						// asks for page 2 again.
						if (page > 1) {
							ShopOrderSubscribeActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(mActivity, "网络错误");

					}
				});
		rq.add(request);
	}

}
