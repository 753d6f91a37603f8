/*
 * Lists the message entries for one expert record received as the "bean" extra. loadData posts the
 * record's ids to "FindTExpertleavewordDetailforCard" and, on flat == 0, takes three things from
 * the reply: the "sharelist" entries for the list, the evaluation count for isPinglun, and the
 * first evaluation's text and start value. It then rebuilds the adapter and lets isShow set the
 * button. The button opens the evaluation/reply screen with those values and the id of the second
 * list entry. Data reloads on pull-to-refresh and on onRestart.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LiuyanDetailsListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.bean.LiuyanDetailsBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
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
 * 回复留言列表
 * 
 * 
 */
public class LiuyanDetailsListActivity extends Activity implements
 View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private XListView mXListView;
	private RequestQueue rq;
	private LiuyanDetailsListAdapter mLiuyanDetailsListAdapter;
	
	/**
	 * 1-based page; loadData does not send it and only uses it to decide whether to clear the
	 * list.
	 */
	private int page = 1;
	/**
	 * Upper bound checked in onLoadMore; a page grows only while it is below this value.
	 */
	private int total = -1;
	private HangjialishouBean bean;
	private long cardId;
	private List<LiuyanDetailsBean> list;
	/**
	 * Set from "tExpertinformationEvaluatecout" in each successful reply and forwarded as
	 * "ispinglun".
	 */
	private int isPinglun;
	/**
	 * Text and start value of the first evaluation; they keep their previous values when the reply
	 * has no evaluations.
	 */
	private String leaveword;
	private int leavewordstart;
	private Button btn;
	private boolean isGotoDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_liuyan_huifu);
		cardId = CommonUtil.getVipId(this);
		bean = (HangjialishouBean) getIntent().getSerializableExtra("bean");
		findAndSetOn();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		btn=(Button)findViewById(R.id.btn_update_income);
		btn.setOnClickListener(this);
		tvTitle.setText("约见信息");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
				rq = VolleyHttp.getAppRequestQueue(this);
		// rq must be assigned before this first load, because loadData adds its request to it.
		loadData(page);

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isGotoDetail) {
			page=1;
			loadData(page);
			isGotoDetail = false;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// A page of -1 stops loading more without sending a request.
		if (page == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page ++ ;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId() ) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:
			
				// At least two entries are needed because the forwarded id is read from index 1.
				if (list == null || list.size() < 2) {
					break;
				}
				Intent intent = new Intent();
				intent.setClass(this, HuiYuanPinglunHangjiaHuifuActivity.class);
				intent.putExtra("word", leaveword);
				intent.putExtra("start", leavewordstart);
				intent.putExtra("ispinglun", isPinglun);
				intent.putExtra("expertinformationid", bean.getExpertinformationid());
				intent.putExtra("expertleavewordid", list.get(1).getExpertlevavewordid());
				intent.putExtra("cardId", CommonUtil.getVipId(this));
				startActivity(intent);
			
			
			break;

		default:
			break;
		}
	}
//加载约见留言详情列表
	private void loadData(final int page) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		// The record's two ids and the member id form the request body, so a missing "bean" extra
		// would fail here.
		reMap.put("expertinformationid", bean.getExpertinformationid());
		reMap.put("cardId", cardId);
		reMap.put("expertlevavewordid", bean.getId());
		LlJsonHttp requst = new LlJsonHttp(this, Request.Method.POST,
				"FindTExpertleavewordDetailforCard", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both pull indicators are stopped first, whatever the reply holds.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						Log.e("response", response);

						try {

							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));

								JSONArray jArray = new JSONArray(
										jsonObject2.getString("sharelist"));
								// getInt throws JSONException when the key is absent, and that
								// lands in the catch, which shows the empty tip only if nothing
								// has been loaded.
								isPinglun = jsonObject2
										.getInt("tExpertinformationEvaluatecout");
								if (jsonObject2.has("tExpertinformationEvaluatelist")) {
									
									
									JSONArray jArray2 = new JSONArray(
											jsonObject2.getString("tExpertinformationEvaluatelist"));
									int l = jArray2.length();
									// Only the first evaluation in the array is used.
									if(l>0){
										JSONObject objpinglun =jArray2.getJSONObject(0);
										
										leaveword = objpinglun.getString("leaveword");
										leavewordstart = objpinglun.getInt("leavewordstart");
									}
								}
								int len = jArray.length();
								// Created on the first reply. After that, page 1 clears the list
								// so a refresh replaces the entries, while any other page appends
								// to them.
								if (list == null) {
									list = new ArrayList<LiuyanDetailsBean>();
								}else{
									if(page == 1){
										list.clear();
									}
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// An entry Gson cannot map is skipped, and the remaining
									// entries still load.
									try {

										LiuyanDetailsBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														LiuyanDetailsBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// A new adapter over the whole list is set after every successful
								// reply.
								mLiuyanDetailsListAdapter = new LiuyanDetailsListAdapter(
										LiuyanDetailsListActivity.this, list);
								mXListView.setAdapter(mLiuyanDetailsListAdapter);
								mLiuyanDetailsListAdapter
										.setOnItemSelectedChangeListener(LiuyanDetailsListActivity.this);
								mLiuyanDetailsListAdapter
										.setRequestQueue(LiuyanDetailsListActivity.this.rq);
								// isShow reads the last entry, so it runs only when the list is
								// non-empty.
								if (list.size() > 0) {
									isShow();
								}
							} else {
								ToastUtil.show(LiuyanDetailsListActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							 if (list == null || list.size() == 0) {
									TipsUtils.addTipsView(LiuyanDetailsListActivity.this, "暂无申请",(LinearLayout) findViewById(R.id.list_root));
								}
							e.printStackTrace();

						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(LiuyanDetailsListActivity.this, "网络错误");
					}
				});
		rq.add(requst);
	}

	@Override
	public void onItemClicked(int position) {

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

		
	}
	//判断能否显示金额修改
		public void isShow(){
			//流程在楼主时显示
            if(list.get(list.size()-1).getFloor() == 1){
            	//日历收入修改
            	btn.setVisibility(View.VISIBLE);
            }else{
            	//评论 0：没有评论评论。 1：有评论
            	if(isPinglun==0){
            		// Only the label changes in this branch; visibility is set only when the last
            		// entry's floor is 1, so otherwise the button keeps its layout visibility.
            		btn.setText("评价");
            	}else{
            		btn.setText("查看评价");
            	}
            }
		}
		@Override
		protected void onRestart() {
			super.onRestart();
			
			// Reloads page 1, which clears the list, but leaves the page field unchanged.
			loadData(1);
		}
}
