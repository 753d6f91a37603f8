/*
 * Lists the shop's products in pages from a POST endpoint that is sent only the page number, with
 * pull-to-refresh and load-more. onRefresh and onLoadMore set page and call loadData, whose
 * callbacks parse the reply into the shared list and build or update the adapter. A
 * ProgressLinearLayout shows a spinner until the first reply, then the list or error text. Tapping
 * a product opens its detail screen with the product id; nothing comes back from that screen.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ChainStoreAdapter;
import com.solnerio.app.bean.ChainStoreProductBean;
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

public class ChainStoreProductListActivity extends Activity implements OnClickListener, IXListViewListener, ItemSelectedListener{
	private XListView mXListView;
	private int page = 1;
	/**
	 * Page count from the server, -1 until the first successful reply, so load-more before then
	 * only stops the footer.
	 */
	private int total = -1;
	private RequestQueue rq;
	private List<ChainStoreProductBean> list;
	private ChainStoreAdapter mChainStoreAdapter;
	private ProgressLinearLayout mProgressLinearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_complain);
		// Looked up before findAndSetOn because that method calls showProgress on it.
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findAndSetOn();
	}
	
	private void findAndSetOn(){
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("装备商城");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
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
			// Example: with total 2, load-more at page 1 loads page 2, and at page 2 it only shows
			// a toast.
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		}
	}

	/**
	 * The parameter shadows the field, so rollback code names the field through the activity. A
	 * success reply has flat == 0 and an obj holding list and total.
	 */
	private void loadData (final int page){
		Map<String, Object> reMap  = new HashMap<String, Object>();
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "part/TEquipproductServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Content is shown before parsing, so a later showErrorText call overrides
						// it.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
								// obj and list go through getString and are parsed again, which
								// accepts nested JSON or JSON-encoded strings.
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("list"));
								//总页数
								total = jsonObject2.getInt("total");

								int len = jArray.length();
								// Created on the first success; page 1 clears it so a refresh
								// replaces rows, while later pages append.
								if (list == null) {
									list = new ArrayList<>();
								} else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Entries Gson cannot map are skipped, so a page may add fewer
									// rows than len.
									try {
										ChainStoreProductBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														ChainStoreProductBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Page 1 builds a new adapter wired to this activity for clicks
								// and to the shared queue; an empty first page shows error text
								// instead.
								if (page == 1) {
									if (list != null && list.size() != 0) {
										mChainStoreAdapter = new ChainStoreAdapter(
												ChainStoreProductListActivity.this,
												list);
										mXListView.setAdapter(mChainStoreAdapter);
										mChainStoreAdapter
												.setOnItemSelectedChangeListener(ChainStoreProductListActivity.this);
										mChainStoreAdapter
												.setRequestQueue(rq);
									}else{
										mProgressLinearLayout.showErrorText("暂无商品");
									}
								} else {
									// Later pages pass the grown list to the existing adapter.
									mChainStoreAdapter
											.notiDataChange(list);
									mChainStoreAdapter
											.notifyDataSetChanged();
								}
							}else{
								ToastUtil.show(
										ChainStoreProductListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed body shows error text only when nothing is listed, and
							// undoes the page step while this page is still current and above 1,
							// e.g. a failed page 3 returns page to 2.
							if(list == null || list.size() == 0)
								mProgressLinearLayout.showErrorText("暂无商品");
							e.printStackTrace();
							if (page > 1 && ChainStoreProductListActivity.this.page == page) {
								ChainStoreProductListActivity.this.page = page - 1;
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure rolls back the same way before stopping the
						// indicators.
						if (page > 1 && ChainStoreProductListActivity.this.page == page) {
							ChainStoreProductListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(
								ChainStoreProductListActivity.this,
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
		Intent in = new Intent();
		in.setClass(this, ChainStoreDetailActivity.class);
		// The product id is the only extra passed, and startActivity expects no result, so the
		// list is not changed on return.
		in.putExtra("id", list.get(position).getId());
		startActivity(in);
	}
}
