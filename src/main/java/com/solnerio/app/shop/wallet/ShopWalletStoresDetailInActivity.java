/*
 * Shows one wallet top-up record. The record id arrives as the long extra recId. When it is
 * present, a loading dialog is shown and loadData posts the id to the server. The obj field of the
 * reply is parsed into a StroesDetail with Gson and copied into the text views by updateView. An
 * error reply, a parse failure or a network error shows a toast and closes the screen.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.StroesDetail;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopWalletStoresDetailInActivity extends Activity implements View.OnClickListener{

	private LoadingDialog mLoadingDialog;
	private long recId;
	private StroesDetail bean;
	private RequestQueue rq;

	private TextView tvBankNum;
	private TextView tvCreateTime;
	private TextView tvGetMoney;

	private TextView tvBeforeAccount;
	private TextView tvReaccount;
	private TextView tvCurrentAccount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_stores_detail_in);
		findViewSetOn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		}
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setText(R.string.title_activity_shop_wallet_stores_detail_in);

		tvBeforeAccount = (TextView) findViewById(R.id.textView2);
		tvReaccount = (TextView) findViewById(R.id.textView4);
		tvGetMoney = (TextView) findViewById(R.id.TextView02);
		tvCurrentAccount = (TextView) findViewById(R.id.TextView04);
		tvBankNum = (TextView) findViewById(R.id.TextView05);
		tvCreateTime = (TextView) findViewById(R.id.textView10);

		// -1 marks a missing extra. In that case no request is sent, rq stays null, and the views
		// keep their layout text.
		recId = getIntent().getLongExtra("recId", -1);

		if (recId != -1) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("加载中");
			mLoadingDialog.show();
			rq = VolleyHttp.getAppRequestQueue(this);
			loadData();
		}

	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("recId", recId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/RechargeUnitDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The dialog is dismissed first, so it closes on every outcome, including
						// a JSON parse failure.
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// On flat 0, obj holds the record as a JSON string for Gson. Any other
							// flat value shows desc and closes the screen.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								String jsonObject2 = jsonObject.getString("obj");
								bean = VolleyHttp.getGson().fromJson(jsonObject2, StroesDetail.class);
								updateView();
							} else {
								ToastUtil.show(ShopWalletStoresDetailInActivity.this, jsonObject.getString("desc"));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShopWalletStoresDetailInActivity.this, "网络错误");
							finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletStoresDetailInActivity.this, "网络错误");
						finish();
					}
				});
		rq.add(request);
	}

	/**
	 * Bank number and time are shown as given, getMoney and reaccount through String.valueOf, and
	 * both balances through DoubleUtil.keepTwoDecimal. A null bean leaves the views unchanged.
	 */
	protected void updateView() {
		if (bean != null) {
			tvBankNum.setText(bean.getBankNum());
			tvCreateTime.setText(bean.getCreateTime());
			tvGetMoney.setText(String.valueOf(bean.getGetMoney()));
			tvReaccount.setText(String.valueOf(bean.getReaccount()));
			tvBeforeAccount.setText(DoubleUtil.keepTwoDecimal(bean.getBeforeAccount()));
			tvCurrentAccount.setText(DoubleUtil.keepTwoDecimal(bean.getAccmoney()));
		}
	}
}
