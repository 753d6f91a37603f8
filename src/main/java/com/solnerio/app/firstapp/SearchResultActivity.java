/*
 * Shows the paged results of a keyword search against GPRSProductServlet, with filters taken from
 * the launching Intent. onCreate sets up the list, adapter and Volley queue, shows a loading view
 * and requests page 1. loadGoodsList appends each parsed NearLifeBean to nearLifeBeans, the list
 * the adapter displays, and onLoadMore moves to the next page until totalPage is reached. Row taps
 * come back from the adapter through onDifferentItemClickListener and open the product detail
 * screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ZiyingSearchNearLifeAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果
 *
 */
public class SearchResultActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ZiyingSearchNearLifeAdapter.OnDifferentItemClickListener{
	private XListView listView;
	private ZiyingSearchNearLifeAdapter nearLifeAdapter;
	private List<NearLifeBean> nearLifeBeans;
	private EmptyLayout emptyLayout;
	private RequestQueue rq;
	private String curPoint;
	
	/**
	 * Filled from the totalPage field of each response; -1 before the first response.
	 */
	private int totalPage = -1;
	private int curPage = 1;
	private int commMark;
	private int curClass;//第三级分类
	
	private int curType = -1; //  第二级类型
	private int curMm;	// 距离
	private int curMation = -1; //版块
	private String curKeyName = null;//搜索内容 
	private int mark;
	private TextView tvTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_result);
		
		View backButton = findViewById(R.id.shop_title_back);
		backButton.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("搜索结果");
		
		listView = (XListView) findViewById(R.id.listview);
		emptyLayout = new EmptyLayout(this, listView);
		emptyLayout.setShowErrorButton(true);
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		
		rq =  VolleyHttp.getAppRequestQueue(this);
		
		curPoint = CommonUtil.DEFAULT_POINT;
		
		Intent getIntent = getIntent();
		curKeyName = getIntent.getStringExtra("CUTKEYNAME");
		curType = getIntent.getIntExtra("typeId2", -1);
		curMm = getIntent.getIntExtra("dis", -1);
		// commMark defaults to 1, the product search; SearchActivity's shop row sends 2.
		commMark = getIntent.getIntExtra("commMark", 1);
		curClass = getIntent.getIntExtra("typeId3", -1);
		mark = getIntent.getIntExtra("mark", -1);
		curMation =  getIntent.getIntExtra("typeId1", -1);
		
		nearLifeAdapter = new ZiyingSearchNearLifeAdapter(this);
		nearLifeBeans = new ArrayList<NearLifeBean>();
		nearLifeAdapter.setNlbList(nearLifeBeans);
		// Row taps arrive through this adapter callback with the bean itself, so no list-position
		// offset is needed.
		nearLifeAdapter.setonDifferentItemClickListener(this);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);
		emptyLayout.showLoading();
		loadGoodsList(false);
	}
	
	/**
	 * @param ret 为 true 时空结果不显示空页面
	 */
	private void loadGoodsList(boolean ret) {
		Map<String, Object> reMap  = new HashMap<String, Object>();
		// Each global flag forces distance 1 or 2 for one request only, because it is reset as
		// soon as it is read.
		if (SolnerioApplication.isAroundMap) {
			reMap.put("mm", 1);
			SolnerioApplication.isAroundMap = false;
		} else if (SolnerioApplication.isAroundShop) {
			reMap.put("mm", 2);
			SolnerioApplication.isAroundShop = false;
		} else
			reMap.put("mm", curMm);
		
		// The whole point string is sent as one field, with no splitting into x and y.
		reMap.put("point", curPoint);
		if (curType != -1)
			reMap.put("type2Id", curType);
		if (curClass != -1)
			reMap.put("type3Id", curClass);
		if(curMation != -1)
			reMap.put("type1Id", curMation);
		reMap.put("prodName", curKeyName);
		// This endpoint takes pageNow and commMark, and answers with totalPage and a showList
		// array.
		reMap.put("pageNow", curPage);
		reMap.put("mark", mark);
		reMap.put("commMark", commMark);
		request = new LlJsonHttp(this, Request.Method.POST,"GPRSProductServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						listView.stopLoadMore();
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								totalPage = jsonObject2.getInt("totalPage");// 总页数
								if (jsonObject2.has("showList")) {
									JSONArray jsonArray = new JSONArray(
											jsonObject2.getString("showList"));
									if (jsonArray != null
											&& jsonArray.length() > 0) {
										int len = jsonArray.length();
										for (int i = 0; i < len; i++) {
											JSONObject jsonObjectNear = jsonArray.getJSONObject(i);
											try {
												// Rows Gson cannot map are dropped silently; the
												// rest of the page is still appended.
												NearLifeBean nearLifeBean = VolleyHttp.getGson().fromJson(jsonObjectNear.toString(),NearLifeBean.class);
												nearLifeBeans.add(nearLifeBean);
											} catch (JsonSyntaxException e) {
											}
										}
										nearLifeAdapter.notifyDataSetChanged();
									} else {
										if (ret)
											; // 刷新时已经是全部数据
										else {
											emptyLayout.showEmpty();
										}
									}
								}
							} else {
								// An absent or non-zero flat shows the desc message in the empty
								// layout.
								emptyLayout.showEmpty(jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							listView.stopLoadMore();
							emptyLayout.showError();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listView.stopLoadMore();
						emptyLayout.showError();
					}
				});
		rq.add(request);
	}
	
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retries the page in curPage, not page 1.
			emptyLayout.showLoading();
			loadGoodsList(false);
		}
	};

	private LlJsonHttp request;

	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		// Pages advance one at a time; once curPage equals totalPage the next pull shows the
		// loaded-all toast and disables load-more.
		if (totalPage != 0 && curPage != totalPage) {
			curPage++;
			loadGoodsList(false);
		} else {
			ToastUtil.show(SearchResultActivity.this, "已加载全部");
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.shop_title_back)
			finish();
	}

	@Override
	public void onDifferentItemClickListener(int action, NearLifeBean nearLifeBean) {
		// action is not used; every callback opens the same detail screen.
		gotos(nearLifeBean);
	}
	
	private void gotos(NearLifeBean nearLifeBean) {
		Intent intent = new Intent();
		intent.setClass(SearchResultActivity.this, ZiYingProductDetailActivity.class);
		// Besides the product id, distance, price and description, funcid is passed; type 2 and
		// bigType "service" are fixed.
		intent.putExtra("CURPRODUCTID", nearLifeBean.getProductId());
		intent.putExtra("funcid", nearLifeBean.getFuncid());
		intent.putExtra("Dist", nearLifeBean.getDist());
		intent.putExtra("money", nearLifeBean.getMoney());
		intent.putExtra("type", 2);
		intent.putExtra("descrip", nearLifeBean.getDescrip());
		intent.putExtra("bigType", "service");
		startActivity(intent);
	}
}
