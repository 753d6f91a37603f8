/*
 * Collects a stored-value top-up amount and sends it down one of several payment routes chosen by
 * actionItemId. onCreate wires the views: a TextWatcher keeps the money field parsed into money,
 * and the spinner sets actionItemId to 5 or 4. Pressing button1 runs startSendData, which checks
 * the amount and then does one of three things: posts a payment request through wxPay and hands
 * the returned ids to WxPayUtil, opens a payment page built by getBankUrl in the browser, or posts
 * a transfer record through changeOk. button1 is made unclickable once a request goes out, and
 * only the failure paths of wxPay or the name checks in onClick make it clickable again.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopInfoBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.SolnerioApi;
import com.solnerio.app.util.PackageUtils;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapiaochongzhiActivity extends Activity implements
View.OnClickListener {
	private SolnerioApplication app;
	private User user;
	private EditText editMoney;
	private String yinhang;
	private String name;
	private ShopInfoBean bean;
	/**
	 * Parsed amount that afterTextChanged keeps current; it is 0.0 when the field is empty or
	 * unparsable, which startSendData treats as no amount entered.
	 */
	private double money;
	private String beizhu;
	private TextView tvAccount;

	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private Spinner mSpinner;
	private Button button1;
	private EditText tv_name, tv_beizhu, tv_yinhang;
	private LinearLayout ll_beizhu;
	private WebView tView;

	/**
	 * Payment route selector. The spinner writes 5 or 4, startSendData also tests 2 and 6, and
	 * getBankUrl uses it as an index into SolnerioApi.PAY_ACTIONS, so any value reaching that
	 * method must be within that array.
	 */
	private int actionItemId = 0;
	/**
	 * Read from the launching Intent, 0 if absent, and appended as the whid parameter of the
	 * payment and install URLs.
	 */
	private int linlangguanid;
	/**
	 * Built during field initialization with this activity as context; onCreate registers it
	 * before wxPay can pass it to WxPayUtil.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_stores1);
		app = (SolnerioApplication) getApplication();
		msgApi.registerApp("YOUR_WX_APP_ID");
		rq = VolleyHttp.getAppRequestQueue(this);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		user = app.getUser_2();
		Intent in = getIntent();
		linlangguanid = in.getIntExtra("linlangguanid", 0);

		findViewSetOn();
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
		// Runs after the views exist; its reply is only logged.
		Commet();
	}

	/**
	 * Posts an empty parameter map to zm/CheckTeaIntergralServlet and logs the raw reply; the
	 * parsed JSON object is not read, and a network failure only shows a toast.
	 */
	public void Commet() {
		Map<String,Object> reMap = new HashMap<String,Object>();
		LlJsonHttp request = new LlJsonHttp(
				this, Request.Method.POST, "zm/CheckTeaIntergralServlet", reMap,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(ChapiaochongzhiActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		case R.id.btn_update:
			showDialog();
			break;

		case R.id.button1:
			 // Name and bank are captured here because changeOk later sends them joined by a comma
			 // as the content field.
			 name =tv_name.getText().toString();
			 yinhang =tv_yinhang.getText().toString();
				// Route 6, which goes through changeOk, needs both the payer name and the bank; a
				// missing field makes button1 clickable again and leaves the switch before
				// startSendData runs.
				if(actionItemId == 6) {
					if(StringUtil.isEmpty(name)) {
						ToastUtil.show(this, "请输入付款人的真实姓名");
						button1.setClickable(true);
						break;
					}
					if(StringUtil.isEmpty(yinhang)) {
						ToastUtil.show(this, "请输入转账银行的名称");
						button1.setClickable(true);
						break;
					}
					
				}
			startSendData();
			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		ll_beizhu = (LinearLayout) findViewById(R.id.ll_beizhu);
		tv_name = (EditText) findViewById(R.id.tv_name);
		tv_yinhang = (EditText) findViewById(R.id.tv_yinhang);
		mSpinner = (Spinner) findViewById(R.id.spinner1);

		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);

		Button income = (Button) findViewById(R.id.btn_update);
		// The explanation button is hidden, so the R.id.btn_update case in onClick is reached only
		// if this visibility is changed.
		income.setVisibility(View.GONE);
		income.setText("转储说明");
		income.setOnClickListener(this);
		tvTitleName.setText("茶水票充值");
		editMoney = (EditText) findViewById(R.id.editText1);
		tvAccount = (TextView) findViewById(R.id.textView1);
		tvAccount.setText(ShopSP.getMobile(this));

		editMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Keeps at most two digits after the decimal point. For 12.345 the dot is at index
				// 2 and 6 - 1 - 2 = 3 > 2, so the text is cut to 12.34 and the cursor moved to its
				// end; setText re-enters this watcher with the shorter text, which then passes.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						editMoney.setText(s);
						editMoney.setSelection(s.length());
					}
				}
				// A lone dot is rewritten as 0. with the cursor after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editMoney.setText(s);
					editMoney.setSelection(2);
				}

				// Blocks leading zeros: 05 is reset to 0, while 0.5 passes because its second
				// character is the dot.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editMoney.setText(s.subSequence(0, 1));
						editMoney.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Parses the whole field into money after each edit; text that Double.valueOf
				// rejects sets money to 0.0 and clears the field, which runs the watcher again
				// with empty text.
				String str = editMoney.getText().toString();
				if (str == null || str.equals("")) {
					money = 0.0;
				} else {
					try {
						money = Double.valueOf(str);
					} catch (NumberFormatException e) {
						money = 0.0;
						editMoney.setText("");
					}
				}
			}
		});

		mSpinner
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 picks the wxPay route (5); every other position picks the browser
				// route (4).
				if (position == 0) {
					actionItemId = 5;
				} else {
					actionItemId = 4;
				} 

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	/**
	 * Posts the raw amount text, the stored mobile and name,yinhang as content. A flat of 0 shows
	 * desc and closes the activity, 99 triggers re-login, and anything else shows desc; a reply
	 * without flat makes getInt throw, and that exception is only printed.
	 */
	private void changeOk() {
		String mobile = ShopSP.getMobile(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("amount", editMoney.getText().toString());
		reMap.put("mobile", mobile);
		reMap.put("content", name +","+ yinhang);
		LlJsonHttp request = new LlJsonHttp(
				this, Request.Method.POST, "AddTlargefundApplet", reMap,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ToastUtil.show(ChapiaochongzhiActivity.this,
								jsonObject.getString("desc"));
						finish();
					}else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(ChapiaochongzhiActivity.this, true);
					}else{
						ToastUtil.show(ChapiaochongzhiActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		rq.add(request);
	}

	private void startSendData() {
		// money is 0 both for an empty field and after a parse failure.
		if (money == 0) {
			ToastUtil.show(this, "请填写储值金额！");
			return;
		}

		// Minimum single top-up is 10 yuan: 9.99 stops here, 10 continues.
		if (money < 10) {
			ToastUtil.show(this, "一次的储值金额不能低于10元");
			return;
		}

		// Route 2 needs the UnionPay client; without it the user is offered the download page and
		// nothing is sent.
		if (actionItemId == 2
				&& !PackageUtils.isUnionpayInstalled(this)) {
			showDialog("http://mobile.unionpay.com/getclient?platform=android&type=9&whid="+linlangguanid);
			return;
		}

		
		if(actionItemId == 6) {
			changeOk();
			// Disabled right after changeOk is queued so a second tap cannot submit the same
			// record again while the request is pending.
			button1.setClickable(false);
			return;
		}
		
		
		
		String url = getBankUrl();

		int actionItemId = this.actionItemId;

		// Route 5 posts to the built URL through wxPay instead of opening it; any other route
		// opens it in the browser and finishes this activity.
		if (actionItemId == 5) {
			wxPay(url);
			// Stays unclickable until the failure or error listener in wxPay makes it clickable
			// again.
			button1.setClickable(false);
		} else {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			startActivity(intent);
			finish();
			button1.setClickable(false);
		}
	}

	/**
	 * Shows a dialog with a close button whose WebView, with JavaScript enabled, loads the
	 * explanation page.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).
				create();
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "关闭",
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_policy, null);
		tView = (WebView) view.findViewById(R.id.webView1);
		tView.getSettings().setJavaScriptEnabled(true);
		tView.loadUrl("https://app.pay-portal.example/view/dakuan.html");
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * Shows a reused loading dialog and posts an empty map to reqUrl. The reply must split into
	 * exactly four comma-separated parts: part 2 is the pay id and part 3 a Base64 key, and both
	 * go with msgApi to WxPayUtil.sendWxPayReg before the activity finishes. Any other reply, or a
	 * network error, dismisses the dialog, makes button1 clickable and shows a toast.
	 */
	private void wxPay(String reqUrl) {

		Map<String, Object> map = new HashMap<String, Object>();
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(ChapiaochongzhiActivity.this);
		}
		mLoadingDialog.setTitle("处理中");
		mLoadingDialog.show();

		LlJsonHttp request = new LlJsonHttp(this, reqUrl,
				Request.Method.POST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					String[] res = response.split(",");
					// A reply with no commas or a different count, such as a plain error text,
					// falls through to the failure toast below.
					if (res != null && res.length == 4) {
						String key = Base64Util.getFromBase64(res[3]);
						String payid = res[2];
						// the decoded key carries a 5-character suffix that is stripped
						key = key.substring(0, key.length() - 5);
						WxPayUtil
						.sendWxPayReg(msgApi, payid, key);
						finish();
						return;
					}
				}
				mLoadingDialog.dismiss();
				button1.setClickable(true);
				ToastUtil.show(ChapiaochongzhiActivity.this, "支付请求失败，请重试！");
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				button1.setClickable(true);
				ToastUtil.show(ChapiaochongzhiActivity.this, "网络异常");
			}
		});

		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);

	}

	/**
	 * Builds the payment-page URL from the PAY_ACTIONS entry at actionItemId, the amount,
	 * linlangguanid and the stored Qianyueid value, which is sent as the mobile parameter. money
	 * is appended as a double, so 10 becomes 10.0. Route 3 also adds tmuserid, REMARK1 (s followed
	 * by the stored mobile) and PAYMENT with the same amount.
	 */
	private String getBankUrl() {
		StringBuilder sb = null;
		String url = null;
		if (actionItemId != 3) {
			sb = new StringBuilder();
			sb.append("https://www.pay-portal.example/").append(
					SolnerioApi.PAY_ACTIONS[actionItemId]).append(
							"?money=").append(money).append("&type=9&whid="+linlangguanid+"&paysrc=0&mobile=").append(
									ShopSP.getQianyueid(this));
			url = sb.toString();
		} else {
			sb = new StringBuilder();
			sb.append("https://www.pay-portal.example/").append(
					SolnerioApi.PAY_ACTIONS[actionItemId]).append(
							"?money=").append(money).append("&type=9&whid="+linlangguanid+"&paysrc=0&mobile=").append(
									ShopSP.getQianyueid(this)).append("&tmuserid=").append(
											ShopSP.getQianyueid(this)).append("&REMARK1=s").append(
													ShopSP.getMobile(this)).append("&PAYMENT=").append(money);
			url = sb.toString();
		}
		return url;
	}

	/**
	 * Offers the UnionPay client download. The positive button opens message as a URL and closes
	 * this activity; the negative handler is empty, so the dialog just closes and the user stays
	 * on this screen.
	 */
	private void showDialog(final String message) {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage(
				"您还没有安装银联手机支付服务，建议您先安装该服务！")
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
						Uri content_url = Uri.parse(message);
						intent.setData(content_url);
						startActivity(intent);
						finish();
					}
				}).create();
		dialog.show();
	}
}
