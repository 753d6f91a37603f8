/*
 * Shows a paged, pull-to-refresh list of transaction bill records for the whid and mark passed in
 * the intent, fetched by POST from shop/FindTransactionDetServlet for a begindate–enddate range.
 * onCreate reads the intent extras and calls findAndSetOn, which wires the views, sets the range
 * to three days ago through today and requests page 1. Each successful response replaces the list
 * on page 1 or appends to it on later pages, and stores the server's total, which onLoadMore
 * compares with page to decide whether to fetch more. Tapping a row opens ZhangdanXinxiActivity
 * with that record's fields.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DianpuZhangdanmingxiAdapter;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.SelectTimeActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 交易账单明细页面
 */

public class DianyuanLookmingxiActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	//交易明细列表
	private XListView mXListView;
	private TextView tvTitle;
	private DianpuZhangdanmingxiAdapter mDianpuZhangdanmingxiAdapter;
	private List<ShopBillBean> list;	
	private RequestQueue rq;
	/**
	 * Page currently shown. Refresh resets it to 1, load-more increments it, and a JSON failure on
	 * a later page rolls it back by one.
	 */
	private int page = 1;
	private long qianId;
	private long whid;
	private int mark;
	/**
	 * Stays -1 until the first response. Before any data arrives, load-more only stops the footer.
	 */
	private int  total = -1;
	/**
	 * Incremented by each onRefresh. loadData captures it so that a later-page response started
	 * before a newer refresh can be recognised and ignored.
	 */
	private int refreshCount;
	
	/**
	 * mMonth is kept 1-based, as set in findAndSetOn.
	 */
	int mYear,mMonth,mDay;
	private String begindate;
	private String enddate;
	String name;
	private ProgressLinearLayout mProgressLinearLayout;
	private RelativeLayout sele;
	private LinearLayout shop_title_select;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_bill);
		SolnerioApplication app = (SolnerioApplication) getApplication();
		qianId = ShopSP.getQianyueid(this);
		name = ShopSP.getName(this);
		whid = getIntent().getLongExtra("whid", 0);
		mark = getIntent().getIntExtra("mark", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		shop_title_select = (LinearLayout) findViewById(R.id.shop_title_select);
		shop_title_select.setOnClickListener(this);
		shop_title_select.setVisibility(View.GONE);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("交易明细");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		rq = VolleyHttp.getAppRequestQueue(this);
		Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);// 获取年月日
		mMonth = ca.get(Calendar.MONTH) + 1;// 获取月份，0表示1月份
		mDay = ca.get(Calendar.DAY_OF_MONTH);// 获取当前天数

		// Three days before today. Calendar is lenient, so on day 2 of a month the day becomes -1
		// and rolls back into the previous month.
		begindate = getOldDate(-3);
		// 与begindate保持相同的yyyyMMdd格式
		enddate = String.format("%d%02d%02d", mYear, mMonth, mDay);
		loadData(page);		
	}

	// 获取距今distanceDay天的日期（得到String结果）
	public static String getOldDate(int distanceDay) {
		SimpleDateFormat dft = new SimpleDateFormat("yyyyMMdd");
		Date beginDate = new Date();
		Calendar date = Calendar.getInstance();
		date.setTime(beginDate);
		date.set(Calendar.DATE, date.get(Calendar.DATE) + distanceDay);
		Date endDate = null;
		try {
			endDate = dft.parse(dft.format(date.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dft.format(endDate);
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, and its response clears the list before adding
		// rows.
		page = 1;
		refreshCount++;
		loadData(page);
	}

	@Override
	public void onLoadMore() {
		// No response has set total yet, so there is nothing to compare against; only the footer
		// spinner is stopped.
		if (total == -1) {
			mXListView.stopLoadMore();
			return;
		} else if (page < total) {
			page++;
			loadData(page);
		}else{
			ToastUtil.show(DianyuanLookmingxiActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back: // 返回
			finish();
			break;
		case R.id.shop_title_select:
			Intent in = new Intent(this, SelectTimeActivity.class);
			// Request code 9 is the one matched in onActivityResult.
			startActivityForResult(in, 9);
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case 9:
			// resultCode is not checked; any result carrying extras replaces both dates and
			// reloads using the current page value.
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (null != bundle) {
					begindate = bundle.getString("begindate");
					enddate = bundle.getString("enddate");
					loadData(page);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void loadData(final int page) {
		Map<String, Object> reMap =  new HashMap<String, Object>();
		// Snapshot of the refresh generation at the moment this request is sent.
		final int gen = refreshCount;
		reMap.put("currentPage", page);
		reMap.put("whid", whid);
		reMap.put("mark", mark);
		reMap.put("begindate", begindate);
		reMap.put("enddate", enddate);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/FindTransactionDetServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Drops a later-page response if a refresh happened after it was sent. Page-1
				// responses are always applied.
				if (page != 1 && gen != refreshCount) {
					return;
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				mProgressLinearLayout.showContent();
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 is the success code. Any other value only shows the server's desc
					// text.
					if( jsonObject!=null && jsonObject.has("flat") && jsonObject.getInt("flat")==0 ){
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
						JSONArray jArray = new JSONArray(jsonObject2.getString("dataset"));
						total = jsonObject2.getInt("total");
						
						int len = jArray.length();
						// The list is created on first use. Page 1 clears it so a refresh replaces
						// the old rows rather than appending to them.
						if (list == null) {
							list = new ArrayList<ShopBillBean>();
						} else if (page == 1) {
							list.clear();
						}
						for (int i = 0; i < len; i++) {
							JSONObject json = jArray.getJSONObject(i);
							// A record that Gson cannot map is skipped, so a page may add fewer
							// rows than the dataset holds.
							try {
								ShopBillBean nBean=VolleyHttp.getGson().fromJson(json.toString(), ShopBillBean.class);
								list.add(nBean);
							} catch (JsonSyntaxException e) {}
						}
						
						// Page 1 builds a new adapter. Later pages push the grown list into the
						// adapter that page 1 created.
						if (page == 1) {
							if (list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("暂无该类型账单");
							} else {
								mDianpuZhangdanmingxiAdapter = new DianpuZhangdanmingxiAdapter(DianyuanLookmingxiActivity.this, list);
								mDianpuZhangdanmingxiAdapter.setOnItemSelectedListener(DianyuanLookmingxiActivity.this);
								mXListView.setAdapter(mDianpuZhangdanmingxiAdapter);
							}
						} else {
							mDianpuZhangdanmingxiAdapter.notiDataChange(list);
							mDianpuZhangdanmingxiAdapter.notifyDataSetChanged();
						}
					}else{
						ToastUtil.show(DianyuanLookmingxiActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					// The "no records" text is shown only when nothing has been loaded yet, so
					// rows that were already loaded stay on screen.
					if (list == null || list.size() == 0) {
						mProgressLinearLayout.showErrorText("暂无记录");
					}
					e.printStackTrace();
					// Undoes the increment from onLoadMore so the next load-more asks for the same
					// page again.
					if (page > 1) {
						DianyuanLookmingxiActivity.this.page = page - 1;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// Any Volley error closes the screen rather than leaving a partial list.
				finish();
				ToastUtil.show(DianyuanLookmingxiActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	/**
	 * 接口回调 在adapter中使用
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {
	}
	/**
	 * 局部item点击时间
	 */
	@Override
	public void onItemClicked(int position) {
		Intent in5 = new Intent();
		in5.setClass(DianyuanLookmingxiActivity.this, ZhangdanXinxiActivity.class);
		// position indexes list directly, and each extra is read from that one bean.
		in5.putExtra("createtime", list.get(position).getCreatetime());//交易时间
		in5.putExtra("total", list.get(position).getTotal());//交易总额
		in5.putExtra("tradefee", list.get(position).getTradefee());//积分总额
		in5.putExtra("flag", list.get(position).getFlag());//交易状态
		in5.putExtra("jifen", list.get(position).getJifen());//优惠积分总额
		in5.putExtra("paymoney", list.get(position).getPaymoney());//会员实付总额	
		startActivity(in5);
	}
}
