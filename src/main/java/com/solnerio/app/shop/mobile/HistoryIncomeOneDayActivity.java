/*
 * Shows one day's income. The date comes from the date extra, and loadData fetches that day's
 * totals and detail rows from the income servlet with marking 1. Each successful response rewrites
 * the four summary labels, then replaces or extends the detail list depending on whether
 * currentPage is 1. Pull-to-refresh restarts at page 1, and load-more advances the page.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.InComeDetailAdapter;
import com.solnerio.app.bean.InComeDetail;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryIncomeOneDayActivity extends Activity implements IXListViewListener {

	private XListView mXListView;
	private InComeDetailAdapter adapter;
	private List<InComeDetail> listAll;
	/**
	 * Sent as marking with every request; the dates list calls the same servlet with 0.
	 */
	private final int marking = 1;
	private int currentPage = 1;
	private RequestQueue rq;
	private SolnerioApplication app;
	private TextView tvHejiMoney;
	private TextView tvChuMoney;
	private TextView tvDaodMoney;
	private TextView tvBankMoney;
	private String day;//日期，格式 yyyy-MM-dd

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_mobie_income_one_day);
		intiView();
	}

	private void intiView() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_shop_title = (TextView) findViewById(R.id.shop_title_tv);
		tv_shop_title.setText("往日收入");
		mXListView = (XListView) findViewById(R.id.listview_service);
		tvHejiMoney = (TextView) findViewById(R.id.textView1);
		tvDaodMoney = (TextView) findViewById(R.id.textView2);
		tvChuMoney = (TextView) findViewById(R.id.textView3);
		tvBankMoney = (TextView) findViewById(R.id.textView4);	
		mXListView.setXListViewListener(this);
		app = (SolnerioApplication) getApplication();
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent intent = getIntent();
		day = intent.getStringExtra("date");
		// With no date there is nothing to query, so the screen closes before any request is made.
		if (day == null || day.equals("")) {
			this.finish();
		} else {
			// Keeps the first ten characters, so a 19-character date-time becomes its 10-character
			// day; a string shorter than ten characters makes substring throw.
			this.day = this.day.substring(0, 10);
			loadData();
		}
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("page", currentPage);
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("date", day);
		reMap.put("marking", marking);
		LlJsonHttp request = new LlJsonHttp(this, 
				Request.Method.GET, 
				"shop/IncomeServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								// A missing amount field throws JSONException and goes to the
								// parse-error toast, leaving the list unchanged.
								Double hejiMoney = jsonObject2.getDouble("hejiMoney");
								Double daodMoney = jsonObject2.getDouble("daodMoney");
								Double chuMoney = jsonObject2.getDouble("chuMoney");
								tvHejiMoney.setText("合计收入：" + hejiMoney + "元");
								tvChuMoney.setText("到店结算：" + daodMoney + "元");
								tvDaodMoney.setText("储值结算：" + chuMoney + "元");
								Double cardMoney = jsonObject2.getDouble("cardMoney");
								// Only the card amount goes through DoubleUtil.keepTwoDecimal; the
								// other three print the Double as Java renders it, so 12.5 shows
								// as 12.5.
								tvBankMoney.setText("银行卡结算：" + DoubleUtil.keepTwoDecimal(cardMoney) + "元");
								JSONArray jArray = new JSONArray(jsonObject2.getString("listTinc"));
								int len = jArray.length();
								if (listAll == null) {
									listAll = new ArrayList<InComeDetail>();
								}
								// Page 1 replaces earlier rows; later pages are appended to them.
								if(currentPage == 1){
									listAll.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// Rows that Gson cannot map are skipped without notice.
									try {
										InComeDetail nBean = VolleyHttp.getGson().fromJson(json.toString(), InComeDetail.class);
										listAll.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								if (adapter == null) {
									adapter = new InComeDetailAdapter(HistoryIncomeOneDayActivity.this, listAll);
									mXListView.setAdapter(adapter);
								} else {
									adapter.notiDataChange(listAll);
									adapter.notifyDataSetInvalidated();
								}
							} else {
								ToastUtil.show(HistoryIncomeOneDayActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(HistoryIncomeOneDayActivity.this, "数据解析错误");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// currentPage keeps its advanced value after a failure, so the next
						// load-more asks for the page after it.
						mXListView.stopLoadMore();
						mXListView.stopRefresh();
						ToastUtil.show(HistoryIncomeOneDayActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	
	@Override
	public void onRefresh() {
		currentPage = 1;
		loadData();
	}

	@Override
	public void onLoadMore() {
		// The page advances on every load-more, and the response decides how many rows are added;
		// an empty page adds none.
		currentPage++;
		loadData();
	}

}
