/*
 * Shows a shop's sales report for the owner passed in the ownerid extra, in daily, monthly or
 * yearly mode, by posting to the statement list servlet and filling four summary amounts. The date
 * button's text is the date each request sends, so the mode tabs and the date dialog set flag and
 * that text before reloading page 1. onResume and pull-to-refresh reload page 1, and load-more
 * steps page up to the server's totalPage. The page, total, list and flag fields are shared by the
 * click handlers and the network callbacks.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ZhanzhangChengjiaoliangListAdapter;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.FuwufeichaxunActivity;
import com.solnerio.app.util.DateDialog;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺报表
 */
public class DianpuchengjiaoliangActivity extends Activity implements
		OnClickListener, IXListViewListener, ItemSelectedListener {

	private XListView mXListView;
	/**
	 * Records from every page loaded so far. It is created on the first successful response and
	 * cleared when page 1 answers, so later pages append to it.
	 */
	private List<HangjialishouBean> list;
	private RequestQueue rq;
	/**
	 * page is the last 1-based page requested. total is the server's totalPage, and stays -1 until
	 * a response succeeds, which onLoadMore treats as nothing more to load.
	 */
	private int page = 1, total = -1;
	private ProgressLinearLayout mProgressLinearLayout;
	private Button paab_bu_select_date;
	private TextView tv_money, tv_dikou, tv_shi_shou_money, tv_fanli,
			tv_fuwufei, tv_ribao, tv_yuebao, tv_nianbao;
	private LinearLayout ll_fanli;
	private Button btn_update_income;
	/**
	 * Taken from the intent, 0 if the extra is absent. It is sent with every request and passed to
	 * the fee screen as whid.
	 */
	private long ownerid;
	/**
	 * The date button's text, copied at the start of each load and sent as the date parameter when
	 * not empty.
	 */
	private String time;
	/**
	 * mYear and mMonth come from today, with mMonth zero-based; day comes from yesterday.
	 */
	int mYear, mMonth, day;// 获得相应的年月日
	private int flag = 0; // 0表示日报，1表示月报，12表示年报
	/**
	 * Code passed to DateDialog, picked from flag in showdialog.
	 */
	int mode;
	/**
	 * mMonth1 is the current month and day1 is yesterday's day, each padded to two digits. mMonth2
	 * is the previous month, built by the monthly tab.
	 */
	private String mMonth1, mMonth2, day1;
	/**
	 * Date shown on the button, in the current mode's format: year-month-day, year-month, or a
	 * four-digit year.
	 */
	private String begindate;
	/**
	 * Yesterday in year-month-day form, kept so the daily tab can restore it.
	 */
	private String dailyDate;
	int month;
	/**
	 * Only loadData1 creates and binds this adapter.
	 */
	private ZhanzhangChengjiaoliangListAdapter mZhanzhangChengjiaoliangListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhanzhang_chengjiaoliang);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		ownerid = getIntent().getLongExtra("ownerid", 0);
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
		tv_fuwufei=(TextView)findViewById(R.id.tv_fuwufei);
		tv_fuwufei.setText("应缴服务费");
		ll_fanli=(LinearLayout)findViewById(R.id.ll_fanli);
		ll_fanli.setVisibility(View.GONE);
		
		rq = VolleyHttp.getAppRequestQueue(this);
		// The spinner stays until a response calls showContent or an error text replaces it.
		mProgressLinearLayout.showProgress();
		tv_ribao = (TextView) findViewById(R.id.tv_ribao);
		tv_ribao.setOnClickListener(this);
		tv_yuebao = (TextView) findViewById(R.id.tv_yuebao);
		tv_yuebao.setOnClickListener(this);
		tv_nianbao = (TextView) findViewById(R.id.tv_nianbao);
		tv_nianbao.setOnClickListener(this);

		// 显示服务费按钮
		btn_update_income = (Button) findViewById(R.id.btn_update_income);
		btn_update_income.setVisibility(View.VISIBLE);
		btn_update_income.setText("服务费");
		btn_update_income.setOnClickListener(this);

		paab_bu_select_date = (Button) findViewById(R.id.paab_bu_select_date);
		paab_bu_select_date.setOnClickListener(this);
		Calendar ca = Calendar.getInstance();// 得到一个Calendar的实例
		mYear = ca.get(Calendar.YEAR); // 获取年份
		mMonth = ca.get(Calendar.MONTH); // 获取到的月份是从0开始计数
		// The default daily date is the day before today, which may fall in the previous month.
		Calendar yesterday = (Calendar) ca.clone();
		yesterday.add(Calendar.DATE, -1);
		day = yesterday.get(Calendar.DATE);
		int dayMonth = yesterday.get(Calendar.MONTH) + 1;

		// Zero-based month to a padded month number. For example, mMonth 8 gives "09" and mMonth 9
		// gives "10".
		if (mMonth < 9) {
			mMonth1 = String.valueOf("0" + (mMonth + 1));
		} else {
			mMonth1 = String.valueOf(mMonth + 1);
		}
		if (day < 10) {
			day1 = String.valueOf("0" + (day));
		} else {
			day1 = String.valueOf((day));
		}
		// Year and month come from yesterday, not from mYear and mMonth. So on the 1st of a month
		// the string names the previous month's last day, and on the first day of the year the
		// previous year.
		dailyDate = String.valueOf(yesterday.get(Calendar.YEAR)) + "-"
				+ (dayMonth < 10 ? "0" + dayMonth : String.valueOf(dayMonth)) + "-" + day1;
		begindate = dailyDate;

		// The initial request in onResume reads this text as its date.
		paab_bu_select_date.setText(begindate);
	}

	private void showdialog() {
		// Maps the report mode to the dialog mode. If flag is some other value, mode keeps its
		// previous value.
		if (flag == 0) {
			mode = 2;
		} else if (flag == 1) {
			mode = 4;
		} else if (flag == 12) {
			mode = 5;
		}
		DateDialog dateDialog = new DateDialog(DianpuchengjiaoliangActivity.this,"选择时间", mode, new DateDialog.InterfaceDateDialog() {

			@Override
			public void getTime(String time) {
				// The picked date replaces the button text and page 1 is fetched. Yearly mode
				// keeps only the first four characters of the returned string.
				begindate = time;
				if(flag==12){
					begindate=time.substring(0,4);
				}
				paab_bu_select_date.setText(begindate);
				page = 1;
				loadData(1, begindate);
			}
		});
		dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dateDialog.show();
		// The search runs after show(), once the dialog's view tree exists. In yearly mode it
		// hides the view at index 1 inside the picker's first nested layout.
		if(flag==12){
			DatePicker dp = findDatePicker((ViewGroup) dateDialog.getWindow().getDecorView());  
        	if (dp != null) {  
        	    ((ViewGroup)((ViewGroup)dp.getChildAt(0)).getChildAt(0)).getChildAt(1).setVisibility(View.GONE);  
        	} 
		}
	}

	/**
	 * Depth-first search returning the first DatePicker under group. It returns null when group is
	 * null or none is found.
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
	
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:
			// 服务费
			Intent intent4 = new Intent();
			intent4.setClass(DianpuchengjiaoliangActivity.this,
					FuwufeichaxunActivity.class);
			// The fee screen receives the owner id under the key whid.
			intent4.putExtra("whid", ownerid);
			startActivity(intent4);
			break;
		case R.id.paab_bu_select_date:
			showdialog();
			break;
		// Each tab highlights itself, blackens the other two, sets flag, resets the date text to
		// that mode's default and reloads page 1.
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
		case R.id.tv_yuebao:
			tv_yuebao.setTextColor(getResources().getColor(R.color.yellow));
			tv_ribao.setTextColor(Color.BLACK);
			tv_nianbao.setTextColor(Color.BLACK);
			flag = 1;
			// Defaults to the previous month. In January (mMonth 0) it gives "12" and the year
			// drops by one. Otherwise mMonth1 minus one is the previous month, for example "05"
			// gives "04" with the same year.
			if (mMonth == 0) {
				mMonth2 = "12";
			} else if (Integer.parseInt(mMonth1) - 1 < 10) {
				mMonth2 = String.valueOf("0" + (Integer.parseInt(mMonth1) - 1));
			} else {
				mMonth2 = String.valueOf(Integer.parseInt(mMonth1) - 1);
			}
			begindate = String.valueOf(mMonth == 0 ? mYear - 1 : mYear) + "-" + mMonth2;
			paab_bu_select_date.setText(begindate);
			page = 1;
			loadData(page, begindate);
			break;
		case R.id.tv_nianbao:
			tv_nianbao.setTextColor(getResources().getColor(R.color.yellow));
			tv_yuebao.setTextColor(Color.BLACK);
			tv_ribao.setTextColor(Color.BLACK);
			flag = 12;
			// The yearly default is last year.
			begindate = String.valueOf(mYear - 1);
			paab_bu_select_date.setText(begindate);
			page = 1;
			loadData(page, begindate);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate, so it makes the first load. The date sent still
		// comes from the button text.
		page = 1;
		loadData(page, "");
	}

	@Override
	public void onRefresh() {
		page = 1;
		loadData(page, "");
	}

	@Override
	public void onLoadMore() {
		// No successful response yet, so there is no page count to compare against.
		if (total == -1) {
			mXListView.stopLoadMore();
		} else if (page < total) {
			page++;
			loadData(page, "");
		} else {
			ToastUtil.show(this, "已加载全部");
			mXListView.stopLoadMore();
		}

	}

	/**
	 * The page parameter shadows the field. The callbacks write the field through the outer-class
	 * reference so that a failed later page can be rolled back.
	 */
	private void loadData(final int page, String day) {
		// 加载数据
		Map<String, Object> reMap = new HashMap<String, Object>();
		time = paab_bu_select_date.getText().toString();
		reMap.put("page", page);
		reMap.put("type", 1);
		reMap.put("self", 0);
		reMap.put("flag", flag);
		// Twelve records are requested per page.
		reMap.put("pageSize", 12);
		reMap.put("ownerid", ownerid);
		if (StringUtil.isNotEmpty(time)) {
			reMap.put("date", time);
		}
		LlJsonHttp request = new LlJsonHttp(
				DianpuchengjiaoliangActivity.this, Method.POST,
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
							// A flat value of 0 marks success. The payload is an obj string that
							// holds a datas array and totalPage.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(
										jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2
										.getString("datas"));
								total = jsonObject2.getInt("totalPage");
								int len = jArray.length();
								// Page 1 replaces earlier records and later pages append. On the
								// first success a new list is made instead.
								if (list == null)
									list = new ArrayList<HangjialishouBean>();
								else if (page == 1)
									list.clear();

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										// A record Gson cannot parse is dropped and the rest are
										// kept.
										HangjialishouBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException ex) {
									}
								}
								// The summary amounts come from the first record only, rounded to
								// two decimals. With no records, all four show zero.
								if (list.size() > 0) {
									tv_money.setText(DoubleUtil
											.keepTwoDecimal(list.get(0).getTotalmoney())
											+ "元");
									tv_dikou.setText(DoubleUtil
											.keepTwoDecimal(list.get(0).getDkmoney())
											+ "元");
									tv_shi_shou_money.setText(DoubleUtil
											.keepTwoDecimal(list.get(0).getPaymoney())
											+ "元");
									tv_fanli.setText(DoubleUtil
											.keepTwoDecimal(list.get(0).getTradefee())
											+ "元");

								} else {
									tv_money.setText("0" + "元");
									tv_dikou.setText("0" + "元");
									tv_shi_shou_money.setText("0" + "元");
									tv_fanli.setText("0" + "元");
								}

							} else {
								// On a non-zero flat, the server's desc text is shown as a toast.
								ToastUtil.show(
										DianpuchengjiaoliangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A malformed page-2-or-later response decrements page, so the next
							// load-more asks for the same page again.
							if (page > 1) {
								DianpuchengjiaoliangActivity.this.page = page - 1;
							}
							if (list == null || list.size() == 0)
								mProgressLinearLayout.showErrorText("暂无记录");

							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure also rolls page back, and shows the error text only if
						// nothing has been loaded yet.
						if (page > 1) {
							DianpuchengjiaoliangActivity.this.page = page - 1;
						}
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(DianpuchengjiaoliangActivity.this,
								"网络错误");
						if (list == null || list.size() == 0)
							mProgressLinearLayout.showErrorText("网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Sends the same request as loadData, but binds the records to the list view instead of the
	 * summary fields. Page 1 builds a fresh adapter and registers this activity and the queue on
	 * it, while later pages hand the grown list to the existing adapter.
	 */
	private void loadData1(final int page, String day) {
		// 加载数据
		Map<String, Object> reMap = new HashMap<String, Object>();
		time = paab_bu_select_date.getText().toString();
		reMap.put("page", page);
		reMap.put("type", 1);
		reMap.put("self", 0);
		reMap.put("flag", flag);
		reMap.put("pageSize", 12);
		reMap.put("ownerid", ownerid);
		if (StringUtil.isNotEmpty(time)) {
			reMap.put("date", time);
		}
		LlJsonHttp request = new LlJsonHttp(
				DianpuchengjiaoliangActivity.this, Method.POST,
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
								if (list == null)
									list = new ArrayList<HangjialishouBean>();
								else if (page == 1)
									list.clear();

								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									try {
										HangjialishouBean nBean = VolleyHttp
												.getGson().fromJson(
														json.toString(),
														HangjialishouBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException ex) {
									}
								}
								// Page 1 also shows the empty text when no record was parsed.
								if (page == 1) {
									if (list == null || list.size() == 0)
										mProgressLinearLayout.showErrorText("暂无记录");
									mZhanzhangChengjiaoliangListAdapter = new ZhanzhangChengjiaoliangListAdapter(
											DianpuchengjiaoliangActivity.this,
											list);
									mXListView
											.setAdapter(mZhanzhangChengjiaoliangListAdapter);

									mZhanzhangChengjiaoliangListAdapter
											.setOnItemSelectedChangeListener(DianpuchengjiaoliangActivity.this);
									mZhanzhangChengjiaoliangListAdapter
											.setRequestQueue(rq);
								} else {
									// mZhanzhangChengjiaoliangListAdapter must already exist here,
									// so a later page is only valid after page 1 was bound.
									mZhanzhangChengjiaoliangListAdapter
											.notiDataChange(list);
									mZhanzhangChengjiaoliangListAdapter
											.notifyDataSetChanged();
								}
							} else {
								ToastUtil.show(
										DianpuchengjiaoliangActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Unlike loadData, neither failure path here rolls page back.
							if (list == null || list.size() == 0)
								mProgressLinearLayout.showErrorText("暂无记录");

							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(DianpuchengjiaoliangActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Registered with the adapter by loadData1. Selection changes and item clicks are ignored.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
	}
}
