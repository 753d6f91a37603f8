/*
 * Shows a paged, pull-to-refresh list of product approval records fetched by POST, and lets the
 * user check rows and delete them in one request. loadData fills the shared mProductApproveList
 * and creates or updates the adapter, while onRefresh and onLoadMore drive it through the page and
 * total fields. Checkbox changes arrive through onItemSelectedChanged, which shows or hides the
 * delete button. delSelect posts the joined ids and then reloads page 1. The approve button opens
 * another screen with request code 20, and a true "isRefresh" extra from it, or a RefreshUtil flag
 * at start, also triggers a reload.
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
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ProductApproveAdapter;
import com.solnerio.app.bean.ProductApprove;
import com.solnerio.app.firstapp.CityDaiLichanpinrenzhengActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CitydailiProductApproveListActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {

	private TextView tvTitle;

	private XListView mXListView;

	private ProductApproveAdapter mProductApproveAdapter;

	private List<ProductApprove> mProductApproveList;

	private SolnerioApplication app;

	/**
	 * Last requested page, 1-based; onLoadMore increments it before requesting, and the failure
	 * handlers in loadData step it back so a retry asks for the same page again.
	 */
	private int page = 1;

	/**
	 * Stays -1 until a successful response sets it from totalPage; while it is -1, onLoadMore does
	 * nothing but stop the footer.
	 */
	private int total = -1;

	private RequestQueue rq;

	private LoadingDialog mLoadingDialog;

	private Button buDele;

	/**
	 * Separator placed between product ids in the delete request.
	 */
	private final String DIV = ",";

	private final String ID = "id";
	private final String ONE_NAME = "onename";
	private final String TWO_NAME = "twoname";

	private Boolean isFresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.product_approve_list);
		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		this.findViewById(R.id.pa_bu_approve).setVisibility(View.VISIBLE);
		this.findViewById(R.id.pa_bu_approve).setOnClickListener(this);
		tvTitle = (TextView) this.findViewById(R.id.shop_title_tv);
		tvTitle.setText("品牌产品认证");
		mXListView = (XListView) findViewById(R.id.listview);
		buDele = (Button) findViewById(R.id.pa_bu_dele);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		
		buDele.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				delSelect();
			}
			
		});
		
		loadData(1);
	}

	/**
	 * Joins the ids of checked rows, so checked ids 5 and 9 build "5,9," and are trimmed to "5,9"
	 * before being posted as prodId; when no row is checked, nothing is sent.
	 */
	protected void delSelect() {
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
			// 删除最后一个","
			sb.deleteCharAt((sb.length() - 1));
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("prodId", sb.toString());
			LlJsonHttp request = new LlJsonHttp(CitydailiProductApproveListActivity.this,
					Method.POST, "shop/ProdRemoveServlet", reMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								JSONObject jsonObject = new JSONObject(response);
								// A "flat" of 0 means success; the dialog is left showing under a
								// new title, and the page-1 reload in loadData dismisses it when
								// that response arrives.
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									
									ToastUtil.show(CitydailiProductApproveListActivity.this, jsonObject
											.getString("desc"));
									mLoadingDialog.setTitle("重新获取列表");
									onRefresh();

								} else {
									mLoadingDialog.dismiss();
									ToastUtil.show(CitydailiProductApproveListActivity.this, jsonObject
											.getString("desc"));
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure leaves the list untouched and only closes the
							// dialog.
							mLoadingDialog.dismiss();
							ToastUtil.show(CitydailiProductApproveListActivity.this,
									"网络连接失败");
						}
					});

			rq.add(request);
		}

	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			intent = new Intent();
			intent.setClass(this, CityDaiLichanpinrenzhengActivity.class);
			// Request code 20 is the one onActivityResult checks before deciding to refresh.
			startActivityForResult(intent, 20);

			break;
		
		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The parameter shadows the page field, so the handlers below use the requested page, and the
	 * field is written only through the explicit outer-class reference.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(
				CitydailiProductApproveListActivity.this, Method.POST,
				"cityagent/CityAgentProdRzList", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped because either a refresh or a load-more
						// gesture may have started this request.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Only delSelect shows this dialog, so a showing dialog marks the reload
						// after a delete; the delete button is hidden because the deleted rows are
						// gone.
						if (mLoadingDialog != null
								&& mLoadingDialog.isShowing()) {
							mLoadingDialog.dismiss();
							buDele.setVisibility(View.GONE);
						}
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								// The payload "obj" is itself a JSON string holding totalPage and
								// the "datas" array.
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));

								total = jsonObject2.getInt("totalPage");
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("datas"));
								int len = jArray.length();

								if (mProductApproveList == null) {
									mProductApproveList = new ArrayList<ProductApprove>();
								} else {
									// Page 1 replaces the list contents, and later pages append to
									// it.
									if (page == 1) {
										mProductApproveList.clear();
										buDele.setVisibility(View.GONE);
									}
								}

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);

									// An entry Gson cannot map is skipped so the rest of the page
									// still loads.
									try {
										ProductApprove nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														ProductApprove.class);
										Log.i("ProductApprove", String.valueOf(nBean.getImgurl()));
										mProductApproveList.add(nBean);
									} catch (JsonSyntaxException e) {
										continue;
									}
								}

								// The first successful load creates the adapter and registers this
								// activity for checkbox callbacks; later loads hand over the same
								// list and invalidate the view.
								if (mProductApproveAdapter == null) {
									mProductApproveAdapter = new ProductApproveAdapter(
											CitydailiProductApproveListActivity.this,
											mProductApproveList);

									mProductApproveAdapter
											.setOnItemSelectedChangeListener(CitydailiProductApproveListActivity.this);
									mXListView.setAdapter(mProductApproveAdapter);
									mProductApproveAdapter.setRequestQueue(rq);
								} else {
									mProductApproveAdapter
											.notiDataChange(mProductApproveList);
									mProductApproveAdapter
											.notifyDataSetInvalidated();
								}

							} else {
								ToastUtil.show(CitydailiProductApproveListActivity.this, jsonObject
										.getString("desc"));
							}
						} catch (JSONException e) {

							e.printStackTrace();
							// Rolls back a failed load-more, so page 3 that fails to parse resets
							// the field to 2 and the next pull asks for 3 again.
							if (page > 1) {
								CitydailiProductApproveListActivity.this.page = page - 1;
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error, the delete button follows the current selection
						// unless a post-delete dialog is showing, in which case it is hidden.
						buDele.setVisibility(isSomeItemSelected() ? View.VISIBLE : View.GONE);
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							CitydailiProductApproveListActivity.this.page = page - 1;
						}
						if (mLoadingDialog != null
								&& mLoadingDialog.isShowing()) {
							buDele.setVisibility(View.GONE);
							mLoadingDialog.dismiss();
						}
						ToastUtil.show(
								CitydailiProductApproveListActivity.this,
								"网络连接失败");
					}
				});
		try {
			// Logs only the header names before the request is queued.
			Map<String, String> map = request.getHeaders();
			for (Map.Entry<String, String> entry : map.entrySet()) {
				Log.e("请求" + entry.getKey(), entry.getKey());
			}
		} catch (AuthFailureError e1) {
			e1.printStackTrace();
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

		// With total 3, page 2 moves on to request page 3, while page 3 stops with an "all loaded"
		// toast.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			if (total > page) {
				page++;  
				
				loadData(page);
			} else {
				mXListView.stopLoadMore();
				ToastUtil.show(CitydailiProductApproveListActivity.this, "已加载全部");
			}
		}

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Position indexes straight into mProductApproveList, so the adapter must be showing this
		// same list in the same order.
		mProductApproveList.get(position).setSelected(checked);
		if (isSomeItemSelected()) {
			buDele.setVisibility(View.VISIBLE);
		}
		else {
			buDele.setVisibility(View.GONE);
		}
	}
	
	private boolean isSomeItemSelected() {
		if (mProductApproveList != null) {
			for (ProductApprove p:mProductApproveList) {
				if (p.isSelected()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void onItemClicked(int position) {
	}
	
	

	@Override
	public void onStart() {
		// The shared flag is cleared after one refresh, so another screen can request a single
		// reload of this list.
		if (RefreshUtil.isApprovedListRefresh == 1) {
			onRefresh();
			RefreshUtil.isApprovedListRefresh = 0;
		}
		super.onStart();
	}
	
	/**
	 * Reloads page 1 without resetting the page field.
	 */
	public void loadData(){
		loadData(1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads from page 1 when the returned intent carries isRefresh set to true, whatever the
		// result code.
		if (requestCode == 20 &&data!=null) {
			Boolean isFresh=data.getBooleanExtra("isRefresh", false);
			if (isFresh) {
				onRefresh();
				
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
