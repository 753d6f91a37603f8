/*
 * Shows a shop report with a daily, monthly or yearly period, sending two POST requests per load
 * to the same statement servlet. loadData asks for the summary, fills the four money totals from
 * the first returned entry, and on success chains loadData1, which asks for the detail rows and
 * fills or extends the paged list. The active tab sets flag, which picks the dialog mode and is
 * sent to the server. Both requests read the date from the date button's text, so each handler
 * sets that text before loading. Page and total are shared by both requests, pull-to-refresh and
 * load-more.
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
import com.solnerio.app.util.ShopSP;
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

public class ZhanzhangchengjiaoliangActivity extends Activity implements
		View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
	/**
	 * mMonth is today's zero-based Calendar.MONTH and mYear today's year; both are set once in
	 * onCreate and are the base for the month and year tabs.
	 */
	int mMonth;
	int mYear;
	/**
	 * Day of month of yesterday, not today.
	 */
	int day;
	private RequestQueue rq;
	private XListView mXListView;
	/**
	 * 1-based page number; onLoadMore raises it before requesting and the error paths lower it
	 * again.
	 */
	private int page = 1;
	/**
	 * totalPage from the latest successful response, -1 until the first one arrives.
	 */
	private int total = -1;

	private ZhanzhangChengjiaoliangListAdapter mZhanzhangChengjiaoliangListAdapter;
	private ProgressLinearLayout mProgressLinearLayout;
	private long stationid;
	private List<HangjialishouBean> list;
	private TextView tv_ribao;
	private TextView tv_yuebao;
	private TextView tv_nianbao;
	private String day1;
	/**
	 * Today's month, 1-based and two digits; the month tab derives the previous month from it.
	 */
	private String mMonth1;
	/**
	 * The period currently chosen, as set by the tabs or the date dialog.
	 */
	private String begindate;
	private String dailyDate;
	int month, mode;
	int year;
	private String mMonth2;
	private TextView tv_money;
	private TextView tv_dikou;
	private TextView tv_shi_shou_money;
	private TextView tv_fanli;
	private Button paab_bu_select_date;
	/**
	 * Active tab: 0 daily, 1 monthly, 12 yearly; sent as "flag" and mapped to the dialog mode.
	 */
	private int flag = 0;
	/**
	 * Date string last read from the button, written by both requests.
	 */
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhanzhang_chengjiaoliang);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// Defaults to 0 when the intent carries no "stationid".
		stationid = getIntent().getLongExtra("stationid", 0);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("店铺报表");
		mXListView = (XListView) findViewById(R.id.listview_service);
		mXListView.setXListViewListener(this);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_dikou = (TextView) findViewById(R.id.tv_dikou);
		tv_shi_shou_money = (TextView) findViewById(R.id.tv_shi_shou_money);
		tv_fanli = (TextView) findViewById(R.id.tv_fanli);
		rq = VolleyHttp.getAppRequestQueue(this);
		// Progress stays up until a response calls showContent.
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
		// The daily report defaults to yesterday, which may fall in the previous month.
		Calendar yesterday = (Calendar) ca.clone();
		yesterday.add(Calendar.DATE, -1);
		day = yesterday.get(Calendar.DATE);
		int dayMonth = yesterday.get(Calendar.MONTH) + 1;

		// mMonth is zero-based, so values 0 to 8 (months 1 to 9) get a leading zero; mMonth 8
		// gives "09", mMonth 9 gives "10".
		if (mMonth < 9) {
			mMonth1 = String.valueOf("0" + (mMonth + 1));
		} else {
			mMonth1 = String.valueOf((mMonth + 1));
		}
		if (day < 10) {
			day1 = String.valueOf("0" + (day));
		} else {
			day1 = String.valueOf(day);
		}
		// Year and month come from yesterday rather than mYear and mMonth, so on the first day of
		// a month, or of January, the date rolls back to the previous month or year.
		dailyDate = String.valueOf(yesterday.get(Calendar.YEAR)) + "-"
				+ (dayMonth < 10 ? "0" + dayMonth : String.valueOf(dayMonth)) + "-" + day1;
		begindate = dailyDate;
		// loadData sends the button text as the date, so this sets the date of the first request,
		// which onResume issues.
		paab_bu_select_date.setText(begindate);

	}
	
	/**
	 * Opens the picker in the mode matching the tab (2 daily, 4 monthly, 5 yearly); for any other
	 * flag value mode keeps its previous value. The callback stores the pick, shows it on the
	 * button and reloads from page 1.
	 */
	private  void showdialog(){
		if(flag==0){
			mode = 2;
		}
		else if(flag==1){
			mode = 4;
		}
		else if(flag==12){
			mode = 5;
		}
		DateDialog dateDialog = new DateDialog(this, "选择时间",mode, new DateDialog.InterfaceDateDialog() {
			
			@Override
			public void getTime(String dateTime) {
				begindate = dateTime;
				// For the yearly tab only the first four characters of the picked string are kept.
				if(flag==12){
					begindate = dateTime.substring(0, 4);
				}
				paab_bu_select_date.setText(begindate);

				page = 1;
				loadData(1, begindate);
			}
		});
		dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateDialog.show();
		// The picker is found by walking the dialog's decor view; the line below assumes its first
		// child and that child's first child are ViewGroups and hides child 1 of the latter.
		if(flag==12){
			// Year report: hide the month column of the date picker
			DatePicker dp = findDatePicker((ViewGroup) dateDialog.getWindow().getDecorView());
			if (dp != null) {
				((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);
				}
		}
	}
	/**
	 * Depth-first search in child order; returns the first DatePicker met, or null if group is
	 * null or holds none.
	 */
	private DatePicker findDatePicker(ViewGroup group) {
		if (group != null) {
			for (int i = 0, j = group.getChildCount(); i < j; i++) {
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {
					return (DatePicker) child;
				}else{
					if (child instanceof ViewGroup) {
						DatePicker result = findDatePicker((ViewGroup) child);
						if (result != null)
						return result;
					}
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
		case R.id.paab_bu_select_date:
			showdialog();
			break;
		// The daily tab restores the yesterday date built in onCreate, not the last dialog pick.
		case R.id.tv_ribao:
			tv_ribao.setTextColor(this.getResources().getColor(R.color.yellow));
			tv_yuebao.setTextColor(Color.BLACK);
			tv_nianbao.setTextColor(Color.BLACK);
			flag = 0;
			begindate = dailyDate;
			paab_bu_select_date.setText(begindate);
			page = 1;
			loadData(page, begindate);
			break;
		case R.id.tv_yuebao:
			tv_yuebao.setTextColor(this.getResources().getColor(R.color.yellow));
			tv_ribao.setTextColor(Color.BLACK);
			tv_nianbao.setTextColor(Color.BLACK);
			flag = 1;
			// Previous month from today's month: "03" gives prevMonth 2 and "<year>-02"; in
			// January prevMonth 0 becomes 12 of the previous year.
			int prevMonth = Integer.parseInt(mMonth1) - 1;
			int prevYear = mYear;
			if (prevMonth == 0) {
				// January: the previous month is December of last year
				prevMonth = 12;
				prevYear = mYear - 1;
			}
			if (prevMonth < 10) {
				mMonth2 = "0" + String.valueOf(prevMonth);

			} else {
				mMonth2 = String.valueOf(prevMonth);
			}
			
			begindate = String.valueOf(prevYear) + "-" + mMonth2;
			paab_bu_select_date.setText(begindate);
			page = 1;
			loadData(page, begindate);

			break;
		case R.id.tv_nianbao:
			tv_nianbao.setTextColor(this.getResources().getColor(R.color.yellow));
			tv_yuebao.setTextColor(Color.BLACK);
			tv_ribao.setTextColor(Color.BLACK);
			flag = 12;
			// The yearly tab starts at last year; this case has no break and runs into default,
			// which only breaks.
			begindate = String.valueOf(mYear - 1);
			paab_bu_select_date.setText(begindate);
			page = 1;
			loadData(page, begindate);

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return, reloading page 1 with whatever date is on the
		// button; the empty second argument changes nothing, since loadData never reads its day
		// parameter.
		page = 1;
		loadData(page, "");
	}

	@Override
	public void onRefresh() {
		// Reloads page 1 for the current tab and button date.
		page = 1;
		loadData(page,"");

	}

	@Override
	public void onLoadMore() {
		// total is -1 until a response arrives, so load-more before then only stops the footer.
		if (total == -1)
			mXListView.stopLoadMore();
		else {
			// Pages count from 1, so with total 3 load-more fetches pages 2 and 3 and then shows
			// "已加载全部".
			if (this.page < this.total) {
				page++;
				loadData(page,"");
			} else {
				ToastUtil.show(this, "已加载全部");
				mXListView.stopLoadMore();
			}
		}
	}

	/**
	 * Summary request: type 2 and self 0 set it apart from loadData1's type 1 and self 1 on the
	 * same servlet. The page parameter is final so the callbacks see the page requested; they
	 * write the field through this.page.
	 */
	private void loadData(final int page, String day) {
		Map<String, Object> reMap = new HashMap<>();
		time = paab_bu_select_date.getText().toString();
		
		reMap.put("page", page);
		reMap.put("type", 2);
		reMap.put("self", 0);
		reMap.put("flag", flag);
		reMap.put("pageSize", 12);
		reMap.put("ownerid", ShopSP.getQianyueid(this));
		// The date parameter is left out when the button text is empty.
		if (StringUtil.isNotEmpty(time)) {
			reMap.put("date", time);
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/TStatementListServlet", reMap,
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
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("datas"));
								// Set here, then overwritten by the totalPage of loadData1's
								// response.
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// The summary rows are kept apart from the list shown below, which
								// only loadData1 fills.
								List<HangjialishouBean> sums = new ArrayList<HangjialishouBean>();
								for (int i = 0; i < len; i++) {

									JSONObject json = jArray.getJSONObject(i);
									// Entries Gson cannot map are skipped, so the entry used for
									// the totals is the first one that parsed.
									try {
										HangjialishouBean nBean = VolleyHttp
												.getGson()
												.fromJson(
														json.toString(),
														HangjialishouBean.class);
										sums.add(nBean);
									} catch (JsonSyntaxException e) {

									}
								}
								// The header totals come from the first summary entry only, rounded
								// to two decimals with "元" appended. An empty first page shows "0元"
								// in all four fields.
								if (sums.size() > 0) {
									tv_money.setText(DoubleUtil.keepTwoDecimal(sums.get(0).getTotalmoney())
											+ "元");
									tv_dikou.setText(DoubleUtil.keepTwoDecimal(sums.get(0).getDkmoney())
											+ "元");
									tv_shi_shou_money.setText(DoubleUtil.keepTwoDecimal(sums.get(0)
											.getPaymoney())
											+ "元");
									tv_fanli.setText(DoubleUtil.keepTwoDecimal(sums.get(0).getSharemoney())
											+ "元");
								}else if (page == 1){
									tv_money.setText("0"+ "元");
									tv_dikou.setText("0"
											+ "元");
								tv_shi_shou_money.setText("0"
											+ "元");
								tv_fanli.setText("0"
											+ "元");
								}
								// The list request is chained here and runs only after this
								// summary request succeeds, so both responses share the same total
								// field.
								loadData1(page, time);

							} else {
								// A missing or non-zero "flat" shows the server's desc and skips
								// the list request; a missing desc throws JSONException, handled
								// below.
								ToastUtil.show(ZhanzhangchengjiaoliangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// The empty text shows only if the detail list has nothing; page is
							// lowered so the next load-more asks for the same page again.
							if (list == null || list.size() == 0)
								mProgressLinearLayout.showErrorText("暂无记录");
							if (page > 1) {
								ZhanzhangchengjiaoliangActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Undoes onLoadMore's increment: a failed request for page 3 leaves page
						// at 2.
						if (page > 1) {
							ZhanzhangchengjiaoliangActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						mProgressLinearLayout.showContent();
						ToastUtil.show(ZhanzhangchengjiaoliangActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	/**
	 * Detail request with the same parameters but type 1 and self 1; only loadData's success
	 * callback calls it.
	 */
	private void loadData1(final int page, String day) {
		Map<String, Object> reMap = new HashMap<>();
		time = paab_bu_select_date.getText().toString();
		reMap.put("page", page);
		reMap.put("type", 1);
		reMap.put("self", 1);
		reMap.put("flag", flag);
		reMap.put("pageSize", 12);
		reMap.put("ownerid", ShopSP.getQianyueid(this));
		if (StringUtil.isNotEmpty(time)) {
			reMap.put("date", time);
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/TStatementListServlet", reMap,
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
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("datas"));
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// The list is created on the first response and cleared on page 1,
								// so later pages append to it.
								if (list == null) {
									list = new ArrayList<HangjialishouBean>();
								} else {
									if (page == 1) {
										list.clear();
									}
								}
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
								
			
								// Page 1 builds a new adapter each time and attaches the listener
								// and queue; later pages hand the same list to the adapter an
								// earlier page 1 set up.
								if (page == 1) {
									// This replaces the showContent called at the top of the
									// callback.
									if (list == null || list.size() == 0)
										mProgressLinearLayout.showErrorText("暂无记录");

									mZhanzhangChengjiaoliangListAdapter = new ZhanzhangChengjiaoliangListAdapter(
											ZhanzhangchengjiaoliangActivity.this, list);
									mXListView
											.setAdapter(mZhanzhangChengjiaoliangListAdapter);
									mZhanzhangChengjiaoliangListAdapter
											.setOnItemSelectedChangeListener(ZhanzhangchengjiaoliangActivity.this);
									mZhanzhangChengjiaoliangListAdapter
											.setRequestQueue(rq);
								} else {
									mZhanzhangChengjiaoliangListAdapter.notiDataChange(list);
									mZhanzhangChengjiaoliangListAdapter
											.notifyDataSetChanged();
									
								}

							} else {
								ToastUtil.show(ZhanzhangchengjiaoliangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0)
								mProgressLinearLayout.showErrorText("暂无记录");
							if (page > 1) {
								ZhanzhangchengjiaoliangActivity.this.page = page - 1;
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Unlike loadData's error path, this one leaves the progress layout as it
						// is.
						if (page > 1) {
							ZhanzhangchengjiaoliangActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(ZhanzhangchengjiaoliangActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	/**
	 * The adapter's selection and click callbacks do nothing here.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {

	}
}
