/*
 * Shows one report day's fund breakdown. getData reads the "date" and "yue" extras passed from the
 * fund report list and shows a loading dialog. It then sends a GET to "shop/TCensusmoneyServlet"
 * with the user's qianYueId and that date. A reply whose "flat" is 0 has its "obj" parsed into a
 * FundFormDetailBean, and setList lists it; any other reply toasts "desc". The balance line comes
 * from the Intent, not from this response.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.ListDetailAdapter;
import com.solnerio.app.bean.FundFormDetailBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金报表详情
 */
public class ShopWalletFundFormDetailActivity extends Activity {

	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	private SolnerioApplication app;
	private String date;
	/**
	 * Balance from the "yue" extra, shown as passed and never checked against the server data.
	 */
	private double jingriYuE;
	private FundFormDetailBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_fund_form_detail);
		getData();
		((TextView) findViewById(R.id.shop_title_tv)).setText("报表详情");
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	
	private void getData() {
		Bundle b = getIntent().getExtras();
		date = b.getString("date");
		jingriYuE = b.getDouble("yue");
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("详情获取中");
		mLoadingDialog.show();
		// Taken here because onCreate calls getData first, and the request needs the user's
		// qianYueId.
		app = (SolnerioApplication) getApplication();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("date", date);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"shop/TCensusmoneyServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response",response);
							// Dismissed before parsing so the dialog closes even when the JSON
							// below throws.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Success requires a "flat" key equal to 0; anything else shows the
							// server's "desc" text.
							if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
								String obj = jsonObject.getString("obj");
								bean = VolleyHttp.getGson().fromJson(obj, FundFormDetailBean.class);
								setList();
							} else {
								ToastUtil.show(ShopWalletFundFormDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletFundFormDetailActivity.this, "网络错误");
					}
				});
		rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	/**
	 * The (+) and (-) markers are only label text. No sums are computed, and every amount is
	 * displayed as the bean returns it.
	 */
	protected void setList() {
		List<String> list = new ArrayList<String>();
		list.add("报表时间："+date);
		// A double joined to a string uses Java's default rendering. For example, 12.5 shows as
		// "12.5" and 10000000.0 as "1.0E7".
		list.add("当日余额："+jingriYuE);
		list.add("冻结资金："+bean.getFreeMoney());
		list.add("入金(+)："+bean.getStoreUpMoney());
		list.add("入金奖励(+)："+bean.getChuRewardMoney());
		list.add("储值结算(+)："+bean.getStoreUpOut());
		list.add("短信费(-)："+bean.getNoteMoney());
		list.add("促销费(-)："+bean.getOrderSales());
		// Only this amount is rounded to two decimals. The 20% note after it is fixed text and is
		// not calculated from the value.
		list.add("促销佣金(-)："+DoubleUtil.keepTwoDecimal(bean.getSalesMoney())+"      扣20%");
		list.add("转储(-)："+bean.getAttornMoney());
		list.add("交易费(-)："+bean.getDealMoney());
		list.add("提现(-)："+bean.getDrawMoney());
		list.add("提现手续费(-)："+bean.getDrawTinueMoney());
		list.add("推荐费(-)："+bean.getRecommend());
		list.add("店铺采购费(-)："+bean.getNodepurchases());
		list.add("会员使用红包(+)："+bean.getSharemoney());
		list.add("到店结算(实体店)："+bean.getOrderSalesShi());
		list.add("到店结算(卫星店)："+bean.getWeiMoney());
		list.add("银行卡结算(实体店)："+bean.getBankmoney());
		list.add("银行卡结算(卫星店)："+bean.getWxdbankmoney());
		ListView listView = (ListView) findViewById(R.id.listView1);
		// A new adapter is built for every call, replacing whatever list was shown before.
		ListDetailAdapter adapter = new ListDetailAdapter(this, list);
		listView.setAdapter(adapter);
	}

}
