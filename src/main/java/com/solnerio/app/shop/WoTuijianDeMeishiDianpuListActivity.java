/*
 * Shows a pull-to-refresh, paged list of NearLifeBean items fetched from "menu/ListOfMyTJDP",
 * twelve per page, and opens an edit screen with a tapped item's fields. loadData does every
 * fetch: it cancels any request still in flight, and its callback either rebuilds the adapter over
 * listAll for page 1 or adds to listAll for later pages. onCreate, onRefresh, onLoadMore,
 * onItemSelectedChanged and onResume all reach it and share the page and total fields. A tap saves
 * the item's position in ShopSP. When onResume later reads a positive id from ShopSP, a reload of
 * a page after 1 uses that id and position to replace the item in place.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.WoTuijianMeishiListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.XiugaiMeishiDianpuXinxiActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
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

public class WoTuijianDeMeishiDianpuListActivity extends Activity implements XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener{
	
	private XListView mXListView;
	/**
	 * total stays -1 until a successful response sets it from totalPage, so load-more before then
	 * only stops the footer.
	 */
	private int page = 1, total = -1;

	private WoTuijianMeishiListAdapter woTuijianMeishiListAdapter;
	private List<NearLifeBean> listAll;
	private LlJsonHttp request;
	private LoadingDialog mLoadingDialog;
	
	private TextView title;
	
	private RequestQueue rq;
	
	private int flat; 
	
	/**
	 * Pending id read from ShopSP in onResume; loadData consults it only for pages after 1 and
	 * sets it back to 0 after every successful page.
	 */
	private long id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);

		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);//标题栏
		title.setText("我推荐的美食店铺");
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true); //是否可以加载
		mXListView.setPullRefreshEnable(true);//是否可以刷新
		
		// onResume runs right after this and may call loadData again, which then cancels this
		// first request.
		loadData(page);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		id = ShopSP.getfresh(this);
       	// A positive stored value reloads the current page, with id kept for the replacement step
       	// in loadData; writing 0 back stops later resumes from reloading.
       	if (id>0) {
        		loadData(page);
        		ShopSP.setfresh(this, 0);
       	}
	}

	private void loadData(final int page) {

		// Only one request is in flight: a new load cancels the previous one, so a refresh started
		// during a load-more drops the older page.
		if (request != null)
			request.cancel();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		// The page number comes from the argument, not the field, so onLoadMore can request page +
		// 1 without moving the field yet.
		reMap.put("pageSize", 12);
		request = new LlJsonHttp(this, Method.GET,
				"menu/ListOfMyTJDP", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();

							// listAll is created on the first response; a page 1 reply empties it
							// so that page replaces the list rather than adding to it.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							Log.e("response", response);

							JSONObject jsonObject = new JSONObject(response);

							// When flat is absent, the getInt in the else-if branch throws
							// JSONException, so the reply ends in the parse-failure toast.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));

								JSONArray array = new JSONArray(obj.getString("datas"));
								total = obj.getInt("totalPage");
								// The page field moves only here, on success, so a failed
								// load-more asks for the same page again next time.
								WoTuijianDeMeishiDianpuListActivity.this.page = page;
								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										NearLifeBean bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
										// With a pending id on a later page, only a bean matching
										// that id is taken, except when the list is empty, where
										// the first bean is added. E.g. saved position 3 and id
										// 57: bean 57 replaces index 3, and the other items of
										// that page, already listed, are skipped.
										if (page != 1) {
											if(id>0){
												if (listAll.size()==0) {
													listAll.add(bean);
												} else {
													if (bean.getId()==id) {
														listAll.set(ShopSP.getPosition(WoTuijianDeMeishiDianpuListActivity.this), bean);
														ShopSP.setPosition(WoTuijianDeMeishiDianpuListActivity.this, 0);
													}
												}
											} else {
												listAll.add(bean);
											}
										} else {
											listAll.add(bean);
										}
									} catch (JsonSyntaxException e) {
										// A bean Gson cannot map is skipped; the rest of the page
										// still loads.
										e.printStackTrace();
									}
								}

								// Page 1 builds a new adapter and registers this activity as its
								// listener; later pages reuse that adapter, so they rely on an
								// earlier page 1 success.
								if (page == 1) {
									woTuijianMeishiListAdapter = new WoTuijianMeishiListAdapter(WoTuijianDeMeishiDianpuListActivity.this, listAll, 1);
									woTuijianMeishiListAdapter.setOnItemSelectedChangeListener(WoTuijianDeMeishiDianpuListActivity.this);
									mXListView.setAdapter(woTuijianMeishiListAdapter);
									id=0;
								} else {
									woTuijianMeishiListAdapter.notiDataChange(listAll);
									woTuijianMeishiListAdapter.notifyDataSetChanged();
									// Clearing id ends the replacement mode, so the next load-more
									// adds its items normally.
									id=0;
								}

							} else if (jsonObject.getInt("flat") == 99) {
								// Code 99 asks the user to log in again; any other code shows the
								// server's desc text.
								ToastUtil.reLogin(WoTuijianDeMeishiDianpuListActivity.this, true);
							} else {
								ToastUtil.show(WoTuijianDeMeishiDianpuListActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(WoTuijianDeMeishiDianpuListActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(WoTuijianDeMeishiDianpuListActivity.this, "网络错误");
					}
				});
		if (rq == null) {
			// The queue is fetched once and kept for every later load.
			rq = VolleyHttp.getAppRequestQueue(this);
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
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			// E.g. page 2 with total 3 requests page 3; once page is 3, the check fails and the
			// all-loaded toast shows.
			if (page < total) {
				loadData(page + 1);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}


	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
         // Any selection change, whatever the position or state, reloads from page 1.
         onRefresh();
	}

	@Override
	public void onItemClicked(int position) {
		if(listAll!=null&&listAll.size()!=0){
			// Saved so that a later reload with a pending id can put the returned bean back at
			// this index of listAll.
			ShopSP.setPosition(this,position);
	    	NearLifeBean bean = listAll.get(position); 
	    	Intent in = new Intent();
	    	in.setClass(this, XiugaiMeishiDianpuXinxiActivity.class);
	    	in.putExtra("sjdpid", bean.getId());
	    	in.putExtra("sjname", bean.getSjname());
	    	in.putExtra("sjaddress", bean.getSjaddress());
	    	in.putExtra("shengid", bean.getShengid());
	    	in.putExtra("shiid", bean.getShiid());
	    	in.putExtra("xianid", bean.getXianid());
	    	in.putExtra("fwshengid", bean.getFwshengid());
	    	in.putExtra("fwxianid", bean.getFwxianid());
	    	in.putExtra("fwshiid", bean.getFwshiid());
	    	in.putExtra("fwshengname", bean.getFwshengname());
	    	in.putExtra("fwshiname", bean.getFwshiname());
	    	in.putExtra("fwxianname", bean.getFwxianname());
	    	in.putExtra("latitude", bean.getLatitude());
	    	in.putExtra("longitude", bean.getLongitude());
	    	in.putExtra("sjdpurl", bean.getSjdpurl());
	    	in.putExtra("sjdpxurl", bean.getSjdpxurl());
	    	in.putExtra("uscc", bean.getUscc());
	    	in.putExtra("sjmobile", bean.getSjmobile());
	    	startActivity(in);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shop_title_back:
			// The title-bar back button closes this screen.
			this.finish();
			break;
		}
	}

}
