/*
 * Shows one stored-value record. It reads a record key from the launching Intent and fetches that
 * record with a GET request through the app's Volley queue. Gson turns the reply's obj into a
 * StroesDetail, which then fills six text views. The loading dialog and the queue are created only
 * when a key is present, and loadData relies on both. A failed request, a non-zero flat or an
 * unparsable reply shows a toast and closes the screen.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.StroesDetail;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 储值明细详情
 */
public class HuiyuanStoresDetailInActivity extends Activity implements
		OnClickListener {

	private TextView tvBeforeAccount;// 储值前金额
	private TextView tvReaccount;// 充值金额
	private TextView tvGetMoney;// 赠送金额
	private TextView tvCurrentAccount;// 储值后金额
	private TextView tvCreateTime;// 储值时间
	private TextView tvBankNum;// 流水号

	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;

	private long recId;// 接收当前明细记录的主键

	/**
	 * Stays null until a successful reply is parsed, which is why updateView checks it before
	 * touching any view.
	 */
	private StroesDetail bean;// 储值明细bean

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws because the
		// window is already set up.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuan_stores_detail_in);
		findViewSetOn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件，并在有记录主键时加载数据。
	 */
	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		TextView titile = (TextView) findViewById(R.id.shop_title_tv);
		titile.setText(R.string.title_activity_shop_wallet_stores_detail_in);

		tvBeforeAccount = (TextView) findViewById(R.id.textView2);
		tvReaccount = (TextView) findViewById(R.id.textView4);
		tvGetMoney = (TextView) findViewById(R.id.TextView02);
		tvCurrentAccount = (TextView) findViewById(R.id.TextView04);
		tvBankNum = (TextView) findViewById(R.id.TextView05);
		tvCreateTime = (TextView) findViewById(R.id.textView10);

		// -1 is the fallback when the caller passes no recId. In that case no dialog is created
		// and no request is sent, so the fields keep their layout text.
		recId = getIntent().getLongExtra("recId", -1);
		if (recId != -1) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("加载中");
			mLoadingDialog.show();

			// Must be assigned before loadData, which adds its request to rq.
			rq = VolleyHttp.getAppRequestQueue(this);
			loadData();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", recId);
		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				"CardTDumpvalDetailedServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// Dismissed first so the dialog closes on every parse outcome, including
						// the branches that finish the activity.
						mLoadingDialog.dismiss();
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String jsonObject2 = jsonObject
										.getString("obj");
								bean = VolleyHttp.getGson().fromJson(
										jsonObject2, StroesDetail.class);
								updateView();
							} else {
								// If the reply has no desc, getString throws JSONException, and
								// the catch below shows its own toast and still finishes.
								ToastUtil.show(HuiyuanStoresDetailInActivity.this, jsonObject.getString("desc"));
								HuiyuanStoresDetailInActivity.this.finish();
							}
						} catch (JSONException e) {
							ToastUtil.show(HuiyuanStoresDetailInActivity.this, "JSONException");
							e.printStackTrace();
							HuiyuanStoresDetailInActivity.this.finish();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(HuiyuanStoresDetailInActivity.this, "网络错误");
						HuiyuanStoresDetailInActivity.this.finish();
					}
				});

		rq.add(request);
	}

	/**
	 * 更新视图
	 */
	protected void updateView() {
		if (bean != null) {
			tvBankNum.setText(bean.getBankNum());
			tvCreateTime.setText(bean.getCreateTime());
			// String.valueOf passes text, so setText cannot treat a numeric value as a resource
			// id. Only the two balances are formatted through DoubleUtil.keepTwoDecimal.
			tvGetMoney.setText(String.valueOf(bean.getGetMoney()));
			tvReaccount.setText(String.valueOf(bean.getReaccount()));
			tvBeforeAccount.setText(DoubleUtil.keepTwoDecimal(bean.getBeforeAccount()));
			tvCurrentAccount.setText(DoubleUtil.keepTwoDecimal(bean.getAccmoney()));
		}
	}
}
