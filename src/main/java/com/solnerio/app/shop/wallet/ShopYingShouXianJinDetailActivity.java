/*
 * Shows a one-day cash summary for the user's qianYueId. getData reads the date extra, which
 * loadData expects as yyyy/MM/dd HH:mm:ss and cuts to yyyy/MM/dd before a GET to
 * shop/ShouldMoneyUnitServlet. A date that cannot be parsed closes the screen without a request. A
 * successful reply is mapped onto YingShouXianJinBean, and updateView turns it into text rows for
 * a ListDetailAdapter. A refused reply, a JSON error or a network error closes the screen.
 */
package com.solnerio.app.shop.wallet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.bean.YingShouXianJinBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopYingShouXianJinDetailActivity extends Activity{
	/**
	 * Date extra exactly as received; it is sent to the server only after reformatting, but shown
	 * unchanged in the first row.
	 */
	private String date;
	private LoadingDialog mLoadingDialog;
	private YingShouXianJinBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_cost_detail_in);
		getData();
		
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("应收现金明细");
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	private void getData() {
		this.date = this.getIntent().getExtras().getString("date");
		loadData();
	}

	@SuppressLint("SimpleDateFormat")
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ((SolnerioApplication)getApplication()).getUser_2().getQianYueId());
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy/MM/dd");
		DateFormat df =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String s = null;
		try {
			// Parsing with the full pattern and formatting with the date-only one drops the time
			// part; text that does not match the full pattern leaves s null.
			Date date = df.parse(this.date);
			s = sdf.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// No valid date means no request, so the screen is closed at once.
		if(s==null){
			finish();
		}else{
			reMap.put("date", s);
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "shop/ShouldMoneyUnitServlet", reMap,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					mLoadingDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
							String jsonObject2 = jsonObject.getString("obj");
							bean = VolleyHttp.getGson().fromJson(jsonObject2,YingShouXianJinBean.class);
							updateView();
						} else {
							ToastUtil.show(ShopYingShouXianJinDetailActivity.this, jsonObject.getString("desc"));
							finish();
						}
					} catch (JSONException e) {
						finish();
						ToastUtil.show(ShopYingShouXianJinDetailActivity.this, "JSONException");
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(ShopYingShouXianJinDetailActivity.this, "网络错误");
					finish();
				}
			});
			// The dialog is created here, after the listeners but before the request is queued, so
			// it exists by the time either listener dismisses it.
			RequestQueue rq =VolleyHttp.getAppRequestQueue(this);
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("加载中");
			mLoadingDialog.show();
			
			rq.add(request);
		}
	}

	protected void updateView() {
		List<String> list = new ArrayList<String>();
		list.add("交易时间："+this.date);
		list.add("转储："+bean.getRollOut());
		list.add("到店结算（实体店）："+bean.getOrderMoney());
		// The cash due sums orderMoney, rollOut and shouCard as doubles: 100 + 20 + 5 gives 125.0.
		// weiMoney is not part of the sum and gets its own row. The other rows concatenate the
		// boxed values as they are, with no rounding.
		list.add("应收现金："+(bean.getOrderMoney().doubleValue()+bean.getRollOut().doubleValue()+bean.getShouCard().doubleValue())+"元（不含卫星店）");
		list.add("到店结算：（卫星店）"+bean.getWeiMoney()+"元");
		ListView listView = (ListView) findViewById(R.id.listView1);
		ListDetailAdapter adapter = new ListDetailAdapter(this, list);
		listView.setAdapter(adapter);
	}
}
