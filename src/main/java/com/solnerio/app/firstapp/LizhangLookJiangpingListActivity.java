/*
 * Shows a pull-to-refresh, page-by-page list of a shop's prize records, fetched by POST for the
 * shop id passed in the "sjdpid" extra. onCreate reads the id, and findAndSetOn wires the views
 * and starts page 1. After that, onRefresh and onLoadMore drive loadData through the shared page
 * and total fields. Each good response either replaces the rows (page 1) or appends them to the
 * same list and refreshes the adapter. A failed request steps page back so the next load-more asks
 * for the same page again.
 */
package com.solnerio.app.firstapp;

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
import com.solnerio.app.adapter.DianzhanglookJiangpingAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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

public class LizhangLookJiangpingListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	private List<BrandOrderBean> list;
	private DianzhanglookJiangpingAdapter mDianzhanglookJiangpingAdapter;
	/**
	 * Page number of the latest request; it is raised before the request goes out and lowered
	 * again if that request fails.
	 */
	private int page = 1;
	/**
	 * Stays -1 until the first successful response. Until then load-more only stops the footer.
	 */
	private int total = -1;
	
	private XListView mXListView;
	private ProgressLinearLayout mProgressLinearLayout;
	private int  position;
	private RequestQueue rq;

	/**
	 * Read with getIntExtra, so the extra must be an int; a missing extra gives 0, which is still
	 * sent as dianpuid.
	 */
	private long sjdpid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dailidingdan);
		sjdpid = getIntent().getIntExtra("sjdpid", 0);
		findAndSetOn();
	}
	
	private void findAndSetOn(){
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("查看店铺奖品");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		mProgressLinearLayout.showProgress();
		loadData(page);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		page = 1;
		loadData(page);
	}

	/**
	 * total holds totalPage from the last good response, so with totalPage 3 and page 3 the next
	 * pull shows the all-loaded toast instead of asking for page 4.
	 */
	@Override
	public void onLoadMore() {
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page);
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shop_title_back:
			finish();
			break;
		}
	}
	/**
	 * 加载数据 执行查询
	 */
	private void loadData(final int page){
		// Each request asks for 12 rows of type 1. The page used here is the method parameter, not
		// the field, so the callbacks compare the two to see whether a newer load has moved the
		// field on.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", page);
		reMap.put("pageSize", 12);
		reMap.put("dianpuid", sjdpid);
		reMap.put("type", 1);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,  "shangjia/FGiftsServlet",reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Header and footer are stopped before parsing, so they stop spinning even
						// when the body turns out to be bad.
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								BrandOrderBean nBean = null;
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								// totalPage is stored before any rows are parsed, so even a
								// response with no rows ends the -1 state.
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// A page-1 response clears the old rows; later pages are appended
								// to the same list in the order their responses arrive.
								if (list == null) {
									list = new ArrayList<BrandOrderBean>();
								}else if (page == 1) {
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										// A row Gson can't map is skipped, so a page can add fewer
										// rows than the length of its datas array.
										nBean = VolleyHttp.getGson().fromJson(json.toString(), BrandOrderBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// Page 1 builds a fresh adapter over the list. An empty page 1
								// shows the empty-state text and does not replace the adapter set
								// before.
								if (page == 1) {
									if(list != null && list.size() != 0){
										mDianzhanglookJiangpingAdapter = new DianzhanglookJiangpingAdapter(
												LizhangLookJiangpingListActivity.this, list);
										mXListView.setAdapter(mDianzhanglookJiangpingAdapter);
										mDianzhanglookJiangpingAdapter.setOnItemSelectedChangeListener(LizhangLookJiangpingListActivity.this);
										mDianzhanglookJiangpingAdapter.setRequestQueue(rq);
									}else{
										mProgressLinearLayout.showErrorText("暂无数据");
									}
								}else{
									mDianzhanglookJiangpingAdapter.notiDataChange(list);
									mDianzhanglookJiangpingAdapter.notifyDataSetChanged();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(LizhangLookJiangpingListActivity.this, true);
							} else {
								mProgressLinearLayout.showErrorText("查询失败");
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("查询失败");
							}
							// Rolls page back only if no other load has changed it since: after a
							// page-3 failure with the field still at 3 it becomes 2, but if a
							// refresh already set it to 1 it is left alone.
							if (page > 1 && LizhangLookJiangpingListActivity.this.page == page) {
								LizhangLookJiangpingListActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (page > 1 && LizhangLookJiangpingListActivity.this.page == page) {
							LizhangLookJiangpingListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(LizhangLookJiangpingListActivity.this, "网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}
	

	@Override
	public void onItemClicked(int position) {
		this.position = position;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode){
		// Request code 19 redraws the rows from the current list, and only when result data came
		// back.
		case 19:
			if(data != null ){
				data.getIntExtra("state", 0);
				mDianzhanglookJiangpingAdapter.notiDataChange(list);
				mDianzhanglookJiangpingAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

}
