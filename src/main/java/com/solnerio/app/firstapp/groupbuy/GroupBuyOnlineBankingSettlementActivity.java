/*
 * Takes a payment amount and a bank choice, opens that bank's payment page in an outside app, and
 * then asks the server whether the payment has settled. onCreate wires the views through
 * findViewSetOn, and the submit button runs startSendData. startSendData checks the amount and
 * shows a status dialog that cannot be cancelled, then launches the URL built by getBankUrl. Both
 * dialog buttons call queryPayState, which opens the success screen when the server returns flat
 * 0. The submit button's clickable flag guards against repeated submissions and is set back to
 * true on the failure paths.
 */
package com.solnerio.app.firstapp.groupbuy;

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
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.PackageUtils;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员 在线支付
 */
public class GroupBuyOnlineBankingSettlementActivity extends Activity implements
		View.OnClickListener {
	private Spinner mSpinner;
	private EditText editMoney;
	private TextView tvAccount;
	private Button btn_submit;
	/**
	 * Holds -1 when the intent carries no preset amount. Any other value fixes the amount and
	 * locks the field.
	 */
	private double money;
	/**
	 * Holds the spinner position, which is used directly as an index into actions, so the spinner
	 * entries must stay in the same order.
	 */
	private int actionItemId = 0;

	/**
	 * Index 2 requires the UnionPay plugin to be installed, and index 3 gets extra query
	 * parameters in getBankUrl.
	 */
	private String[] actions = { "getCMBWapData.action",//0
			"icbcwappay.action",//1
			"upmpWebPay.action",//2
			"ccbgetPayData.action"//3
			};

	private RequestQueue rq;
	/**
	 * Filled from the intent extra "appserialno" and sent both in the bank URL and in the
	 * settlement query.
	 */
	private String userinfo;
	private String return_integral;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huiyuan_online_banking_settlement);
		rq = VolleyHttp.getAppRequestQueue(GroupBuyOnlineBankingSettlementActivity.this);
		findViewSetOn();
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this,
				findViewById(R.id.parent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Disabled before sending so a second tap cannot launch another payment. Each failure
			// path below enables it again.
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
		View back = findViewById(R.id.shop_title_back);
		btn_submit = (Button) findViewById(R.id.button1);
		btn_submit.setOnClickListener(this);
		back.setOnClickListener(this);

		((TextView) findViewById(R.id.shop_title_tv)).setText("网银结算");

		editMoney = (EditText) findViewById(R.id.editText1);
		tvAccount = (TextView) findViewById(R.id.textView1);
		mSpinner = (Spinner) findViewById(R.id.spinner1);
		tvAccount.setText(CommonUtil.getVipTel(GroupBuyOnlineBankingSettlementActivity.this));
		money = getIntent().getDoubleExtra("money", -1);
		userinfo = getIntent().getStringExtra("appserialno");
		// A preset amount is shown read-only, so startSendData skips parsing the disabled field
		// and keeps this value.
		if (money != -1) {
			editMoney.setText(String.valueOf(money));
			editMoney.setEnabled(false);
		}

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Only stored here; it is read when the user submits.
				actionItemId = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean returnValue;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			// Back is not passed to super, so the default back handling never runs and the title
			// bar's back view is the only way out.
			returnValue = false;
			break;
		default:
			returnValue = super.dispatchKeyEvent(event);
			break;
		}
		return returnValue;
	}

	private void startSendData() {
		// Parses only user-typed amounts, so a preset amount from the intent is left untouched.
		if (editMoney.isEnabled()) {
			try {
				money = Double.parseDouble(editMoney.getText().toString().trim());
			} catch (NumberFormatException e) {
				// Empty or non-numeric input such as "abc" becomes 0 and is rejected by the check
				// below.
				money = 0;
			}
		}
		if (money == 0) {
			ToastUtil.show(GroupBuyOnlineBankingSettlementActivity.this, "金额有误！");
			btn_submit.setClickable(true);
		} else {
			// The UnionPay route stops here and offers the plugin download if the plugin is
			// missing.
			if (actionItemId == 2) {
				if (!PackageUtils.isUnionpayInstalled(GroupBuyOnlineBankingSettlementActivity.this)) {
					 showDialog("http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
					 btn_submit.setClickable(true);
					
					 return;
				}
			}
			
			// Shown before the browser opens so it is waiting when the user comes back. The dialog
			// cannot be cancelled, so both of its buttons lead to a settlement query.
			AlertDialog.Builder builer = new AlertDialog.Builder(
					GroupBuyOnlineBankingSettlementActivity.this);
			builer.setTitle("支付状态");
			builer.setCancelable(false);
			builer.setPositiveButton("支付完成", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					queryPayState(dialog);
				}
			});
			builer.setNegativeButton("遇到问题", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					queryPayState(dialog);

				}
			});
			builer.create();
			builer.show();
			// Opens the URL in whatever app handles VIEW for it.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			String url = getBankUrl();
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			GroupBuyOnlineBankingSettlementActivity.this.startActivity(intent);

		}
	}

	private String getBankUrl() {
		String back="";
		// For example, index 0 with money 12.5 gives
		// ".../getCMBWapData.action?money=12.5&type=0&paysrc=0&mobile=<phone>&userinfo=<serial>&1".
		// Index 3 also adds tmuserid, REMARK1 set to the phone number, and PAYMENT repeating the
		// amount.
		if(actionItemId!=3){
			back = "https://www.shop.example/"
					+ actions[actionItemId] + "?money=" + money
					+ "&type=0&paysrc=0&mobile="
					+ CommonUtil.getVipTel(GroupBuyOnlineBankingSettlementActivity.this)
					+ "&userinfo="+userinfo+"&"+1;
		}else{
			back = "https://www.shop.example/"
					+ actions[actionItemId] + "?money=" + money
					+ "&type=0&paysrc=0&mobile="
					+ CommonUtil.getVipTel(GroupBuyOnlineBankingSettlementActivity.this)
					+ "&tmuserid="+CommonUtil.getVipId(GroupBuyOnlineBankingSettlementActivity.this)
					+"&REMARK1="
					+CommonUtil.getVipTel(GroupBuyOnlineBankingSettlementActivity.this)
					+"&PAYMENT="
					+money+"&userinfo="+userinfo+"&"+1;
		}
		
		return back;
	}

	/*
	 * 查询支付结果
	 */
	private void queryPayState(final DialogInterface dialog) {
		// The request body has one key, the serial number received through the intent.
		Map<String, Object> map = new HashMap<String, Object>();
		
		map.put("appserialno", userinfo);
		LlJsonHttp request = new LlJsonHttp(GroupBuyOnlineBankingSettlementActivity.this,
				"http://www.shop.example/checkOnlineSettlementResult.action",
				Request.Method.POST, map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject == null) {
								return;
							}
							// Only flat 0 counts as settled. A missing or different flat goes to
							// the else branch, which reads desc; if desc is absent, the catch
							// block handles it.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								dialog.dismiss();
								String obj = jsonObject.getString("obj");
								Intent intent = new Intent();
								intent.setClass(
										GroupBuyOnlineBankingSettlementActivity.this,
										GroupBuyDingDanSuccessActivity.class);
								intent.putExtra("ORDEROKRESULT", obj);
								// The number 3 is passed to the success screen as wayMoney.
								intent.putExtra("wayMoney", 3);
								intent.putExtra("return_integral", return_integral);
								startActivity(intent);
								// Finished so that pressing back on the success screen does not
								// return to this payment form.
								GroupBuyOnlineBankingSettlementActivity.this.finish();
							} else {
								dialog.dismiss();
								btn_submit.setClickable(true);
								ToastUtil.show(GroupBuyOnlineBankingSettlementActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed response lets the user submit again.
							btn_submit.setClickable(true);
							ToastUtil.show(GroupBuyOnlineBankingSettlementActivity.this, "数据异常");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						// A network failure enables submit again so the payment can be retried.
						btn_submit.setClickable(true);
						ToastUtil.show(GroupBuyOnlineBankingSettlementActivity.this, "网络异常");
					}
				});
		rq.add(request);
	}
	
	/**
	 * 提醒用户安装移动支付包
	 * @param message 安装地址
	 */
	   private void showDialog(final String message) {
		   // The negative button only closes the dialog, while the positive button opens the given
		   // address.
		   AlertDialog dialog = new AlertDialog.Builder(this)
			   .setTitle("提示")
			   .setMessage("您还没有安装银联手机支付服务，建议您先安装该服务！")
			   .setNegativeButton("不安装", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                   
		                }
		            })
		   .setPositiveButton("安装", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                   Intent intent = new Intent();
							intent.setAction("android.intent.action.VIEW");
							// Here message is the download address, not text for display.
							Uri content_url = Uri.parse(message);
							intent.setData(content_url);
							GroupBuyOnlineBankingSettlementActivity.this.startActivity(intent);
		                }
		            }).create();
		   dialog.show();
		  }
}
