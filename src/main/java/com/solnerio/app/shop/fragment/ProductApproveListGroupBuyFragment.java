/*
 * Fragment form of the product-certification list that requests marking 2 from
 * shop/ProdgwListServlet, using the qianYueId of the application's current user. onCreateView
 * wires the XListView and delete button and starts the first load; loadData's callback fills
 * mProductApproveList, which ProductApproveAdapter shows and whose selection changes come back
 * through onItemSelectedChanged. delSelect posts checked ids to shop/ProdRemoveServlet and reloads
 * from page 1 on success. Tapping a row opens ProductHadApprovedActivity with the row's id and two
 * names.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ProductApproveAdapter;
import com.solnerio.app.bean.ProductApprove;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.ProductHadApprovedActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductApproveListGroupBuyFragment extends Fragment implements
		OnClickListener, IXListViewListener, ItemSelectedListener {

	private XListView mXListView;
	/**
	 * Null until the first successful response; the adapter displays this same list object.
	 */
	private List<ProductApprove> mProductApproveList;
	private ProductApproveAdapter mProductApproveAdapter;
	private Button buDele;
	/**
	 * Current page; raised by onLoadMore before each request and lowered again by a failed one.
	 */
	private int page = 1;

	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;

	private final String DIV = ",";
	private final String ID = "id";
	private final String ONE_NAME = "onename";
	private final String TWO_NAME = "twoname";

	private RequestQueue rq;

	/**
	 * -1 until a list response arrives, which keeps load-more idle.
	 */
	private int total = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View rootView = inflater.inflate(
				R.layout.product_approve_list_fragment, container, false);

		mXListView = (XListView) rootView.findViewById(R.id.listview);
		buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);

		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);

		rq = VolleyHttp.getAppRequestQueue(getActivity());
		// app must be set before loadData, which reads the user's qianYueId from it.
		app = (SolnerioApplication) getActivity().getApplication();

		// The first request sends page 0, while the page field stays 1.
		loadData(0);

		buDele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delSelect();
			}
		});

		return rootView;
	}

	/**
	 * Joins the checked ids with commas, e.g. 7 and 9 become "7,9" once the trailing comma is
	 * removed.
	 */
	protected void delSelect() {
		StringBuilder sb = new StringBuilder();
		for (ProductApprove p : mProductApproveList)
			if (p.isSelected())
				sb.append(p.getId()).append(DIV);
		// Nothing checked: returns before any dialog or request.
		if (sb.length() == 0)
			return;
		if (mLoadingDialog == null)
			mLoadingDialog = new LoadingDialog(getActivity());
		mLoadingDialog.setTitle("删除中");
		mLoadingDialog.show();
		sb.deleteCharAt(sb.length() - 1);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", sb.toString());
		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"shop/ProdRemoveServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							
							// On flat 0 the dialog stays up, retitled, until the reload started by
							// onRefresh dismisses it.
							if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
								mLoadingDialog.setTitle("重新获取列表");
								onRefresh();
							}else{
									mLoadingDialog.dismiss();
									ToastUtil.show(getActivity(), jsonObject.getString("desc"));
									
								}
							
							
						} catch (JSONException e) {
							// On a reply that is not JSON, only the stack trace is printed here.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(getActivity(), "网络连接失败");
					}
				});

		rq.add(request);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Builds the list request for one page; page 1 replaces the shared list and other pages append
	 * to it.
	 */
	private void loadData(int page) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("marking", 2);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());

		LlJsonHttp request = new LlJsonHttp(getActivity(), Method.POST,
				"shop/ProdgwListServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A dialog still showing here belongs to a delete, so its refresh closes
						// it and hides the delete button.
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
							buDele.setVisibility(View.GONE);
						}
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								// obj is taken as text and reparsed to reach total and listProd.
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								total = jsonObject2.getInt("total");
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("listProd"));
								int len = jArray.length();
								// First success creates the list; later page-1 replies clear it
								// and hide the delete button since no rows stay checked.
								if (mProductApproveList == null) {
									mProductApproveList = new ArrayList<ProductApprove>();
								} else if (page == 1) {
									mProductApproveList.clear();
									buDele.setVisibility(View.GONE);
								}

								for (int i = 0; i < len; i++) {

									JSONObject json = jArray.getJSONObject(i);
									// Items Gson cannot parse are skipped so one bad row does not
									// stop the page.
									try{
									ProductApprove nBean = VolleyHttp.getGson()
											.fromJson(json.toString(),
													ProductApprove.class);
									Log.i("ProductApprove", "" + nBean.getImgurl());
									
									mProductApproveList.add(nBean);
									}catch(JsonSyntaxException e){}
								}

								// Built once and then refreshed in place with the same list.
								if (mProductApproveAdapter == null) {
									mProductApproveAdapter = new ProductApproveAdapter(
											getActivity(),
											mProductApproveList);
									mProductApproveAdapter
											.setOnItemSelectedChangeListener(ProductApproveListGroupBuyFragment.this);
									mXListView.setAdapter(mProductApproveAdapter);
									mProductApproveAdapter.setRequestQueue(rq);
								} else {
									mProductApproveAdapter
											.notiDataChange(mProductApproveList);
									mProductApproveAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(getActivity(), jsonObject.getString("desc"));
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Reverts page so a retry asks for the page that failed, e.g. 4 falls
							// back to 3.
							if (page > 1) {
								ProductApproveListGroupBuyFragment.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						buDele.setVisibility(View.GONE);
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Same rollback on a network error; page 1 is never lowered.
						if (page > 1) {
							ProductApproveListGroupBuyFragment.this.page = page - 1;
						}
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							buDele.setVisibility(View.GONE);
							mLoadingDialog.dismiss();
						}
						ToastUtil.show(getActivity(), "网络连接失败");

					}
				});
		// Logs each header name; an AuthFailureError is printed and the request is still sent.
		try {
			Map<String, String> map = request.getHeaders();
			for (HashMap.Entry<String,String> hashmap:map.entrySet()) {
				Log.e("请求"+hashmap.getKey(),hashmap.getKey());
			}
		} catch (AuthFailureError e) {
			e.printStackTrace();
		}
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// With total 2 and page 1 the next page loads; once page reaches total the all-loaded
		// toast appears.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (total > page) {
			page++;
			loadData(page);
		} else {
			mXListView.stopLoadMore();
			ToastUtil.show(getActivity(), "已加载全部");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		// 产品认证列表刷新
		if (RefreshUtil.isApprovedListRefresh == 1) {
			onRefresh();
			RefreshUtil.isApprovedListRefresh = 0;
		}

		super.onStart();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Keeps the bean's selection in step with the adapter, then shows the delete button only
		// while some row is checked.
		mProductApproveList.get(position).setSelected(checked);
		if (isSomeItemSelected())
			buDele.setVisibility(View.VISIBLE);
		else
			buDele.setVisibility(View.GONE);
	}

	private boolean isSomeItemSelected() {
		boolean is = false;
		// An unloaded list counts as nothing selected.
		if (mProductApproveList != null) {
			for (ProductApprove p : mProductApproveList)
				if (p.isSelected()) {
					is = true;
					break;
				}
		}
		return is;
	}

	@Override
	public void onItemClicked(int position) {
		// Passes id, onename and twoname under the ID, ONE_NAME and TWO_NAME keys for
		// ProductHadApprovedActivity to read.
		Intent in = new Intent();
		in.setClass(getActivity(), ProductHadApprovedActivity.class);
		Bundle b = new Bundle();
		ProductApprove p = mProductApproveList.get(position);
		b.putLong(ID, p.getId());
		b.putString(ONE_NAME, p.getOnename());
		b.putString(TWO_NAME, p.getTwoname());
		in.putExtras(b);
		startActivity(in);
	}

	/**
	 * Public entry for loading page 1.
	 */
	public void loadData() {
		loadData(1);
	}
}
