/*
 * Searches products by the text typed into the search field and shows the results in a paged list
 * with pull-to-refresh and load-more. Each edit cancels the pending request. Non-empty text resets
 * to page 1 and posts a new query. Clearing the field empties the list without a request.
 * loadGoodsList builds the POST parameters from the filter fields, and its callbacks fill the bean
 * list shared with the adapter; its boolean argument says whether a reply appends a page or
 * replaces the list. Tapping a row opens a detail screen with that product's fields.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.NearLifeAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SerachBrandActivity extends Activity implements OnClickListener,OnItemClickListener, IXListViewListener{
	
	private LlJsonHttp request;	
	private NearLifeAdapter nearLifeAdapter;
	private List<NearLifeBean> nearLifeBeans;
	private XListView listView;
	private EditText serach;
	private EmptyLayout emptyLayout;
	/**
	 * A value of -1 in curType, curClass, type1Id and curPrice keeps the matching parameter out of
	 * the request.
	 */
	private int curType = -1;
	private int curClass = -1;	
	private int type1Id = -1;
	/**
	 * Stays -1 until a successful reply sets it, so onLoadMore reports no more data before the
	 * first page arrives.
	 */
	private int totalPage = -1;
	private int curPage = 1;
	private String prodName;
	private int curPrice = -1;
	private int curSort = 0;
	private boolean isLoaded = false;
	private RequestQueue rq;
	private String order,point;
	private int curMm;
	private RelativeLayout back;
	private LinearLayout btn_history;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.serach_brand);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent in = getIntent();
		order=in.getStringExtra("order");
		point = in.getStringExtra("point");
		nearLifeAdapter = new NearLifeAdapter(this);
		nearLifeBeans = new ArrayList<NearLifeBean>();
		curMm = 0;
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		serach = (EditText) findViewById(R.id.serach);
		serach.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String strNum = s.toString();
				// Cancelling stops Volley from delivering the reply to the old text, so stale
				// results cannot overwrite the new query's list.
				if (request != null) {
					request.cancel();
				}
				if (!"".equals(strNum)) {
					prodName = strNum;
					clearListAndShowLoading();
				}else{
					curPage = 1;
					isLoaded = true;
					nearLifeBeans.clear();
					nearLifeAdapter.notifyDataSetChanged();
					emptyLayout.showLoading();
					emptyLayout.showEmpty("");
				}
			}
		});
		listView = (XListView) findViewById(R.id.listview_service);
		// The text watcher above uses emptyLayout, which is only assigned here; the watcher runs
		// only on later edits, after this has been set.
		emptyLayout = new EmptyLayout(this, listView);					//数据为空
		emptyLayout.setShowErrorButton(true);							//数据错误
		emptyLayout.setErrorButtonClickListener(mErrorClickListener);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);		
		// The adapter holds this same list object, so clearing or adding to nearLifeBeans followed
		// by notifyDataSetChanged is how the screen updates.
		nearLifeAdapter.setNlbList(nearLifeBeans);
		nearLifeAdapter.setRequestQueue(rq);
		listView.setAdapter(nearLifeAdapter);
	}	
	private void clearListAndShowLoading() {
		curPage = 1;
		nearLifeBeans.clear();
		nearLifeAdapter.notifyDataSetChanged();
		emptyLayout.showLoading();
		loadGoodsList(false);
	}
	private void loadGoodsList(final boolean ret) {
		
		
		// This flag is cleared when a request starts and set once a reply or error arrives. onLoadMore
		// only advances the page while it is true, so a second page request is not queued on top
		// of a pending one.
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		// These application flags apply to one request only and are reset here, so later pages and
		// refreshes send curMm (0) instead; for example, isAroundMap true sends mm 1 once, then mm
		// 0.
		if(SolnerioApplication.isAroundMap){
			reMap.put("mm", 1);
			SolnerioApplication.isAroundMap=false;
		}else if(SolnerioApplication.isAroundShop){
			reMap.put("mm", 2);
			SolnerioApplication.isAroundShop=false;
		}else{
			reMap.put("mm",curMm);
		}
		reMap.put("order", "asc");
		reMap.put("point", point);		
		if (type1Id != -1) {
			reMap.put("type1Id", type1Id);
		}
		reMap.put("mark", 2);
		if (curType != -1) {
			reMap.put("type2Id", curType);
		}
		if (curClass != -1) {
			reMap.put("type3Id", curClass);
		}
		if (StringUtil.isNotEmpty(prodName)) {
			reMap.put("prodName", prodName);
		}
		reMap.put("pageNow", curPage);

		// curSort starts at 0, which is sent as is; only -1 falls back to type 1.
		if (curSort != -1) {
			reMap.put("type", curSort);
		}else{
			reMap.put("type", 1);
		}
		if (curPrice != -1) {
			reMap.put("price", curPrice);
		}
		this.request = new LlJsonHttp(this, Method.POST, "GPRSProductServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response",response);
						// ret true means a load-more request, whose footer must stop; otherwise
						// the refresh header stops.
						if (ret) {
							listView.stopLoadMore();
						}else{
							listView.stopRefresh();
						}
						isLoaded = true;
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// A flat of 0 marks success. Any other value shows the reply's desc in
							// the empty view; a missing desc throws and lands in the JSONException
							// handler.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject dataObject = new JSONObject(jsonObject.getString("obj"));
								totalPage = dataObject.getInt("totalPage");
								
								if (dataObject != null && dataObject.has("showList")) {
									JSONArray jsonArray = new JSONArray(dataObject.getString("showList"));
									if (jsonArray != null && jsonArray.length() > 0) {
										// A refresh does not clear the list before its request, so
										// old rows stay visible until the new first page replaces
										// them here.
										if (!ret) {
											nearLifeBeans.clear();
										}

										int len = jsonArray.length();
										for (int i = 0; i < len; i++) {
											JSONObject row = jsonArray.getJSONObject(i);
											
											// A row that Gson cannot map is skipped, and the rest
											// of the page is still shown.
											try {
												NearLifeBean nearLifeBean = VolleyHttp.getGson().fromJson(row.toString(), NearLifeBean.class);
												nearLifeBeans.add(nearLifeBean);
											} catch (JsonSyntaxException e) {
												continue;
											}
										}
										nearLifeAdapter.notifyDataSetChanged();
									}else{
										// An empty later page leaves the rows already loaded in
										// place.
										if (!ret) {
											emptyLayout.showEmpty();
										}
									}		
								}
							}else{
								emptyLayout.showEmpty(jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Malformed JSON leaves the list unchanged; isLoaded was already set
							// true above, so paging can continue.
							if (ret) {
								listView.stopLoadMore();
							}else{
								listView.stopRefresh();
							}
							e.printStackTrace();
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isLoaded = true;
						// A failed load-more asks for the same page again next time.
						if (ret && curPage > 1) {
							curPage--;
						}
						listView.stopLoadMore();
						listView.stopRefresh();
						emptyLayout.showError();
					}
				});
		rq.add(request);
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
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int len = nearLifeBeans.size();
		// Row positions count two views before the first bean, so position 2 maps to index 0; taps
		// on those views or past the end fall outside the range and do nothing.
		position -= 2;//有刷新内容时添加
		if (position >= 0 && position < len) {	
			NearLifeBean nearLifeBean = nearLifeBeans.get(position);
			Intent intent = new Intent();
			intent.setClass(this,NearLifeDetailActivity.class);
			intent.putExtra("CURPRODUCTID", nearLifeBean.getProductId());
			intent.putExtra("Dist",nearLifeBean.getDist());
			intent.putExtra("money", nearLifeBean.getMoney());
			intent.putExtra("type", 1);
			intent.putExtra("descrip", nearLifeBean.getDescrip());
			startActivity(intent);
		}
	}	
	/**
	 * The retry reloads the current curPage without resetting it and replaces the list on success.
	 */
	private OnClickListener mErrorClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			emptyLayout.showLoading();
			loadGoodsList(false);
		}
	};
	
	
	@Override
	public void onRefresh() {
		// Stopping the footer keeps a load-more indicator from staying visible while page 1
		// reloads.
		curPage = 1;
		listView.stopLoadMore();
		loadGoodsList(false);
	}
	@Override
	public void onLoadMore() {
		// For example, totalPage 3 with curPage 3 gives 4 > 3, so no request is made.
		if (totalPage <= 1 || curPage + 1 > totalPage) {
			ToastUtil.show(this, "没有更多数据！");			
			listView.stopLoadMore();
		}else{
			if (!isLoaded) {
				ToastUtil.show(this, "正在加载……");
				listView.stopLoadMore();
			}else{
				// The page advances before the request; the error handler steps it back if the
				// load fails.
				curPage ++;
				loadGoodsList(true);
			}
		}
	}
}
