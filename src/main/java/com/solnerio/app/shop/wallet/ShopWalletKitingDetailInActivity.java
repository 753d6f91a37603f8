/*
 * Shows one withdrawal record, chosen by the long extra twithId, fetched from
 * shop/TWithdrawDetailsUnitServlet. onCreate binds the views and, only when the extra is present,
 * shows a loading dialog, creates the request queue and calls loadData. A successful response is
 * parsed into the KitingDetail held in bean and drawn by updateView. Any failure shows a message
 * where one is available and closes the screen.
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
import com.solnerio.app.bean.KitingDetail;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopWalletKitingDetailInActivity extends Activity implements
		View.OnClickListener {
	private final String TITLE_NAME = "提现详情";
	private TextView tvBankName, tvBeforeAccount, tvCreateTime,
			tvSerialNumber, tvGetMoney, tvArriveTime, tvReaccount, tvCurrentAccount;
	/**
	 * -1 means the extra was missing; then no request is made and the views keep their layout
	 * text.
	 */
	private long twithId;
	private KitingDetail bean;
	private LoadingDialog mLoadingDialog;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_kiting_detail_in);
		findViewSetOn();
	}



	/**
	 * 进行点击监听
	 */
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

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.shop_title_tv);
		tv.setText(TITLE_NAME);

		// Each of these views gets its text only in updateView.
		tvBeforeAccount = (TextView) findViewById(R.id.textView2);
		tvReaccount = (TextView) findViewById(R.id.textView4);
		tvGetMoney = (TextView) findViewById(R.id.TextView02);
		tvCurrentAccount = (TextView) findViewById(R.id.TextView04);

		tvBankName = (TextView) findViewById(R.id.textView8);
		tvSerialNumber = (TextView) findViewById(R.id.textView10);
		tvCreateTime = (TextView) findViewById(R.id.textView7);
		tvArriveTime = (TextView) findViewById(R.id.textView12);

		twithId = getIntent().getLongExtra("twithId", -1);
		if (twithId != -1) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("加载中");
			mLoadingDialog.show();
			// The queue is created only on this path, which is the only one that calls loadData.
			rq = VolleyHttp.getAppRequestQueue(this);
			loadData();
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("twithId", twithId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"shop/TWithdrawDetailsUnitServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Success needs flat present and equal to 0, the same check the list
							// screen uses.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String objJson = jsonObject.getString("obj");
								bean = VolleyHttp.getGson().fromJson(objJson,
										KitingDetail.class);
								updateView();
							} else {
								// A rejected, unparseable or failed request all close the screen,
								// so it never stays open without data.
								ToastUtil.show(ShopWalletKitingDetailInActivity.this,
										jsonObject.getString("desc"));
								ShopWalletKitingDetailInActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ShopWalletKitingDetailInActivity.this.finish();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopWalletKitingDetailInActivity.this, "网络错误");
						ShopWalletKitingDetailInActivity.this.finish();
					}
				});
		rq.add(request);
	}

	/**
	 * 更新内容
	 */
	protected void updateView() {
		// bean stays null until a response is parsed, and Gson also returns null when obj holds
		// JSON null.
		if (bean != null) {
				tvBankName.setText(bean.getBankName());
				tvBeforeAccount.setText(String.valueOf(bean.getBeforeAccount()));
				tvCreateTime.setText(bean.getCreateTime());
				// The view held in tvSerialNumber shows the bank card value.
				tvSerialNumber.setText(bean.getBankCard());
				// The poundage is shown as its String.valueOf text with a minus sign in front, so
				// 2.0 appears as -2.0; the reaccount value on the next line is shown the same way.
				tvGetMoney.setText("-"+String.valueOf(bean.getPoundage()));
				tvArriveTime.setText(bean.getArriveTime());
				tvReaccount.setText("-"+String.valueOf(bean.getReaccount()));
				// For example, 100.0 - 2.0 - 50.0 gives 48.0. The value is computed with
				// BigDecimal from the decimal text of each amount, so no rounding tail is shown.
				BigDecimal current = new BigDecimal(String.valueOf(bean.getBeforeAccount()))
						.subtract(new BigDecimal(String.valueOf(bean.getPoundage())))
						.subtract(new BigDecimal(String.valueOf(bean.getReaccount())));
				// toPlainString never uses exponent notation, which toString can produce for some
				// scales.
				tvCurrentAccount.setText(current.toPlainString());
			}
	}
}
