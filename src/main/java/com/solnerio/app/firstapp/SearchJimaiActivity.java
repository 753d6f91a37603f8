/*
 * Shows the paged product/service results for a keyword search, reading keyword, category ids,
 * distance and marks from the launching Intent. onCreate wires the list, its adapter and the app's
 * Volley queue, shows a loading view and requests page 1. loadGoodsList posts the criteria and
 * appends each parsed HuiyuanJimaiBean to nearLifeBeans, the list the adapter displays. onLoadMore
 * advances curPage and loads again until the last page, and tapping a row opens its detail screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.JimaiAdapter;
import com.solnerio.app.bean.HuiyuanJimaiBean;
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
 * 集脉-->商品/服务 搜索结果
 *
 */
public class SearchJimaiActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener{
	private XListView listView;
	private JimaiAdapter nearLifeAdapter;
	private List<HuiyuanJimaiBean> nearLifeBeans;
	private EmptyLayout emptyLayout;
	private RequestQueue rq;
	private TextView tvTitle;
	private String curPoint;
	
	/**
	 * Set from each response's total; -1 until the first response arrives, and onLoadMore stops
	 * once curPage reaches it.
	 */
	private int totalPage = -1;
	private int curPage = 1;
	private int curType = -1; //类型
	private int curMm;	//距离
	private int curMation = -1; //版块
	private String curKeyName = null;//搜索内容 
	private int mark;
	private int commMark;
	private int curClass;
	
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
		commMark = getIntent.getIntExtra("commMark", 1);
		curClass = getIntent.getIntExtra("typeId3", -1);
		mark = getIntent.getIntExtra("mark", -1);
		// The block id is read from typeId1; it stays -1 and is left out of the request when that
		// extra is absent.
		curMation =  getIntent.getIntExtra("typeId1", -1);
		
		nearLifeAdapter = new JimaiAdapter(this);
		nearLifeBeans = new ArrayList<HuiyuanJimaiBean>();
		// The adapter holds this same list instance, so beans added in loadGoodsList appear after
		// notifyDataSetChanged without handing the list over again.
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setOnItemClickListener(this);
		listView.setAdapter(nearLifeAdapter);
		emptyLayout.showLoading();
		loadGoodsList(false);
	}
	
	/**
	 * @param ret 为 true 时空结果不显示空页面
	 */
	private void loadGoodsList(boolean ret) {
		Map<String, Object> reMap  = new HashMap<String, Object>();
		// The global around-map and around-shop flags override the distance with 1 or 2 for a
		// single request: each is cleared once used, so later pages send curMm.
		if (SolnerioApplication.isAroundMap) {
			reMap.put("mm", 1);
			SolnerioApplication.isAroundMap = false;
		} else if (SolnerioApplication.isAroundShop) {
			reMap.put("mm", 2);
			SolnerioApplication.isAroundShop = false;
		} else
			reMap.put("mm", curMm);
		
		// curPoint needs one wrapper character at each end and a comma between x and y: a value
		// like "(12.5,30.1)" splits into "12.5" and "30.1"; with no comma indexOf gives -1 and
		// substring throws.
		int index = curPoint.indexOf(",");
		String xpoint = curPoint.substring(1, index);
		String ypoint = curPoint.substring(index + 1,curPoint.length() - 1);
		Log.e("point", "x:"+xpoint + "y:" + ypoint + "xy:" + curPoint);
		reMap.put("xpoint", xpoint);
		reMap.put("ypoint", ypoint);
		reMap.put("distance", 0);
		// Category ids of -1 mean no filter and are left out of the request entirely.
		if (curType != -1)
			reMap.put("type2Id", curType);
		if (curClass != -1)
			reMap.put("type3Id", curClass);
		if(curMation != -1)
			reMap.put("type1Id", curMation);
		reMap.put("prodName", curKeyName);
		reMap.put("page", curPage);
		reMap.put("mark", mark);
		reMap.put("commmark", commMark);
		request = new LlJsonHttp(this, Request.Method.POST,
				"card/ConSignProductServlet",reMap,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e("response", response);
								listView.stopLoadMore();
								try {
									JSONObject jsonObject;
									jsonObject = new JSONObject(response);
									if (jsonObject.has("flat")
											&& jsonObject.getInt("flat") == 0) {
										// obj arrives as a JSON string, so it is parsed a second
										// time to reach total and list.
										JSONObject jsonObject2 = new JSONObject(
												jsonObject.getString("obj"));
										totalPage = jsonObject2
												.getInt("total");// 总页数

										if (jsonObject2.has("list")) {
											JSONArray jsonArray = new JSONArray(
													jsonObject2
															.getString("list"));
											if (jsonArray != null
													&& jsonArray.length() > 0) {
												int len = jsonArray
														.length();
												for (int i = 0; i < len; i++) {
													JSONObject jsonObjectNear = jsonArray
															.getJSONObject(i);
													// A row that Gson cannot map is skipped, so one bad
													// entry does not drop the rest of the page.
													try {
														HuiyuanJimaiBean nearLifeBean = VolleyHttp
																.getGson()
																.fromJson(
																		jsonObjectNear
																				.toString(),
																		HuiyuanJimaiBean.class);
														// Beans are appended, not replaced, so the list
														// grows page by page.
														nearLifeBeans
																.add(nearLifeBean);
													} catch (JsonSyntaxException e) {
													}
												}
												nearLifeAdapter
														.notifyDataSetChanged();
											} else {
												if (ret)
													; // 刷新时已经是全部数据
												else
													emptyLayout
															.showEmpty();
											}
										}
									} else {
										// An absent or non-zero flat shows the server's desc text
										// as the empty state.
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
	
	/**
	 * Retry reloads the current curPage rather than starting again at page 1.
	 */
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			loadGoodsList(false);
		}
	};

	/**
	 * Holds the most recently queued request.
	 */
	private LlJsonHttp request;

	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		// With totalPage 3 the pulls load pages 2 and 3; the next pull sees curPage == totalPage,
		// shows the loaded-all toast and turns load-more off.
		if (totalPage != 0 && curPage != totalPage) {
			curPage++;
			loadGoodsList(false);
		} else {
			ToastUtil.show(SearchJimaiActivity.this, "已加载全部");
			listView.setPullLoadEnable(false);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.shop_title_back)
			finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int l = nearLifeBeans.size();
		// The code treats the first two list positions as non-data rows, so position 2 maps to
		// nearLifeBeans index 0; taps outside the data range do nothing.
		position = position - 2;
		if (position >= 0 && position < l) {
			HuiyuanJimaiBean nearLifeBean = nearLifeBeans.get(position);
			Intent intent = new Intent();
			intent.setClass(SearchJimaiActivity.this, JimaiProductDetailActivity.class);
			intent.putExtra("CURPRODUCTID", nearLifeBean.getProductid());
			intent.putExtra("Dist", nearLifeBean.getDist());
			intent.putExtra("money", nearLifeBean.getMoney());
			intent.putExtra("type", 2);
			intent.putExtra("descrip", nearLifeBean.getDescrip());
			intent.putExtra("bigType", "service");
			startActivity(intent);
		}
	}
}
