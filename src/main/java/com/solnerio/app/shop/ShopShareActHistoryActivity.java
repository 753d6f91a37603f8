/*
 * Shows the activities published by the account in qianId as a paged XListView, loading each page
 * by POST from shop/SelectTActivityByQianYueIdServlet. Pull to refresh goes back to page 1, and
 * load more asks for the next page while page is below total. Each reply is parsed into the list
 * shared across pages: page 1 clears the list and gets a new adapter, while later pages are
 * appended and handed to the existing adapter. A failed reply steps page back through
 * rollBackPage, and a network error closes the screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShareActHistoryAdapter;
import com.solnerio.app.bean.ShopShareActBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享活动
 */
public class ShopShareActHistoryActivity extends Activity implements View.OnClickListener ,XListView.IXListViewListener,ItemSelectedListener{

	private RequestQueue rq;
	private long qianId;
	private ShareActHistoryAdapter mShareHistoryAdapter;
	private List<ShopShareActBean> list ;
	private XListView mXListView; 
	private ProgressLinearLayout mProgressLinearLayout; 
	/**
	 * Next page to request, starting at 1; total stays -1 until a reply succeeds and is then
	 * compared with page as a count of pages.
	 */
	private int page=1;
	private int total=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置窗体特征为无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_findfun);
		qianId = ShopSP.getQianyueid(this);
 
		findAndSetOn();
	}
	 
 
	private void findAndSetOn() { 
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_select).setVisibility(View.INVISIBLE);	
		findViewById(R.id.shop_title_back).setOnClickListener(this);		
		TextView title = ((TextView) findViewById(R.id.shop_title_tv));
		title.setText("发布活动记录");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);			
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(page); 
	}

	@Override
	public void onRefresh() {	
		// 刷新数据	
		page=1;
		loadData(page);
	}
	@Override
	public void onLoadMore() {
		// 请求更多数据		
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if(page<total) {
			page++;
			loadData(page);
		}else{		
			ToastUtil.show(this, "已加载全部" );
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
	
	// 获取活动记录
	private void loadData(int page) {
		// 构造参数
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("qianyueId", qianId);
		 
		LlJsonHttp request = new LlJsonHttp(this, com.android.volley.Request.Method.POST,
				"shop/SelectTActivityByQianYueIdServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) { 
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						JSONArray jArray;
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response); 
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									
								// The payload is a JSON string in obj that holds list and total.
								jsonObject=new JSONObject(jsonObject.getString("obj"));
								
								jArray = new JSONArray(jsonObject.getString("list"));
								total=jsonObject.getInt("total");
								int len = jArray.length();
								// Page 1 clears the shared list so a refresh replaces the rows;
								// other pages append to it.
								if (list == null) {
									list = new ArrayList<ShopShareActBean>();
								}else if(page == 1){
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										//如果一条数据解析错误，继续进行解析
										ShopShareActBean nBean = VolleyHttp.getGson().fromJson(
												json.toString(),
												ShopShareActBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e1) {	
										e1.printStackTrace();
									}
								}
								// Page 1 swaps in a new adapter over the list, or shows 暂无记录 when
								// no row parsed; later pages hand the grown list to the existing
								// adapter.
								if(page == 1){
									if (list == null|| list.size()==0) { 
										mProgressLinearLayout.showErrorText("暂无记录");
									}else{
								  	 
								  	    mShareHistoryAdapter = new ShareActHistoryAdapter(ShopShareActHistoryActivity.this, list);
										mXListView.setAdapter(mShareHistoryAdapter);	  					
									}
								}else{										 
									mShareHistoryAdapter.setData(list);
									mShareHistoryAdapter.notifyDataSetInvalidated();
								} 
 
							}else{
								// A non-zero flat rolls page back so that the same page is asked
								// for again.
								rollBackPage(page);
								ToastUtil.show(ShopShareActHistoryActivity.this, jsonObject.getString("desc"));
							}
						} 
						catch (JSONException e) {	
							rollBackPage(page);
							if (list == null|| list.size()==0) { 
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) { 
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A network error closes the screen after stopping both list animations.
						finish();
						ToastUtil.show(ShopShareActHistoryActivity.this, "网络错误");

					}
				});

		rq.add(request);

	}

	// 加载更多失败时回退页码，以便再次请求该页
	private void rollBackPage(int failed) {
		// Steps back only when the failed page is above 1 and is still current, e.g. failed 3 with
		// page 3 gives 2; a refresh that has already reset page to 1 is not undone.
		if (failed > 1 && page == failed) {
			page--;
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}


	@Override
	public void onItemClicked(int position) {
		
	}

}
