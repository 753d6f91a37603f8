/*
 * Shows a pull-to-refresh, paged list of NearLifeBean items fetched from "menu/ListOfMyTJTC",
 * twelve per page, and opens an edit screen with a tapped item's fields. onCreate only sets up the
 * views, so the first fetch comes from onResume when the ShopSP flag is 10, or from a pull to
 * refresh. loadData cancels any request in flight, and its callback either rebuilds the adapter
 * over listAll for page 1 or adds to listAll for later pages. total stays -1 until a successful
 * reply sets it, and until then load-more only stops the footer.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.WoTuijianMeishiListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.XiugaiPinpaiTechanXinxiActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WoTuijianDeTechanPinpaiListActivity extends Activity implements XListView.IXListViewListener, ItemSelectedListener, View.OnClickListener{
	
	private XListView mXListView;
	/**
	 * page holds the last requested page, not the last loaded one: onLoadMore advances it before
	 * fetching and both failure paths step it back.
	 */
	private int page = 1, total = -1;

	private WoTuijianMeishiListAdapter woTuijianMeishiListAdapter;
	private List<NearLifeBean> listAll;
	private LlJsonHttp request;
	private LoadingDialog mLoadingDialog;
	
	private TextView title;
	
	private RequestQueue rq;
	
	private int flat; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xlistview);

		this.findViewById(R.id.shop_title_back).setOnClickListener(this);
		title = (TextView) findViewById(R.id.shop_title_tv);//标题栏
		title.setText("我推荐的特产品牌");
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true); //是否可以加载
		mXListView.setPullRefreshEnable(true);//是否可以刷新
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is not reset here, so every resume reloads from page 1 while it stays 10.
		if (ShopSP.getfresh(this) == 10) {
			// Starting at page 1 makes the callback empty listAll and build a new adapter instead
			// of adding to the old one.
			page = 1;
			loadData(page);
		}
	}

	private void loadData(final int page) {

		// A new load cancels any request in flight, so at most one page is pending.
		if (request != null)
			request.cancel();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		request = new LlJsonHttp(this, Method.GET,
				"menu/ListOfMyTJTC", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Both indicators are stopped, so a load-more or refresh whose request
							// this one cancelled does not keep spinning.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();

							if (listAll == null) {
								listAll = new ArrayList<NearLifeBean>();
							} else if (page == 1) {
								listAll.clear();
							}
							Log.e("response", response);

							JSONObject jsonObject = new JSONObject(response);

							// When flat is absent, the getInt in the else-if branch throws
							// JSONException, so the reply ends in the parse-failure toast.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));

								JSONArray array = new JSONArray(obj.getString("datas"));
								// total is taken from every successful page, so onLoadMore uses
								// the server's latest page count.
								total = obj.getInt("totalPage");
								if (listAll == null) {
									listAll = new ArrayList<NearLifeBean>();
								} else if (page == 1) {
									listAll.clear();
								}
								int size = array.length();
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										NearLifeBean bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										// A bean Gson cannot map is skipped; the rest of the page
										// still loads.
										e.printStackTrace();
									}
								}

								// Page 1 builds a new adapter and registers this activity as its
								// listener; later pages reuse that adapter, so they rely on an
								// earlier page 1 success.
								if (page == 1) {
									woTuijianMeishiListAdapter = new WoTuijianMeishiListAdapter(WoTuijianDeTechanPinpaiListActivity.this, listAll, 2);
									woTuijianMeishiListAdapter.setOnItemSelectedChangeListener(WoTuijianDeTechanPinpaiListActivity.this);
									mXListView.setAdapter(woTuijianMeishiListAdapter);
								} else {
									woTuijianMeishiListAdapter.notiDataChange(listAll);
									woTuijianMeishiListAdapter.notifyDataSetChanged();
								}

							} else if (jsonObject.getInt("flat") == 99) {
								// Code 99 asks the user to log in again; any other code shows the
								// server's desc text.
								ToastUtil.reLogin(WoTuijianDeTechanPinpaiListActivity.this, true);
							} else {
								ToastUtil.show(WoTuijianDeTechanPinpaiListActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							// Undoes the advance made in onLoadMore, e.g. a failed page 3 sets
							// page back to 2, so the next load-more asks for page 3 again; page 1
							// stays as it is.
							if (page != 1) WoTuijianDeTechanPinpaiListActivity.this.page = page - 1;
							ToastUtil.show(WoTuijianDeTechanPinpaiListActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// Same step back as the parse-failure path, here for network errors.
						if (page != 1) WoTuijianDeTechanPinpaiListActivity.this.page = page - 1;
						ToastUtil.show(WoTuijianDeTechanPinpaiListActivity.this, "网络错误");
					}
				});
		if (rq == null) {
			// The queue is fetched once and kept for every later load.
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		rq.add(request);
	
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else {
			if (page < total) {
				// E.g. with total 3, page 2 becomes 3 and page 3 is requested; a further load-more
				// finds 3 < 3 false and shows the all-loaded toast.
				page++;
				loadData(page);
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}


	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		if(listAll!=null&&listAll.size()!=0){
	    	// position indexes listAll directly; no position is saved to ShopSP before opening the
	    	// edit screen.
	    	NearLifeBean bean = listAll.get(position); 
	    	Intent in = new Intent();
	    	in.setClass(this, XiugaiPinpaiTechanXinxiActivity.class);
	    	in.putExtra("tcdid", bean.getId());
	    	in.putExtra("tcdname", bean.getTcdname());
	    	in.putExtra("tcdaddress", bean.getTcdaddress());
	    	in.putExtra("brandname", bean.getBrandname());
	    	in.putExtra("shengid", bean.getShengid());
	    	in.putExtra("shiid", bean.getShiid());
	    	in.putExtra("xianid", bean.getXianid());
	    	in.putExtra("latitude", bean.getLatitude());
	    	in.putExtra("longitude", bean.getLongitude());
	    	in.putExtra("tcdurl", bean.getTcdurl());
	    	in.putExtra("tcdxurl", bean.getTcdxurl());
	    	in.putExtra("uscc", bean.getUscc());
	    	in.putExtra("sjmobile", bean.getSjmobile());
	    	startActivity(in);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shop_title_back:
			// The title-bar back button closes this screen.
			this.finish();
			break;
		}
	}

}
