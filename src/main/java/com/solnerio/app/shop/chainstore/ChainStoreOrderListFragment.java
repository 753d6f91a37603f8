/*
 * Fragment form of the shop order list: it pages orders for the user's qianYueId from a POST
 * endpoint, with pull-to-refresh and load-more. The user id is read in onCreate, and the views and
 * first load are set up in onCreateView. A ProgressLinearLayout switches between a spinner, the
 * list, and error text. Each reply runs through loadData's callbacks, which share page, total and
 * list with the list listeners. A tapped order opens its detail screen for a result, and the
 * returned state is written into the tapped row.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ChainStoreOrderAdapter;
import com.solnerio.app.bean.ChainStoreOrderBean;
import com.solnerio.app.firstapp.SolnerioApplication;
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

public class ChainStoreOrderListFragment extends Fragment implements
		OnClickListener, IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private int page = 1;
	/**
	 * Page count from the server, -1 until the first successful reply. Until then, load-more only
	 * stops the footer.
	 */
	private int total = -1;
	private RequestQueue rq;
	private List<ChainStoreOrderBean> list;
	private ChainStoreOrderAdapter mChainStoreAdapter;
	/**
	 * Shows progress until the first reply, then the content, or error text when nothing can be
	 * listed.
	 */
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Row last tapped, used when the detail result comes back.
	 */
	private int position;
	private LinearLayout linearLayout;
	private long qianId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SolnerioApplication app = (SolnerioApplication) getActivity().getApplication();
		// onCreate runs before onCreateView, so qianId is set before findAndSetOn issues the first
		// request.
		qianId = app.getUser_2().getQianYueId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle arg) {
		View rootView = inflater.inflate(
				R.layout.activity_shop_order_complain, container, false);
		// Views are looked up in the inflated root, because the fragment's own view is available
		// only after this method returns.
		findAndSetOn(rootView);
		return rootView;
	}

	private void findAndSetOn(View root) {
		mProgressLinearLayout = (ProgressLinearLayout) root.findViewById(R.id.ProgressLinearLayout);
		root.findViewById(R.id.shop_title_back).setOnClickListener(this);
		linearLayout = (LinearLayout) root.findViewById(R.id.list_root);
		((TextView) root.findViewById(R.id.shop_title_tv)).setText("装备商城订单");
		mXListView = (XListView) root.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(getActivity());
		// The spinner stays until a reply arrives; a network error replaces it with error text
		// only when nothing is listed.
		mProgressLinearLayout.showProgress();
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// Example: with total 4, load-more at page 4 only shows a toast and stops the footer.
			if (page < total) {
				page++;
				loadData(page);
			} else {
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
		}
	}

	/**
	 * The parameter shadows the field, so rollback code names the field as
	 * ChainStoreOrderListFragment.this.page. A success reply has flat == 0 and an obj holding list
	 * and total.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", qianId);
		LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST,
				"part/OrderListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Content is shown before parsing, so a later showErrorText call overrides
						// it.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj and list go through getString and are parsed again, which
								// accepts nested JSON or JSON-encoded strings.
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("list"));
								//总页数
								total = jsonObject2.getInt("total");
								int len = jArray.length();
								// The list is created on the first success; page 1 clears it so a
								// refresh replaces rows, while later pages append.
								if (list == null) {
									list = new ArrayList<>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry Gson cannot map is dropped without error, so a page
									// may add fewer rows than len.
									try {
										ChainStoreOrderBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														ChainStoreOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Page 1 builds a new adapter wired to this fragment for clicks
								// and to the shared queue; an empty first page shows error text
								// instead.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mChainStoreAdapter = new ChainStoreOrderAdapter(getActivity(), list);
										mXListView.setAdapter(mChainStoreAdapter);
										mChainStoreAdapter
												.setOnItemSelectedChangeListener(ChainStoreOrderListFragment.this);
										mChainStoreAdapter
												.setRequestQueue(rq);
									}else{
										mProgressLinearLayout.showErrorText("暂无订单");
									}
								} else {
									// Later pages pass the grown list to the existing adapter.
									mChainStoreAdapter
											.notiDataChange(list);
									mChainStoreAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								// A non-zero flat shows the server's desc text as a toast.
								ToastUtil.show(
										getActivity(),
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed body shows error text only when nothing is listed. The
							// page step is undone only while this page is still current and above
							// 1, e.g. a failed page 3 returns page to 2.
							if(list == null || list.size() == 0)
								mProgressLinearLayout.showErrorText("暂无订单");
							if (page > 1 && ChainStoreOrderListFragment.this.page == page) {
								ChainStoreOrderListFragment.this.page--;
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
						// The same rollback runs on network failure, and the toast is shown even
						// when rows remain listed.
						if (page > 1 && ChainStoreOrderListFragment.this.page == page) {
							ChainStoreOrderListFragment.this.page--;
						}
						if (list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("网络错误");
						}
						ToastUtil.show(
								getActivity(),
								"网络错误");
					}
				});
		rq.add(request);

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		this.position = position;
		Intent in = new Intent();
		in.setClass(getActivity(), ChainStoreOrderDetailActivity.class);
		ChainStoreOrderBean bean = list.get(position);
		in.putExtra("orderId", bean.getOrderid());
		in.putExtra("state", bean.getOrderstate());
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// under code 19.
		startActivityForResult(in, 19);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 19:
			// Only a returned intent updates the row; a missing state extra writes 0.
			if (data != null) {
				int state = data.getIntExtra("state", 0);
				list.get(position).setOrderstate(state);
				mChainStoreAdapter.notiDataChange(list);
				mChainStoreAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
}
