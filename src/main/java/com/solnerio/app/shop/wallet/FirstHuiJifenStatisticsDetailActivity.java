/*
 * Shows one supplier's points statistics: five tier totals at the top and a paged list of point
 * records below. onCreate reads the supplier id from the intent and the signing id from ShopSP;
 * only when that id is positive does findAndSetOn bind the views and request page 1. Every fetch
 * goes through loadData, which cancels any earlier request and posts page, qianyueid and
 * suppliersid to Cardofferinteg. On reply it refills the totals and either rebuilds the adapter
 * (page 1) or appends to the shared list. onRefresh, onLoadMore and onResume all move the shared
 * pageNo field, and failed later pages roll it back.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.HuiyuanJifenAdapter;
import com.solnerio.app.bean.HuiyuanJifenBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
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

public class FirstHuiJifenStatisticsDetailActivity extends Activity implements
		OnClickListener,ItemSelectedListener,XListView.IXListViewListener {
	private TextView member1,member2,member3,member4,member5;
	private RequestQueue rq;
	private LlJsonHttp request;
	/**
	 * Holds the reply's total field; onLoadMore compares pageNo with it, so it acts as the last
	 * page number.
	 */
	private int total;
	private long qianId;
	private long suppliersid;
	private boolean isGotoDetail;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Page most recently requested: starts at 1, reset to 1 by refresh and resume, raised by
	 * load-more and lowered again when a later page fails.
	 */
	private int pageNo = 1;
	private XListView mXListView;
	/**
	 * Created on the first successful reply and handed to the adapter on page 1; page 1 clears it,
	 * later pages append to the same object.
	 */
	private List<HuiyuanJifenBean> list;
	private boolean isLoaded = false;
	private SolnerioApplication app;
	private HuiyuanJifenAdapter huiyuanJifenAdapter;
	private TextView text3;
	private TextView text4;
	private int member;
	/**
	 * Tier totals from treereturnmap; count2 takes xxnodeidIntegral and count3 takes
	 * xsnodeidIntegral, matching member2 and member3.
	 */
	private double count1;
	private double count2;
	private double count3;
	private double count4;
	private double count5;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuandetails1);
		suppliersid = getIntent().getLongExtra("suppliersid", 0);
		mProgressLinearLayout=(ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		rq = VolleyHttp.getAppRequestQueue(this);
		qianId = ShopSP.getQianyueid(this);
		// Without a positive signing id the views are not bound and no request is sent.
		if(qianId<=0){
			ToastUtil.show(this,"您还不是消费股东，请先完善会员信息！");
		}else{
			findAndSetOn();
		}
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("积分统计");
		findViewById(R.id.first_member).setOnClickListener(this);
		findViewById(R.id.Second_member).setOnClickListener(this);
		findViewById(R.id.Third_member).setOnClickListener(this);
		
		member1=(TextView)findViewById(R.id.tv_member);
		member2=(TextView)findViewById(R.id.tv_Second_member2);
		member3=(TextView)findViewById(R.id.tv_Third_member2);
		member4=(TextView)findViewById(R.id.tv_fourth_member2);
		member5=(TextView)findViewById(R.id.tv_my_member2);
		mXListView=(XListView)findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		// The progress view stays up until a reply reaches onResponse, which calls showContent.
		mProgressLinearLayout.showProgress();
		loadData(pageNo);
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		loadData(pageNo);
	}

	@Override
	public void onLoadMore() {
		// A pageNo of -1 is treated as no further pages, so only the spinner is stopped.
		if(pageNo==-1){
			mXListView.stopLoadMore();
		}else if(pageNo>=total){
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}else{
			pageNo++;
			loadData(pageNo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 1 once, then clears the flag so later resumes do not fetch again.
		if (isGotoDetail) {
			pageNo = 1;
			loadData(pageNo);
			isGotoDetail = false;
		}
	}

	/**
	 * The parameter shadows the pageNo field; the callbacks capture this copy and write back to
	 * the field through the qualified this.
	 */
	private void loadData(final int pageNo) {
		// Cancelling the earlier request keeps its reply from arriving after this one and mixing
		// its rows into the list.
		if (request != null) {
			request.cancel();
		}
		isLoaded = false;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", pageNo);
		reMap.put("qianyueid", qianId);
		reMap.put("suppliersid", suppliersid);
		request=new LlJsonHttp(this,Request.Method.POST, "Cardofferinteg", reMap, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				mProgressLinearLayout.showContent();
				try {
					Log.e("response", response);
					// Both indicators are stopped, so a load-more or refresh whose request
					// this one cancelled does not keep spinning.
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
					// A page-1 reply clears the old rows before parsing, so even a refresh that
					// then fails leaves no stale rows.
					if (pageNo == 1 && list != null) {
						list.clear();
					}
					isLoaded = true;
					JSONObject jsonObject = new JSONObject(response);
					// A flat value of 0 marks success; any other value, or no flat key, shows the
					// query-failed text.
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						// obj, list and treereturnmap hold JSON text that is parsed again; a
						// missing key throws JSONException, which the outer catch handles.
						JSONObject dataObject = new JSONObject(
								jsonObject.getString("obj"));
						JSONArray jsonArray = new JSONArray(
								dataObject.getString("list"));
						JSONObject treeObject = new JSONObject(
								dataObject.getString("treereturnmap"));
						count1 = treeObject.getDouble("xfnodeidIntegral");
						count3 = treeObject.getDouble("xsnodeidIntegral");
						count2 = treeObject.getDouble("xxnodeidIntegral");
						count4 = treeObject.getDouble("fourthnodeidIntegral");
						count5 = treeObject.getDouble("selfnodeidIntegral");
						// Each total is shown with a leading plus sign after
						// DoubleUtil.keepTwoDecimal.
						member1.setText(String.valueOf("+"+DoubleUtil.keepTwoDecimal(count1)));
						member2.setText(String.valueOf("+"+DoubleUtil.keepTwoDecimal(count2)));
						member3.setText(String.valueOf("+"+DoubleUtil.keepTwoDecimal(count3)));
						member4.setText(String.valueOf("+"+DoubleUtil.keepTwoDecimal(count4)));
						member5.setText(String.valueOf("+"+DoubleUtil.keepTwoDecimal(count5)));
						
						total = dataObject.getInt("total");
						int len = jsonArray.length();
						if (list == null) {
							list = new ArrayList<HuiyuanJifenBean>();
						} else if (pageNo == 1) {
							list.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							// A record Gson cannot map is skipped, so one bad entry does not drop
							// the rest of the page.
							try {
								HuiyuanJifenBean nBean = VolleyHttp.getGson()
										.fromJson(json.toString(),
												HuiyuanJifenBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {
								if (list == null || list.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无数据");
								}
								e.printStackTrace();
							}
						}
						// Page 1 builds a fresh adapter over the list, or shows the no-data text
						// if nothing was parsed.
						if (pageNo == 1) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无数据");
							} else {
								huiyuanJifenAdapter = new HuiyuanJifenAdapter(
										FirstHuiJifenStatisticsDetailActivity.this, list);
								mXListView.setAdapter(huiyuanJifenAdapter);
								huiyuanJifenAdapter
										.setOnItemSelectedChangeListener(FirstHuiJifenStatisticsDetailActivity.this);
								huiyuanJifenAdapter.setRequestQueue(rq);
							}
						} else {
							// Later pages pass the grown list to the adapter created on page 1 and
							// refresh it.
							huiyuanJifenAdapter.notiDataChange(list);
							huiyuanJifenAdapter.notifyDataSetChanged();
						}
					} else {
						mProgressLinearLayout.showErrorText("查询失败");
					}

				} catch (JSONException e) {
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("暂无数据");
					}
					// Undoes the increment from onLoadMore so the same page is asked for next
					// time: a failed page 3 sets the field back to 2.
					if (pageNo > 1) {
						FirstHuiJifenStatisticsDetailActivity.this.pageNo = pageNo - 1;
					}
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Stops both spinners and rolls back pageNo as the parse-failure path does; the
				// list and totals are left as they were.
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if (pageNo > 1) {
					FirstHuiJifenStatisticsDetailActivity.this.pageNo = pageNo - 1;
				}
				ToastUtil.show(FirstHuiJifenStatisticsDetailActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}


	/**
	 * Empty: the activity registers itself with the adapter but reacts to neither clicks nor
	 * selection changes.
	 */
	@Override
	public void onItemClicked(int position) {
		
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isChecked) {
		
	}

}
