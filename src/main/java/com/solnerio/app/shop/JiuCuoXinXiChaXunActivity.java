/*
 * Shows a paged, pull-to-refresh list of records fetched from shop/ProdErrorServlet for the
 * qianYueId stored in ShopSP. onCreate sets up the title bar and list and requests page 0.
 * onRefresh resets to page 0 and onLoadMore advances the page field; both go through loadData,
 * which fills one shared list that the adapter displays. The page field is raised before a request
 * and moved back when the request fails or the page would pass the server's total.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.JiuCuoXinXiAdapter;
import com.solnerio.app.bean.JiuCuoXinXiBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiuCuoXinXiChaXunActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener{
	private SolnerioApplication app;
	private RequestQueue rq;
	private XListView mXListView;
	private JiuCuoXinXiAdapter mJiuCuoXinXiAdapter;
	private List<JiuCuoXinXiBean> listJiuCuoXinXiBean;
	/**
	 * Index of the last page requested. It starts at 0 and changes only in onRefresh, onLoadMore
	 * and the error rollback.
	 */
	private int page=0;
	/**
	 * Holds the total from the last successful response. It stays null until one arrives, which
	 * makes onLoadMore retry the current page instead of advancing.
	 */
	private Long total;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_jiu_cuo_xin_xi_query);
		app=(SolnerioApplication) getApplication();
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		Button back=(Button) findViewById(R.id.main_back_btn);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView  maintitle =(TextView) findViewById(R.id.main_title_tv);
		maintitle.setText(R.string.main_jiucuoxinxi);
		mXListView = (XListView) findViewById(R.id.listview_jiu_cuo);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		loadData(page);    //加载数据
		
	}
	
	/**
	 * The page parameter hides the field. The response listener's page check therefore uses the
	 * page this call asked for, while the error listener reaches the field through the outer class
	 * reference.
	 */
	private void loadData(int page) {
		if(rq==null){
			rq=VolleyHttp.getAppRequestQueue(this);
		}
		 Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("page", page);
			reMap.put("qianYueId", ShopSP.getQianyueid(this));
			LlJsonHttp request = new LlJsonHttp(this,
					Request.Method.POST, "shop/ProdErrorServlet", reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Both pull indicators are stopped before parsing, so they end even
							// when the response is rejected or malformed.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							JSONObject jsonObject;
							try {
								Log.e("response", response);
								jsonObject = new JSONObject(response);
								if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
									// The payload arrives as a string under obj and is parsed
									// again to read total and the listErrorProd array.
									jsonObject = new JSONObject(jsonObject.getString("obj"));
									total=jsonObject.getLong("total");
									JSONArray jArray=new JSONArray(jsonObject.getString("listErrorProd"));
									int len=jArray.length();
									// Page 0 replaces the rows shown; later pages are added to them.
									if(listJiuCuoXinXiBean==null)
									listJiuCuoXinXiBean=new ArrayList<JiuCuoXinXiBean>();
									else if(page==0)
									  listJiuCuoXinXiBean.clear();
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										try {
											// A row Gson cannot map is skipped, and the rest of
											// the page still loads.
											JiuCuoXinXiBean nBean = VolleyHttp.getGson().fromJson(json.toString(), JiuCuoXinXiBean.class);
											listJiuCuoXinXiBean.add(nBean);
										} catch (JsonSyntaxException e) {
										}							
									}
									// The adapter is built on the first successful response. Later
									// responses hand it the same list and invalidate the view.
									if(mJiuCuoXinXiAdapter==null){
										mJiuCuoXinXiAdapter=new JiuCuoXinXiAdapter(JiuCuoXinXiChaXunActivity.this,listJiuCuoXinXiBean);
										mJiuCuoXinXiAdapter.setOnItemSelectedChangeListener(JiuCuoXinXiChaXunActivity.this);
										mXListView.setAdapter(mJiuCuoXinXiAdapter);
										mJiuCuoXinXiAdapter.setRequestQueue(rq);
									}else{
										mJiuCuoXinXiAdapter.notiDataChange(listJiuCuoXinXiBean);
										mJiuCuoXinXiAdapter.notifyDataSetInvalidated();
									}
								
								}else {
									// Any flat other than 0, or a missing flat, shows the server's
									// desc. A missing desc throws and is only logged below.
									ToastUtil.show(JiuCuoXinXiChaXunActivity.this, jsonObject.getString("desc"));
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
					}, new Response.ErrorListener(){

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(JiuCuoXinXiChaXunActivity.this, "网络请求失败！");			
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Undoes the increment onLoadMore made for this failed page, so the
							// next pull asks for it again. Page 0 is left alone.
							if(JiuCuoXinXiChaXunActivity.this.page>0)
								JiuCuoXinXiChaXunActivity.this.page--;
						}
				
			 });
			rq.add(request);
	}


	 
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.main_back_btn:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
	}


	@Override
	public void onRefresh() {
		page=0;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// No total yet means no response has succeeded, so the same page is requested again
		// without advancing.
		if(total==null){
			loadData(page);
			return;
		}
		// Example: with total 2 and page 2, page becomes 3, which exceeds total. The toast shows,
		// page goes back to 2 and the footer is hidden.
		page++;
		if(page>total){
			ToastUtil.show(this, "没有更多数据了");
			mXListView.stopLoadMore();
			page--;
			mXListView.hideFootView();
		}
		else
		 loadData(page);
	}
}
