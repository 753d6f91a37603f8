/*
 * Lists history records for the shop id passed as the int extra "sjdpid1", loading them page by
 * page from a POST endpoint into a pull-to-refresh list. findAndSetOn only wires the views and
 * shows the progress view. The first load comes from onResume, which resets to page 1 each time
 * the screen comes back. loadData's callbacks replace the rows on page 1, append rows on later
 * pages, and step page back when a later-page request fails.
 */
package com.solnerio.app.firstapp;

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
import com.solnerio.app.adapter.LizhangLookhuiyuankmingxiAdapter;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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

public class LizhangLookXiugaihuiyuankamingxiListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private List<ShopBillBean> list;
	private LizhangLookhuiyuankmingxiAdapter mLizhangLookhuiyuankmingxiAdapter;
	private int page = 1;
	/**
	 * Stays -1 until a response arrives, so load-more before then only stops the footer.
	 */
	private int total = -1;
	
	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout;
	private int position;
	private RequestQueue rq;

	private long qianId;
	private TextView main_header;
	/**
	 * Defaults to 0 when the extra is absent; it is sent as the sjdpid parameter of every request.
	 */
	private int sjdpid1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		
		sjdpid1 = getIntent().getIntExtra("sjdpid1", 0);
		
		findAndSetOn();
	}
	
	private void findAndSetOn(){
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("历史记录");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		// No load starts here; onResume, which runs after onCreate, requests page 1.
		mProgressLinearLayout.showProgress();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads from page 1, so the rows already shown are replaced rather than
		// appended again.
		page = 1;
		loadData(page);
	}
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
		
	}

	/**
	 * page only grows while it is below totalPage. For example, with totalPage 2 a pull moves page
	 * from 1 to 2; at 2 the toast shows and no request goes out.
	 */
	@Override
	public void onLoadMore() {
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
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shop_title_back:
			finish();
			break;
		}
	}
	/**
	 * 加载数据 执行查询
	 */
	private void loadData(final int page){
		// pageSize 12 and type 3 are fixed; only page changes between requests from the same
		// screen.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("sjdpid", sjdpid1);
		reMap.put("type", 3);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,  "lizhang/LiZhangShenheChuzhiServlet",reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both list indicators are stopped first, so a response that fails to
						// parse still ends the spinner.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ShopBillBean nBean = null;
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								// totalPage is stored before the rows are read, so onLoadMore can
								// page even if this page had no rows.
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// The list is created on the first response and cleared on any
								// later page-1 response; other pages append to it.
								if (list == null) {
									list = new ArrayList<ShopBillBean>();
								}else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										// Rows that Gson can't map are dropped silently, so a page
										// may show fewer than its datas length.
										nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopBillBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// On page 1 the listener is set on the new adapter before it is
								// attached. An empty page 1 shows the no-record text without
								// replacing the previous adapter.
								if (page == 1) {
									if(list != null && list.size() != 0){
										mLizhangLookhuiyuankmingxiAdapter = new LizhangLookhuiyuankmingxiAdapter(
												LizhangLookXiugaihuiyuankamingxiListActivity.this, list);
										mLizhangLookhuiyuankmingxiAdapter.setOnItemSelectedListener(LizhangLookXiugaihuiyuankamingxiListActivity.this);
										mXListView.setAdapter(mLizhangLookhuiyuankmingxiAdapter);
									}else{
										mProgressLinearLayout.showErrorText("暂无记录");
									}
								}else{
									mLizhangLookhuiyuankmingxiAdapter.notiDataChange(list);
									mLizhangLookhuiyuankmingxiAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangLookXiugaihuiyuankamingxiListActivity.this, true);
							} else {
								mProgressLinearLayout.showErrorText("查询失败");
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("查询订单失败");
							}
							// Sets the field to one less than the failed page whenever that page
							// is above 1, whatever the field holds now; a failed page 3 leaves
							// page at 2, so the next pull asks for 3 again.
							if (page > 1) {
								LizhangLookXiugaihuiyuankamingxiListActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						if (page > 1) {
							LizhangLookXiugaihuiyuankamingxiListActivity.this.page = page - 1;
						}
						ToastUtil.show(LizhangLookXiugaihuiyuankamingxiListActivity.this, "网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}
	

	@Override
	public void onItemClicked(int position) {
		this.position = position;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Request code 19 re-binds the adapter to the current list when data came back with the
		// result.
		case 19:
			if(data != null ){
				data.getIntExtra("state", 0);
				mLizhangLookhuiyuankmingxiAdapter.notiDataChange(list);
				mLizhangLookhuiyuankmingxiAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

}
