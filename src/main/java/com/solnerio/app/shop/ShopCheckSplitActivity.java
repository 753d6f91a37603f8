/*
 * Shows the three-level profit-sharing summary for the shop stored in ShopSP. When the screen is
 * created, loadSplit posts qianYueId to the split servlet. On success it fills in the yesterday
 * and total amounts, the member count and the owner name, and draws a daily income line chart. It
 * also shows per-level member counts and saves them to ShopSP when the server sends them. A
 * progress view covers the screen until drawChart switches to the content. Tapping the title opens
 * a help page, the update button opens ShopUpdataIncomActivity, and the yesterday figure opens
 * ShopSplitDetailActivity.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.DaXueActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ChartDrawing;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCheckSplitActivity extends Activity implements
		View.OnClickListener {

	private long qianId;
	private RequestQueue rq;
	private ChartDrawing lineChart;
	/**
	 * Shown as progress in findAndSetOn and switched to content only inside drawChart, after a
	 * successful response.
	 */
	private ProgressLinearLayout mProgressLinearLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_split);
		qianId = ShopSP.getQianyueid(this);
		findAndSetOn();
	}

	private void findAndSetOn() {
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.btn_update_income).setOnClickListener(this);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("三三分润");
		tvTitle.setOnClickListener(this);
		TextView tvTime = (TextView) findViewById(R.id.TextView02);
		// Starts as today's date and is replaced by the server's newDate once data arrives.
		tvTime.setText(TimeUtil.getToday());
		rq = VolleyHttp.getAppRequestQueue(this);
		loadSplit(qianId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_tv:
			Intent intent1 = new Intent(this, DaXueActivity.class);
			// Passes the page address to DaXueActivity through the "url" extra.
			intent1.putExtra("url", "http://learn.example/wap/content/?144.html");
			startActivity(intent1);
			break;			
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update_income:
			Intent intent = new Intent(this, ShopUpdataIncomActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void loadSplit(long qianYueId) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qianYueId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/SplitCountAndMoneyServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Like the list, "obj" arrives as a JSON string and is parsed
								// again.
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));

								int count = obj.getInt("count");
								double money = obj.getDouble("money");
								double nowProfitMoney = obj
										.getDouble("nowProfitMoney");
								String time = obj.getString("newDate");
								String name = obj.getString("qianyueFaren");
								TextView tvMoney = (TextView) findViewById(R.id.tv_total_split);
								TextView tvcount = (TextView) findViewById(R.id.tv_total_person);
								TextView tv = (TextView) findViewById(R.id.as_tv_yestoday_get);
								TextView tvName = (TextView) findViewById(R.id.TextView01);
								TextView tvDate = (TextView) findViewById(R.id.TextView02);

								TextView tvFirst = (TextView) findViewById(R.id.tv_first);
								TextView tvSecound = (TextView) findViewById(R.id.tv_secound);
								TextView tvThird = (TextView) findViewById(R.id.tv_third);

								// money goes to the yesterday label and nowProfitMoney to the
								// total label, each formatted to two decimals.
								tv.setText(DoubleUtil.keepTwoDecimal(money));
								tvMoney.setText(DoubleUtil
										.keepTwoDecimal(nowProfitMoney));
								tvcount.setText(String.valueOf(count));
								tvDate.setText(time);
								tvName.setText(name);

								// 添加图形数据数据
								JSONArray jsonArray = new JSONArray(obj
										.getString("list"));
								int len = jsonArray.length();
								double[] incomes = new double[len];
								String[] days = new String[len];
								// Reverses the array while copying: for list [A, B, C] the chart
								// gets [C, B, A], with the last element plotted first.
								for (int i = len - 1; i >= 0; i--) {
									JSONObject json = jsonArray.getJSONObject(i);
									incomes[len - 1 - i] = json
											.getDouble("flowmoney");
									days[len - 1 - i] = json
											.getString("odate");
								}
								drawChart(incomes, days);
								// The level counts are optional; when count1 is present, count2
								// and count3 are read too and all three are saved to ShopSP.
								if (obj.has("count1")) {
									int first = obj.getInt("count1");
									int secound = obj.getInt("count2");
									int third = obj.getInt("count3");
									tvFirst.setText("一级会员（" + first + "人）");
									tvSecound.setText("二级会员（" + secound + "人）");
									tvThird.setText("三级会员（" + third + "人）");
									ShopSP.setFirstCards(
											ShopCheckSplitActivity.this, first);
									ShopSP.setSecoundCards(
											ShopCheckSplitActivity.this,
											secound);
									ShopSP.setThirdCards(
											ShopCheckSplitActivity.this, third);
								}							
							} else {
								ToastUtil.show(ShopCheckSplitActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// Parse errors are only logged, so the progress view stays up.
							e.printStackTrace();
						}						
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any network error closes the screen and shows a toast.
						ShopCheckSplitActivity.this.finish();
						ToastUtil.show(ShopCheckSplitActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	private void drawChart(double[] incomes, String[] tables) {
		double[] income = null;
		String[] table = null;
		// If the last day label differs from today's "MM.dd", a point for today is added that
		// repeats the last income, so the line reaches today; labels [a, b] with incomes [10, 20]
		// and today t become [a, b, t] with [10, 20, 20].
		if (tables != null) {// 补全时间当前点的数据
			String time = tables.length > 0 ? tables[tables.length - 1] : null;
			String current = TimeUtil.getCurrentDay("MM.dd");
			if (time != null && !time.equals(current)) {// 如果今天时间不等于最后一天，则补充时间点

				int lenIncome = incomes.length;
				int lenTable = tables.length;
				income = new double[lenIncome + 1];
				table = new String[lenTable + 1];
				for (int i = 0; i < lenIncome; i++) {
					income[i] = incomes[i];
					table[i] = tables[i];
				}
				income[lenIncome] = incomes[lenIncome - 1];
				table[lenIncome] = current;
			} else {
				// An empty label array gives a null last label and lands here, so the arrays are
				// used as passed.
				income = incomes;
				table = tables;
			}

		}

		mProgressLinearLayout.showContent();

		findViewById(R.id.ll_view_renshu).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});
		findViewById(R.id.as_tv_yestoday_get).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent in = new Intent(ShopCheckSplitActivity.this,
								ShopSplitDetailActivity.class);
						startActivity(in);

					}
				});

		// Chart title and x labels come from table, and the single series from income; each call
		// adds a new chart view to the container.
		lineChart = new ChartDrawing("", "", "分利收益曲线图", table);
		lineChart.set_XYSeries(income, "");
		lineChart.set_XYMultipleSeriesRenderer_Style(lineChart
				.set_XYSeriesRender_Style());
		LinearLayout lineChartContainer = (LinearLayout) findViewById(R.id.lineChart_container);
		GraphicalView lChart = ChartFactory.getLineChartView(getBaseContext(),
				lineChart.getDataset(), lineChart.getMultiRenderer());
		lineChartContainer.addView(lChart);
	}

}
