/*
 * Runs a brand-product search and shows the results in a pull-to-load list, one server page at a
 * time. onCreate reads the keyword and optional category ids from the launching Intent, binds the
 * adapter to nearLifeBeans and requests the first page. getList posts the criteria with curPage
 * and hands the response body to setListView. setListView records totalPage, then either replaces
 * the rows or appends them through showList. onLoadMore advances curPage until it reaches
 * totalPage, and tapping a row opens the product detail screen.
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
 * 自营商品搜索
 * 
 */
public class SearchResultBrandActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private TextView tvTitle;
	private XListView listView;
	private EmptyLayout emptyLayout;

	private List<CardBrandProductBean> nearLifeBeans;
	private BrandProductAdapter nearLifeAdapter;
	/**
	 * Holds "total" from the last accepted response, which onLoadMore compares with curPage; it
	 * stays -1 until such a response arrives.
	 */
	private int totalPage = -1;
	/**
	 * The 1-based page sent with each request; a value at or below 1 makes setListView replace the
	 * rows instead of appending to them.
	 */
	private int curPage = 1;

	private RequestQueue rq;

	/**
	 * Category filters whose missing Intent extras become -1; getList leaves out each typeNId
	 * parameter whose value is -1.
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
		// The adapter holds this same list, so rows reach the screen by changing nearLifeBeans and
		// then calling notifyDataSetChanged.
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
		// Stops paging once the server reports zero pages or the current page is the last one. For
		// example, with totalPage 3, two pulls fetch pages 2 and 3, and the third pull shows the
		// toast and disables pull-to-load.
		if (totalPage == 0 || curPage == totalPage) {
			ToastUtil.show(this, "已加载全部");
			listView.setPullLoadEnable(false);
		} else {
			// curPage is increased before the request is sent, so setListView sees a page above 1
			// and appends rows.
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
				// Both indicators are stopped before parsing, so they end even if the body turns
				// out to be malformed.
				listView.stopLoadMore();
				listView.stopRefresh();
				Log.e("s", s);
				setListView(s);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				listView.stopLoadMore();
				listView.stopRefresh();
				emptyLayout.showError();
			}
		};
		finalHttp.post("http://app.shop.example/servlet/brand/BrandProductList", params, ajaxCallBack);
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
			// Rows that are not JSON objects, or that Gson cannot map, are skipped. Fewer beans
			// than array entries may therefore be added, and the adapter is notified once after
			// the loop.
			JSONObject row = null;
			try {
				row = jsonArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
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
			// Only a response whose flat value is 0 is processed; any other flat leaves the rows
			// and the empty layout as they were.
			if (jsonObject != null && jsonObject.has("flat")
					&& jsonObject.getInt("flat") == 0) {
				JSONObject jsonObject2 = new JSONObject(
						jsonObject.getString("obj"));
				// total is stored before list is checked, so the paging limit updates even when no
				// list is returned.
				totalPage = jsonObject2.getInt("total");
				if (jsonObject2.has("list")) {
					JSONArray jsonArray = new JSONArray(
							jsonObject2.getString("list"));
					// The first page clears the old rows, and an empty first page shows the empty
					// view; an empty later page adds nothing.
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
			// Any parse failure, such as a missing obj or total, shows the empty view with a
			// data-format message.
			emptyLayout.showEmpty("数据格式出错");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		int len = nearLifeBeans.size();
		// Positions are shifted down by two before indexing the results: position 2 opens the
		// first bean, while positions 0, 1 and any past the end do nothing.
		int index = position - 2;
		if (index >= 0 && index < len) {
			CardBrandProductBean nearLifeBean = nearLifeBeans.get(index);
			Intent intent = new Intent();
			intent.setClass(this, ZiYingProductDetailActivity.class);
			intent.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
			intent.putExtra("type", 1);
			intent.putExtra("descrip", nearLifeBean.getDescrip());
			startActivity(intent);
		}
	}

}
