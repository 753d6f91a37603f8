/*
 * Shows a header of figures passed in as intent extras above a paged list of records that loadData
 * requests by type and page. onResume reloads page 1 whenever the screen comes back, so the list
 * is refreshed after each screen opened from here. Refresh resets to page 1. Load-more steps page
 * while it is below the reply's totalPage, and a failed load steps page back so the same page is
 * asked for again. Header tiles and the top button open other screens, and tapping a row opens its
 * details unless the row's state is 2.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.LizhangAdddianpuListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.ChuangjiandianpuActivity;
import com.solnerio.app.shop.DailishangpingListActivity;
import com.solnerio.app.shop.DianpuXiangqingActivity;
import com.solnerio.app.shop.LizhangmingxiahuiyuangongxianActivity;
import com.solnerio.app.util.DoubleUtil;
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

public class LizhangAdddianpuListActivity extends Activity implements View.OnClickListener,ItemSelectedListener,
		XListView.IXListViewListener {

	private Button pa_bu_approve;

	/**
	 * Page last requested; loadData's failure paths move it back when a page above 1 fails.
	 */
	private int page = 1;

	/**
	 * Read from the reply's "totalPage"; -1 until the first successful reply, and while it is -1
	 * load-more just stops.
	 */
	private int total = -1;

	/**
	 * Rows on screen, created on the first successful reply. A refresh clears this same instance
	 * and load-more appends to it.
	 */
	private List<HangjialishouBean> list;

	private RequestQueue rq;

	private ProgressLinearLayout mProgressLinearLayout;

	private XListView mXListView;

	private LizhangAdddianpuListAdapter mLizhangAdddianpuListAdapter;

	private double acount;

	private double cardmoney;

	private double money;

	private LinearLayout ll_money, ll_mingxiahuiyuan, ll_daili, ll_lizhang;

	private RelativeLayout view_mingxializhang;

	private TextView tv_name, tv_money, tv_mingxiahuiyuan, tv_lianmengshang,
			tv_baozhengjin, tv_lizhang;
	
	/**
	 * flag is sent as "type"; channelNum, lzNum and whouseNum are only written into the header
	 * counts.
	 */
	private int flag,channelNum,lzNum,whouseNum,oderNum;
	private double orderNum;
	
	private String sname;
	
	private long stationid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solnerio_zhanzhang);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// Each extra falls back to 0 (sname to null) when it is absent.
		flag = getIntent().getIntExtra("flag", 0);
		channelNum = getIntent().getIntExtra("channelNum", 0);
		lzNum = getIntent().getIntExtra("lzNum", 0);
		whouseNum = getIntent().getIntExtra("whouseNum", 0);
		orderNum = getIntent().getDoubleExtra("orderNum", 0);
		money = getIntent().getDoubleExtra("money", 0);
		sname = getIntent().getStringExtra("sname");
		// Must run after the extras are read, since it writes them into the header views.
		findAndSetOn();
	}

	private void findAndSetOn() {
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setVisibility(View.VISIBLE);
		pa_bu_approve.setOnClickListener(this);

		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		ll_money.setOnClickListener(this);
		ll_mingxiahuiyuan = (LinearLayout) findViewById(R.id.ll_mingxiahuiyuan);
		ll_mingxiahuiyuan.setOnClickListener(this);

		view_mingxializhang = (RelativeLayout) findViewById(R.id.view_mingxializhang);
		view_mingxializhang.setOnClickListener(this);
		ll_daili = (LinearLayout) findViewById(R.id.ll_daili);
		ll_daili.setOnClickListener(this);
		ll_lizhang = (LinearLayout) findViewById(R.id.ll_lizhang);
		ll_lizhang.setOnClickListener(this);

		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_mingxiahuiyuan = (TextView) findViewById(R.id.tv_mingxiahuiyuan);

		tv_lianmengshang = (TextView) findViewById(R.id.tv_lianmengshang);
		tv_baozhengjin = (TextView) findViewById(R.id.tv_baozhengjin);
		tv_lizhang = (TextView) findViewById(R.id.tv_lizhang);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("举荐店铺");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		// No request is sent here. onResume runs after onCreate and makes the first load.
		mProgressLinearLayout.showProgress();
		// A missing name still shows the fixed suffix, with an empty prefix.
		tv_name.setText((sname == null ? "" : sname)+"里长");
		tv_lianmengshang.setText(String.valueOf(whouseNum));
		tv_money.setText(DoubleUtil.keepTwoDecimal(money));
		tv_lizhang.setText(String.valueOf(lzNum));
		tv_mingxiahuiyuan.setText(String.valueOf(channelNum));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return, so the list always restarts at page 1.
		page = 1;
		// Overrides the flag extra before any request, so every load is sent with type 1.
		flag=1;
		loadData(page);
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
			// Example: with totalPage 2, one load-more asks for page 2, and the next shows the
			// all-loaded toast.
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
		// The add-shop screen opens with its title extra; on return onResume reloads the list.
		case R.id.pa_bu_approve:
			Intent in = new Intent();
			in.setClass(this, ChuangjiandianpuActivity.class);
			in.putExtra("title", "添加店铺");
			startActivity(in);
			break;
		case R.id.ll_money:
			Intent in1 = new Intent();
			in1.setClass(LizhangAdddianpuListActivity.this,
					ZhanzhangchengjiaoliangActivity.class);
			in1.putExtra("stationid", stationid);
			startActivity(in1);
			break;
		case R.id.ll_mingxiahuiyuan:
			Intent in2 = new Intent();
			in2.setClass(LizhangAdddianpuListActivity.this,
					LizhangmingxiahuiyuangongxianActivity.class);
			// This tile always opens the contribution screen with state 0.
			in2.putExtra("state", 0);
			startActivity(in2);
			break;
		case R.id.ll_lizhang:
			Intent in3 = new Intent();
			in3.setClass(LizhangAdddianpuListActivity.this,
					FuwuzhanmingxializhangActivity.class);
			startActivity(in3);
			break;
		case R.id.ll_daili:
			Intent in4 = new Intent();
			in4.setClass(LizhangAdddianpuListActivity.this,
					DailishangpingListActivity.class);
			startActivity(in4);
			break;
		default:
			break;
		}
	}

	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("type", flag);
		reMap.put("page", page);
		// Page size is fixed at 12 rows per request.
		reMap.put("pageSize", 12);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"zm/ShopAndLiZhangServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mProgressLinearLayout.showContent();
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(
										jsonObject2.getString("datas"));
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// The list is cleared only for page 1, so load-more keeps the
								// earlier rows.
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else if (page == 1) {
									list.clear();
								}
								// An element Gson cannot map is skipped, so a page can add fewer
								// than len rows.
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										HangjialishouBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								if (page == 1) {
									if (list == null || list.size() == 0) {
										mProgressLinearLayout
												.showErrorText("暂无记录");
									}

									// Each page-1 reply binds a new adapter on the same list;
									// later pages notify the existing one.
									mLizhangAdddianpuListAdapter = new LizhangAdddianpuListAdapter(
											LizhangAdddianpuListActivity.this,
											list);
									mXListView
											.setAdapter(mLizhangAdddianpuListAdapter);
									mLizhangAdddianpuListAdapter
											.setOnItemSelectedChangeListener(LizhangAdddianpuListActivity.this);
									mLizhangAdddianpuListAdapter.setRequestQueue(rq);
								} else {
									mLizhangAdddianpuListAdapter
											.notiDataChange(list);
									mLizhangAdddianpuListAdapter.notifyDataSetChanged();
								}

							} else {
								ToastUtil.show(
										LizhangAdddianpuListActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The parameter page shadows the field, hence the qualified write.
							// Example: load-more moved the field to 3 and the reply fails to
							// parse, so the field returns to 2 and the next load-more asks for 3
							// again.
							if (page > 1) {
								LizhangAdddianpuListActivity.this.page = page - 1;
							}
							// The empty-state text shows only when no rows have ever loaded.
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无记录");
							}
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure steps page back the same way; page 1 is never lowered.
						if (page > 1) {
							LizhangAdddianpuListActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(LizhangAdddianpuListActivity.this,
								"网络错误");
					}
				});

		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		// The adapter reports through this callback, and only position 1 triggers a full reload
		// from page 1, whatever checked is.
		if(position==1){
			onRefresh();
		}
	}

	@Override
	public void onItemClicked(int position) {
		// The position indexes list directly, because the adapter was built on this same instance.
		HangjialishouBean bean = list.get(position);
		// A row with state 2 only shows a toast; any other state opens the details screen with the
		// bean as an extra.
		if(bean.getState()==2){
			ToastUtil.show(LizhangAdddianpuListActivity.this, "请完善资质信息！");
		}else{
			Intent in = new Intent();
			in.setClass(this, DianpuXiangqingActivity.class);
			in.putExtra("bean", bean);
			startActivity(in);
		}
	}
}
