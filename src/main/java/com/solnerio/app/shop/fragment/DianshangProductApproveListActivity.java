/*
 * Shows the product certification list for the current signed-in user's qianYueId and lets the
 * user page through it, open an item, or delete the checked items. Each list load goes through
 * loadData, which posts a Volley request. Its callbacks fill mProductApproveList, create the
 * adapter on first use, and stop the XListView's refresh or load-more spinners. The page and total
 * fields are shared by onRefresh, onLoadMore and the failure paths, which step page back after a
 * failed load. Deleting checks out the selected ids, posts them, and on success reloads page 1
 * through onRefresh. The loading dialog opened by the delete is closed by that reload's callback.
 */
package com.solnerio.app.shop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianshangProductApproveListActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {

	private TextView tvTitle;
	private XListView mXListView;
	private RequestQueue rq;
	private SolnerioApplication app;
	/**
	 * Current page number, set to 1 by the constructor. It is incremented by onLoadMore and reset
	 * by onRefresh.
	 */
	private int page;
	/**
	 * Value of "total" from the last successful list response; -1 means no list has loaded yet.
	 * onLoadMore compares it against page, so it is used as a page count.
	 */
	private int total = -1;
	private Button buDele;
	private LoadingDialog mLoadingDialog;
	private Boolean isFresh = false;
	private List<ProductApprove> mProductApproveList;
	private ProductApproveAdapter mProductApproveAdapter;
	/**
	 * Separator placed between product ids in the delete request.
	 */
	private final String DIV = ",";
	// Begin:使用Intent传值的key
	private final String ID = "id", ONE_NAME = "onename", TWO_NAME = "twoname";
	// End:使用Intent传值的key

	public DianshangProductApproveListActivity() {
		page = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_approve_list);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.pa_bu_approve).setVisibility(View.VISIBLE);
		findViewById(R.id.pa_bu_approve).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("产品认证");
		mXListView = (XListView) findViewById(R.id.listview);
		buDele = (Button) findViewById(R.id.pa_bu_dele);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);

		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		// The first request asks for page 0, while the page field stays 1. Because the list is
		// still null here, the result builds a new list rather than clearing one.
		loadData(0);

		buDele.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delSelect();

			}
		});
	}

	/**
	 * 删除选中的产品
	 */
	protected void delSelect() {
		// Joins the ids of selected items. For example, selected ids 3 and 7 give "3,7," and the
		// trailing separator is removed below to send "3,7". If nothing is selected, no request is
		// made.
		StringBuilder sb = new StringBuilder();
		for (ProductApprove p : mProductApproveList) {
			if (p.isSelected()) {
				sb.append(p.getId()).append(DIV);
			}
		}
		if (sb.length() != 0) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("删除中");
			mLoadingDialog.show();
			sb.deleteCharAt(sb.length() - 1);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("prodId", sb.toString());
			LlJsonHttp request = new LlJsonHttp(this,
					Request.Method.POST, "shop/ProdRemoveServlet", reMap,
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ToastUtil.show(
											DianshangProductApproveListActivity.this,
											jsonObject.getString("desc"));
									mLoadingDialog.setTitle("重新获取列表");
									onRefresh();
								} else {
									mLoadingDialog.dismiss();
									ToastUtil.show(
											DianshangProductApproveListActivity.this,
											jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mLoadingDialog.dismiss();
								ToastUtil.show(
										DianshangProductApproveListActivity.this,
										"删除失败");
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(
									DianshangProductApproveListActivity.this,
									"网络连接失败");
						}
					});
			rq.add(request);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent intent = new Intent();
			intent.setClass(this, DianshangProductApproveActivity.class);
			// Request code 20 is the one onActivityResult checks to decide whether to reload.
			startActivityForResult(intent, 20);
			break;
		}

	}

	/**
	 * The parameter shadows the page field. The callbacks use the parameter to decide whether to
	 * clear the list (page 1) and how far to roll the field back on failure. "marking" is always
	 * sent as 5.
	 */
	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("marking", 5);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/ProdgwListServlet", reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();

						// A dialog that is still showing here was opened by a delete. Closing it
						// also hides the delete button, because the reloaded rows come back
						// unselected.
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
							buDele.setVisibility(View.GONE);
						}

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								DianshangProductApproveListActivity.this.total = jsonObject2
										.getInt("total");
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("listProd"));
								int len = jArray.length();
								// On page 1 the existing list is cleared and refilled. Every other
								// page, including the page 0 of the first load, appends to it.
								if (mProductApproveList == null) {
									mProductApproveList = new ArrayList<ProductApprove>();
								} else if (page == 1) {
									mProductApproveList.clear();
									buDele.setVisibility(View.GONE);
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A row that Gson cannot map is skipped, so the list can end
									// up shorter than the JSON array.
									try {
										ProductApprove nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														ProductApprove.class);
										Log.i("ProductApprove", String.valueOf(nBean
												.getImgurl()));
										mProductApproveList.add(nBean);
									} catch (JsonSyntaxException e) {
									}

								}

								// The adapter is built once and is given this activity as its
								// selection listener. Later loads hand it the same list object and
								// invalidate the view.
								if (mProductApproveAdapter == null) {
									mProductApproveAdapter = new ProductApproveAdapter(
											DianshangProductApproveListActivity.this,
											mProductApproveList);
									mProductApproveAdapter
											.setOnItemSelectedChangeListener(DianshangProductApproveListActivity.this);
									mXListView.setAdapter(mProductApproveAdapter);
									mProductApproveAdapter
											.setRequestQueue(rq);
								} else {
									mProductApproveAdapter
											.notiDataChange(mProductApproveList);
									mProductApproveAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(
										DianshangProductApproveListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Undoes the increment made by onLoadMore so the same page is
							// requested again. For example, if loading page 3 fails, page becomes
							// 2, and the next load-more asks for 3 again.
							if (page > 1) {
								DianshangProductApproveListActivity.this.page = page - 1;
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						buDele.setVisibility(View.GONE);
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							DianshangProductApproveListActivity.this.page = page - 1;
						}
						if (mLoadingDialog != null
								&& mLoadingDialog.isShowing()) {
							buDele.setVisibility(View.GONE);
							mLoadingDialog.dismiss();
						}
						ToastUtil.show(
								DianshangProductApproveListActivity.this,
								"网络连接失败");

					}
				});
		try {
			// Reads the request's headers only to log each header name, in both the tag and the
			// message. An AuthFailureError here is printed, and the request is still queued.
			Map<String, String> map = request.getHeaders();
			for (Entry<String, String> entry : map.entrySet()) {
				Log.e("请求" + entry.getKey(), entry.getKey());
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
		// With total still -1, load-more only stops the spinner. Otherwise a further page is
		// requested while total is greater than page.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (total > page) {
			page++;
			loadData(page);
		} else {
			mXListView.stopLoadMore();
			ToastUtil.show(this, "已加载全部");
		}

	}

	@Override
	public void onStart() {
		// A static flag equal to 1 forces a reload of page 1. It is reset to 0 so the reload
		// happens only once per setting.
		if (RefreshUtil.isApprovedListRefresh == 1) {
			onRefresh();
			RefreshUtil.isApprovedListRefresh = 0;
		}
		super.onStart();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

		// Stores the checkbox state on the item at that position. The delete button is shown while
		// at least one item is selected.
		mProductApproveList.get(position).setSelected(checked);
		if (isSomeItemSelected()) {
			buDele.setVisibility(View.VISIBLE);
		} else {
			buDele.setVisibility(View.GONE);
		}

	}

	/**
	 * 是否有项目被选中
	 */
	private boolean isSomeItemSelected() {
		boolean found = false;
		// Returns false when no list has loaded yet.
		if (mProductApproveList != null) {
			for (ProductApprove p : mProductApproveList) {
				if (p.isSelected()) {
					found = true;
					break;
				}
			}
		}
		return found;
	}

	@Override
	public void onItemClicked(int position) {
		Intent in = new Intent();
		in.setClass(this, ProductHadApprovedActivity.class);
		Bundle bundle = new Bundle();
		ProductApprove p = mProductApproveList.get(position);
		// Passes the item's id and both names to the detail screen under the ID, ONE_NAME and
		// TWO_NAME keys.
		bundle.putLong(ID, p.getId());
		bundle.putString(ONE_NAME, p.getOnename());
		bundle.putString(TWO_NAME, p.getTwoname());
		in.putExtras(bundle);
		startActivity(in);
	}

	public void loadData() {
		// Loads page 1 without resetting the page field, unlike onRefresh.
		loadData(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 20) {
			if (data != null) {
				// This local variable shadows the field. A reload happens only when the result
				// carries "isRefresh" set to true; a null result Intent does nothing.
				Boolean isFresh = data.getBooleanExtra("isRefresh", false);
				if (isFresh) {
					onRefresh();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
