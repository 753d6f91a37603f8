/*
 * Shows the user's balance of one value from the server and lets them pick a fixed purchase amount
 * that opens a purchase popup. Each onResume calls loadData, which posts to the integral servlet,
 * writes the balance into tv_jine and decides which amount rows are visible. Tapping a row calls
 * loadData1 with that row's amount, which posts to the account servlet and builds a
 * PopgoumaiYouhuiquan from the returned curmone and the amount. The popup reports back through
 * onItemClicked and receives forwarded permission results. The shared RequestQueue rq and the
 * current popup are the state that these calls share.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.LinlangquanlistAdapter;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopgoumaiYouhuiquan;
import com.solnerio.app.view.XListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinlangquanActivity extends Activity implements OnClickListener,
		ItemSelectedListener {
	private XListView mXListView;
	private List<ShopBillBean> list;
	private LinlangquanlistAdapter mLinlangquanlistAdapter;
	private LinearLayout headerLayout;
	private TextView item_price, item_name;
	private TextView main_header;
	/**
	 * Last balance parsed by loadData; set to 0.0 when the response's obj lacks the key.
	 */
	private double universalIntegral;
	/**
	 * Value from the account response in loadData1, handed to the popup together with the chosen
	 * amount.
	 */
	private double curmone;
	private TextView slidingmen;
	private RelativeLayout back;
	private RelativeLayout relativeLayout13, relativeLayout4, relativeLayout1,
			relativeLayout7, relativeLayout10;
	private TextView tvTitle, saomiao1, tv_dingxiangquan;
	/**
	 * Volley queue for both requests; both loaders fetch it again if it is null.
	 */
	private RequestQueue rq;
	private Button pa_bu_approve;
	/**
	 * Holds the popup from the most recent successful loadData1, so permission results go to the
	 * newest popup only.
	 */
	private PopgoumaiYouhuiquan mPopgoumaiYouhuiquan;
	private TextView tv_jine;
	private long whid;

	private int type;

	private int page = 1;
	private int totalPage = -1;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_linlangquan);
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	private void findAndSetOn() {
		slidingmen = (TextView) findViewById(R.id.slidingmen);
		// The hidden views below still get this activity as listener, but onClick has no case for
		// their ids, so a tap on them does nothing.
		slidingmen.setVisibility(View.GONE);
		slidingmen.setOnClickListener(this);
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		pa_bu_approve.setOnClickListener(this);
		pa_bu_approve.setVisibility(View.GONE);
		back = (RelativeLayout) findViewById(R.id.shop_title_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		saomiao1 = (TextView) findViewById(R.id.saomiao1);
		saomiao1.setText("");
		saomiao1.setVisibility(View.GONE);
		saomiao1.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tv_jine = (TextView) findViewById(R.id.tv_jine);
		findViewById(R.id.saomiao).setOnClickListener(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setOnClickListener(this);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		relativeLayout4.setOnClickListener(this);
		relativeLayout7 = (RelativeLayout) findViewById(R.id.relativeLayout7);
		relativeLayout7.setOnClickListener(this);
		relativeLayout10 = (RelativeLayout) findViewById(R.id.relativeLayout10);
		relativeLayout10.setOnClickListener(this);
		relativeLayout13 = (RelativeLayout) findViewById(R.id.relativeLayout13);
		relativeLayout13.setOnClickListener(this);
		tvTitle.setText("邻郎券");
		
		main_header = (TextView) findViewById(R.id.main_header);
		main_header.setText("邻郎券明细");
		main_header.setVisibility(View.VISIBLE);
		main_header.setOnClickListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Running here rather than in onCreate refreshes the balance and row visibility every time
		// the activity returns to the foreground, for example after the detail screen.
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// Each row sends a fixed amount that becomes the popup's paymoney; tapping
		// relativeLayout10, for instance, opens the popup with 298.
		case R.id.relativeLayout1:// 点击支付
			loadData1(10);
			break;
		case R.id.relativeLayout4:// 点击支付
			loadData1(50);
			break;
		case R.id.relativeLayout7:// 点击支付
			loadData1(100);
			break;
		case R.id.relativeLayout10:// 点击支付
			loadData1(298);
			break;
		case R.id.relativeLayout13:// 点击支付
			loadData1(10000);
			break;
		case R.id.main_header:
			Intent in2 = new Intent();
			in2.setClass(this, JIfenXiaofeiActivity.class);
			in2.putExtra("mark", 7);
			startActivity(in2);
			break;
		}
	}


	private void loadData() {

		// No parameters are added; the request sends an empty map.
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/GetSolneRioIntegralServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							// A malformed body or a missing key raises JSONException, which is
							// caught below and only printed, so the screen keeps its previous
							// values.
							JSONObject jsonObject = new JSONObject(response);

							Log.e("response", response);
							// flat 0 means success and 99 triggers a re-login; any other value
							// shows the server's desc. If flat is absent, the getInt in the
							// else-if throws and the catch swallows it silently.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								// obj arrives as a JSON string inside the outer object, so it is
								// parsed a second time.
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));

								if (obj.has("universalIntegral"))
									universalIntegral = obj
											.getDouble("universalIntegral");
								else
									universalIntegral = 0.0;

								tv_jine.setText(String.valueOf(DoubleUtil
										.keepTwoDecimal(universalIntegral)));
								// Rows 1 and 4 are always shown and row 7 is always hidden, so the
								// 100 amount cannot be tapped after a load. A getVIP result of 0
								// shows row 10 and any other value hides it. In both branches row
								// 13 is hidden only when getISLZ returns 1.
								if (ShopSP.getVIP(LinlangquanActivity.this) == 0) {
									relativeLayout1
											.setVisibility(View.VISIBLE);
									relativeLayout4
											.setVisibility(View.VISIBLE);
									relativeLayout7
											.setVisibility(View.GONE);
									relativeLayout10
											.setVisibility(View.VISIBLE);
									if(ShopSP.getISLZ(LinlangquanActivity.this)==1){
										relativeLayout13.setVisibility(View.GONE);
									}else{
										relativeLayout13.setVisibility(View.VISIBLE);
									}
								} else {
									relativeLayout10
											.setVisibility(View.GONE);
									
									relativeLayout1
											.setVisibility(View.VISIBLE);
									relativeLayout4
											.setVisibility(View.VISIBLE);
									relativeLayout7
											.setVisibility(View.GONE);
									if(ShopSP.getISLZ(LinlangquanActivity.this)==1){
										relativeLayout13.setVisibility(View.GONE);
									}else{
										relativeLayout13.setVisibility(View.VISIBLE);
									}
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										LinlangquanActivity.this, true);
							} else {
								ToastUtil.show(LinlangquanActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the rows keep the visibility they had from the layout
						// or from the last successful load.
						ToastUtil.show(LinlangquanActivity.this, "网络错误，请退出重试");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Required by ItemSelectedListener; selection changes are ignored.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	/**
	 * paymoney is final so that the anonymous response listener can capture it and pass it to the
	 * popup.
	 */
	private void loadData1(final int paymoney) {

		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/AcountInfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {

						try {
							JSONObject jsonObject = new JSONObject(response);

							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));

								// A missing curmone gives 0.0, and the popup is still opened with
								// that value.
								if (obj.has("curmone"))
									curmone = obj
											.getDouble("curmone");
								else
									curmone = 0.0;

								// Toggles the soft keyboard just before the popup appears.
								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.toggleSoftInput(0,
										InputMethodManager.HIDE_NOT_ALWAYS);
								// Every tap that succeeds creates a new popup and overwrites the
								// field instead of reusing the previous one.
								mPopgoumaiYouhuiquan = new PopgoumaiYouhuiquan(
										LinlangquanActivity.this, curmone,paymoney);
								// Popup clicks come back to this activity's onItemClicked.
								mPopgoumaiYouhuiquan
										.setOnBottomListClickListener(LinlangquanActivity.this);
								// The popup is anchored to relativeLayout7 whichever row was
								// tapped.
								mPopgoumaiYouhuiquan
								.show(relativeLayout7);

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										LinlangquanActivity.this, true);
							} else {
								ToastUtil.show(LinlangquanActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LinlangquanActivity.this, "网络错误，请退出重试");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/** The answer to the permissions that the popup's Alipay payment asked for goes back to the popup. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// A permission result can arrive before any popup exists, so the forward only happens when
		// one has been created.
		if (mPopgoumaiYouhuiquan != null) {
			mPopgoumaiYouhuiquan.onRequestPermissionsResult(requestCode, grantResults);
		}
	}

	@Override
	public void onItemClicked(int position) {
		// Only position 1 is handled: it asks for re-login and then reloads the balance. All other
		// positions are ignored.
		if (position == 1) {
			ToastUtil.reLogin(LinlangquanActivity.this, true);
			loadData();
		}
	}
}
