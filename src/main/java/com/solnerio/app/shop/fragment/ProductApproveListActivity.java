/*
 * Shows the signed account's product-certification list in a pull-to-refresh XListView, loaded
 * page by page from shop/ProdgwListServlet with marking 1. loadData builds the request and its
 * callback fills mProductApproveList, which is shared with ProductApproveAdapter; the adapter
 * reports checkbox changes back through onItemSelectedChanged, which shows or hides the delete
 * button. delSelect posts the checked ids to shop/ProdRemoveServlet and on success calls
 * onRefresh, so the list is reloaded from page 1. A refresh also runs when the certify screen
 * returns isRefresh, or when RefreshUtil.isApprovedListRefresh is 1 at onStart.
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
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.ZigeRenzhengDetilesActivity;
import com.solnerio.app.util.ShopSP;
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

/**
 * 产品认证列表
 * */
public class ProductApproveListActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {

	private XListView mXListView;
	/**
	 * Stays null until the first successful list response creates it; the adapter is built over
	 * this same list instance.
	 */
	private List<ProductApprove> mProductApproveList;
	private ProductApproveAdapter mProductApproveAdapter;
	private Button buDele;

	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;

	private final String DIV = ",";
	private final String ID = "id";
	private final String ONE_NAME = "onename";
	private final String TWO_NAME = "twoname";

	private TextView tvTitle;

	private RequestQueue rq;

	/**
	 * Last page requested; onLoadMore raises it before loading and the error paths lower it again.
	 */
	private int page = 1;
	/**
	 * Server's total from the last good response; -1 means no page has loaded yet, so load-more
	 * does nothing.
	 */
	private int total = -1;
	private Boolean isFresh = false;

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

		buDele.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delSelect();
			}
		});
		loadData(1);
	}

	/**
	 * Sends every checked row's id in one request; the dialog it shows is later closed by
	 * loadData's callback, not here, when the delete succeeds.
	 */
	protected void delSelect() {
		StringBuilder sb = new StringBuilder();
		for (ProductApprove p : mProductApproveList)
			if (p.isSelected())
				sb.append(p.getId()).append(DIV);
		// No checked rows means no request and no dialog.
		if (sb.length() == 0)
			return;
		if (mLoadingDialog == null)
			mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("删除中");
		mLoadingDialog.show();
		// Drops the trailing separator, e.g. ids 12 and 15 give "12,15," which becomes "12,15".
		sb.deleteCharAt(sb.length() - 1);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", sb.toString());
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/ProdRemoveServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							
							// A flat of 0 is treated as success; both branches show the server's
							// desc text.
							if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
								ToastUtil.show(ProductApproveListActivity.this, jsonObject.getString("desc"));
								// The dialog is left open and retitled while onRefresh reloads
								// page 1; loadData's response handler then dismisses it and hides
								// the delete button.
								mLoadingDialog.setTitle("重新获取列表");
								onRefresh();
							}else{
									mLoadingDialog.dismiss();
									ToastUtil.show(ProductApproveListActivity.this, jsonObject.getString("desc"));
									
								}
							
							
						} catch (JSONException e) {
							// A reply that is not JSON, or lacks desc, closes the dialog with a
							// generic delete-failed toast.
							e.printStackTrace();
							mLoadingDialog.dismiss();
							ToastUtil.show(ProductApproveListActivity.this, "删除失败");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ProductApproveListActivity.this,
								"网络连接失败");
					}
				});

		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.shop_title_back:

			this.finish();
			break;

		// Request code 20 is what onActivityResult checks to decide whether to refresh.
		case R.id.pa_bu_approve:
			// 去认证界面
			intent = new Intent();
			intent.setClass(this, ProductchanpingrenzhengActivity.class);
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
	 * Posts the page number with marking 1 and the stored qianYueId; the callback either replaces
	 * (page 1) or extends (higher pages) the shared list.
	 */
	private void loadData(int page) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);

		reMap.put("marking", 1);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));

		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/ProdgwListServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both pull indicators are stopped whatever kind of load this was, so
						// neither spinner stays stuck.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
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

								// obj is read as a string and parsed again, giving the nested
								// object that holds total and listProd.
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								total = jsonObject2.getInt("total");
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("listProd"));
								int len = jArray.length();
								// The first success creates the list; a later page 1 clears it, so
								// refresh replaces rows while higher pages append.
								if (mProductApproveList == null) {
									mProductApproveList = new ArrayList<ProductApprove>();
								} else if (page == 1) {
									mProductApproveList.clear();
									buDele.setVisibility(View.GONE);
								}

								for (int i = 0; i < len; i++) {

									JSONObject json = jArray.getJSONObject(i);
									// A row Gson cannot map to ProductApprove is left out and the
									// remaining rows still load.
									try{
									ProductApprove nBean = VolleyHttp.getGson()
											.fromJson(json.toString(),
													ProductApprove.class);
									Log.i("ProductApprove", String.valueOf(nBean.getImgurl()));
									
									mProductApproveList.add(nBean);
									}catch(JsonSyntaxException e){}
								}

								// The adapter is created once and wired for selection callbacks
								// and image requests; later loads pass it the same list and
								// invalidate the view.
								if (mProductApproveAdapter == null) {
									mProductApproveAdapter = new ProductApproveAdapter(
											ProductApproveListActivity.this,
											mProductApproveList);
									mProductApproveAdapter
											.setOnItemSelectedChangeListener(ProductApproveListActivity.this);
									mXListView.setAdapter(mProductApproveAdapter);
									mProductApproveAdapter.setRequestQueue(rq);
								} else {
									mProductApproveAdapter
											.notiDataChange(mProductApproveList);
									mProductApproveAdapter
											.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(ProductApproveListActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// Rolls page back so the next load-more asks for the same page again,
							// e.g. page 3 fails and page returns to 2.
							if (page > 1) {
								ProductApproveListActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						buDele.setVisibility(View.GONE);
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							ProductApproveListActivity.this.page = page - 1;
						}
						if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
							buDele.setVisibility(View.GONE);
							mLoadingDialog.dismiss();
						}
						ToastUtil.show(ProductApproveListActivity.this,
								"网络连接失败");

					}
				});
		
		// Reads the request's headers only to log their names; AuthFailureError from getHeaders is
		// printed and the request is still queued.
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
		// Resetting page to 1 makes the response clear the list before adding rows.
		page = 1;
		loadData(page);
	}


	@Override
	public void onLoadMore() {
		// total is compared with page as a page count: with total 3, page 2 loads page 3, while
		// page 3 shows the all-loaded toast.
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

		// The flag is read before super.onStart and reset to 0 once used, so the list reloads only
		// once per setting.
		if (RefreshUtil.isApprovedListRefresh == 1) {
			onRefresh();
			RefreshUtil.isApprovedListRefresh = 0;
		}

		super.onStart();
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// Stores the checkbox state on the bean so delSelect can find it, then rescans all rows
		// for the button's visibility.
		mProductApproveList.get(position).setSelected(checked);
		if (isSomeItemSelected())
			buDele.setVisibility(View.VISIBLE);
		else
			buDele.setVisibility(View.GONE);
	}

	/**
	 * Returns false when the list has not been loaded yet.
	 */
	private boolean isSomeItemSelected() {
		boolean is = false;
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

		// 认证详情
		ProductApprove p = mProductApproveList.get(position);
		
		// Only rows with auditstate 1 open the detail screen, with the whole bean passed as a
		// Serializable; null or other states do nothing.
		Integer w = p.getAuditstate();
		if(w!=null){
			int auditstate = p.getAuditstate().intValue();
			if (auditstate == 1) {
				Intent in = new Intent();
				
				in.setClass(this, ZigeRenzhengDetilesActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("bean", p);
				in.putExtras(b);
				startActivity(in);
			}
		}
		
	}

	public void loadData() {
		loadData(1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reacts only to the certify screen's result; a null Intent, as when it closes without
		// setting a result, skips the refresh.
		if (requestCode == 20 && data != null) {
			Boolean isFresh = data.getBooleanExtra("isRefresh", false);
			if (isFresh)
				onRefresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
