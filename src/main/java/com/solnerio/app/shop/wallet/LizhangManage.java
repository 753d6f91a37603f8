/*
 * Lists application records for the qianYue shop id taken from the application's current user.
 * loadData POSTs pageNo and lzShopId and reads list and total from obj. It replaces rows on page
 * 1, appends them on later pages, and adds a tips view when nothing comes back. The adapter is
 * given this screen's request queue and reports item clicks back here. A click opens
 * LizhangManageOrderActivity with the chosen bean and finishes this screen. isGotoDetail, set for
 * state 1 items, makes onResume reload the first page.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhangManageAdapter;
import com.solnerio.app.bean.LizhangManageBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.jimai.LizhangManageOrderActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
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
 * 审核寄卖店列表
 */
public class LizhangManage extends Activity implements IXListViewListener, OnClickListener,ItemSelectedListener {

	private XListView mXListView;
	private LizhangManageAdapter mAdapter;
	private RequestQueue rq;
	private List<LizhangManageBean> list;
	private int pageNo = 1;
	/**
	 * Compared with pageNo in onLoadMore. It stays 0 until a response arrives, so an early
	 * load-more only shows the all-loaded toast.
	 */
	private int total;
	private long lzShopId;
	/**
	 * Set when a state 1 item is opened, then read and cleared by onResume.
	 */
	private boolean isGotoDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lizhang_select);
		// Read once at creation, and every request from this screen sends this id.
		lzShopId = ((SolnerioApplication)getApplication()).getUser_2().getQianYueId();
		findAndSetOn();
	}

	private void findAndSetOn() {
		((TextView)findViewById(R.id.shop_title_tv)).setText("审核寄卖店列表");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(pageNo);
	}
	
	@Override
	public void onRefresh() {
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {
		if(pageNo == -1){
			mXListView.stopLoadMore();
		}else if(pageNo < total){
    		pageNo++;
			loadData(pageNo);
		}else{
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The parameter shadows the field, which lets the error callback compare the requested page
	 * with the current one.
	 */
	private void loadData(final int pageNo) {
		Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("pageNo", pageNo);
        reMap.put("lzShopId", lzShopId);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/SelectNoAuditApplyServlet", reMap, new Listener<String>() {
    		@Override
    		public void onResponse(String response) {
    			Log.e("response", response);
    			mXListView.stopRefresh();
    			mXListView.stopLoadMore();
    			try {
					JSONObject jsonObject = new JSONObject(response);
					// A non-zero flat leaves the list and adapter as they are, apart from the
					// indicators already stopped.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						// Without a list key nothing is parsed and the tips view is added,
						// whatever the page.
						if(jsonObject2.has("list")){
							JSONArray jArray = new JSONArray(jsonObject2.getString("list"));
							total = jsonObject2.getInt("total");
							LizhangManageBean nBean = null;
							int len = jArray.length();
							JSONObject json;
							if (list == null) {
								list = new ArrayList<LizhangManageBean>();
							} else if (pageNo == 1) {
								list.clear();
							}
							for (int i = 0; i < len; i++) {
								json = jArray.getJSONObject(i);
								try {
									// Records Gson cannot map are dropped one by one without
									// failing the page.
									nBean = VolleyHttp.getGson().fromJson(json.toString(), LizhangManageBean.class);
									list.add(nBean);
								} catch (JsonSyntaxException e) {}
							}
							if(pageNo == 1){
								if(list == null || list.size() == 0){
									// An empty first page adds the tips view and skips creating
									// the adapter.
									TipsUtils.addTipsView(LizhangManage.this, "暂无数据", (LinearLayout)findViewById(R.id.list_root));
									return;
								}
								mAdapter = new LizhangManageAdapter(LizhangManage.this, list);
								mXListView.setAdapter(mAdapter);
								mAdapter.setOnItemSelectedChangeListener(LizhangManage.this);
								// Handed the same queue this screen uses for its own requests.
								mAdapter.setRequestQueue(rq);
							}else{
								mAdapter.notiDataChange(list);
								mAdapter.notifyDataSetChanged();
							}
						}else{
							TipsUtils.addTipsView(LizhangManage.this, "暂无数据", (LinearLayout)findViewById(R.id.list_root));
						}
					} 
    			} catch (JSONException e) {
    				// A parse failure adds the tips view only when no rows have been loaded, and
    				// pageNo is left unchanged.
    				if(list == null || list.size() == 0){
    					TipsUtils.addTipsView(LizhangManage.this, "暂无数据", (LinearLayout)findViewById(R.id.list_root));
    				}
    				e.printStackTrace();
    			}
    		}
    	}, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			mXListView.stopLoadMore();
    			mXListView.stopRefresh();
    			// Steps back only if no other request has moved the field meanwhile: a failed page
    			// 3 with the field still at 3 resets it to 2, while a refresh that set it to 1 is
    			// left alone.
    			if (pageNo > 1 && LizhangManage.this.pageNo == pageNo) {
    				LizhangManage.this.pageNo = pageNo - 1;
    			}
    			ToastUtil.show(LizhangManage.this, "网络错误");
    		}
    	});
        rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}

	@Override
	public void onItemClicked(int item) {
		Intent in=new Intent();
		Bundle b = new Bundle();
		// item indexes the shared list, the same list the adapter was built from.
		LizhangManageBean bean = list.get(item);
		if(bean.getState() == 1){
			isGotoDetail = true;
		}
		b.putSerializable("bean", bean);
		in.putExtras(b);
		in.setClass(LizhangManage.this,LizhangManageOrderActivity.class);
		startActivity(in);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is false on the first resume after onCreate, so the initial load is not
		// repeated, and it is cleared after one reload.
		if(isGotoDetail){
			pageNo = 1;
			loadData(pageNo);
			isGotoDetail = false;
		}
	}
	
}
