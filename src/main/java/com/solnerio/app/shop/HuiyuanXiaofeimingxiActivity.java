/*
 * Lists the signed account's bill records page by page in a pull-to-refresh XListView, optionally
 * filtered by a date range picked in SelectTimeActivity. Every load goes through loadData, which
 * posts the account id from ShopSP, the page number and a page size of 12. A response for page 1
 * replaces the list, and any later page appends to it. page, total, begindate and enddate are
 * shared state. onRefresh clears the range and restarts at page 1, onLoadMore advances page up to
 * totalPage, and onActivityResult sets a new range and restarts at page 1.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HuiyuanZhangdanmingxiAdapter;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.SelectTimeActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuiyuanXiaofeimingxiActivity extends Activity 
implements OnClickListener, IXListViewListener,ItemSelectedListener{
	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout;
	private HuiyuanZhangdanmingxiAdapter mHuiyuanZhangdanmingxiAdapter;
	/**
	 * Last requested page, counted from 1. loadData's parameter of the same name shadows it, so
	 * the callbacks read the requested page and write this field only to roll it back.
	 */
	private int page = 1;
	/**
	 * Stays -1 until a successful response sets it from totalPage; while it is -1, load-more just
	 * stops its indicator.
	 */
	private int total=-1;
	private String mark = "";
	private RequestQueue rq;
	private List<ShopBillBean> list;
	private String begindate;
	private String enddate;
	private LinearLayout shop_title_select;
	private TextView tvTitle;
	private long qianId;
	private long whid;
	private RelativeLayout sele;
	String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_bill);
		SolnerioApplication application=(SolnerioApplication)getApplication();
		qianId=ShopSP.getQianyueid(this);
		findAndSetOn();
		
	}
	private void findAndSetOn() {
		shop_title_select=(LinearLayout)findViewById(R.id.shop_title_select);
		shop_title_select.setOnClickListener(this);
		shop_title_select.setVisibility(View.VISIBLE);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle=(TextView)findViewById(R.id.shop_title_tv);
		tvTitle.setText("消费记录");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		
		begindate="";
		enddate="";
		loadData(page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		begindate="";
		enddate="";
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// Example: with totalPage 3, two pulls fetch pages 2 and 3, and a third pull toasts that
		// everything is loaded without sending a request.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < total) {
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_title_select:
			Intent in=new Intent(this,SelectTimeActivity.class);
			// Request code 9 is the one matched in onActivityResult.
			startActivityForResult(in, 9);
			break;
		default:
			break;
		}		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned intent with extras applies its dates; if
		// either date is empty, loadData sends no range.
		if(requestCode==9&&data!=null){
			Bundle bundle=data.getExtras();
			if(bundle!=null){
				begindate=bundle.getString("begindate");
				enddate=bundle.getString("enddate");
				// a new date range starts again from the first page
				page = 1;
				loadData(page);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	
	private void loadData(final int page){
		Map<String,Object> reMap=new HashMap<String, Object>();
		reMap.put("qianyueid", qianId);
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		// The range is sent only when both ends are non-empty; otherwise the query is unfiltered.
		if(StringUtil.isNotEmpty(begindate)&&StringUtil.isNotEmpty(enddate)){
			reMap.put("begindate", begindate);
			reMap.put("enddate", enddate);
		}
		
		LlJsonHttp request=new LlJsonHttp(this,Request.Method.POST, "zm/FindBillsListServlet", reMap, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Both list indicators stop and the content view shows before parsing, so a failed
				// parse does not leave them spinning.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				mProgressLinearLayout.showContent();
				try {
					Log.e("response", response);
					JSONObject jsonObject=new JSONObject(response);
					if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						JSONObject obj=new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray=new JSONArray(obj.getString("datas"));
						total=obj.getInt("totalPage");

				  int len=jArray.length();	  
				  // The list is created on first use and cleared on page 1, so a refresh or a new
				  // range replaces the rows while later pages append.
				  if(list==null){list=new ArrayList<ShopBillBean>();}					    
				  else if(page==1){list.clear();}					    
				  for (int i = 0; i < len; i++) {
					  JSONObject json=jArray.getJSONObject(i);
					  // A record Gson cannot map is skipped, and the rest of the page still loads.
					  try {
						  ShopBillBean nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopBillBean.class);						  
						  list.add(nBean);
					  } catch (JsonSyntaxException e) {
					  } 
				}
				  // Page 1 always builds a new adapter, or shows a no-records message when nothing
				  // came back; later pages refresh the existing adapter with the grown list.
				  if(page==1) {
					  if(list!=null&&list.size()!=0) {
							mHuiyuanZhangdanmingxiAdapter = new HuiyuanZhangdanmingxiAdapter(HuiyuanXiaofeimingxiActivity.this, list);
							mHuiyuanZhangdanmingxiAdapter.setOnItemSelectedListener(HuiyuanXiaofeimingxiActivity.this);
							mXListView.setAdapter(mHuiyuanZhangdanmingxiAdapter);
						}else{
							mProgressLinearLayout.showErrorText("您还没有消费记录");
						}
					  
				  }
				  else {
					  mHuiyuanZhangdanmingxiAdapter.notiDataChange(list);
					  mHuiyuanZhangdanmingxiAdapter.notifyDataSetInvalidated();
				  }
					}else{
						ToastUtil.show(HuiyuanXiaofeimingxiActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {					
					if(list==null||list.size()==0) {						
						mProgressLinearLayout.showErrorText("您还没有消费记录");
				}
					// On a parse failure the counter steps back so the next load-more asks for the
					// same page again; for example, a failed page 3 leaves page at 2.
					if (page > 1) {
						HuiyuanXiaofeimingxiActivity.this.page = page - 1;
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// A network error closes the whole screen after stopping the indicators, instead
				// of showing an error in the list.
				finish();
				ToastUtil.show(HuiyuanXiaofeimingxiActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}
	@Override
	public void onItemClicked(int position) {	
	}
	
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {		
	}

}
