/*
 * Runs a consignment-product search and lists the results page by page, with each tapped row
 * opening the product detail screen. onCreate takes the keyword and optional category ids from the
 * Intent and binds the adapter to nearLifeBeans. It then calls getList, which posts the criteria
 * and the current page. The success callback passes the body to setListView, which stores the page
 * total, then either clears the rows or appends the parsed ones via showList. onLoadMore keeps
 * requesting the next page until curPage equals totalPage.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandProductAdapter;
import com.solnerio.app.bean.CardBrandProductBean;
import com.solnerio.app.firstapp.brand.ZhiYingProductDetailActivity;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寄卖搜索
 * 
 */
public class SearchResultJimaiActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private TextView tvTitle;
	private XListView listView;
	private EmptyLayout emptyLayout;

	private List<CardBrandProductBean> nearLifeBeans;
	private BrandProductAdapter nearLifeAdapter;
	/**
	 * Set from "total" in each accepted response and compared with curPage in onLoadMore; it is -1
	 * before any response arrives.
	 */
	private int totalPage = -1;
	/**
	 * Starts at 1; while it stays at or below 1, each accepted response replaces the list instead
	 * of extending it.
	 */
	private int curPage = 1;

	private RequestQueue rq;

	/**
	 * Filters that default to -1 when the Intent omits them; getList sends type1Id, type2Id and
	 * type3Id only for values other than -1.
	 */
	private int curType = -1;
	private int curMm;
	private int curClass;
	private int curMation = -1;
	private String curKeyName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);

		View backButton = findViewById(R.id.shop_title_back);
		backButton.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("搜索结果");
		listView = (XListView) findViewById(R.id.listview);
		emptyLayout = new EmptyLayout(this, listView);
		emptyLayout.setShowErrorButton(true);
		// The retry button shows the loading state and requests the same curPage again.
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		rq = VolleyHttp.getAppRequestQueue(this);
		Intent getIntent = getIntent();
		curKeyName = getIntent.getStringExtra("CUTKEYNAME");
		curType = getIntent.getIntExtra("typeId2", -1);
		curMm = getIntent.getIntExtra("dis", -1);
		curClass = getIntent.getIntExtra("typeId3", -1);
		curMation = getIntent.getIntExtra("typeId1", -1);

		nearLifeAdapter = new BrandProductAdapter(this);
		nearLifeBeans = new ArrayList<CardBrandProductBean>();
		// The adapter holds this same list, so rows appear only after nearLifeBeans is changed and
		// the adapter is notified.
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);

		emptyLayout.showLoading();
		getList();
	}

	// error点击事件
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			getList();
		}
	};

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// For example, with a totalPage of 2, the first pull loads page 2 and the next one toasts
		// that everything is loaded and turns pull-to-load off; a totalPage of 0 stops at the
		// first pull.
		if (totalPage == 0 || curPage == totalPage) {
			ToastUtil.show(this, "已加载全部");
			listView.setPullLoadEnable(false);
		} else {
			// The page is increased before the request, which makes setListView append this
			// response to the current rows.
			curPage += 1;
			getList();
		}
	}

	private void getList() {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		if (curMation != -1) {
			params.put("type1Id", String.valueOf(curMation));
		}
		if (curType != -1) {
			params.put("type2Id", String.valueOf(curType));
		}
		if (curClass != -1) {
			params.put("type3Id", String.valueOf(curClass));
		}
		params.put("page", String.valueOf(curPage));
		params.put("topName", curKeyName);
		AjaxCallBack<String> ajaxCallBack = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				listView.stopLoadMore();
				listView.stopRefresh();
				Log.e("s", s);
				setListView(s);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request ends both indicators and shows the error view, whose button
				// retries the current page.
				super.onFailure(t, errorNo, strMsg);
				listView.stopLoadMore();
				listView.stopRefresh();
				emptyLayout.showError();
			}
		};
		finalHttp.post("http://app.shop.example/servlet/card/ConSignProductServlet", params, ajaxCallBack);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		}
	}

	private void showList(JSONArray jsonArray) {
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject row = null;
			try {
				row = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Each row is mapped to a bean with Gson; a row that Gson rejects is dropped, and the
			// adapter is refreshed once after the loop.
			try {
				CardBrandProductBean nBean = VolleyHttp.getGson().fromJson(
						row.toString(), CardBrandProductBean.class);
				nearLifeBeans.add(nBean);
			} catch (JsonSyntaxException ex) {
				continue;
			}
		}
		nearLifeAdapter.notifyDataSetChanged();
	}

	private void setListView(String s) {
		try {
			JSONObject jsonObject = new JSONObject(s);
			// Responses whose flat value is not 0 are ignored, so the rows and the empty layout
			// stay as they were.
			if (jsonObject != null && jsonObject.has("flat")
					&& jsonObject.getInt("flat") == 0) {
				JSONObject jsonObject2 = new JSONObject(
						jsonObject.getString("obj"));
				// The page total is saved before "list" is looked up, so onLoadMore's limit
				// changes even if no list is present.
				totalPage = jsonObject2.getInt("total");
				if (jsonObject2.has("list")) {
					JSONArray jsonArray = new JSONArray(
							jsonObject2.getString("list"));
					// Old rows are removed only for the first page, and only the first page can
					// show the empty view.
					if (curPage <= 1) {
						nearLifeBeans.clear();
					}
					if (jsonArray.length() > 0) {
						showList(jsonArray);
					} else if (curPage <= 1) {
						emptyLayout.showEmpty();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse failure, for example a missing obj or total, shows the empty view with a
			// data-format message.
			emptyLayout.showEmpty("数据格式出错");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		int len = nearLifeBeans.size();
		// The click position is reduced by two before it indexes nearLifeBeans: position 2 opens
		// the first bean, and any position outside the list is ignored.
		int index = position - 2;
		if (index >= 0 && index < len) {
			CardBrandProductBean nearLifeBean = nearLifeBeans.get(index);
			Intent intent = new Intent();
			intent.setClass(this, ZhiYingProductDetailActivity.class);
			intent.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
			intent.putExtra("type", 1);
			intent.putExtra("descrip", nearLifeBean.getDescrip());
			startActivity(intent);
		}
	}

}
