/*
 * Takes a settlement amount, sends the user to a bank payment page in the browser, and then asks
 * the server whether that payment went through. onCreate wires the views through findViewSetOn.
 * The submit button runs startSendData, which checks the amount, opens a status dialog the user
 * cannot dismiss and launches a payment URL built from the spinner choice, the amount, the user id
 * and a per-instance session id. Either dialog button calls queryPayState, which posts the same
 * session id; on a success flag it returns result code 9 with isPaySuccess and closes. The submit
 * button stays unclickable while a payment is in flight and is turned back on along each failure
 * path.
 */
package com.solnerio.app.shop.wallet;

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
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.PackageUtils;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.ToastUtil;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopOnlineBankingSettlementActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Spinner position, used directly as the index into actions; it stays 0 until the spinner
	 * reports a selection.
	 */
	private int actionItemId = 0;
	private Spinner mSpinner;
	private TextView tvAccount;
	private EditText editMoney;
	/**
	 * Endpoint names chosen by actionItemId; index 2 is the one that needs the UnionPay plugin
	 * check in startSendData.
	 */
	private String[] actions = { "getCMBWapData.action", "icbcwappay.action",
			"upmpWebPay.action" };
	private SolnerioApplication app;
	private RequestQueue rq;
	private Button btn_submit;
	/**
	 * -1 means no amount came in the intent; 0 after parsing marks input that is rejected.
	 */
	private double money;
	private String return_integral;
	private boolean paySuccess = false;
	/**
	 * Generated once per activity instance and sent as appsession in both the payment URL and the
	 * status query, so both requests carry the same session id.
	 */
	private String UUID = newSessionId();

	/**
	 * Builds a 23-character id from a 17-digit timestamp down to milliseconds plus a random number
	 * zero-padded to six digits, so a suffix of 42 becomes 000042.
	 */
	private static String newSessionId() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US)
				.format(new Date());
		int suffix = new SecureRandom().nextInt(1000000);
		return time + String.format(Locale.US, "%06d", suffix);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huiyuan_online_banking_settlement);
		rq = VolleyHttp.getAppRequestQueue(this);
		app = (SolnerioApplication) getApplication();
		findViewSetOn();
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this,
				findViewById(R.id.parent));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			// Disabled before submitting so repeated taps cannot start a second payment; the
			// failure paths in startSendData and queryPayState turn it back on.
			btn_submit.setClickable(false);
			startSendData();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void findViewSetOn() {
		View back_tv = findViewById(R.id.shop_title_back);
		btn_submit = (Button) findViewById(R.id.button1);
		btn_submit.setOnClickListener(this);

		back_tv.setOnClickListener(this);
		TextView tv_title_name = (TextView) findViewById(R.id.shop_title_tv);
		tv_title_name.setText("网银结算");
		editMoney = (EditText) findViewById(R.id.editText1);
		tvAccount = (TextView) findViewById(R.id.textView1);
		mSpinner = (Spinner) findViewById(R.id.spinner1);
		tvAccount.setText(app.getUser_2().getMobile());
		// When the caller supplies an amount, the field is filled and locked, so startSendData
		// keeps this value instead of reparsing the text.
		money = (double) getIntent().getDoubleExtra("money", -1);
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
		// Back key events are returned as unhandled without reaching super, so the hardware back
		// key does not close this screen; all other keys are dispatched normally.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			return super.dispatchKeyEvent(event);
		}
		return false;
	}

	private void startSendData() {
		// Only an editable field is parsed; a blank or non-numeric entry becomes 0 and is rejected
		// below.
		if (editMoney.isEnabled()) {
			try {
				money = Double.parseDouble(editMoney.getText().toString().trim());
			} catch (NumberFormatException e) {
				money = 0;
			}
		}
		if (money == 0) {
			ToastUtil.show(this, "金额有误！");
			btn_submit.setClickable(true);
		} else {
			// Index 2 needs the UnionPay plugin; without it the user is offered a download link
			// and no payment starts.
			if (actionItemId == 2
					&& !PackageUtils.isUnionpayInstalled(ShopOnlineBankingSettlementActivity.this)) {
				String url = "http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin";
				showDialog(url);
				btn_submit.setClickable(true);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("支付状态");
				// Not cancelable, so the user has to press one of the two buttons, and both of
				// them run the status query.
				builder.setCancelable(false);
				builder.setPositiveButton("支付完成",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								queryPayState(dialog);
							}
						});
				builder.setNegativeButton("遇到问题",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								queryPayState(dialog);
							}
						});
				builder.create();
				builder.show();

				// The dialog is shown before the browser opens, so it is already waiting when the
				// user comes back from the payment page.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				// Example: spinner position 1 and amount 50.0 give
				// icbcwappay.action?money=50.0&type=2&paysrc=0, followed by the user's QianYueId
				// as mobile and the session id as appsession.
				Uri content_url = Uri
						.parse("http://www.pay-portal.example/"
								+ actions[actionItemId] + "?money=" + money
								+ "&type=2&paysrc=" + 0 + "&mobile="
								+ app.getUser_2().getQianYueId()+"&appsession="+UUID);
				intent.setData(content_url);
				startActivity(intent);
			}
		}
	}

	/**
	 * Posts the session id and reads flat from the reply: 0 means paid; any other value shows the
	 * server's desc message and lets the user submit again.
	 */
	private void queryPayState(final DialogInterface dialog) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appsession", UUID);
		LlJsonHttp request = new LlJsonHttp(this,
				"http://www.pay-portal.example/jiaobao.action", Request.Method.POST, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								paySuccess = true;
								dialog.dismiss();
								// Reuses the launching intent as the result data and adds
								// isPaySuccess before returning result code 9.
								Intent in = getIntent();
								in.putExtra("isPaySuccess", true);
								ShopOnlineBankingSettlementActivity.this
										.setResult(9, in);
								ShopOnlineBankingSettlementActivity.this
										.finish();
							} else {
								paySuccess = false;
								dialog.dismiss();
								btn_submit.setClickable(true);
								// If desc is absent, getString throws and the catch block shows
								// the generic data error instead.
								ToastUtil.show(
										ShopOnlineBankingSettlementActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							btn_submit.setClickable(true);
							ToastUtil.show(ShopOnlineBankingSettlementActivity.this, "数据异常");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure leaves the payment unconfirmed, and the button is
						// re-enabled so the user can submit again.
						btn_submit.setClickable(true);
						ToastUtil.show(ShopOnlineBankingSettlementActivity.this,
								"网络异常,储值失败");
					}
				});
		rq.add(request);
	}

	/**
	 * Offers to open the given download page in a browser; the negative button only closes the
	 * dialog.
	 */
	private void showDialog(final String url) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还没有安装银联手机支付服务，建议您先安装该服务！")
				.setNegativeButton("不安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(url);
						intent.setData(content_url);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}
}
