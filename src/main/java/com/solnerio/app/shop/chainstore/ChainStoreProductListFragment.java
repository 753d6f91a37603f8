/*
 * Shows a paged product list in a pull-to-refresh XListView. Each page is loaded by POSTing its
 * number to the product servlet through the shared Volley queue. The field page holds the last
 * requested page, and total holds the page count from the latest good response. Refresh goes back
 * to page 1, and load-more moves forward while page is below total. A page-1 response rebuilds the
 * list and attaches a new adapter, later pages are added to the list, and a failed load steps page
 * back.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ChainStoreAdapter;
import com.solnerio.app.bean.ChainStoreProductBean;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChainStoreProductListFragment extends Fragment implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private List<ChainStoreProductBean> list;
	private LinearLayout linearLayout;
	/**
	 * A new instance replaces this one each time a non-empty page 1 arrives; later pages reuse the
	 * current one.
	 */
	private ChainStoreAdapter mChainStoreAdapter;
	private RequestQueue rq;

	// 请求的页数
	private int page = 1;
	// 总页数
	private int total = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.activity_shop_order_complain, container, false);
		findAndSetOn(rootView);
		return rootView;
	}

	private void findAndSetOn(View root) {
		root.findViewById(R.id.shop_title_back).setOnClickListener(this);
		linearLayout = (LinearLayout) root.findViewById(R.id.list_root);
		TextView tvTitle = (TextView) root.findViewById(R.id.shop_title_tv);
		tvTitle.setOnClickListener(this);
		tvTitle.setText("装备商城");
		mXListView = (XListView) root.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		// The queue must be set before the first load, because loadData adds its request to it;
		// the first page is then requested as soon as the views are wired.
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		loadData(page);

	}

	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}

	@Override
	public void onRefresh() {
		// Refresh starts again from the first page, which makes the response handler clear the
		// list and build a new adapter.
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// total stays -1 until a response has been parsed, so load-more only stops the footer
		// until then. Once total is known, for example 5, page 3 moves to 4 and loads, while at
		// page 5 the user is told everything is loaded.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(getActivity(), "已加载全部");
			mXListView.stopLoadMore();
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_tv:
			Intent intent = new Intent(getActivity(), DaXueActivity.class);
			intent.putExtra("url",
					"http://academy.example/wap/content/?141.html");
			startActivity(intent);
			break;
		case R.id.shop_title_back:
			getActivity().finish();
			break;
		}
	}

	/**
	 * Inside the listeners, page is this call's parameter, not the field. Both listeners stop the
	 * header and footer animations first, so a parse failure or a network error never leaves them
	 * running.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"part/TEquipproductServlet", reMap,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);

							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject objJson = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray jArray = new JSONArray(objJson
										.getString("list"));
								// total is stored from every good response, and this is what lets
								// onLoadMore request more pages.
								total = objJson.getInt("total");
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<ChainStoreProductBean>();
								} else {
									// Only a page-1 response clears the list, so a refresh
									// replaces its contents while later pages add to it.
									if (page == 1) {
										list.clear();
									}
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);

									ChainStoreProductBean nBean;

									// Entries that Gson cannot map are skipped, so a page can add
									// fewer beans than its array holds.
									try {
										nBean = VolleyHttp.getGson().fromJson(
												json.toString(),
												ChainStoreProductBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										continue;
									}
								}
								if (page == 1) {
									if (list == null || list.size() == 0) {
										// An empty first page shows a tip and returns before a new
										// adapter is attached; an attached one is told the list emptied.
										if (mChainStoreAdapter != null) {
											mChainStoreAdapter.notiDataChange(list);
											mChainStoreAdapter.notifyDataSetChanged();
										}
										TipsUtils.addTipsView(getActivity(),
												"暂无商品", linearLayout);
										return;
									}
									// Each new adapter gets this fragment as its item listener and
									// the shared queue.
									mChainStoreAdapter = new ChainStoreAdapter(getActivity(), list);
									mXListView.setAdapter(mChainStoreAdapter);
									mChainStoreAdapter.setOnItemSelectedChangeListener(ChainStoreProductListFragment.this);
									mChainStoreAdapter.setRequestQueue(rq);
								} else {
									// Later pages reuse the adapter that page 1 attached.
									mChainStoreAdapter.notiDataChange(list);
									mChainStoreAdapter.notifyDataSetChanged();
								}
							} else {
								// A non-zero or missing flat shows the response's desc. If desc is
								// absent, getString throws and the catch below takes over.
								ToastUtil.show(getActivity(),
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// On malformed JSON, the empty tip appears only when nothing is listed
							// yet. A failed later page rolls the field back: if page 3 fails, page
							// becomes 2, so the next load-more asks for 3 again.
							if (list == null	|| list.size() == 0) {
								TipsUtils.addTipsView(getActivity(), "暂无商品",
										linearLayout);
							}
							e.printStackTrace();
							if (page > 1) {
								ChainStoreProductListFragment.this.page = page - 1;
							}
						}

					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Same rollback as for a parse failure; a failed page 1 leaves page at 1.
						if (page > 1) {
							ChainStoreProductListFragment.this.page = page - 1;
						}
						ToastUtil.show(getActivity(), "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(getActivity(), ChainStoreDetailActivity.class);
		// position indexes the shared list, so the adapter's rows must stay in the same order as
		// the list.
		in.putExtra("id", list.get(position).getId());
		startActivity(in);
	}
}
