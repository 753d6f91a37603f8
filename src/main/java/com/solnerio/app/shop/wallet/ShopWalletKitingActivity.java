/*
 * Shows a shop's withdrawal screen. It loads the account and bank-card details, then loads an
 * amount that cannot be withdrawn, and submits a withdrawal to the bank card. Control runs
 * onCreate → loadData → (on success) updateView → iniData1 → updateView1, each step started from
 * the previous network callback. As a result, the views bound in updateView exist before
 * updateView1 and the submit handler use them. Shared state lives in fields: bean from the first
 * response, noDistillAmount from the second, money kept in step with the amount field, and strs
 * holding the split branch info.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BankInfo;
import com.solnerio.app.bean.KitingInfoBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.shopinfo.ShopInfoChangeBankCardActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额提现
 */

public class ShopWalletKitingActivity extends Activity implements View.OnClickListener {
	private final String NO_INFO = "信息暂无";
	private RequestQueue rq;
	private SolnerioApplication app;
	private LoadingDialog mLoadingDialog;
	private KitingInfoBean bean;
	/**
	 * Starts true and is only ever set false, in updateView, once for each missing card field.
	 */
	private boolean isBuOkIsClickable = true;
	/**
	 * Amount parsed from the amount field by the watcher in updateView; it is 0.00 when the field
	 * is empty or unparsable.
	 */
	private double money;
	private EditText editMoney;
	private TextView content;
	private TextView tvBankName;
	private Button buOk;
	private EditText editPass;
	/**
	 * Set true when the bank name matches the one bank for which the branch row is hidden and no
	 * branch fields are sent.
	 */
	private boolean isGonghang = false;
	private TextView tvFenBankName;
	/**
	 * Branch info split on commas; it is only used when it has exactly two parts, the first sent
	 * as the branch code and the second shown and sent as the branch name.
	 */
	private String[] strs;
	private List<BankInfo> listBank;
	/**
	 * Balance passed in through the "curmone" intent extra, 0.00 when missing; it is only used for
	 * the figure displayed in updateView1.
	 */
	private Double curmone;
	private Button button7;
	/**
	 * Stays 0 until the second request returns a value; it is subtracted from the balance both
	 * when displaying and when validating.
	 */
	private double noDistillAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_wallet_kiting);
		mLoadingDialog = new LoadingDialog(this);
		app = (SolnerioApplication) getApplication();
		rq = VolleyHttp.getAppRequestQueue(this);
		curmone = getIntent().getDoubleExtra("curmone", 0.00);

		// The loading dialog is shown before loadData and dismissed in each of its callbacks.
		mLoadingDialog.show();
		// loadData only queues a request, so findViewSetOn still runs first: Volley delivers
		// responses on the main thread after onCreate returns, which means editPass is bound
		// before any submit.
		loadData();
		findViewSetOn();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);

		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		editPass = (EditText) findViewById(R.id.aswk_edit_pass);

		tvTitleName.setText("余额提现");
		content = (TextView) findViewById(R.id.content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// button1 is only wired in updateView, so submit can be reached only after bean has
		// loaded.
		case R.id.button1:// 申请提现 
			startSendData();
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button7:// 不可转储提示
			Tishi();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a fixed explanatory message; its button closes the dialog without other action, since
	 * AlertDialog buttons dismiss by default.
	 */
	private void Tishi() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("里长分润的资金在到账的30天内不能直接提现到卡或转储，可转入积分或用于购物消费；分润资金于到账30日后不再限制提现和转储。")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET, "shop/DistillMoneyServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mLoadingDialog.dismiss();
				Log.e("response", response);
				try {
					Log.e("selectedName", response);
					JSONObject jsonObject = new JSONObject(response);
					// A response counts as success only when "flat" is present and equals 0;
					// otherwise its "desc" is shown. A reply without "desc" throws JSONException
					// here and is only logged.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						// "obj" holds a JSON string, which is parsed again and mapped with Gson
						// into bean.
						bean = VolleyHttp.getGson().fromJson(obj.toString(), KitingInfoBean.class);
						updateView();
					} else {
						ToastUtil.show(ShopWalletKitingActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopWalletKitingActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}

	protected void updateView() {
		if (bean == null) {
			ToastUtil.show(this, "数据获取失败！");
			return;
		}
		content = (TextView) findViewById(R.id.content);
		// Example: a split20 of 25 gives 2.5, which DoubleUtil.keepTwoDecimal formats before "%"
		// is appended.
		content.setText(DoubleUtil.keepTwoDecimal(bean.getSplit20() / 10.0) + "%");

		tvFenBankName = (TextView) findViewById(R.id.tv_bank_name);
		tvFenBankName.setOnClickListener(this);
		TextView tvShopName = (TextView) findViewById(R.id.aswk_tv_shop_name);
		TextView tvHostName = (TextView) findViewById(R.id.aswk_tv_host_name);
		TextView tvBankcard = (TextView) findViewById(R.id.aswk_tv_bank_card);
		tvBankName = (TextView) findViewById(R.id.aswk_tv_bank_name);
		TextView tvAccount = (TextView) findViewById(R.id.tv_usefull_money);
		TextView tvBankAddress = (TextView) findViewById(R.id.aswk_tv_bank_address);
		String shopName = bean.getChlName();
		// Blank or whitespace-only values count as missing; each missing field shows the
		// placeholder in the line color and disables the submit button.
		if (shopName == null || (shopName != null && "".equals(shopName.trim()))) {
			tvShopName.setText("信息暂无");
			isBuOkIsClickable = false;
			tvShopName.setTextColor(getResources().getColor(R.color.color_line));
		} else {
			tvShopName.setText(shopName);
		}

		String hostName = bean.getHuzhu();
		if (hostName == null || (hostName != null && "".equals(hostName.trim()))) {
			isBuOkIsClickable = false;
			tvHostName.setText("信息暂无");
			tvHostName.setTextColor(getResources().getColor(R.color.color_line));
		} else {
			tvHostName.setText(hostName);
		}
		String bankcard = bean.getBankcard();
		if (bankcard == null || (bankcard != null && "".equals(bankcard.trim()))) {
			isBuOkIsClickable = false;
			tvBankcard.setText("信息暂无");
			tvBankcard.setTextColor(getResources().getColor(R.color.color_line));

		} else {
			tvBankcard.setText(bankcard);
		}
		String bankName = bean.getBankCardName();
		if (bankName == null || (bankName != null && "".equals(bankName.trim()))) {
			findViewById(R.id.view_fenhang).setVisibility(View.GONE);

			isBuOkIsClickable = false;
			tvBankName.setText("信息暂无");
			tvBankName.setTextColor(getResources().getColor(R.color.color_line));
		} else {
			// For this bank the branch row is hidden. For other banks, branchinfo such as
			// "code,name" is split and the name shown; any other number of parts leaves the row
			// text unchanged.
			if ("中国工商银行".equals(bankName)) {
				isGonghang = true;
				findViewById(R.id.view_fenhang).setVisibility(View.GONE);
			} else if (bean.getBranchinfo() != null) {
				strs = bean.getBranchinfo().split(",");
				if (strs.length == 2) {
					tvFenBankName.setText(strs[1]);
				}
			}
			tvBankName.setText(bankName);

		}

		String bankAddress = bean.getBankcardaddress();
		if (bankAddress == null || (bankAddress != null && "".equals(bankAddress.trim()))) {
			isBuOkIsClickable = false;
			tvBankAddress.setText("信息暂无");
			tvBankAddress.setTextColor(getResources().getColor(R.color.color_line));
		} else {
			tvBankAddress.setText(bankAddress);
		}

		// This balance text is overwritten by updateView1 when the second request succeeds.
		tvAccount.setText(DoubleUtil.keepTwoDecimal(bean.getAccount()));
		buOk = (Button) findViewById(R.id.button1);
		// setOnClickListener also makes the button clickable, so changeButton must run after it;
		// otherwise the listener call would undo the disabled state.
		buOk.setOnClickListener(this);
		changeButton(isBuOkIsClickable);// 修改按钮是否可以点击

		editMoney = (EditText) findViewById(R.id.editText1);
		editMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && !"".equals(s.toString())) {
					try {
						// Double.valueOf accepts input such as "12.5". Anything it rejects resets
						// money to 0 and clears the field, which calls this watcher again with
						// empty text.
						money = Double.valueOf(s.toString());
					} catch (Exception e) {
						money = 0.00;
						editMoney.setText("");
					}
				} else {
					money = 0.00;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The prompt to complete the card info only appears if at least one field was missing.
		if (!isBuOkIsClickable) {
			showDialog();
		}
		// The non-withdrawable amount is fetched only after the bean-based views are set, so
		// updateView1 can overwrite the balance shown.
		iniData1();
	}

	private void iniData1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Sends the same id as loadData, but under the lowercase key "qianyueid".
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/FenRunNoDistillServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mLoadingDialog.dismiss();
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("response", response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						// If "noDistillAmount" is absent, the field keeps its previous value (0 on
						// first load).
						if (obj.has("noDistillAmount")) {
							noDistillAmount = obj.getDouble("noDistillAmount");
						}

						updateView1();
					} else {
						ToastUtil.show(ShopWalletKitingActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopWalletKitingActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}

	protected void updateView1() {
		TextView textView82 = (TextView) findViewById(R.id.textView82);
		button7 = (Button) findViewById(R.id.button7);
		TextView tvAccount = (TextView) findViewById(R.id.tv_usefull_money);
		// Example: curmone 150 and noDistillAmount 30.55 are displayed as
		// DoubleUtil.keepOneDecimal of 119.45.
		tvAccount.setText(DoubleUtil.keepOneDecimal(curmone - noDistillAmount));
		textView82.setText("有" + DoubleUtil.keepTwoDecimal(noDistillAmount) + "余额不可转储");
		button7.setOnClickListener(this);
	}

	/**
	 * 银行卡信息不全时提示去补全
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("现有银行卡信息不全，您是否去补全银行卡信息？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent();
						in.setClass(ShopWalletKitingActivity.this, ShopInfoChangeBankCardActivity.class);
						startActivity(in);
					}
				}).create();
		dialog.show();
	}

	private void getFenBankName() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Queries by the bank name and card address taken from bean, so bean must be loaded before
		// this runs.
		reMap.put("type", 2);
		reMap.put("recbankname", bean.getBankCardName());
		reMap.put("reccityname", bean.getBankcardaddress());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/MyBankNameServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e("selectedName", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
						int len = jArray.length();
						// A new list is built only when the array is non-empty; entries Gson
						// cannot map are skipped, so listBank can be shorter than the array.
						if (len > 0) {
							listBank = new ArrayList<BankInfo>();
							for (int i = 0; i < len; i++) {
								JSONObject json = jArray.getJSONObject(i);
								try {
									BankInfo mBankInfo = VolleyHttp.getGson().fromJson(json.toString(), BankInfo.class);
									listBank.add(mBankInfo);
								} catch (JsonSyntaxException e) {
									continue;
								}
							}
						}
					} else {
						ToastUtil.show(ShopWalletKitingActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopWalletKitingActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);
	}

	private void startSendData() {
		// Checks run in order: a nonzero amount, within the usable balance, at least 10, then a
		// non-empty password. The first failure shows a toast and stops.
		if (money == 0.00) {
			ToastUtil.show(this, "请输入提现金额");
			return;
		}

		// Usable balance is bean's account minus noDistillAmount. For example, an account of 150
		// with 30 non-withdrawable allows at most 120, so 125 is rejected here, while 5 passes
		// here and fails the next check.
		if (money > bean.getAccount() - noDistillAmount) {
			ToastUtil.show(this, "申请的提现金额不能超出当前的可用余额");
			return;
		}

		if (money < 10) {
			ToastUtil.show(this, "申请的提现金额不能低于10元！");
			return;
		}
		String pass = editPass.getEditableText().toString();
		if (pass == null || "".equals(pass)) {
			ToastUtil.show(this, "请输入支付密码！");
			return;
		}
		// The loading dialog's title is changed before it is shown and stays changed afterwards.
		mLoadingDialog.setTitle("提现申请中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("usertype", 2);
		reMap.put("type", 2);
		reMap.put("paysrc", 9);
		reMap.put("muserid", String.valueOf(ShopSP.getQianyueid(this)));
		reMap.put("RecCityName", bean.getBankcardaddress());
		reMap.put("PayAmt", money);
		reMap.put("RecAccNameCN", bean.getHuzhu());
		reMap.put("RecAccNo", bean.getBankcard());
		reMap.put("RecBankName", bean.getBankCardName());
		// The password is sent as MD5.md5crypt of the typed text, not as entered.
		reMap.put("password", MD5.md5crypt(pass));
		// Branch code and name are added only for banks other than the hidden-branch one, and only
		// when branchinfo split into exactly two parts.
		if (!isGonghang && strs != null && strs.length == 2) {
			reMap.put("openBankCode", strs[0]);
			reMap.put("openBankName", strs[1]);
		}

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/DistillBankServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				mLoadingDialog.dismiss();
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// On success the server's "desc" is shown and the activity closes; on failure
					// it stays open with the entered values.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

						ToastUtil.show(ShopWalletKitingActivity.this, jsonObject.getString("desc"));
						finish();
					} else {
						ToastUtil.show(ShopWalletKitingActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e1) {
					// A malformed reply is reported with the same message as a network error.
					ToastUtil.show(ShopWalletKitingActivity.this, "网络错误，请退出重试");
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopWalletKitingActivity.this, "网络错误，请退出重试");
			}
		});
		rq.add(request);

	}

	private void changeButton(boolean isClickable) {
		// Does nothing when the button already has the requested state; otherwise it swaps
		// clickability and sets the matching background.
		if (buOk.isClickable() != isClickable) {
			buOk.setClickable(isClickable);
			if (isClickable) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			} else {
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}
}
