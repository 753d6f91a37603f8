/*
 * Shows a member's incentive-campaign summary. onCreate reads the intent's "totalamount" and the
 * stored qianyue id, and binds views only when that id is positive. Each onResume under the same
 * check posts "JISumallCount", copies the returned totals, level, period and threshold into
 * fields, and calls setView to render them. The four rows open detail screens only when
 * lztotalconsume has reached mession; otherwise a dialog states the threshold. setView relies on
 * findViewSetOn having run, and the shared positive-id check guarantees that order.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.wallet.MyBuyDetailsActivity;
import com.solnerio.app.shop.wallet.MyPurchaseDetailsActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IncentiveHuiyuan extends Activity implements View.OnClickListener{

	private RequestQueue rq;
	private double totalamount;
	private TextView beizhu;
	private RelativeLayout view_my, view_first, view_second, view_third;
	/**
	 * Spending threshold from the server; setView and onClick compare it against lztotalconsume to
	 * decide whether the rows are greyed out and blocked.
	 */
	private long mession;
	private TextView jine, bili, myjifen, firstjifen, secondjifen, thirdjifen, jibie,leijijine,tv_jili_jine,tv_jili;
	/**
	 * Server level 0 to 3 that picks the label and desc in setView; any other value leaves desc as
	 * it was.
	 */
	private int userlevel;
	private TextView textView37, textView36, total;
	private String mession1;
	/**
	 * begintime and endtime keep the full server strings; begintime1 and endtime1 keep only the
	 * text before the first space, which is what the screen shows.
	 */
	private String begintime, endtime, begintime1, endtime1, desc;
	private TextView tv_my, tv_first, tv_second, tv_third;
	private double lztotalconsume;
	private double proportion;
	private long qianId;
	private double sumcount0;
	private double sumcount1;
	private double sumcount2;
	private double sumcount3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_incentive_huiyuan);
		// Falls back to 0 when the caller gave no "totalamount"; setView shows this value as two
		// decimals.
		totalamount = getIntent().getDoubleExtra("totalamount", 0);
		qianId = ShopSP.getQianyueid(IncentiveHuiyuan.this);
		// Without a positive id no views are bound and onResume never loads, so the screen stays
		// static apart from the toast.
		if (qianId > 0) {
			findViewSetOn();
		} else {
			ToastUtil.show(IncentiveHuiyuan.this, "您还不是消费股东，请先完善会员信息！");
		}
			// The queue is created either way, but only loadData uses it.
			rq = VolleyHttp.getAppRequestQueue(this);;
	}

	private void findViewSetOn() {
		View shop_title_back = findViewById(R.id.shop_title_back);
		shop_title_back.setOnClickListener(this);
		tv_jili = (TextView) findViewById(R.id.tv_jili);
		beizhu = (TextView) findViewById(R.id.beizhu);
		// The span covers character indices 11 to 13 (end exclusive), so any edit to the text
		// shifts which characters are coloured.
		SpannableStringBuilder style = new SpannableStringBuilder(
				"注：1.金额均按产品的股东价进行统计\n        2.活动的最终解释权归星禾网所有");
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8830")), 11,
				14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		beizhu.setText(style);

		myjifen = (TextView) findViewById(R.id.tv_jifen1);
		firstjifen = (TextView) findViewById(R.id.tv_first_count);
		secondjifen = (TextView) findViewById(R.id.tv_second_count);
		thirdjifen = (TextView) findViewById(R.id.tv_third_count);
		jine = (TextView) findViewById(R.id.tv_jine);
		bili = (TextView) findViewById(R.id.tv_bili);
		textView36 = (TextView) findViewById(R.id.textView36);
		textView37 = (TextView) findViewById(R.id.textView37);
		jibie = (TextView) findViewById(R.id.tv_jili_jibie);
		leijijine = (TextView) findViewById(R.id.tv_lizhang_jine);
		tv_jili_jine = (TextView) findViewById(R.id.tv_jili_jine);
		TextView tvTitle = (TextView)findViewById(R.id.shop_title_tv);
		tvTitle.setText("激励查询");
		tvTitle.setOnClickListener(this);
	}

	/**
	 * Runs only from a successful response, so every field it reads has been set by that same
	 * response.
	 */
	public void setView() {
		textView37.setText(begintime1);
		textView36.setText(" 至 " + endtime1);
		if (userlevel == 0) {
			jine.setText("里长本人激励期累计购买金额 X");
			desc = "里长本人";
		} else if (userlevel == 1) {
			jine.setText("一级会员激励期累计购买金额 X");
			desc = "一级会员";
		} else if (userlevel == 2) {
			jine.setText("二级会员激励期累计购买金额 X");
			desc = "二级会员";
		} else if (userlevel == 3) {
			jine.setText("三级会员激励期累计购买金额 X");
			desc = "三级会员";
		}
		// Prints the raw double, so a proportion of 5 shows as "5.0%".
		bili.setText(String.valueOf(proportion) + "%");
		jibie.setText(desc);
		myjifen.setText(DoubleUtil.keepTwoDecimal(sumcount0));
		firstjifen.setText(DoubleUtil.keepTwoDecimal(sumcount1));
		secondjifen.setText(DoubleUtil.keepTwoDecimal(sumcount2));
		thirdjifen.setText(DoubleUtil.keepTwoDecimal(sumcount3));
		tv_jili.setText("激励活动信息");
		leijijine.setText(DoubleUtil.keepTwoDecimal(lztotalconsume));
		tv_jili_jine.setText(DoubleUtil.keepTwoDecimal(totalamount));
		// With mession 1000 and lztotalconsume 800 the labels turn grey; at exactly 1000 they keep
		// their colour, so reaching the threshold exactly qualifies.
		if (mession > lztotalconsume) {
			tv_my = (TextView) findViewById(R.id.tv_my);
			tv_my.setTextColor(getResources().getColor(R.color.color_line));
			tv_first = (TextView) findViewById(R.id.tv_first);
			tv_first.setTextColor(getResources().getColor(R.color.color_line));
			tv_second = (TextView) findViewById(R.id.tv_second);
			tv_second.setTextColor(getResources().getColor(R.color.color_line));
			tv_third = (TextView) findViewById(R.id.tv_third);
			tv_third.setTextColor(getResources().getColor(R.color.color_line));
		}

		// Listeners are attached here and not in findViewSetOn, so the rows stay unclickable until
		// the first successful load.
		view_my = (RelativeLayout) findViewById(R.id.view_my);
		view_my.setOnClickListener(this);
		view_first = (RelativeLayout) findViewById(R.id.view_first);
		view_first.setOnClickListener(this);
		view_second = (RelativeLayout) findViewById(R.id.view_second);
		view_second.setOnClickListener(this);
		view_third = (RelativeLayout) findViewById(R.id.view_third);
		view_third.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume for a positive qianyue id, so totals refresh after returning from a detail page.
		if (qianId > 0) {
			loadData();
		}
	}
	
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qianId);
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "JISumallCount", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// A missing or nonzero "flat" counts as failure and shows the server's
							// "desc" text instead.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// "obj" is read as a string and parsed a second time, so the
								// server sends it as nested JSON text.
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								sumcount0 = jsonObject2.getDouble("sumcount0");
								sumcount1 = jsonObject2.getDouble("sumcount1");
								sumcount2 = jsonObject2.getDouble("sumcount2");
								sumcount3 = jsonObject2.getDouble("sumcount3");
								userlevel = jsonObject2.getInt("userlevel");
								begintime = jsonObject2.getString("begintime");
								endtime = jsonObject2.getString("endtime");
								mession = jsonObject2.getLong("mession");
								proportion = jsonObject2.getDouble("proportion");
								lztotalconsume = jsonObject2.getDouble("lztotalconsume");
								// With no space in the string, arr[0] is the whole value.
								String [] arr = begintime.split(" ");
								begintime1 = arr[0];
								String [] arr1 = endtime.split(" ");
								endtime1 = arr1[0];
								setView();
							} else {
								ToastUtil.show(IncentiveHuiyuan.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							// A missing key stops parsing partway: fields set before it keep their
							// new values and setView is not called.
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(IncentiveHuiyuan.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Builds its message from desc and mession as they stand after the last setView; the button
	 * only closes the dialog.
	 */
	private void showtDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(
						"        " + desc + "累计股东价消费额达到"
								+ String.valueOf(mession) + "元（含）才能参加本次激励活动")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).create();
		dialog.show();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.view_my:
			if (mession > lztotalconsume) {
				showtDialog();
			}else {
				// The own-purchase row opens a separate screen with no extras, while levels 1 to 3
				// share MyPurchaseDetailsActivity and pass "userlevel".
				Intent in = new Intent();
				in.setClass(IncentiveHuiyuan.this, MyBuyDetailsActivity.class);
				startActivity(in);
			}
			break;
		case R.id.view_first:
			if (mession > lztotalconsume) {
				showtDialog();
			}else {
				Intent in1 = new Intent();
				in1.putExtra("userlevel", 1);
				in1.setClass(IncentiveHuiyuan.this, MyPurchaseDetailsActivity.class);
				startActivity(in1);
			}
			break;
		case R.id.view_second:
			
			if (mession > lztotalconsume) {
				showtDialog();
			}else {
				Intent in2 = new Intent();
				in2.putExtra("userlevel", 2);
				in2.setClass(IncentiveHuiyuan.this, MyPurchaseDetailsActivity.class);
				startActivity(in2);
			}
			
			break;
		case R.id.view_third:
			
			if (mession > lztotalconsume) {
				showtDialog();
			}else {
				Intent in3 = new Intent();
				in3.putExtra("userlevel", 3);
				in3.setClass(IncentiveHuiyuan.this, MyPurchaseDetailsActivity.class);
				startActivity(in3);
			}
			break;
		default:
			break;
		}
		
	}

}
