/*
 * Shows a paged, pull-to-refresh list of orders by POSTing a page number and a fixed state of 2 to
 * "zm/MyZmOrderServlet". onCreateView inflates the layout, and findAndSetOn wires the views and
 * sends the first request. onRefresh asks for page 1 and onLoadMore for the next page, both
 * through loadData, whose response callback parses obj.datas into LizhangOrderList beans. Page 1
 * replaces the list and later pages are appended to it. The fields page, total, list and mAdapter
 * carry the paging state between these callbacks, and tapping a row opens LizhangReplyActivity for
 * that order.
 */
package com.solnerio.app.shop.jimai;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhangOrderAdapter;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LizhangOrder9ListFragment extends Fragment implements View.OnClickListener, XListView.IXListViewListener,
ItemSelectedListener {
	private RequestQueue rq;
	private XListView mXListView;
	/**
	 * Null until the first successful response creates it; onItemClicked indexes into it by
	 * adapter position.
	 */
	private List<LizhangOrderList> list;
	/**
	 * Last page that loaded successfully; the response callback moves it forward only when flat is
	 * 0.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful response stores totalPage, so load-more before then only
	 * stops the footer.
	 */
	private int total=-1;
	private LizhangOrderAdapter mAdapter;
	private LinearLayout linearLayout;
	/**
	 * Passed unchanged to the LizhangOrderAdapter constructor.
	 */
	private int mark = 9;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState
			) {
		View rootView = inflater.inflate(R.layout.activity_shop_order_complain,
				container, false);
		// findAndSetOn also fires the first loadData, so the request goes out while the view is
		// being created.
		findAndSetOn(rootView);
		return rootView;
	}
	private void findAndSetOn(View root) {
		root.findViewById(R.id.shop_title_back).setOnClickListener(this);
		linearLayout = (LinearLayout) root.findViewById(R.id.list_root);
		((TextView) root.findViewById(R.id.shop_title_tv)).setText("已失效订单");
		mXListView = (XListView) root.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The queue must be set before loadData runs, because loadData adds its request to rq.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		loadData(page);
	}
	@Override
	public void onRefresh() {
		// The field drops to 1 before the request is sent, so if this refresh fails, the next
		// load-more asks for page 2.
		page = 1;
		loadData(page);
	}
	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// With total 3, page 2 requests page 3; at page 3 it shows the "all loaded" toast and
			// stops the footer instead.
			if (page<total) {
				loadData(page + 1);
			}else{
				ToastUtil.show(getActivity(), "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			getActivity().finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 加载数据
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("state", 2);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"zm/MyZmOrderServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// Both indicators are stopped before parsing, so they end whether the body
						// parses or not.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							 Log.e("response", arg0);
							JSONObject jsonObject = new JSONObject(arg0);
							// Success needs a flat key equal to 0. Anything else shows desc, and a
							// missing desc throws a JSONException that the catch below handles.
							if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
								JSONObject objJson=new JSONObject(jsonObject.getString("obj"));
							    
	                    		JSONArray jArray = new JSONArray(objJson.getString("datas"));
	                    		total=objJson.getInt("totalPage");
	                    		// Page and total are stored only after obj and datas have parsed.
	                    		LizhangOrder9ListFragment.this.page = page;
	                    		int len = jArray.length();
	                    		// The first success creates the list, and later page-1 responses
	                    		// clear it so a refresh replaces the old rows instead of adding to
	                    		// them.
	                    		if (list == null) {
	                    			list = new ArrayList<LizhangOrderList>();
	                    		} else if (page == 1) {
	                    			list.clear();
	                    		}
	                    		for (int i = 0; i < len; i++) {
	                    			JSONObject json = jArray.getJSONObject(i);
	                    			// An item Gson cannot map is skipped, so the list can end up
	                    			// shorter than datas.
	                    			try {
	                    				LizhangOrderList nBean = VolleyHttp.getGson().fromJson(json.toString(), LizhangOrderList.class);
	                    				list.add(nBean);
	                    			} catch (JsonSyntaxException e) {
	                    				
	                    			}
	                    		}
	                    		// Page 1 builds a fresh adapter when rows exist; when it is empty,
	                    		// it pushes the empty list to any existing adapter and shows the
	                    		// "no orders" toast.
	                    		if (page == 1) {
	                    			if (list != null && list.size() != 0) {
	                    				mAdapter = new LizhangOrderAdapter(getActivity(),
	                    						mark, list);
	                    				mXListView.setAdapter(mAdapter);
	                    				mAdapter.setOnItemSelectedChangeListener(LizhangOrder9ListFragment.this);
	                    				mAdapter.setRequestQueue(rq);
	                    			} else {
	                    				if (mAdapter != null) {
	                    					mAdapter.notiDataChange(list);
	                    					mAdapter.notifyDataSetChanged();
	                    				}
	                    				ToastUtil.show(getActivity(), "暂无订单");
	                    			}
	                    		} else {
	                    			// Later pages hand the grown list to the adapter built by the
	                    			// page-1 branch.
	                    			mAdapter.notiDataChange(list);
	                    			mAdapter.notifyDataSetChanged();
	                    		}
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Malformed JSON shows the "no orders" toast only while nothing is
							// displayed.
							if (list == null || list.size() == 0) {
								ToastUtil.show(getActivity(), "暂无订单");
							}
							// Setting the field to the page before the failed one normally leaves
							// it unchanged, since it moves only on success.
							if (page > 1) {
								LizhangOrder9ListFragment.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
                    public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// The same rollback as the parse-failure path, so the next load-more
						// retries the same page.
						if (page > 1) {
							LizhangOrder9ListFragment.this.page = page - 1;
						}
                        ToastUtil.show(getActivity(), "网络出小差了");
                    }
                });
		rq.add(request);
	}
	@Override
	public void onItemSelectedChanged(int position, boolean selected) {
	}
	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(getActivity(), LizhangReplyActivity.class);
		// The order's orderid is sent to LizhangReplyActivity under the "id" extra.
		in.putExtra("id", list.get(position).getOrderid());
		startActivity(in);
	}
}
