/*
 * Lets a shop top up its wallet by entering an amount and picking a payment channel from a
 * spinner. A text watcher keeps money in step with the amount field. The spinner position, held in
 * actionItemId, picks the branch in startSendData: an offline-transfer request posted directly, a
 * WeChat order fetched and handed to WxPayUtil, an install prompt when no UnionPay client is
 * found, or an Alipay order fetched after a permission check. That Alipay order is paid on a
 * background thread whose result returns through mHandler. button1 is made unclickable once a
 * request is sent, and the failure callbacks make it clickable again.
 */
package com.solnerio.app.shop.wallet;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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
import com.solnerio.app.util.AuthResult;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.SolnerioApi;
import com.solnerio.app.util.PackageUtils;
import com.solnerio.app.util.PayResult;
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

public class ShopWalletStoresActivity extends Activity implements View.OnClickListener{

	private EditText tv_name;
	private EditText tv_yinhang;
	private EditText tv_beizhu;
	private Spinner mSpinner;
	private LinearLayout ll_beizhu;

	private String name;
	private String yinhang;
	private String beizhu;
	private Button button1;
	private LoadingDialog mLoadingDialog;
	private User user;
	private SolnerioApplication app;
	private ShopInfoBean bean;
	private RequestQueue rq;

	/**
	 * Created while the activity is constructed and registered in onCreate. wxPay passes this same
	 * instance to WxPayUtil.sendWxPayReg.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private EditText editMoney;
	private TextView tvAccount;

	/**
	 * Amount parsed from editMoney by the watcher's afterTextChanged. It is 0 when the field is
	 * empty or cannot be parsed, and it is read by the checks in startSendData and by getBankUrl.
	 */
	private double money;
	/**
	 * Passed to requestPermissions and matched in onRequestPermissionsResult, so only this request
	 * resumes the Alipay flow.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 1002;
	/**
	 * The "what" codes for mHandler. The pay thread in aliPay1 posts SDK_PAY_FLAG together with
	 * the SDK's result map.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_stores);
		app = (SolnerioApplication) getApplication();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");// 初始化微信。注册到微信
		rq = VolleyHttp.getAppRequestQueue(this);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);//不让背景图片失真
		user = app.getUser_2();
		findViewSetOn();
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:// 确定按钮
			name = tv_name.getText().toString();
			yinhang = tv_yinhang.getText().toString();
			// Only position 6, the offline transfer, needs the payer name and bank, which changeOk
			// joins into its content field. These early returns happen before the amount is
			// checked.
			if (actionItemId == 6) {
				if (StringUtil.isEmpty(name)) {
					ToastUtil.show(ShopWalletStoresActivity.this, "请输入付款人的真实姓名");
					button1.setClickable(true);
					return;
				}
				if (StringUtil.isEmpty(yinhang)) {
					ToastUtil.show(ShopWalletStoresActivity.this, "请输入转账银行的名称");
					button1.setClickable(true);
					return;
				}
			}
			// For every case, checking the amount and choosing the channel both happen in
			// startSendData.
			startSendData();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_update:
			showDialog();
			break;
		}
	}

	/**
	 * Closes the loading dialog that wxPay shows, if it is still up when the activity returns to
	 * the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Spinner position last selected. It chooses the branch in startSendData and is also the index
	 * into SolnerioApi.PAY_ACTIONS in getBankUrl, so reordering the spinner entries changes which
	 * action is requested.
	 */
	private int actionItemId = 0;
	/**
	 * Runs once from onCreate. It binds the views and attaches the click, text and selection
	 * listeners before any click can arrive.
	 */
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
		income.setVisibility(View.GONE);
		income.setText("转储说明");
		income.setOnClickListener(this);
		tvTitleName.setText(R.string.title_activity_shop_wallet_stores);

		editMoney = (EditText) findViewById(R.id.editText1);
		tvAccount = (TextView) findViewById(R.id.textView1);
		// The account shown is the mobile stored in ShopSP, the same value changeOk sends as
		// mobile.
		tvAccount.setText(ShopSP.getMobile(this));

		// Calling setText inside this watcher fires the watcher again for the replaced text, so
		// each rule below also sees the corrected value.
		editMoney.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 最多保留两位小数，补全开头的小数点，去掉多余的前导0
				if (s.toString().contains(".")) {
					// Example: "12.345" has length 6 with the dot at index 2, so 6 - 1 - 2 = 3
					// digits follow the dot. The text is cut to subSequence(0, 5), giving "12.34",
					// and the cursor moves to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						editMoney.setText(s);
						editMoney.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor placed after the dot at index 2.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editMoney.setText(s);
					editMoney.setSelection(2);
				}

				// Example: "05" starts with 0 and its second character is not a dot, so the field
				// is reset to "0". "0.5" passes through untouched.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editMoney.setText(s.subSequence(0, 1));
						editMoney.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {// 输入文本后的状态
				// Parses the current field text. Empty text gives 0, and text that Double.valueOf
				// rejects sets money to 0 and clears the field.
				String str = editMoney.getText().toString();
				if (str == null || str.equals("")) {
					money = 0;
				} else {
					try {
						money = Double.valueOf(str);
					} catch (NumberFormatException e) {
						money = 0;
						editMoney.setText("");
					}
				}
			}
		});

		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Selecting position 6 reveals ll_beizhu and opens the transfer-instructions
				// dialog. Any other position hides ll_beizhu.
				actionItemId = position;
				if (actionItemId == 6) {//线下打款
					ll_beizhu.setVisibility(View.VISIBLE);
					showDialog();
				} else {
					ll_beizhu.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	// 线下打款
	private void changeOk() {
		// Posts the offline-transfer application to the AddTlargefundApplet action. It sends the
		// raw amount text, the stored mobile and a content field built from name and yinhang; for
		// example, name "A" and bank "B" give "A,B".
		String mobile = ShopSP.getMobile(this);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("amount", editMoney.getText().toString());
		reMap.put("mobile", mobile);
		reMap.put("content", name + "," + yinhang);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "AddTlargefundApplet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 shows desc and closes the screen, and flat 99 goes to
							// ToastUtil.reLogin. Any other value shows desc and re-enables button1
							// for another try.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShopWalletStoresActivity.this, jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ShopWalletStoresActivity.this, true);
							} else {
								ToastUtil.show(ShopWalletStoresActivity.this, jsonObject.getString("desc"));
								button1.setClickable(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure only re-enables the button and shows no message.
						button1.setClickable(true);
					}
				});
		rq.add(request);
	}

	// 开始发送请求
	private void startSendData() {
		// Checks run in order: zero or empty amount, then below 10, then the channel. Example:
		// money 9.5 stops at the second check, while 10 moves on to the channel branches. The
		// button is disabled only once a request starts, so every validation failure leaves it
		// clickable.
		if (money == 0) {
			ToastUtil.show(ShopWalletStoresActivity.this, "请填写储值金额！");
		} else if (money < 10) {
			ToastUtil.show(ShopWalletStoresActivity.this, "一次的储值金额不能低于10元");
		} else if (actionItemId == 2 && !PackageUtils.isUnionpayInstalled(this)) {// 银联支付
			showDialog("http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
		} else if (actionItemId == 6) {
			changeOk();
			button1.setClickable(false);
		} else {
			String url = getBankUrl();
			// Position 5 goes to wxPay. Every other remaining position, including 2 when the
			// client is installed, goes through the permission check to aliPay.
			if (actionItemId == 5) {// 微信支付
				wxPay(url);
				button1.setClickable(false);
			} else {
				requestPermission(url);
				button1.setClickable(false);
			}
		}
	}

	/**
	 * Needs both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE. If either is missing, both are
	 * requested, url is not kept, and the flow continues in onRequestPermissionsResult.
	 */
	private void requestPermission(String url) {
		// 权限还没有授予，需要在这里写申请权限的代码
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_CODE);

		} else {
			// 权限已经授予，执行正常逻辑代码
			aliPay(url);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
		case PERMISSIONS_REQUEST_CODE:
			if (grantResults.length == 0) {
				ToastUtil.show(ShopWalletStoresActivity.this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启");
				button1.setClickable(true);
			} else {
				for (int i : grantResults) {
					// An empty result array or any entry equal to -1
					// (PackageManager.PERMISSION_DENIED) re-enables the button and stops.
					// Otherwise the URL is rebuilt from the current actionItemId and money.
					if (i == -1) {
						ToastUtil.show(ShopWalletStoresActivity.this, "无法获取支付宝 SDK 所需的权限, 请到系统设置开启");
						button1.setClickable(true);
						return;
					}
				}
				Log.e("response", "支付宝 SDK 所需的权限已经正常获取");
				aliPay(getBankUrl());
			}

			break;
		}
	}

	/**
	 * Posts an empty parameter map to the full pay URL. On flat 0, the obj field holds a JSON
	 * string whose orderString is passed to aliPay1; otherwise desc is shown and the button is
	 * re-enabled.
	 */
	private void aliPay(String reqUrl) {
		Map<String, Object> map = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, reqUrl, Request.Method.POST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject jsonObject1 = new JSONObject(jsonObject.getString("obj"));
						aliPay1(jsonObject1.getString("orderString"));
					} else {
						String str = jsonObject.getString("desc");// 通知
						ToastUtil.show(ShopWalletStoresActivity.this, str);
						button1.setClickable(true);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(ShopWalletStoresActivity.this, "网络异常");
				button1.setClickable(true);
			}
		});
		rq.add(request);
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and can show toasts and
	 * call finish for results posted from aliPay1's worker thread. A pay result closes the
	 * activity whether or not the status is 9000.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(ShopWalletStoresActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(ShopWalletStoresActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				// Success here needs both status 9000 and result code 200. The auth code is shown
				// in either case.
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(ShopWalletStoresActivity.this,
							"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();

				} else {
					// 其他状态值则为授权失败
					Toast.makeText(ShopWalletStoresActivity.this,
							"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();

				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * The result map is posted to mHandler so that the toast and finish run back on the main
	 * thread rather than on the pay thread.
	 */
	public void aliPay1(String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ShopWalletStoresActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	//转储说明
	private void showDialog() {
		// Builds a new dialog on every call, with one close button and a WebView that loads the
		// instructions page with JavaScript enabled. tView keeps only the latest WebView.
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "关闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		View view = LayoutInflater.from(this).inflate(R.layout.item_policy, null);
		tView = (WebView) view.findViewById(R.id.webView1);
		tView.getSettings().setJavaScriptEnabled(true);
		tView.loadUrl("https://app.shop-pay.example/view/dakuan.html");
		dialog.setView(view);
		dialog.show();
	}

	private WebView tView;
	/**
	 * Shows a reusable loading dialog, posts an empty map to the WeChat pay URL, and expects a
	 * comma-separated reply with exactly four parts.
	 */
	private void wxPay(String reqUrl) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("处理中");
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this, reqUrl, Request.Method.POST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				if (response != null) {
					// 逗号分隔：第3段为支付id，第4段为Base64编码的key
					String res[] = response.split(",");
					if (res != null && res.length == 4) {
						String key = Base64Util.getFromBase64(res[3]);
						String payid = res[2];
						// The decoded key loses its last five characters before use. Example: a
						// decoded value of 15 characters keeps its first 10.
						key = key.substring(0, key.length() - 5);
						WxPayUtil.sendWxPayReg(msgApi, payid, key);
						// The screen closes right after the order is handed to WxPayUtil. A reply
						// with any other number of parts dismisses the dialog and re-enables the
						// button.
						finish();
					} else {
						mLoadingDialog.dismiss();
						button1.setClickable(true);
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(ShopWalletStoresActivity.this, "网络异常");
				mLoadingDialog.dismiss();
				button1.setClickable(true);
			}
		});
		RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	/**
	 * Builds the pay URL from the action at PAY_ACTIONS[actionItemId], money, and the Qianyueid
	 * stored in ShopSP, which fills the mobile parameter. money is joined as a double, so 10
	 * renders as "10.0". Position 3 also adds tmuserid (the same Qianyueid), REMARK1 as "s"
	 * followed by the stored mobile, and PAYMENT repeating money.
	 */
	private String getBankUrl() {
		String s = (actionItemId != 3)
				? ("https://www.shop-pay.example/" + SolnerioApi.PAY_ACTIONS[actionItemId] + "?money=" + money + "&type=2&paysrc=0&mobile="
						+ ShopSP.getQianyueid(ShopWalletStoresActivity.this))
				: ("https://www.shop-pay.example/" + SolnerioApi.PAY_ACTIONS[actionItemId] + "?money=" + money + "&type=2&paysrc=0&mobile="
						+ ShopSP.getQianyueid(ShopWalletStoresActivity.this) + "&tmuserid="
						+ ShopSP.getQianyueid(ShopWalletStoresActivity.this) + "&REMARK1=s"
						+ ShopSP.getMobile(ShopWalletStoresActivity.this) + "&PAYMENT=" + money);
		return s;
	}

	/**
	 * message is the download URL, not the text shown. Install opens that URL via ACTION_VIEW and
	 * closes this screen. Declining does nothing and leaves the button clickable, because
	 * startSendData had not disabled it.
	 */
	private void showDialog(final String message) {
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
						Uri content_url = Uri.parse(message);
						intent.setData(content_url);
						startActivity(intent);
						finish();
					}
				}).create();
		dialog.show();
	}
}
