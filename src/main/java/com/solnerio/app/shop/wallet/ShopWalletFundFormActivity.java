/*
 * Shows a paged fund report list for the logged-in user's qianYueId. onCreate gets the shared
 * request queue and loads page 1 behind a loading dialog. XListView pull-to-refresh resets to page
 * 1, and load-more advances currentPage. Each loadData sends a GET to "shop/TCensusmlistServlet"
 * and adds the "listTFund" entries from "obj" to listAll. The first successful load creates the
 * adapter; later loads refresh it. Tapping an entry opens ShopWalletFundFormDetailActivity with
 * that entry's time and balance. currentPage is shared by the list callbacks and the error
 * handler.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FundFormAdapter;
import com.solnerio.app.bean.FundFormBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金报表
 */
public class ShopWalletFundFormActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener,ItemSelectedListener {

	/**
	 * One-based number of the most recently requested page.
	 */
	private int currentPage = 1;
	private SolnerioApplication app;
	private XListView mXListView;
	/**
	 * Stays null until the first successful reply, then is reused. Page 1 replies clear it, and
	 * later pages append to it.
	 */
	protected List<FundFormBean> listAll;
	protected FundFormAdapter adapter;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_fund_form);
		app = (SolnerioApplication) getApplication();
		// Fetched before findViewSetOn, because findViewSetOn calls loadData, which adds to this
		// queue.
		rq=VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
	}

	private void findViewSetOn() {
		// title_back
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("资金报表");

		mXListView = (XListView) findViewById(R.id.listView0);
		mXListView.setXListViewListener(this);
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("资金报表获取中");
		mLoadingDialog.show();
		loadData(currentPage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		}
	}

	/**
	 * Checkbox-style selection changes are ignored here; only clicks act.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		// The "date" and "yue" extra keys must match the keys read by
		// ShopWalletFundFormDetailActivity.getData.
		Intent in=new Intent();
		FundFormBean bean=listAll.get(position);
		in.setClass(this,ShopWalletFundFormDetailActivity.class);
		in.putExtra("date", bean.getJiaoyiTime());
		in.putExtra("yue", bean.getCurMoney());
		startActivity(in);
	}
	
	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData(currentPage);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent and is moved back if the
		// request fails.
		currentPage++;
		loadData(currentPage);
	}

	/**
	 * page is final so the callbacks see the page this request asked for, even if currentPage
	 * changes while it is in flight.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"shop/TCensusmlistServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators are stopped whichever gesture started the load, and the
						// first-load dialog is dismissed on every reply.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						try {
							Log.e("response",response);
							JSONObject json0 = new JSONObject(response)
							.getJSONObject("obj");
							JSONArray jArray = new JSONArray(json0.getString("listTFund"));
							int len = jArray.length();
							if (listAll == null) {
								listAll = new ArrayList<FundFormBean>();
							}
							// This checks the page argument of this request, not the field.
							if (page == 1) {
								listAll.clear();
							}
							// An entry that Gson cannot map is skipped on its own; the remaining
							// entries of the page are still added.
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								try {
									FundFormBean nBean = VolleyHttp.getGson().fromJson(json.toString(), FundFormBean.class);
									listAll.add(nBean);
								} catch (JsonSyntaxException jsex) {
								}
							}
							// The adapter is bound once. Later loads pass the same listAll
							// instance back and invalidate the view.
							if (adapter == null) {
								adapter = new FundFormAdapter(ShopWalletFundFormActivity.this, listAll, ShopWalletFundFormActivity.this);
								mXListView.setAdapter(adapter);
							} else {
								adapter.notiDataChange(listAll);
								adapter.notifyDataSetInvalidated();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletFundFormActivity.this, "网络错误");
						// A failed load-more rolls back only if no other load has moved
						// currentPage since. For example, page 3 fails with currentPage at 3, so
						// it drops to 2. If a refresh has set it to 1 in the meantime, it is left
						// alone. Page 1 failures never change it.
						if (page > 1 && currentPage == page) {
							currentPage--;
						}
					}
				});
		rq.add(request);
	}
}
