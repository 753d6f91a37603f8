/*
 * Lists stores page by page from the server, asking for type 2, and opens a store's transfer
 * detail screen when one is tapped. onCreate loads page 1, onRefresh reloads page 1 and onLoadMore
 * asks for the next page while page is below totalPage. loadData keeps one request in flight and
 * cancels the earlier one. On success it builds a new adapter for page 1 or refreshes the existing
 * one with the grown listAll. Replies use a "flat" status: 0 is success, 99 asks the user to log
 * in again, and any other value shows "desc".
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DituiJinglinShangjiaListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeishidianzhuZhuanrangActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,ItemSelectedListener{
	private DituiJinglinShangjiaListAdapter mDituiJinglinShangjiaListAdapter;
	/**
	 * The 1-based page last requested; load-more raises it and failures move it back one.
	 */
	private int page = 1;
	private  List<NearLifeBean> listAll;
	private  LlJsonHttp request;
    private  RequestQueue rq ;
    /**
     * totalPage from the last good reply, or -1 before one arrives, which makes onLoadMore only
     * stop the spinner.
     */
    private  int total = -1;
    private Button pa_bu_approve;
    private TextView shop_title_tv;
    private  XListView mXListView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shangjia_add_caidan_list);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		pa_bu_approve = (Button)findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		// Hidden, so it takes no clicks; its onClick branch runs only if the button is made
		// visible.
		pa_bu_approve.setVisibility(View.GONE);
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		shop_title_tv = (TextView)findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("店铺列表");
		
		// The first page loads once at creation; coming back to this screen does not reload it.
		loadData(page);
	}
	
	/**
	 * Fetches one page of 12 stores by POST, with type sent as the string "2", and cancels any
	 * earlier list request first.
	 */
	private void loadData(final int page) {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("type", String.valueOf(2));
		request = new LlJsonHttp(MeishidianzhuZhuanrangActivity.this, Request.Method.POST,
				"ms/FSJListServlet", reMap ,  new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Page 1 clears listAll before the status is checked.
							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jsonArray = new JSONArray(jsonObject2
										.getString("datas"));
								total = jsonObject2.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								NearLifeBean info = null;

								for (int i = 0, size = jsonArray.length(); i < size; i++) {
									JSONObject isonObject = jsonArray
											.getJSONObject(i);

									// A record Gson can't map is skipped, and the others on the
									// page are kept.
									try {
										info = VolleyHttp.getGson().fromJson(
												isonObject.toString(), NearLifeBean.class);
										listAll.add(info);
									
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}
								
								// Page 1 always gets a new adapter, even for an empty page; later
								// pages only update the existing one.
								if (page == 1) {
									mDituiJinglinShangjiaListAdapter = new DituiJinglinShangjiaListAdapter(
											MeishidianzhuZhuanrangActivity.this, listAll);
                                                                                         
									mDituiJinglinShangjiaListAdapter
											.setOnItemSelectedChangeListener(MeishidianzhuZhuanrangActivity.this);
									mXListView.setAdapter(mDituiJinglinShangjiaListAdapter);
								} else {
									mDituiJinglinShangjiaListAdapter
											.notiDataChange(listAll);
									mDituiJinglinShangjiaListAdapter
											.notifyDataSetChanged();
								}

							}else if(jsonObject.getInt("flat") == 99){
								ToastUtil.reLogin(MeishidianzhuZhuanrangActivity.this, true);
								
							}else {
								ToastUtil.show(MeishidianzhuZhuanrangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A failed page after the first moves page back, e.g. a failed page 2
							// sets page to 1, so the next load-more asks for 2 again.
							if (page > 1) { MeishidianzhuZhuanrangActivity.this.page = page - 1; }
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(MeishidianzhuZhuanrangActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The network-error path uses the same rollback as a parse failure.
						if (page > 1) { MeishidianzhuZhuanrangActivity.this.page = page - 1; }
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(MeishidianzhuZhuanrangActivity.this,
								"网络错误");
					}
				});
		// The app-wide queue is fetched once and reused.
		if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.pa_bu_approve:
			Intent intent = new Intent();
			intent.setClass(this, AddCaidanActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
				
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with total 4 and page 4, the all-loaded toast shows and nothing is requested.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page += 1;
			loadData(page);
		} else {
			ToastUtil.show(MeishidianzhuZhuanrangActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean selectedFlag) {
		
	}
    
	/**
	 * position indexes listAll directly, and the tapped store's sjdpid is passed as an extra.
	 */
	@Override
	public void onItemClicked(int position) {
		// 转让店铺详情
		 Intent intent = new Intent(); 
		 intent.setClass(MeishidianzhuZhuanrangActivity.this, DianzhuZhuanrangActivity.class);
		 intent.putExtra("sjdpid", listAll.get(position).getSjdpid());
		 startActivity(intent);
	}
}
