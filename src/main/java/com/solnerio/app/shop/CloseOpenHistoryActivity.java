/*
 * Shows a paged, pull-to-refresh list of open/close records for the stored qianYueId. onCreate
 * reads an optional "type" filter, intiView wires the list and title bar, and then it loads page
 * 1. loadData posts the page, the id and the type (when given) to "shop/ChlStartServlet"; page 1
 * replaces listAll and later pages append to it. onRefresh and onLoadMore move currentPage before
 * calling loadData, and onResume reloads when the shared RefreshUtil.isKaiDianHistory flag is 1.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.solnerio.app.adapter.CloseOpenHistoryAdapter;
import com.solnerio.app.bean.Closrecord;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloseOpenHistoryActivity extends Activity implements ItemSelectedListener,XListView.IXListViewListener {

	private XListView mXListView;
	private List<Closrecord> listAll;
	private RequestQueue rq;
	private SolnerioApplication app;
	/**
	 * 1-based page number sent as "page"; a value of 1 also tells the response handler to clear
	 * the list.
	 */
	private int currentPage = 1;
	/**
	 * -1 until the first successful response, and onLoadMore makes no request while it is -1.
	 */
	private int total = -1;
	private CloseOpenHistoryAdapter adapter;
	private int type;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_close_open_history);
		// -1 means no "type" extra was given, and loadData then omits the "type" parameter.
		type =getIntent().getIntExtra("type", -1);
		intiView();
	}
	
	private void intiView() {
		mXListView = (XListView) findViewById(R.id.listview0);
		mXListView.setXListViewListener(this);
		app = (SolnerioApplication) getApplication();
		rq = VolleyHttp.getAppRequestQueue(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("开工记录");
		findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CloseOpenHistoryActivity.this.finish();
			}
		});
		loadData();
	}
	

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	
	}


	@Override
	public void onItemClicked(int position) {
		
	}
	
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", currentPage);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		if(type!=-1){
			reMap.put("type", type);
		}
		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,
			"shop/ChlStartServlet", reMap, new Response.Listener<String>(){
						@Override
						public void onResponse(String response) {
							// Both indicators are stopped on every response, since either a
							// refresh or a load-more may have started the request.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							try {
								Log.e("response",response);
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									// Compared with currentPage in onLoadMore, so it acts as the
									// number of pages.
									total = jsonObject2.getInt("total");
									JSONArray jArray = new JSONArray(jsonObject2.getString("listtdpclosrecord"));
									int len = jArray.length();
									if (listAll == null) {
										listAll = new ArrayList<Closrecord>();
									}
									// Clearing on page 1 makes a refresh replace the rows instead
									// of appending duplicates.
									if (currentPage == 1) {
										listAll.clear();
									}
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										// An entry that Gson cannot map is skipped, and the rest
										// of the page is still added.
										try {
											Closrecord nBean = VolleyHttp.getGson()
													.fromJson(json.toString(),Closrecord.class);
											listAll.add(nBean);
										} catch (JsonSyntaxException e) {
										}
										
									}
									// The adapter is created once around listAll; later responses
									// hand it the same list and invalidate the view.
									if (adapter == null) {
										adapter = new CloseOpenHistoryAdapter(CloseOpenHistoryActivity.this,listAll,CloseOpenHistoryActivity.this);
										mXListView.setAdapter(adapter);
									} else {
										adapter.notiDataChange(listAll);
										adapter.notifyDataSetInvalidated();
									}
								}else{
									ToastUtil.show(CloseOpenHistoryActivity.this, jsonObject.getString("desc"));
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
							ToastUtil.show(CloseOpenHistoryActivity.this, "网络错误");
						}
					});
			this.rq.add(request);
		}

	@Override
	public void onRefresh() {
		currentPage =1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// E.g. with total 3: at page 1 and then page 2 the next page is loaded; at page 3 the
		// finished message is shown and no request is sent.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (total > currentPage) {
			currentPage++;
			loadData();
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared after the reload so it triggers only one refresh.
		if(RefreshUtil.isKaiDianHistory==1){
			onRefresh();
			RefreshUtil.isKaiDianHistory = 0;
		}
	}
}
