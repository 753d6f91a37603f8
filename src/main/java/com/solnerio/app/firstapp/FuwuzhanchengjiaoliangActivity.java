/*
 * Shows a station's turnover report: four summary amounts above a paged pull-to-refresh list, for
 * a daily, monthly or yearly period chosen by tab and date dialog. Every load posts to the same
 * servlet twice in sequence. loadData fetches the summary rows, and only after it succeeds does
 * loadData1 fetch the list page, so both share the current flag, page and date button text. The
 * date sent is read from the button text, which onCreate, the tabs and the dialog keep updated.
 * Failed loads step the shared page counter back so a later load-more repeats the same page.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ZhanzhangChengjiaoliangListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DateDialog;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务站成交量统计
 * */
public class FuwuzhanchengjiaoliangActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
		ItemSelectedListener{

	private XListView mXListView;
	private List<HangjialishouBean> list;
	private RequestQueue rq;
	/**
	 * 1-based page last requested; reset to 1 on resume, refresh, tab change or date pick, and
	 * stepped back by one when a page above 1 fails.
	 */
	private int page = 1;
	/**
	 * totalPage from the latest successful response; it stays -1 until the first success, which
	 * makes onLoadMore only stop the footer.
	 */
	private int total = -1;
	private ZhanzhangChengjiaoliangListAdapter mZhanzhangChengjiaoliangListAdapter;
	private ProgressLinearLayout mProgressLinearLayout;
	private int stationid;
	private TextView tv_money;
	private TextView tv_dikou;
	private TextView tv_shi_shou_money;
	private TextView tv_fanli;
	private TextView tv_ribao;
	private TextView tv_yuebao;
	private TextView tv_nianbao;
	private Button paab_bu_select_date;
	int year;
	int month;
	int day;
	int mYear ;
	int mMonth;
	private String mMonth1;
	private String mMonth2;
	private String day1;
	int mode;
	private String begindate;
	/**
	 * Yesterday's date as year-month-day, computed once in onCreate and restored whenever the
	 * daily tab is picked.
	 */
	private String dailyDate;
	/**
	 * Button text captured when the summary request is built; loadData passes it on to loadData1.
	 */
	private String time;
	/**
	 * Report period sent to the server as flag: 0 daily, 1 monthly, 12 yearly; showdialog maps
	 * these to DateDialog modes 2, 4 and 5.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_zhanzhang_chengjiaoliang);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// Station id from the launching intent's townid extra, 0 if absent; it is sent as ownerid
		// in both requests.
		stationid = getIntent().getIntExtra("townid", 0);

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("县区报表");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		// 开启上拉加载更多
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_dikou = (TextView) findViewById(R.id.tv_dikou);
		tv_shi_shou_money = (TextView) findViewById(R.id.tv_shi_shou_money);
		tv_fanli = (TextView) findViewById(R.id.tv_fanli);
		
		rq = VolleyHttp.getAppRequestQueue(FuwuzhanchengjiaoliangActivity.this);
		// The progress view stays up until the first response to the load started in onResume
		// arrives.
		mProgressLinearLayout.showProgress();
		
		tv_ribao = (TextView) findViewById(R.id.tv_ribao);
		tv_ribao.setOnClickListener(this);
		tv_yuebao = (TextView) findViewById(R.id.tv_yuebao);
		tv_yuebao.setOnClickListener(this);
		tv_nianbao = (TextView) findViewById(R.id.tv_nianbao);
		tv_nianbao.setOnClickListener(this);
		paab_bu_select_date = (Button) findViewById(R.id.paab_bu_select_date);
		paab_bu_select_date.setOnClickListener(this);
		Calendar ca = Calendar.getInstance();
		mYear = ca.get(Calendar.YEAR);
		mMonth = ca.get(Calendar.MONTH);
		// The default daily report shows the previous day, which may fall in the previous month.
		Calendar yesterday = (Calendar) ca.clone();
		yesterday.add(Calendar.DATE, -1);
		day = yesterday.get(Calendar.DATE);
		int dayMonth = yesterday.get(Calendar.MONTH) + 1;
		// mMonth1 is the current month, 1-based and zero-padded; for example mMonth 9 gives "10"
		// and mMonth 2 gives "03". The monthly tab derives the previous month from it.
		if (mMonth < 9) {
			mMonth1 =String.valueOf("0" + (mMonth + 1));
		}
		if (mMonth >= 9) {
			mMonth1 =String.valueOf(mMonth + 1);
		}
		if (day < 10) {
			day1 = String.valueOf("0" + day);
		}
		if (day >= 10) {
			day1 = String.valueOf(day);
		}
		// Year and month come from yesterday rather than today, so on the first day of a month the
		// default falls in the previous month, and on the first day of the year in the previous
		// year.
		dailyDate = String.valueOf(yesterday.get(Calendar.YEAR)) + "-"
				+ (dayMonth < 10 ? "0" + dayMonth : String.valueOf(dayMonth)) + "-" + day1;
		begindate = dailyDate;
		paab_bu_select_date.setText(begindate);
	}

	/**
	 * 弹出选择时间的对话框，年报时隐藏月份
	 */
	private void showdialog() {
		if (flag == 0) {
			mode = 2;
		}
		if (flag == 1) {
			mode = 4;
		}
		if (flag == 12) {
			mode = 5;
		}
		DateDialog dateDialog = new DateDialog(FuwuzhanchengjiaoliangActivity.this,"选择时间", mode, new DateDialog.InterfaceDateDialog(){
		
			@Override
			public void getTime(String dateTime) {
				// For yearly reports only the first four characters of the picked value are kept
				// as the year; any new period reloads from page 1.
				begindate = dateTime;
				if (flag == 12) {
					begindate = dateTime.substring(0, 4);
				}
				paab_bu_select_date.setText(begindate);
				page = 1;
				loadData(1, begindate);				
			}
		});
			dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dateDialog.show();
		// After show, the yearly dialog searches its view tree for the DatePicker and hides the
		// view at index 1 inside the picker's first nested layout. This relies on the platform's
		// picker layout, and nothing is hidden if no picker is found.
		if(flag == 12){
			DatePicker dp = findDatePicker((ViewGroup) dateDialog.getWindow().getDecorView());
			if (dp != null) {
			    ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
			}    
		}
	}
	
	/**
	 * Depth-first search returning the first DatePicker in the tree, or null when the group is
	 * null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
		    for (int i = 0, j = group.getChildCount(); i < j; i++) {
			      View child = group.getChildAt(i);
			      if (child instanceof DatePicker) {
			        return (DatePicker) child;
			      } else if (child instanceof ViewGroup) {
			        DatePicker result = findDatePicker((ViewGroup) child);
			        if (result != null)
			          return result;
			      }
			    }
		 }
		 return null;
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
			//选择时间
		case R.id.paab_bu_select_date:
			showdialog();
			break;
			//日报
		case R.id.tv_ribao:
			tv_ribao.setTextColor(getResources().getColor(R.color.yellow));
			tv_yuebao.setTextColor(Color.BLACK);
			tv_nianbao.setTextColor(Color.BLACK);
			flag = 0;
			begindate = dailyDate;
			paab_bu_select_date.setText(begindate);
			page = 1;
			loadData(page, begindate);
			break;
			//月报
		case R.id.tv_yuebao:
			tv_yuebao.setTextColor(getResources().getColor(R.color.yellow));
			tv_ribao.setTextColor(Color.BLACK);
			tv_nianbao.setTextColor(Color.BLACK);
			flag = 1;
			// The monthly default is the month before the current one: mMonth 2 gives mMonth1 "03"
			// and mMonth2 "02", and mMonth 10 gives "10". In January (mMonth 0) it becomes "12" of
			// the previous year.
			if (mMonth == 0) {
				mMonth2 = "12";
			} else if ((Integer.parseInt(mMonth1)-1)< 10) {
				mMonth2 = "0"+ (String.valueOf(Integer.parseInt(mMonth1) - 1));
			} else {
				mMonth2 = String.valueOf(Integer.parseInt(mMonth1) - 1);
			}
			begindate = String.valueOf(mMonth == 0 ? mYear - 1 : mYear) + "-"+ mMonth2;
			paab_bu_select_date.setText(begindate);
			page = 1;
			loadData(page, begindate);
			break;
			//年报
		case R.id.tv_nianbao:
			tv_nianbao.setTextColor(getResources().getColor(R.color.yellow));
			tv_yuebao.setTextColor(Color.BLACK);
			tv_ribao.setTextColor(Color.BLACK);
			flag = 12;
			// The yearly default is the previous calendar year.
			begindate = String.valueOf(mYear - 1);
			paab_bu_select_date.setText(begindate);
			page = 1;
			loadData(page, begindate);
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		page = 1;
		// Every resume reloads page 1, so returning to the screen drops any pages added by
		// load-more.
		loadData(page,"");
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page,"");
	}

	@Override
	public void onLoadMore() {
		// For example, with total 3, page 2 advances to 3, while page 3 only toasts that
		// everything is loaded.
		if(total == -1) {			
			mXListView.stopLoadMore();
		} else if(page < total) {
			page++;
			loadData(page,"");
		} else {
			ToastUtil.show(FuwuzhanchengjiaoliangActivity.this, "已加载全部");
			mXListView.stopLoadMore();
		}
	}
	
	/*
	 * 加载汇总金额，完成后再加载列表
	 */
	private void loadData(final int page, final String day) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		time = paab_bu_select_date.getText().toString();		
		reMap.put("page", page);
		reMap.put("type", 3);
		reMap.put("self", 0);
		reMap.put("flag", flag);
		reMap.put("pageSize", 12);	
		reMap.put("ownerid", stationid);
		if(StringUtil.isNotEmpty(time)){
			reMap.put("date", time);
		}
		LlJsonHttp request = new LlJsonHttp(FuwuzhanchengjiaoliangActivity.this, Request.Method.POST, "zm/TStatementListServlet",reMap
				, 	new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					mProgressLinearLayout.showContent();
	               mXListView.stopLoadMore();
	               mXListView.stopRefresh();
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// Success requires the key "flat" to equal 0; otherwise the server's desc
						// is toasted and the list request is not sent.
						if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
							total = jsonObject2.getInt("totalPage");
							int len = jArray.length();
							// The summary rows are kept apart from the listed rows.
							List<HangjialishouBean> sums = new ArrayList<HangjialishouBean>();
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								HangjialishouBean nBean;
								try {
									// An item that Gson cannot parse is skipped, so the summary may
									// hold fewer rows than the server sent.
									nBean = VolleyHttp.getGson().fromJson(json.toString(), HangjialishouBean.class);
									sums.add(nBean);
								} catch (JsonSyntaxException e){
								}
							}
							if (sums.size() >0) {
								// Only the first parsed row is shown, with each amount rounded to
								// two decimals; when no row parses, all four amounts read 0.
								tv_money.setText(DoubleUtil.keepTwoDecimal(sums.get(0).getTotalmoney())+"元");
								tv_dikou.setText(DoubleUtil.keepTwoDecimal(sums.get(0).getDkmoney())+"元");
								tv_shi_shou_money.setText(DoubleUtil.keepTwoDecimal(sums.get(0).getPaymoney())+"元");
								tv_fanli.setText(DoubleUtil.keepTwoDecimal(sums.get(0).getSharemoney())+"元");
							} else {
								tv_money.setText("0元");
								tv_dikou.setText("0元");
								tv_shi_shou_money.setText("0元");
								tv_fanli.setText("0元");
							}
							loadData1(page,time);
						} else {
							ToastUtil.show(FuwuzhanchengjiaoliangActivity.this, jsonObject.getString("desc"));
							}
					} catch (JSONException e) {
						// A malformed response rolls the shared page back one step so the next
						// load-more asks for the same page again. The parameter page shadows the
						// field, which is why the field is assigned through the qualified name.
						if (page > 1) {
							FuwuzhanchengjiaoliangActivity.this.page = page - 1;
						}
						if(list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("暂无记录");
						}
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (page > 1) {
								FuwuzhanchengjiaoliangActivity.this.page = page - 1;
							}
							// Network failures end both list indicators here, because the success
							// path that normally stops them never runs.
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(FuwuzhanchengjiaoliangActivity.this, "网络错误");
							if(list == null || list.size() == 0) {
								mProgressLinearLayout.showErrorText("网络错误");
							}
						}
					});
		rq.add(request);
	}

	/*
	 * 加载列表数据
	 */
	private void loadData1(final int page, final String day) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		time = paab_bu_select_date.getText().toString();		
		reMap.put("page", page);
		reMap.put("type", 2);
		reMap.put("self", 1);
		reMap.put("flag", flag);
		reMap.put("pageSize", 12);
		reMap.put("ownerid", stationid);
		if(StringUtil.isNotEmpty(time)){
			reMap.put("date", time);
		}
		LlJsonHttp request = new LlJsonHttp(FuwuzhanchengjiaoliangActivity.this, Request.Method.POST, "zm/TStatementListServlet",reMap
				, 	new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					mProgressLinearLayout.showContent();
				   mXListView.stopLoadMore();
				   mXListView.stopRefresh();
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
							total = jsonObject2.getInt("totalPage");
							int len = jArray.length();
							// Page 1 clears earlier rows and later pages append, so list holds
							// every page loaded since the last reset.
							if (list == null) {
								list = new ArrayList<HangjialishouBean>();
							}else if (page == 1) {
								list.clear();
							}
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								HangjialishouBean nBean;
								try {
									nBean = VolleyHttp.getGson().fromJson(json.toString(), HangjialishouBean.class);
									list.add(nBean);
								} catch (JsonSyntaxException e){
								}
							}
							// Page 1 builds a new adapter over the shared list and registers this
							// activity and the request queue on it; later pages hand the grown
							// list to the existing adapter and notify it.
							if (page == 1) {
								if(list == null || list.size() == 0) {
									mProgressLinearLayout.showErrorText("暂无记录");
								}
								
								mZhanzhangChengjiaoliangListAdapter = new ZhanzhangChengjiaoliangListAdapter(FuwuzhanchengjiaoliangActivity.this, list);
								mXListView.setAdapter(mZhanzhangChengjiaoliangListAdapter);
								mZhanzhangChengjiaoliangListAdapter.setOnItemSelectedChangeListener(FuwuzhanchengjiaoliangActivity.this);
								mZhanzhangChengjiaoliangListAdapter.setRequestQueue(rq);
							} else {
								mZhanzhangChengjiaoliangListAdapter.notiDataChange(list);
								mZhanzhangChengjiaoliangListAdapter.notifyDataSetChanged();
							}
							
						} else {
							ToastUtil.show(FuwuzhanchengjiaoliangActivity.this, jsonObject.getString("desc"));
							}
					} catch (JSONException e) {
						if (page > 1) {
							FuwuzhanchengjiaoliangActivity.this.page = page - 1;
						}
						if(list == null || list.size() == 0) {
							mProgressLinearLayout.showErrorText("暂无记录");
						}
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// Unlike the summary request, a list failure shows no empty-list text;
							// it only rolls the page back, stops the indicators and toasts.
							if (page > 1) {
								FuwuzhanchengjiaoliangActivity.this.page = page - 1;
							}
							mXListView.stopLoadMore();
							mXListView.stopRefresh();
							ToastUtil.show(FuwuzhanchengjiaoliangActivity.this, "网络错误");
						}
					});
		rq.add(request);
	}

	/**
	 * The adapter reports selections and clicks to these callbacks, and this screen takes no
	 * action on them.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
		
	}

	@Override
	public void onItemClicked(int position) {
		
	}
}
