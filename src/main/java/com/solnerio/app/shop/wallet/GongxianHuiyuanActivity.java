/*
 * Shows three tier point totals for one supplier and opens the detail list for a tier when its row
 * is tapped. onCreate reads suppliersid from the intent and binds the title, back button and tier
 * rows; loadData then posts that id to CardintegralSup. A successful reply fills the three
 * TextViews; a failed reply shows its desc; a parse failure or network error shows a toast.
 * onClick forwards the same suppliersid to FirstHuiJifenStatisticsDetailActivity with a member
 * number from 1 to 3.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GongxianHuiyuanActivity extends Activity implements OnClickListener{
	private TextView member1,member2,member3;//显示各级积分的
	private RequestQueue rq;
	/**
	 * Defaults to 0 when the intent has no such extra; passed on unchanged to the request and to
	 * each detail screen.
	 */
	private long suppliersid;
	/**
	 * count2 takes xxnodeidIntegral and count3 takes xsnodeidIntegral, matching member2 and
	 * member3 below.
	 */
	private double count1;
	private double count2;
	private double count3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_jifen);
		rq = VolleyHttp.getAppRequestQueue(this);
		suppliersid = getIntent().getLongExtra("suppliersid", 0);
		findAndSetOn();
	}

	private void findAndSetOn() {
		
		((TextView)findViewById(R.id.shop_title_tv)).setText("积分统计");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
		findViewById(R.id.first_member).setOnClickListener(this);
		findViewById(R.id.Second_member).setOnClickListener(this);
		findViewById(R.id.Third_member).setOnClickListener(this);
		
		member1=(TextView)findViewById(R.id.tv_member);
		member2=(TextView)findViewById(R.id.tv_Second_member2);
		member3=(TextView)findViewById(R.id.tv_Third_member2);
		
		loadData();
	}
		/**
		 * Sends a single request with no paging, no cancelling of earlier requests and no progress
		 * view.
		 */
		private void loadData(){
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("suppliersid", suppliersid);
			LlJsonHttp request = new LlJsonHttp(GongxianHuiyuanActivity.this,Method.POST, "CardintegralSup", reMap,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Success needs flat present and equal to 0; obj and treereturnmap
								// hold JSON text that is parsed a second time.
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									JSONObject dataObject = new JSONObject(
											jsonObject.getString("obj"));
									JSONObject treeObject = new JSONObject(dataObject.getString("treereturnmap"));
									count1 = treeObject.getDouble("xfnodeidIntegral");
									count3 = treeObject.getDouble("xsnodeidIntegral");
									count2 = treeObject.getDouble("xxnodeidIntegral");
									// Each total is shown with a leading plus sign after
									// DoubleUtil.keepTwoDecimal.
									member1.setText(String.valueOf("+"+DoubleUtil.keepTwoDecimal(count1)));
									member2.setText(String.valueOf("+"+DoubleUtil.keepTwoDecimal(count2)));
									member3.setText(String.valueOf("+"+DoubleUtil.keepTwoDecimal(count3)));
								} else {
									// If desc is absent, getString throws, and the catch
									// below shows a general message instead.
									ToastUtil.show(GongxianHuiyuanActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								Log.e("response", "parse failed", e);
								ToastUtil.show(GongxianHuiyuanActivity.this, "数据异常");
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure only shows a toast; the three totals keep whatever
							// text they already had.
							ToastUtil.show(GongxianHuiyuanActivity.this, "网络错误");
						}
					});
			rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		// The member extra marks which tier row was tapped (1, 2 or 3); suppliersid is copied so
		// the detail request names the same supplier.
		case R.id.first_member:
			Intent intent1 = new Intent();
			intent1.putExtra("member",1);
			intent1.putExtra("suppliersid",suppliersid);
			intent1.setClass(this, FirstHuiJifenStatisticsDetailActivity.class);
			startActivity(intent1);
			break;
		case R.id.Second_member:
			Intent intent2 = new Intent();
			intent2.putExtra("member",2);
			intent2.putExtra("suppliersid",suppliersid);
			intent2.setClass(this, FirstHuiJifenStatisticsDetailActivity.class);
			startActivity(intent2);
			break;
		case R.id.Third_member:
			Intent intent3 = new Intent();
			intent3.putExtra("member",3);
			intent3.putExtra("suppliersid",suppliersid);
			intent3.setClass(this, FirstHuiJifenStatisticsDetailActivity.class);
			startActivity(intent3);
			break;
		}
		
	}

}
