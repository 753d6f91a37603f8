/*
 * Shows the paged list of points bills from "lizhang/LZTIntegralBillListServlet", sent with "mark"
 * 6, in a pull-to-refresh XListView. Every onResume calls onRefresh, which reloads page 1.
 * onLoadMore moves page forward while it is below the server's total and calls loadData. The
 * response replaces the list on page 1 and appends to it on later pages, and these callbacks share
 * the fields page, total and list.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.solnerio.app.adapter.JiFenXiaoFeiAdapter;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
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

public class LizhangJIfenMingxiActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener,ItemSelectedListener  {
	private JifenBean nBean;
	private List<JifenBean> list;
	private RequestQueue rq;
	private JiFenXiaoFeiAdapter jifenxiaofeiAdapter;
	private XListView mXListView;
	/**
	 * page is the last page requested; total comes from each response and is compared with page,
	 * so it acts as the page count.
	 */
	private int page=1,total;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView tvTitle;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_xiaofenjifen_mingxin);
		
		findAndSetOn();
		
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("里长积分明细");
		
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
		// Created here in onCreate, before onResume triggers the first loadData.
		rq = VolleyHttp.getAppRequestQueue(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;		
		loadData(page);
	}
	
	@Override
    protected void onResume() {
		super.onResume();
		// Because every resume reloads, returning to this screen always starts again from page 1.
		onRefresh();	
    }

	@Override
	public void onLoadMore() {
		// With total 3, pages 1 and 2 move on to the next page, and page 3 shows "已加载全部"; a page
		// of -1 only stops the footer spinner.
		if (page == -1) {
			mXListView.stopLoadMore();	
		}else if(page < total){
			page++;
			loadData(page);
		}else{
			ToastUtil.show(LizhangJIfenMingxiActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
		
	}
	
	/**
	 * The page parameter shadows the field; the callbacks use this copy to know which page a
	 * response belongs to.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();	
		reMap.put("page", page);	
		reMap.put("mark", 6);
		
		LlJsonHttp request = new LlJsonHttp(
				this, Request.Method.POST,
				"lizhang/LZTIntegralBillListServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Both spinners stop and the content view shows before parsing, whatever
						// the outcome.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						Log.e("response", response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && 0 == jsonObject.getInt("flat")) {
									// 成功
									JSONObject jsonObject2 = new JSONObject(
											jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(
											jsonObject2.getString("sharelist"));
									total = jsonObject2.getInt("total");
									int len = jArray.length();
									if (list == null) {
										list = new ArrayList<JifenBean>();
									} else if(page == 1){
										list.clear();
									}

									for (int i = 0; i < len; i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										try {
											nBean = VolleyHttp
													.getGson()
													.fromJson(json.toString(),
															JifenBean.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {

										}
									}
									if (page == 1) {
										// Page 1 builds a fresh adapter over the list; if nothing
										// came back, the no-records text is shown instead.
										if (list != null&&list.size() != 0) {															
											jifenxiaofeiAdapter = new JiFenXiaoFeiAdapter(LizhangJIfenMingxiActivity.this, list);
											jifenxiaofeiAdapter.setOnItemSelectedChangeListener(LizhangJIfenMingxiActivity.this);
											mXListView.setAdapter(jifenxiaofeiAdapter);
										} else {
											mProgressLinearLayout.showErrorText("暂无记录");
										}
									} else {
										// Later pages hand the grown list to the existing adapter
										// and redraw it.
										jifenxiaofeiAdapter.notiDataChange(list);	
										jifenxiaofeiAdapter.notifyDataSetChanged();
									}
							}else {// 失败
								ToastUtil.show(LizhangJIfenMingxiActivity.this, jsonObject.getString("desc"));
							}
							
						} catch (JSONException e) {
							if (list == null||list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
							// A parse failure on a later page rolls the field back: a failed page
							// 3 sets page to 2, so the next load-more asks for page 3 again.
							if (page > 1) {
								LizhangJIfenMingxiActivity.this.page = page - 1;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						// A network error closes the screen, and the toast is still shown after
						// finish.
						finish();
						ToastUtil.show(LizhangJIfenMingxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
		
	}

	@Override
	public void onItemClicked(int position) {
		
	}
}
