/*
 * Shows the details of one frozen-funds record. getData reads "operating" and "freeid" from the
 * launching Intent, shows a loading dialog and posts both to "shop/FreezeDetail" through the
 * app-wide Volley queue. When the reply's "flat" is 0, its "obj" JSON is parsed with Gson into a
 * FreezeDetailBean. setList then turns that bean into label lines for a ListView. Any other reply
 * toasts the server's "desc" text. The bean field is assigned only in the success callback, so
 * setList depends on running after it.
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
import com.solnerio.app.bean.FreezeDetailBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 冻结资金详情
 */
public class ShopWalletFreezeDetailActivity extends Activity {

	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;
	/**
	 * Record id from the Intent extras, sent unchanged as the "freeid" request parameter.
	 */
	private long freeid;
	/**
	 * Passed through unchanged from the Intent to the "operating" request parameter; this class
	 * does not read it otherwise.
	 */
	private int operating;
	private FreezeDetailBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_fund_form_detail);
		// Runs before the title is set, but the reply arrives later through Volley's main-thread
		// callback, so the views are in place before setList touches them.
		getData();
		((TextView) findViewById(R.id.shop_title_tv)).setText("冻结资金详情");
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
		operating = b.getInt("operating");
		freeid = b.getLong("freeid");
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("详情获取中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("operating", operating);
		reMap.put("freeid", freeid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/FreezeDetail", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response",response);
							// The dialog is closed before parsing, so it goes away even when the
							// JSON below throws.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Only "flat" equal to 0 is treated as success; a missing "flat" key
							// falls to the else branch.
							if (jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {
								String obj = jsonObject.getString("obj");
								bean = VolleyHttp.getGson().fromJson(obj, FreezeDetailBean.class);
								setList();
							} else {
								ToastUtil.show(ShopWalletFreezeDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletFreezeDetailActivity.this, "网络错误");
					}
				});
		rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	/**
	 * Builds the display lines in a fixed order. The four order lines are inserted only when the
	 * buyer mobile is non-empty, so a record with a buyer gets 8 lines and one without gets 4.
	 */
	protected void setList() {
		List<String> list = new ArrayList<String>();
		list.add("资金类型："+bean.getTypestr());
		// Only the frozen amount goes through DoubleUtil.keepTwoDecimal; the other values are
		// concatenated as the bean returns them.
		list.add("冻结金额："+DoubleUtil.keepTwoDecimal(bean.getFreemoney()));
		if (!StringUtil.isEmpty(bean.getBuymobile())) {
			list.add("商品名称："+bean.getGoodsname());
			list.add("订单编号："+bean.getOrderno());
			list.add("下单账号："+bean.getBuymobile());
			list.add("会员昵称："+bean.getBuyname());
		}
		list.add("冻结时间："+bean.getFreetime2());
		list.add("解冻时间："+bean.getBreaktime2());
		ListView listView = (ListView) findViewById(R.id.listView1);
		ListDetailAdapter adapter = new ListDetailAdapter(this, list);
		listView.setAdapter(adapter);
	}

}
