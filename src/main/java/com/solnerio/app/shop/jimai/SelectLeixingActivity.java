/*
 * Shows a pull-to-refresh, paged list of categories fetched by POST from
 * TExpertinformationTypeServlet, and returns the tapped entry to the caller. onCreate builds the
 * views and triggers the first loadData, and the XListView refresh and load-more callbacks change
 * pageNo and call loadData again. Each response fills the shared list that the adapter displays.
 * The adapter reports taps back through onItemClicked, which puts the chosen name and id into the
 * result intent and closes the screen.
 */
package com.solnerio.app.shop.jimai;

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
import com.solnerio.app.adapter.XiangmuLeibieAdapter;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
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

public class SelectLeixingActivity extends Activity implements XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener{
	
	private  XListView mXListView;
	private XiangmuLeibieAdapter mAdapter;
	private RequestQueue rq;
	private List<HangjialishouXiangmuBean> list;
	HangjialishouXiangmuBean nBean = new HangjialishouXiangmuBean();
	
	/**
	 * Page number for the next load; refresh resets it to 1, and page 1 is the case where the
	 * response handler rebuilds the adapter.
	 */
	private int pageNo = 1;
	private  int total = 0;
	
	// item选中状态改变时被调用，position为当前改变状态的item索引
		public void onItemSelectedChanged(int position, boolean checked) {
			
		}
		
		// item被点击时调用，position为当前被点击extView相应item的索引
		public void onItemClicked(int position) {
			// Reads from the same list the adapter shows, so position indexes it directly; the
			// caller receives a string extra "name" and a long extra "id" with RESULT_OK.
			String name= list.get(position).getName();
			long id = list.get(position).getId();
			Intent intent = getIntent();
			intent.putExtra("name", name);
			intent.putExtra("id", id);
			setResult(RESULT_OK, intent);
			finish();
			
		
		}

		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_zhuanchang_select);
			 findAndSetOn();
		}

		private void findAndSetOn() {
			findViewById(R.id.shop_title_back).setOnClickListener(this);
			TextView title = (TextView) findViewById(R.id.shop_title_tv);
			title.setText("选择行业");
			
			mXListView = (XListView) findViewById(R.id.listview_service);
			mXListView.setXListViewListener(this);
			mXListView.setPullLoadEnable(true);
			mXListView.setPullRefreshEnable(true);
			// The queue has to exist before loadData runs, because loadData adds its request to
			// it.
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
			// There are three outcomes: -1 only stops the footer, a page below total advances and
			// loads, and anything else stops the footer and says everything is loaded.
			if (pageNo == -1) {
				mXListView.stopLoadMore();
			}else if(pageNo<total){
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
		 * The request map is empty, so pageNo only matters on this side, where it decides whether
		 * the result replaces the list or is appended to it.
		 */
		private void loadData(final int pageNo){
			Map<String, Object> reMap = new HashMap<String, Object>();
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "TExpertinformationTypeServlet", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// Both indicators stop before parsing, so the list leaves its loading state
					// whatever the outcome.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					try {
						Log.e("response", response);
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {//查询成功
								// The array arrives as a string under obj, so it is parsed a
								// second time.
								JSONArray jsonArray = new JSONArray(jsonObject.getString("obj"));
						        // The list is created on the first success and cleared only for
						        // page 1, so a refresh replaces entries while later pages append;
						        // for example, page 1 with 3 items gives size 3, then page 2 with
						        // 2 items gives size 5.
						        if (list == null) {
						        	list = new ArrayList<HangjialishouXiangmuBean>();
								}else if (pageNo==1) {
									list.clear();
								}
						        int len=jsonArray.length();
						        for(int i=0;i<len;i++){
						    		JSONObject json=jsonArray.getJSONObject(i);
						    		
						    		try {
						    			// An element Gson cannot map is skipped, and the other
						    			// elements are still added.
						    			HangjialishouXiangmuBean nBean = VolleyHttp.getGson().fromJson(json.toString(), HangjialishouXiangmuBean.class);
						    			 list.add(nBean);
											} catch (JsonSyntaxException e) {
												if (list == null||list.size()==0) {
													TipsUtils.addTipsView(
															SelectLeixingActivity.this, "暂无项目类型",
															(LinearLayout) findViewById(R.id.list_root));
												}
												e.printStackTrace();
											}
						    	}
								
						        // Page 1 wraps the shared list in a new adapter and registers this
						        // activity for item callbacks; an empty page 1 shows the empty tip
						        // and returns before any adapter is set.
						        if (pageNo==1) {
									if (list==null||list.size()==0) {
										TipsUtils.addTipsView(
												SelectLeixingActivity.this, "暂无项目类型",
												(LinearLayout) findViewById(R.id.list_root));
										return;
									}
							        
							        mAdapter = new XiangmuLeibieAdapter(SelectLeixingActivity.this, list);
									mXListView.setAdapter(mAdapter);
									mAdapter.setOnItemSelectedChangeListener(SelectLeixingActivity.this);
									mAdapter.setRequestQueue(rq);
								}else {
									// Later pages reuse the existing adapter with the larger list.
									mAdapter.notiDataChange(list);
									mAdapter.notifyDataSetChanged();
								}							
						      }else{
						    	  // A response whose flat is missing or not 0 shows a failure tip
						    	  // in list_root and leaves the list as it was.
						    	  TipsUtils.addTipsView(
											SelectLeixingActivity.this, "查询失败",
											(LinearLayout) findViewById(R.id.list_root));
								
							}
					} catch (JSONException e) {
						// Malformed JSON shows the empty tip only when nothing has been loaded
						// yet, so earlier pages stay visible.
						if (list == null||list.size()==0) {
							TipsUtils.addTipsView(
									SelectLeixingActivity.this, "暂无项目类型",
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
					ToastUtil.show(SelectLeixingActivity.this, "网络错误");
				}
			});
			rq.add(request);
	    }	

}
