/*
 * Lets the user pick an industry from a server list and hands the choice back to the caller. The
 * list is fetched from TIndustryListServlet on creation and on pull-to-refresh, with a local 全部
 * entry placed first whenever it is created or reset. Tapping a row returns its name and id with
 * RESULT_OK through the launching intent and closes the screen.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HangjialishouAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择行业
 */
public class AddSelectZhuanchang extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {

	private XListView mXListView;
	private List<HangjialishouBean> list;
	/**
	 * Shared 全部 entry inserted at index 0 whenever the list is created or reset for page 1. The
	 * same instance is reused, so a refresh does not create a new one.
	 */
	HangjialishouBean nBean = new HangjialishouBean();//全部
	private HangjialishouAdapter mAdapter;
	private RequestQueue rq;
	/**
	 * pageNo is the last page requested, and -1 blocks load-more outright. total is the upper
	 * bound that onLoadMore compares pageNo against.
	 */
	private int pageNo=1;
	private int total=0;
	/**
	 * Called by the adapter with the tapped row. Index 0 is the 全部 entry, so choosing it returns
	 * that entry's name and whatever id it holds.
	 */
	public void onItemClicked(int position) {
		String name=list.get(position).getName();
		long id=list.get(position).getId();
		// Reusing getIntent() sends back the caller's own extras together with name and id.
		Intent intent=this.getIntent();
		intent.putExtra("name", name);
		intent.putExtra("id", id);
		setResult(Activity.RESULT_OK, intent);
		finish();
		
	 }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhuanchang_select);
		findAndSetOn();
	}
	
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("选择行业");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(pageNo);
	}
	
	
	@Override
	public void onRefresh() {
		pageNo=1;
		loadData(pageNo);
	}
	@Override
	public void onLoadMore() {
		// -1 acts as a stop marker. Otherwise the next page loads only while pageNo is below
		// total; if not, the footer stops and a toast says everything is loaded.
		if(pageNo==-1){
			mXListView.stopLoadMore();
			return;
		}
		if(pageNo<total){
			pageNo++;
			loadData(pageNo);
		}else{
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
	 * The pageNo parameter shadows the field, and the callbacks read the parameter, so each
	 * response is handled for the page it was requested with. The request map is sent empty.
	 */
	private void loadData(int pageNo) {
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this,Request.Method.POST,
				"TIndustryListServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Both indicators stop first, so the list never stays in a loading state
						// whether parsing succeeds or fails.
						mXListView.stopRefresh();
						mXListView.stopLoadMore();

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
								JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
								// The list is created on the first response and cleared only for
								// page 1, so later pages append to it.
								if(list==null){
									list = new ArrayList<HangjialishouBean>();
									nBean.setName("全部");
									list.add(nBean);
								}else if(pageNo==1){
									list.clear();
									nBean.setName("全部");
									list.add(nBean);
								}
								
								int len=jsonArray.length();
								
								for (int i = 0; i < len; i++) {
									JSONObject json = jsonArray.getJSONObject(i);
									try {
										// This local nBean shadows the 全部 field. Each array
										// element becomes a bean, and one that Gson cannot map is
										// skipped without ending the loop.
										HangjialishouBean nBean = VolleyHttp.getGson()
												.fromJson(json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
										if (list == null || list.size() == 0) {
											TipsUtils.addTipsView(AddSelectZhuanchang.this,
													"暂无行业", (LinearLayout) findViewById(R.id.list_root));
										}
										e.printStackTrace();
									}
								}
								// Page 1 builds a new adapter with this activity as listener and
								// the shared queue. Later pages push the same list into the
								// existing adapter, which must already exist from an earlier page
								// 1.
								if(pageNo==1){
									if(list!=null&&list.size()!=0){
										mAdapter = new HangjialishouAdapter(AddSelectZhuanchang.this, list);
										mXListView.setAdapter(mAdapter);
										mAdapter.setOnItemSelectedChangeListener(AddSelectZhuanchang.this);
										mAdapter.setRequestQueue(rq);
									}else{
										TipsUtils.addTipsView(AddSelectZhuanchang.this,
												"暂无行业", (LinearLayout) findViewById(R.id.list_root));
									}
								}else{
									mAdapter.notiDataChange(list);
									mAdapter.notifyDataSetChanged();
								}
							}else{
								// A nonzero or missing flat shows 查询失败 in the list_root area
								// instead of a toast.
								TipsUtils.addTipsView(AddSelectZhuanchang.this, "查询失败",
										(LinearLayout) findViewById(R.id.list_root));
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								TipsUtils.addTipsView(AddSelectZhuanchang.this, "暂无行业",
										(LinearLayout) findViewById(R.id.list_root));
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(AddSelectZhuanchang.this, "网络错误");
					}
				});

		rq.add(request);

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}
}
