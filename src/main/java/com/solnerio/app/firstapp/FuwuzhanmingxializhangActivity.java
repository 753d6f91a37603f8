/*
 * Shows a paged list of records fetched by POST from "lizhang/LizhangManageApply", twelve per
 * page, inside an XListView with pull-to-refresh and load-more. onResume and onRefresh reset the
 * page field to 1 and call loadData; onLoadMore advances it while it is below the server's total
 * page count. Each reply's "datas" array is parsed into PutAwayBean items and collected in
 * listAll. On page 1 that list gets a new adapter, and on later pages the existing adapter is told
 * the list grew. Tapping a row opens the address supplement screen only for rows with no address
 * or an update count below 1.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FuwuzhanListAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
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

public class FuwuzhanmingxializhangActivity extends Activity implements
		View.OnClickListener, ItemSelectedListener,XListView.IXListViewListener{
	private TextView shop_title_tv;
	private Button pa_bu_approve;
	private TextView tv_name;
	private TextView tv_gongchangcang1;
	private TextView tv_gongchangcang;
	private TextView tv_geshu;
	private TextView tv_money;
	private LinearLayout ll_fuwuzhan;
	private LinearLayout ll_gongchangcang;
	private LinearLayout ll_jianyi;
	private String city;
	private String district;
	private String sheng;
	private int shengid;
	private String shi;
	private int shiid;
	private String town;
	private int townid;
	private int dianpu;
	private int stationnum;
	private double money;
	private LlJsonHttp request;
	private RequestQueue rq;
	private ProgressLinearLayout mProgressLinearLayout;
	private XListView mXListView;
	private FuwuzhanListAdapter mFuwuzhanListAdapter;
	/**
	 * The current page is rolled back by one when a page above 1 fails, so the next load-more asks
	 * for the same page again.
	 */
	private int page;//当前页数
	/**
	 * Stays -1 until a response sets totalPage, so a load-more before then only stops the footer.
	 */
	private int total=-1;//总页数
	/**
	 * Collects beans across all loaded pages, is emptied when page 1 answers, and is the list
	 * handed to the adapter.
	 */
	private List<PutAwayBean> listAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xianqumingxializhang);
		shop_title_tv=(TextView) this.findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("直推里长");
		city=this.getIntent().getStringExtra("city");
		district=this.getIntent().getStringExtra("district");
		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		pa_bu_approve=(Button) this.findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);
		mXListView=(XListView) this.findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
		mProgressLinearLayout=(ProgressLinearLayout) this.findViewById(R.id.ProgressLinearLayout);
	}
	@Override
	protected void onResume() {
		super.onResume();
		page=1;
		loadData(page);
	}
	/**
	 * The parameter is final so both callbacks know which page they answer, even if the page field
	 * has moved on since the request was sent.
	 */
	private void loadData(final int page){
		// A reload from page 1 drops a load-more still in flight, so its late page is not appended.
		if(page==1&&request!=null){
			request.cancel();
		}
		Map<String,Object> reMap=new HashMap<String,Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		request=new LlJsonHttp(this, Request.Method.POST, "lizhang/LizhangManageApply", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response",response);
				try {
					mProgressLinearLayout.showContent();
					// Page 1 came from a refresh or resume and may have dropped a load-more, so it
					// stops both indicators; other pages came from load-more.
					if(page!=1){
						mXListView.stopLoadMore();
					}else {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
					}
					// The list is created on first use, and a page-1 reply clears it so a refresh
					// replaces rows instead of appending to them.
					if(listAll==null){
						listAll=new ArrayList<PutAwayBean>();
					}else if(page==1){
						listAll.clear();
					}
					JSONObject jsonObject=new JSONObject(response);
					// A "flat" of 0 means success. If "flat" is missing, the later getInt throws
					// and the catch below handles it as a parse failure.
					if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						JSONObject j=new JSONObject(jsonObject.getString("obj"));
						JSONArray array=new JSONArray(j.getString("datas"));
						// Sets the bound used by onLoadMore. For example, a totalPage of 3 allows
						// load-more to request pages 2 and 3.
						total=j.getInt("totalPage");
						if(listAll==null){
							listAll=new ArrayList<PutAwayBean>();
						}else if(page==1){
							listAll.clear();
						}
						for(int i=0,size=array.length();i<size;i++){
							JSONObject json=array.getJSONObject(i);
							try {
								PutAwayBean b=VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
								listAll.add(b);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
						}

						if(listAll==null||listAll.size()==0){
							mProgressLinearLayout.showErrorText("暂无记录");
						}else if(page==1){
							if(listAll==null||listAll.size()==0){
								mProgressLinearLayout.showErrorText("暂无记录");
								return;
							}
							// rq is already set here, because loadData assigns it before queuing
							// the request that produced this reply.
							mFuwuzhanListAdapter=new FuwuzhanListAdapter(FuwuzhanmingxializhangActivity.this,listAll);
							mXListView.setAdapter(mFuwuzhanListAdapter);
							mFuwuzhanListAdapter.setOnItemSelectedChangeListener(FuwuzhanmingxializhangActivity.this);
							mFuwuzhanListAdapter.setRequestQueue(rq);
						}else{
							// Later pages reuse the adapter built for page 1 and only pass it the
							// grown list.
							mFuwuzhanListAdapter.notiDataChange(listAll);
							mFuwuzhanListAdapter.notifyDataSetChanged();
						}

					}else if(jsonObject.getInt("flat")==99){
						ToastUtil.reLogin(FuwuzhanmingxializhangActivity.this, true);
					}else{
						ToastUtil.show(FuwuzhanmingxializhangActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// Example: if page 3 fails to parse, the field drops back to 2, so the next
					// load-more requests page 3 again. Both indicators are stopped because the
					// request may have come from either gesture.
					e.printStackTrace();
					if(page!=1){
						FuwuzhanmingxializhangActivity.this.page=page-1;
					}
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					ToastUtil.show(FuwuzhanmingxializhangActivity.this, "加载失败，解析数据异常！");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures roll back the page the same way as parse failures.
				if(page!=1){
					FuwuzhanmingxializhangActivity.this.page=page-1;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				ToastUtil.show(FuwuzhanmingxializhangActivity.this, "网络开小差了，请重试！");
			}
		});
		// One queue is obtained lazily and reused for every page. The same queue is also given to
		// the adapter.
		if(rq==null){
			rq=VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		case R.id.pa_bu_approve:
			Intent intent = new Intent();
			intent.setClass(FuwuzhanmingxializhangActivity.this, FuwuzhanAddFuwuzhanActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemSelectedChanged(int position, boolean selected) {

	}

	@Override
	public void onItemClicked(int position) {
		if(StringUtil.isEmpty(listAll.get(position).getAddress())){
			Intent intent = new Intent();
			intent.setClass(FuwuzhanmingxializhangActivity.this, FuwuzhanbuchongaddressActivity.class);
			intent.putExtra("id", listAll.get(position).getId());
			intent.putExtra("district", district);
			intent.putExtra("city", city);
			startActivity(intent);
		}else if(listAll.get(position).getUpdatenum()<1){
			Intent intent = new Intent();
			intent.setClass(FuwuzhanmingxializhangActivity.this, FuwuzhanbuchongaddressActivity.class);
			intent.putExtra("id", listAll.get(position).getId());
			intent.putExtra("district", district);
			intent.putExtra("city", city);
			startActivity(intent);
		}
	}
	@Override
	public void onRefresh() {
		page=1;
		loadData(page);
	}
	@Override
	public void onLoadMore() {
		// Before any successful reply, total is still -1, so the gesture is ended without a
		// request. Example: with total 3 and page 3, the user gets the "all loaded" toast instead.
		if(total==-1){
			mXListView.stopLoadMore();
			return;
		}
		if(page<total){
			page++;
			loadData(page);
		}else{
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}
}
