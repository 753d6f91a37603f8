/*
 * Shows a paged, pull-to-refresh list of records from
 * cityprodagent/InvitedCityProdAgentMessageServlet, parsed into MingxiaLizhangBean rows. onCreate
 * loads page 1 once, onRefresh resets to page 1, and onLoadMore steps page up while it is below
 * the server's totalPage. The fields page, total, listAll and request carry this state between
 * callbacks. A page-1 response replaces the list and builds a new adapter, while later pages
 * append rows and notify the existing adapter. Row taps and selection changes arrive through
 * ItemSelectedListener but do nothing.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.solnerio.app.adapter.LizhangYaoyueLizhangJiluAdapter;
import com.solnerio.app.bean.MingxiaLizhangBean;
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

public class LizhangYaoyueCityDailiJiluActivity extends Activity implements XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener {
	
	private int flag;
	
	private RequestQueue rq;
	/**
	 * Latest page request; it is cancelled before the next one is sent so a stale page cannot be
	 * delivered.
	 */
	private LlJsonHttp request;
	
	private XListView mXListView;
	
	private TextView title;
	
	private LizhangYaoyueLizhangJiluAdapter lizhangYaoyueLizhangJiluAdapter;
	
	private List<MingxiaLizhangBean> listAll;
	
	/**
	 * 1-based page last requested; rolled back by one when a later page fails.
	 */
	private int page = 1;
	/**
	 * totalPage from the last successful response, -1 until one arrives.
	 */
	private int total = -1;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);		
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("邀请联盟供应商记录");
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
		loadData(page);
	}
	
	/**
	 * Sends only the page number. The parameter hides the field, so each callback knows which page
	 * it answers.
	 */
	private void loadData(int page){
		if (this.request != null) {
			this.request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);

		LlJsonHttp request = new LlJsonHttp(this, Method.GET, "cityprodagent/InvitedCityProdAgentMessageServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// Only the indicator that matches this request is stopped: load-more for later
					// pages, refresh for page 1.
					if (page != 1) {
						mXListView.stopLoadMore();	
					} else {
						mXListView.stopRefresh();		
					}	
					if (listAll == null)
						listAll = new ArrayList<MingxiaLizhangBean>();
					else if (page == 1)
						listAll.clear();
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 is success, 99 triggers re-login, and anything else shows desc; a
					// body with no flat throws at getInt in the else-if and ends in the catch
					// below.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray array = new JSONArray(jsonObject2.getString("datas"));
						total = jsonObject2.getInt("totalPage");
						if (listAll == null)
							listAll = new ArrayList<MingxiaLizhangBean>();
						else if (page == 1)
							listAll.clear();
						int size = array.length();
						for (int i = 0; i < size; i++) {
							JSONObject json = array.getJSONObject(i);
							try {							
								// Rows are parsed one at a time, so a malformed entry is skipped
								// and the rest are still added.
								MingxiaLizhangBean logBean = VolleyHttp.getGson().fromJson(json.toString(), MingxiaLizhangBean.class);
								listAll.add(logBean);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}
						// Page 1 replaces the adapter; later pages rely on that adapter existing
						// and hand it the whole grown list.
						if (page == 1) {
							lizhangYaoyueLizhangJiluAdapter = new LizhangYaoyueLizhangJiluAdapter(LizhangYaoyueCityDailiJiluActivity.this, listAll);
							lizhangYaoyueLizhangJiluAdapter.setOnItemSelectedChangeListener(LizhangYaoyueCityDailiJiluActivity.this);
							mXListView.setAdapter(lizhangYaoyueLizhangJiluAdapter);
						} else {
							lizhangYaoyueLizhangJiluAdapter.notiDataChange(listAll);
							lizhangYaoyueLizhangJiluAdapter.notifyDataSetChanged();
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(LizhangYaoyueCityDailiJiluActivity.this, true);
					} else {
						ToastUtil.show(LizhangYaoyueCityDailiJiluActivity.this, jsonObject.getString("desc"));
					}					
				} catch (JSONException e) {
					e.printStackTrace();
					mXListView.stopLoadMore();	
					mXListView.stopRefresh();			
					ToastUtil.show(LizhangYaoyueCityDailiJiluActivity.this, "加载失败，解析数据异常！");
					// Example: if page 4 fails, page goes back to 3, so the next pull-up requests
					// 4 again; page 1 is never rolled back.
					if (page != 1)
						LizhangYaoyueCityDailiJiluActivity.this.page = page - 1;
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();	
				mXListView.stopRefresh();
				ToastUtil.show(LizhangYaoyueCityDailiJiluActivity.this, "网络错误");
				if (page != 1)
					LizhangYaoyueCityDailiJiluActivity.this.page = page - 1;
			}
		});

		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(this);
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
		// With total -1, no page has loaded yet, so the footer is only stopped. With total 2 and
		// page 1, page 2 is loaded, and at page 2 the all-loaded toast is shown.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}	
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {	
		
	}

	@Override
	public void onItemClicked(int position) {
		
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
