/*
 * Takes an amount and a payment channel chosen by spinner position, builds a payment URL, and
 * either opens it in a browser or, for position 5, fetches WeChat pay parameters and passes them
 * to WxPayUtil. The amount, a serial number (the "appserialno" extra, sent as userinfo) and flag
 * come from the launching intent. A supplied amount locks the field. After the hand-off, a
 * non-cancelable status dialog offers two buttons, and both call queryPayState with the serial
 * number; success closes the screen. Submit is made unclickable when pressed and re-enabled on the
 * failure paths, and isDialogShowing stops the back key from finishing while the status dialog is
 * up.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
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
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanOnlineBankingSettlementActivity extends Activity implements
		View.OnClickListener {

	/**
	 * Created in a field initializer when the activity is constructed, and registered in onCreate
	 * before any payment starts.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	private Spinner mSpinner;
	private TextView tvAccount;
	private double money;
	private Button btn_submit;
	private EditText editMoney;
	private RequestQueue rq;
	private int flag;
	/**
	 * Stays 0, the first spinner position, until the listener fires. It indexes
	 * SolnerioApi.PAY_ACTIONS and selects the special cases for positions 2, 3 and 5.
	 */
	private int actionItemId = 0;
	private String return_integral;
	private String userinfo;
	private boolean isDialogShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huiyuan_online_banking_settlement);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this,
				findViewById(R.id.parent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Blocks repeat submits while a payment is in progress; startSendData, wxPay and
			// queryPayState re-enable it when they fail.
			btn_submit.setClickable(false);
			startSendData();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		}
	}

	private void findViewSetOn() {
		View view = findViewById(R.id.shop_title_back);
		btn_submit = (Button) findViewById(R.id.button1);
		btn_submit.setOnClickListener(this);
		view.setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("网银结算");
		editMoney = (EditText) findViewById(R.id.editText1);
		tvAccount = (TextView) findViewById(R.id.textView1);
		mSpinner = (Spinner) findViewById(R.id.spinner1);
		tvAccount.setText(CommonUtil.getVipTel(this));
		// -1 marks that no amount was passed; any other value is shown and fixed by disabling the
		// field.
		money = getIntent().getDoubleExtra("money", -1);
		userinfo = getIntent().getStringExtra("appserialno");
		flag = getIntent().getIntExtra("flag", 0);
		if (money != -1) {
			editMoney.setText(String.valueOf(money));
			editMoney.setEnabled(false);
		}
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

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

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is never passed to super; it finishes the screen only while no status
		// dialog is showing. Every other key goes through normal dispatch.
		boolean dispatchKeyEvent = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK: {
			if (!isDialogShowing) {
				finish();
			}
		}
			break;
		default:
			dispatchKeyEvent = super.dispatchKeyEvent(event);
			break;
		}
		return dispatchKeyEvent;
	}

	private void startSendData() {
		// Only an editable field is parsed; unparsable text becomes 0, which the next check
		// rejects with a toast.
		if (editMoney.isEnabled()) {
			try {
				money = Double.parseDouble(editMoney.getText().toString().trim());
			} catch (NumberFormatException e) {
				money = 0;
			}
		}
		if (money == 0) {
			btn_submit.setClickable(true);
			ToastUtil.show(this, "金额有误！");
		} else if (actionItemId == 2
				&& !PackageUtils.isUnionpayInstalled(this)) {
			btn_submit.setClickable(true);
			showDialog("http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
		} else {
			String url = getBankUrl();
			// Position 5 sends the built URL as a request whose reply drives the WeChat pay call.
			// Every other position shows the status dialog, then opens the URL with ACTION_VIEW.
			if (actionItemId == 5) {
				wxPay(url);
			} else {
				showDialog();
				// 逻辑拆分 到浏览器支付
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付状态");
		builder.setCancelable(false);
		builder.setPositiveButton("支付完成",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						queryPayState(dialog);
					}
				});
		builder.setNegativeButton("遇到问题",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						queryPayState(dialog);
					}
				});
		// The created dialog is not kept; builder.show() builds and shows another one after the
		// dismiss listener is set, so the listener applies to the visible dialog.
		builder.create();
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isDialogShowing = false;
			}
		});
		// Set just before showing and cleared by the dismiss listener, so the back key is ignored
		// only while the dialog is open.
		isDialogShowing = true;
		builder.show();
	}

	/**
	 * flag 1 uses type=2 and ShopSP.getQianyueid as mobile; any other flag uses type=0 and the
	 * member phone. Position 3 also adds tmuserid, REMARK1 and PAYMENT. For example, flag 0,
	 * position 0 and money 50 give PAY_ACTIONS[0] followed by
	 * ?money=50.0&type=0&paysrc=0&mobile=<phone>&userinfo=<serial>.
	 */
	private String getBankUrl() {
		String url = null;
		if (flag == 1) {
			// 已签约版本充值
			if (actionItemId != 3) {
				url = new StringBuilder().append("https://www.shop.example/")
						.append(SolnerioApi.PAY_ACTIONS[actionItemId])
						.append("?money=").append(money)
						.append("&type=2&paysrc=0")
						.append("&mobile=")
						.append(ShopSP.getQianyueid(this))
						.append("&userinfo=").append(userinfo).toString();
			} else {
				url = new StringBuilder().append("https://www.shop.example/")
						.append(SolnerioApi.PAY_ACTIONS[actionItemId])
						.append("?money=").append(money)
						.append("&type=2&paysrc=0")
						.append("&mobile=")
						.append(ShopSP.getQianyueid(this))
						.append("&tmuserid=")
						.append(CommonUtil.getVipId(this)).append("&REMARK1=")
						.append(CommonUtil.getVipTel(this))
						.append("&PAYMENT=").append(money).append("&userinfo=")
						.append(userinfo).toString();
			}
		} else {
			if (actionItemId != 3) {
				url = new StringBuilder().append("https://www.shop.example/")
						.append(SolnerioApi.PAY_ACTIONS[actionItemId])
						.append("?money=").append(money)
						.append("&type=0&paysrc=0").append("&mobile=")
						.append(CommonUtil.getVipTel(this)).append("&userinfo=")
						.append(userinfo).toString();
			} else {
				url = new StringBuilder().append("https://www.shop.example/")
						.append(SolnerioApi.PAY_ACTIONS[actionItemId])
						.append("?money=").append(money)
						.append("&type=0&paysrc=0").append("&mobile=")
						.append(CommonUtil.getVipTel(this))
						.append("&tmuserid=")
						.append(CommonUtil.getVipId(this)).append("&REMARK1=")
						.append(CommonUtil.getVipTel(this))
						.append("&PAYMENT=").append(money).append("&userinfo=")
						.append(userinfo).toString();
			}
		}
		return url;
	}

	private void wxPay(String reqUrl) {

		Map<String, Object> map = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, reqUrl, Request.Method.POST,
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							// The reply must split into exactly four comma-separated fields. The
							// third field is the pay id, and the fourth is Base64-decoded with its
							// last five characters removed before it is used as the key; any other
							// shape is ignored.
							String[] res = response.split(",");
							if (res != null && res.length == 4) {
								String key = Base64Util.getFromBase64(res[3]);
								String payid = res[2];
								key = key.substring(0, key.length() - 5);
								WxPayUtil.sendWxPayReg(msgApi, payid, key);
								showDialog();
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						btn_submit.setClickable(true);
						ToastUtil.show(HuiYuanOnlineBankingSettlementActivity.this, "网络异常");
					}
				});
		rq.add(request);
	}

	/**
	 * Checks the payment by serial number. flat 0 dismisses the dialog, toasts success and
	 * finishes. Other flags dismiss, re-enable submit and toast the server's desc. Parse or
	 * network errors re-enable submit and toast an error.
	 */
	private void queryPayState(final DialogInterface dialog) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appserialno", userinfo);
		LlJsonHttp request = new LlJsonHttp(this,
				"http://www.shop.example/checkOnlineSettlementResult.action", Request.Method.POST, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								dialog.dismiss();
								// The value is discarded, but a missing "obj" throws here, so
								// success also requires that key.
								jsonObject.getString("obj");
								ToastUtil.show(
										HuiYuanOnlineBankingSettlementActivity.this,
										"订单支付成功！");
								finish();
							} else {
								dialog.dismiss();
								btn_submit.setClickable(true);
								ToastUtil
										.show(HuiYuanOnlineBankingSettlementActivity.this,
												jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							btn_submit.setClickable(true);
							ToastUtil.show(HuiYuanOnlineBankingSettlementActivity.this, "数据异常");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						btn_submit.setClickable(true);
						ToastUtil.show(HuiYuanOnlineBankingSettlementActivity.this, "网络异常");
					}
				});
		rq.add(request);
	}

	/**
	 * 显示下载对话框
	 */
	private void showDialog(final String message) {
		// Shown only when the payment-app check fails. The install button opens the given URL with
		// ACTION_VIEW, and the decline button adds nothing beyond the dialog's own dismissal.
		AlertDialog myDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还没有安装银联手机支付服务，建议您先安装该服务！")
				.setNegativeButton("不安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("安装", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 逻辑拆分 到浏览器下载
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(message);
						intent.setData(content_url);
						startActivity(intent);
					}
				}).create();
		myDialog.show();
	}
}
