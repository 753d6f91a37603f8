/*
 * Searches the store's products by keyword and lists the matches page by page. Pressing search, or
 * pulling to refresh, requests page 1 and replaces the results. Loading more asks for the next
 * page until the server's total is reached and adds it to the same list. The page counter, total,
 * current request and result list are shared between the click handler, the list view's callbacks
 * and the response handlers. Tapping a result opens BrandProductDetailActivity with that product's
 * id.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandStroreProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌商品搜索界面
 * **/
public class BrandSearchActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,ItemSelectedListener{

	/**请求来数据适配器**/ 
	private BrandStroreProductAdapter mBrandStroreProductAdapter;
	
	/**当前页面**/
	private int  page = 1;
	
	/**总页数**/
	private int  total = -1;
	
	/**网络请求队列 **/
	private RequestQueue  rq;
	/**
	 * Sent unchanged as the "marking" parameter of every search request.
	 */
	private int MARKING=3;   
	/**网络请求 **/
	private LlJsonHttp request;
	/**当前签约id**/
	private long qianId;
	
	
	/**
	 * Kept in step with the input field by the TextWatcher; it is null until the user types.
	 */
	private String searchContent; 
	
	/**
	 * The search bar is hidden and the title bar shown once a page of results arrives.
	 */
	private RelativeLayout search; 
	private RelativeLayout title; 
	private RelativeLayout title_back;
	private XListView  mXListView;
	/**搜索结果列表**/
	private List<PutAwayBean> listAll;
	
	
	private boolean isLoaded=false;
	
	/**搜索**/
	private EditText etKey;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_findxiangmusearch);
		qianId=((SolnerioApplication)getApplication()).getUser_2().getQianYueId();
		// Fetched here because loadData adds requests without checking the queue.
		rq = VolleyHttp.getAppRequestQueue(this);
		search=(RelativeLayout) findViewById(R.id.main_view_search);
		title=(RelativeLayout) findViewById(R.id.view_title);
		title_back=(RelativeLayout) findViewById(R.id.title_back);
		
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mXListView=(XListView)findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);   
		//设置下拉刷新
		mXListView.setPullRefreshEnable( true); 
		findViewById(R.id.iv_queding).setOnClickListener(this);//search
	
		etKey = (EditText) findViewById(R.id.et_search_name);
		etKey.requestFocus();
		etKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchContent=s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back://返回
			finish();
			break;
		case R.id.title_back://返回
			finish();
			break;
		case R.id.iv_queding://搜索
			// The keyword comes from the watcher's copy, so an empty field stops the search before
			// any request.
			if (StringUtil.isEmpty(searchContent)) {
				ToastUtil.show(BrandSearchActivity.this,"输入内容不能为空!");
				return;
			}
			// A new search starts again from page 1.
			page=1;
			loadData(page);
			break;
		default:
			break;
		}
	}
	/**请求来数据*/
	private void loadData(final int page) {
		//取消正在进行的访问
		if (page==1&&request!=null) {
			// Cancelling the older request means Volley will not deliver its reply, so a stale
			// page cannot mix into a new search.
			request.cancel();
			mXListView.stopLoadMore();
		}
		// Cleared when a request starts and set when its reply arrives; nothing else in this class
		// reads it.
		isLoaded=false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("marking", MARKING);
		reMap.put("qianYueId", qianId);
		// Brand 0 is sent for every search, so results are limited only by keyword, signing id and
		// marking.
		reMap.put("brandId", 0);
		reMap.put("page", page);
		reMap.put("sname", searchContent);
		request = new LlJsonHttp(this, Request.Method.POST, "shop/GoodsWeiUpperServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Stops only the indicator that matches the kind of load that started
							// this request.
							if (page!=1) {
								mXListView.stopLoadMore();
							}else {
								mXListView.stopRefresh();
							}
							if (listAll==null) {
								listAll=new ArrayList<PutAwayBean>();
							}else if (page==1) {
								listAll.clear();//第一页清空数据
							}
							isLoaded=true;
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
								   JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								 JSONArray array=new JSONArray(obj.getString("upperList"));
								 // total is read as a page count; with total 3, load-more runs for
								 // pages 2 and 3 and then shows "已加载全部".
								 total=obj.getInt("total");
								 if (listAll == null) {
									 listAll = new ArrayList<PutAwayBean>();
								 }else if (page==1) {
									 listAll.clear();
								 }
								 int size=array.length();
								 // Each item is parsed separately, so one malformed entry is
								 // skipped while the others are still added.
								 for (int i = 0; i < size; i++) {
								    JSONObject json=array.getJSONObject(i);
								    try {
								    	//解析商品
								    	PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
								    	//排除prodid为600的商品
								    	if(bean.getProdid()!=600){
								    		listAll.add(bean);
								    	}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}
								 }
								 // On page 1 with matches, a new adapter is attached to the list
								 // and given the selection listener and the request queue.
								 if (page==1) {
									 // On an empty first page the user gets a "no products found"
									 // toast.
									 if (listAll == null || listAll.size() == 0) {
													listAll.clear();
													mBrandStroreProductAdapter = new BrandStroreProductAdapter(BrandSearchActivity.this, listAll);
													   mBrandStroreProductAdapter.notiDataChange(listAll);
													   ToastUtil.show(BrandSearchActivity.this,"没有搜索到相关产品!");
									}
									else {
											search.setVisibility(View.GONE);
											title.setVisibility(View.VISIBLE);
											mBrandStroreProductAdapter = new BrandStroreProductAdapter(BrandSearchActivity.this, listAll);
											mXListView.setAdapter(mBrandStroreProductAdapter);
											mBrandStroreProductAdapter.setOnItemSelectedChangeListener(BrandSearchActivity.this);
											mBrandStroreProductAdapter.setRequestQueue(rq);
									}
								 } else {
									    // Later pages rely on the adapter created by an earlier
									    // page-1 reply and push the grown list into it.
									    search.setVisibility(View.GONE);
									    title.setVisibility(View.VISIBLE);
									    mBrandStroreProductAdapter.notiDataChange(listAll);
									    mBrandStroreProductAdapter.notifyDataSetChanged();
							     }
							}else {
								 ToastUtil.show(BrandSearchActivity.this,"查询失败!");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolling the page back means the next load-more asks for the same
							// page again: if page went from 2 to 3 and failed, it returns to 2 and
							// the retry requests 3.
							if (page>1) {
								BrandSearchActivity.this.page=page-1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(BrandSearchActivity.this,"加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error rolls back the page the same way, so a failed page is
						// not skipped.
						if (page>1) {
							BrandSearchActivity.this.page=page-1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(BrandSearchActivity.this, "网络错误");
						
					}
				});

		rq.add(request);
	} 
	
	
	@Override
	public void onRefresh() {
		page=1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// total stays -1 until a reply is parsed, so load-more before any result just stops the
		// spinner.
		if (total==-1) {
			mXListView.stopLoadMore();
		}else if (page<total) {
			page++;
			loadData(page);
		}else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}


	@Override
	public void onItemSelectedChanged(int position, boolean isselected) {

	}


	@Override
	public void onItemClicked(int position) {
	   Intent intent=new Intent();
	   intent.setClass(this, BrandProductDetailActivity.class);
	   // position indexes listAll, the list backing the adapter, so it refers to the row that was
	   // tapped.
	   intent.putExtra("id",listAll.get(position).getProductid());
	   startActivity(intent);
	}
}
