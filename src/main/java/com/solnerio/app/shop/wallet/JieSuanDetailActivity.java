/*
 * Shows the settlement detail of one order. It reads an action index and an order id from the
 * launching intent, then fetches the order with a GET request on the app's shared Volley queue
 * while a loading dialog is shown. On success it parses the returned obj field into a JieSuanBean,
 * and setList turns that bean into label-value strings for a ListView. A non-zero flat, a JSON
 * error or a network failure shows a toast instead. The action index picks the page title, while
 * the bean's typeid separately picks the settlement type text.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.bean.JieSuanBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算详情
 */
public class JieSuanDetailActivity extends Activity {

	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	/**
	 * Indexed directly by action from the intent, so action must be 0, 1 or 2 or setList throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private final String[] TITLE_NAME = {"到店结算详情","储值结算详情","银行卡结算详情"};		// 0到店1储值2银行卡
	/**
	 * Indexed by typeid minus one, so typeid values 1 to 3 map to entries 0 to 2.
	 */
	private final String[] JIESUAN_TYPE = {"到店结算（实体店）","储值结算","银行卡结算"};
	private JieSuanBean bean;
	private int action;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_cost_detail_in);
        findViewById(R.id.shop_title_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        getData();
	}

	private void getData() {
		Bundle b = getIntent().getExtras();
		// getInt returns 0 when the extra is absent, which selects the first title.
		action = b.getInt("action");		// 0到店1储值2银行卡
		long id = b.getLong("id");
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("详情获取中");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orderId", id);
        LlJsonHttp request = new LlJsonHttp(this, Method.GET, "shop/JiaoYiMoneyUnitDetaiServlet", reMap, new Listener<String>() {
    		@Override
    		public void onResponse(String response) {
    			try {
    				Log.e("response", response);
    				// Dismissed before parsing so the dialog closes on the success, message and
    				// JSON error paths alike.
    				mLoadingDialog.dismiss();
    				JSONObject jsonObject = new JSONObject(response);
    				// A flat of 0 marks success and obj then holds the bean as a JSON string;
    				// otherwise desc carries the message, and a missing desc throws into the catch
    				// below.
    				if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
    					String obj = jsonObject.getString("obj");
    					bean = VolleyHttp.getGson().fromJson(obj,
    						JieSuanBean.class);
    					setList();
    				} else {
    					ToastUtil.show(JieSuanDetailActivity.this, jsonObject.getString("desc"));
    				}
    			} catch (JSONException e) {
    				e.printStackTrace();
    				ToastUtil.show(JieSuanDetailActivity.this, "数据出错！");
    			}
    		}
    	}, new Response.ErrorListener() {
    		@Override
    		public void onErrorResponse(VolleyError error) {
    			mLoadingDialog.dismiss();
    			ToastUtil.show(JieSuanDetailActivity.this, "网络连接失败");
    		}
    	});
        rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
	}
	
	/**
	 * Runs only after a successful response, because it needs both bean and action to be set.
	 */
	protected void setList() {
		if (bean == null) {
			ToastUtil.show(this, "数据出错！");
			return;
		}
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText(TITLE_NAME[action]);
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<String> list = new ArrayList<String>();
		list.add("商品名称：" + bean.getProdName());
		list.add("订单数量：" + bean.getNums());
		// A typeid of 0 or above 3 throws ArrayIndexOutOfBoundsException here.
		list.add("结算方式：" + JIESUAN_TYPE[bean.getTypeid() - 1]);
		// The * is literal text, so price 12.5 and nums 2 display as 12.5*2.
		list.add("订单金额：" + bean.getPrice() + "*" + bean.getNums());
		// Multiplication binds before string concatenation, so this shows the numeric product, for
		// example 25.0.
		list.add("应付金额：" + bean.getPrice() * bean.getNums() + "元");
		if (bean.getCpMoney() == 0.0) {
			list.add("使用代金券：" + "0元");
		} else {
			list.add("使用代金券：" + "-" + bean.getCpMoney() + "元*1张");
		}
		// The parentheses force the arithmetic before concatenation: a due amount of 25.0 minus a
		// 5.0 voucher shows 20.0.
		list.add("实收金额：" + (bean.getPrice() * bean.getNums() - bean.getCpMoney()) + "元");
		list.add("会员名称：" + bean.getCardName());
		list.add("预约时间：" + bean.getCreatetime());
		list.add("订单确认时间：" + bean.getOpertime());
		ListView listView = (ListView) findViewById(R.id.listView1);
		ListDetailAdapter adapter = new ListDetailAdapter(this, list);
		listView.setAdapter(adapter);
	}
}
