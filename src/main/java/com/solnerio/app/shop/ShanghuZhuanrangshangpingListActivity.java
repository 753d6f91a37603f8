/*
 * Shows a paged, pull-to-refresh list of ShopsBean items loaded from the
 * "lizhang/MemberManageDealership" endpoint. onResume and onRefresh reset the page to 1 and call
 * loadData. onLoadMore moves to the next page while the current page is below the total page count
 * from the last successful response. loadData keeps only one request in flight and merges parsed
 * items into listAll; on page 1 it rebuilds the adapter, and on later pages it refreshes the
 * existing one. Tapping an item opens a product detail screen chosen by that item's MARK value.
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
import com.solnerio.app.adapter.shanghuDailishangpinAdapter;
import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.BrandProductDetailActivity;
import com.solnerio.app.shop.chainstore.ShanghuProductDetailActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商户我转让的商品(我的代理商品)
 */
public class ShanghuZhuanrangshangpingListActivity extends Activity implements XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener{
	/**
	 * This is the current page number. It is raised before a load-more request and rolled back on
	 * failure, so a retry asks for the same page again.
	 */
	private int page = 1;
	private TextView title;
	private LlJsonHttp request;
	private RequestQueue rq;
	private XListView mXListView;
	private int flat;
	private String titlename;
	/**
	 * This is the total page count reported by the server. It stays -1 until the first successful
	 * response, and while it is -1 onLoadMore only stops its spinner.
	 */
	private int total = -1;
	private List<ShopsBean> listAll;
	private shanghuDailishangpinAdapter dailishangpinAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		//返回
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		//标题
		titlename = getIntent().getStringExtra("titlename");
		title = (TextView) findViewById(R.id.shop_title_tv);
		if (StringUtil.isNotEmpty(titlename)) {
			title.setText(titlename);
		} else {
			title.setText("我代理的精选产品");
		}
		flat = getIntent().getIntExtra("flat", 0);
		//数据集合
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, including the first start, and reloads the
		// list from page 1.
		page = 1;
		loadData(page);
		
		
	}
	private void loadData(final int page) {
		// Cancelling the previous request keeps an older page's response from arriving after a
		// newer one.
		if (this.request != null) {
			this.request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		LlJsonHttp request = new LlJsonHttp(this, Method.GET, "lizhang/MemberManageDealership", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					// The page parameter hides the field of the same name. It decides which
					// spinner to stop and whether listAll is cleared.
					if (page != 1) {
						mXListView.stopLoadMore();
					} else {
						mXListView.stopRefresh();
					}
					if (listAll == null) {
						listAll = new ArrayList<ShopsBean>();
					} else if (page == 1){
						listAll.clear();
					}
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// A flat of 0 means success, 99 brings up the relogin prompt, and any other
					// value shows the server's desc text. A response with no flat throws
					// JSONException at the next getInt and is handled by the catch below.
					if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(obj.getString("datas"));
						total = obj.getInt("totalPage");
						if (listAll == null) {
							listAll = new ArrayList<ShopsBean>();
						} else if(page == 1){
							listAll.clear();
						}
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							// An item that Gson cannot map is skipped, so listAll may end up with
							// fewer entries than the array.
							try {
								ShopsBean bean = VolleyHttp.getGson().fromJson(json.toString(), ShopsBean.class);
								listAll.add(bean);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}

						// Page 1 creates a new adapter over listAll, while later pages hand the
						// same, now larger list to the existing adapter.
						if(page == 1){
							dailishangpinAdapter = new shanghuDailishangpinAdapter(ShanghuZhuanrangshangpingListActivity.this, listAll);
							dailishangpinAdapter.setOnItemSelectedChangeListener(ShanghuZhuanrangshangpingListActivity.this);
							mXListView.setAdapter(dailishangpinAdapter);
						}else{
							dailishangpinAdapter.notiDataChange(listAll);
							dailishangpinAdapter.notifyDataSetChanged();
						}
					}else if(jsonObject.getInt("flat")==99){
						ToastUtil.reLogin(ShanghuZhuanrangshangpingListActivity.this, true);
					}else{
						ToastUtil.show(ShanghuZhuanrangshangpingListActivity.this, jsonObject.getString("desc"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					// The field goes back to the previous page so the next load-more asks for this
					// page again. Page 1 has nothing to roll back.
					if (page > 1) {
						ShanghuZhuanrangshangpingListActivity.this.page = page - 1;
					}
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtil.show(ShanghuZhuanrangshangpingListActivity.this, "加载失败，解析数据异常！");
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				if (page > 1) {
					ShanghuZhuanrangshangpingListActivity.this.page = page - 1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(ShanghuZhuanrangshangpingListActivity.this, "网络错误");
			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		this.request = request;
		rq.add(request);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// With total set to 3, loading more from page 1 or page 2 fetches the next page. Loading
		// more at page 3 shows the everything-loaded toast instead.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(ShanghuZhuanrangshangpingListActivity.this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	
	}
	
	@Override
	public void onItemClicked(int position) {
		// A tap on an item whose PRODUCTDETAILID is 0 or less is ignored. A MARK of 6 opens
		// ShanghuProductDetailActivity, and any other value opens BrandProductDetailActivity; both
		// receive the detail id as "id".
		if (listAll.get(position).getPRODUCTDETAILID()>0) {
			if (listAll.get(position).getMARK()==6) {
				Intent in = new Intent();
				in.setClass(this, ShanghuProductDetailActivity.class);
				in.putExtra("id", listAll.get(position).getPRODUCTDETAILID());
				startActivity(in);
			} else {
				Intent in = new Intent();
				in.setClass(this, BrandProductDetailActivity.class);
				in.putExtra("id", listAll.get(position).getPRODUCTDETAILID());
				startActivity(in);
			}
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

}
