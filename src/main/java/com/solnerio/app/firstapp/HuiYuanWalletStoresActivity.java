/*
 * Lets the member top up a stored-value balance by entering an amount and choosing a payment
 * method in a spinner. A text watcher keeps money in step with the amount field. startSendData
 * checks the amount, optionally checks that a payment app is installed, and builds a gateway URL
 * with getBankUrl. That URL is either opened with ACTION_VIEW or, for one method, posted by wxPay,
 * whose reply is handed to WxPayUtil with the IWXAPI registered in onCreate. A progress dialog
 * shown by wxPay is dismissed in onResume when the user comes back.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.SolnerioApi;
import com.solnerio.app.util.PackageUtils;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class HuiYuanWalletStoresActivity extends Activity implements
		OnClickListener {

	private EditText editMoney;
	private TextView tvAccount;
	private Spinner mSpinner;
	/**
	 * Parsed amount kept current by the text watcher. It is 0 for empty text, and text that fails
	 * to parse clears the field, which resets it to 0 through the same watcher.
	 */
	private double money;
	private LoadingDialog mLoadingDialog;
	/**
	 * Created in the field initializer, so it exists before onCreate registers the app id on it
	 * and before wxPay uses it.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_stores);
		findViewSetOn();
		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// 确认支付
			startSendData();
			break;
		case R.id.shop_title_back:
			// 返回
			finish();
			break;
		}
	}

	/**
	 * Spinner position. It selects the PAY_ACTIONS entry and the branches in startSendData: 2
	 * checks an installed app, 3 adds extra query fields, and 5 goes through wxPay.
	 */
	private int actionItemId = 0;

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		findViewById(R.id.button1).setOnClickListener(this);
		back.setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv))
				.setText(R.string.title_activity_shop_wallet_stores);
		editMoney = (EditText) findViewById(R.id.editText1);
		tvAccount = (TextView) findViewById(R.id.textView1);
		mSpinner = (Spinner) findViewById(R.id.spinner1);

		tvAccount.setText(CommonUtil.getVipTel(this));// 填上用户电话号码

		editMoney.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// For example, typing 12.5 sets money to 12.5, while a lone "." makes
				// Double.valueOf throw and the field is emptied.
				if (null != str && !str.equals("")) {
					try {
						money = (Double.valueOf(str));
					} catch (NumberFormatException e) {
						editMoney.setText("");
					}
				} else {
					money = 0;
				}
			}
		});

		// This local variable shadows the field, and -1 means the extra is absent. Setting the
		// text fires the watcher, so an extra of 50.0 prefills "50.0" and money becomes 50.0.
		double money = getIntent().getDoubleExtra("money", -1);
		if (-1 != money)
			editMoney.setText(String.valueOf(money));
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				actionItemId = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void startSendData() {
		// Checked against the watcher's value: an empty field gives the first message, e.g. 9.9
		// gives the second, and 10 or more proceeds.
		if (money == 0) {
			ToastUtil.show(this, "请填写储值金额！");
		} else if (money < 10) {
			ToastUtil.show(this, "一次的储值金额不能低于10元");
		} else {
			if (actionItemId == 2) {
				// 银联
				if (!PackageUtils.isUnionpayInstalled(this)) {
					// If the app is missing, a dialog offers the download link instead and nothing
					// is paid.
					showDialog("https://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
					return;
				}
			}
			String url = getBankUrl();

			// Position 5 posts the gateway URL and starts an in-app payment from the reply. Every
			// other method opens the URL with ACTION_VIEW.
			if (actionItemId == 5) {
				wxPay(url);
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}

	private String getBankUrl() {
		String s;
		// Every method sends money, type, paysrc and mobile; position 3 adds the member id, the
		// phone again as REMARK1 and the amount again as PAYMENT. money is appended as a double,
		// so an amount of 10 becomes money=10.0.
		if (actionItemId != 3) {
			StringBuilder sb = new StringBuilder();
			sb.append("https://www.pay-gateway.example/")
					.append(SolnerioApi.PAY_ACTIONS[actionItemId])
					.append("?money=").append(money)
					.append("&type=0&paysrc=0&mobile=")
					.append(CommonUtil.getVipTel(this));
			s = sb.toString();
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("https://www.pay-gateway.example/")
					.append(SolnerioApi.PAY_ACTIONS[actionItemId])
					.append("?money=").append(money)
					.append("&type=0&paysrc=0&mobile=")
					.append(CommonUtil.getVipTel(this)).append("&tmuserid=")
					.append(CommonUtil.getVipId(this)).append("&REMARK1=")
					.append(CommonUtil.getVipTel(this)).append("&PAYMENT=")
					.append(money);

			s = sb.toString();
		}

		return s;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the "处理中" dialog from wxPay when this screen comes back to the front after the
		// payment step.
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private void wxPay(String reqUrl) {
		if (null == mLoadingDialog)
			mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("处理中");
		mLoadingDialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, reqUrl, Method.POST, map,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (null != response) {
							// The reply is read as four comma-separated fields. The third is
							// passed as the payment id. The fourth is Base64-decoded and its last
							// five characters removed before it is used as the key. A reply of any
							// other shape is ignored without a message, and the progress dialog
							// stays until onResume.
							String[] res = response.split(",");
							if (null != res && res.length == 4) {
								String key = Base64Util
										.getFromBase64(res[3]);
								String payid = res[2];
								key = key.substring(0, key.length() - 5);
								WxPayUtil.sendWxPayReg(msgApi, payid, key);
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiYuanWalletStoresActivity.this,
								"网络异常");
					}
				});
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	private void showDialog(final String message) {
		// The message argument is not displayed; it is the link opened by the 安装 button, while 不安装
		// only closes the dialog.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您还没有安装银联手机支付服务，建议您先安装该服务！")
				.setNegativeButton("不安装",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("安装",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse(message);
								intent.setData(content_url);
								startActivity(intent);
							}
						}).create();
		dialog.show();
	}
}
