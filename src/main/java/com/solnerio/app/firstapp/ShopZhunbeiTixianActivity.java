/*
 * Runs a merchant withdrawal screen. It loads the saved bank cards for the whid passed in the
 * intent, fills the form from the first card, and checks the typed amount and trade password
 * before two server round trips. A first confirm dialog leads to a fee preview request, and that
 * result drives a second confirm dialog that finally posts the withdrawal with the hashed
 * password. Card fields, payMoney, strs and isGonghang are shared instance state: updateView,
 * onActivityResult and the text watcher write them, and onClick, Commet and startSendData read
 * them later. When no usable card comes back, control passes to ShopCardlistActivity and this
 * screen finishes.
 */
package com.solnerio.app.firstapp;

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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.ShopCardlistActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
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

public class ShopZhunbeiTixianActivity extends Activity implements View.OnClickListener{
	private RequestQueue rq;
	private TextView shop_title_tv;
	private long whid;
	private RelativeLayout rl_yinhang;
	private TextView tv_yinhang;
	private TextView tv_kahao;
	private TextView tv_tishi;
	/**
	 * Available balance from the intent. It defaults to 0 when the extra is absent, so every
	 * positive amount then fails the balance check in onClick.
	 */
	private double shopaccount;
	private EditText aswk_edit_pass;
	private String pass;
	private String bankcardname;
	private String bankcard;
	private String bankcardaddress;
	private String house;
	private String branchinfo;
	private EditText edt_jine;
	private String price;
	/**
	 * Amount parsed from edt_jine by the text watcher on each edit. It is the value sent by Commet
	 * and startSendData, not the server's PayAmt.
	 */
	private double payMoney;
	private PutAwayBean bean;
	private List<PutAwayBean> listAll;
	private LoadingDialog mLoadingDialog;
	/**
	 * Set when the card's bank name equals the fixed literal compared in updateView and
	 * onActivityResult. Such cards skip the branchinfo requirement and send no branch fields.
	 */
	private boolean isGonghang=false;
	/**
	 * Comma-split parts of branchinfo, used only when there are exactly two parts.
	 */
	private String[] strs;
	/**
	 * PayAmt and tradefee hold the fee preview returned by Commet and are only displayed by
	 * tishi1.
	 */
	private double PayAmt;
	private double tradefee;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shoptixian);
		
		rq = VolleyHttp.getAppRequestQueue(this);
		mLoadingDialog = new LoadingDialog(this);
		// Shown before the card list request and dismissed by both of its callbacks.
		mLoadingDialog.show();
		
		whid = getIntent().getLongExtra("whid", 0);
		shopaccount = getIntent().getDoubleExtra("shopaccount", 0);
		
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("收款提现");
		rl_yinhang = (RelativeLayout) findViewById(R.id.rl_yinhang);
		rl_yinhang.setOnClickListener(this);
		tv_yinhang = (TextView) findViewById(R.id.tv_yinhang);
		tv_kahao = (TextView) findViewById(R.id.tv_kahao);
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);
		aswk_edit_pass = (EditText) findViewById(R.id.aswk_edit_pass);
		DoubleUtil.setHintTextSize(aswk_edit_pass, "请输入交易密码", 16);
		
		tv_tishi = (TextView) findViewById(R.id.tv_tishi);
		// keepTwoDecimal only formats the label; balance comparisons use the raw shopaccount.
		tv_tishi.setText("可用金额"+DoubleUtil.keepTwoDecimal(shopaccount)+"元");
		edt_jine = (EditText) findViewById(R.id.edt_jine);
		DoubleUtil.setHintTextSize(edt_jine, "请输入提现金额", 16);
		edt_jine.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Parses on every change so payMoney always tracks the field. Empty text, or text
				// Double.valueOf rejects such as ".", leaves 0, while "12." parses as 12.0.
				price = s.toString();
				if(price!=null && !"".equals(price)){
					try {
						payMoney = Double.valueOf(price);
					} catch (NumberFormatException e) {
						// partial input such as "." is not a number yet
						payMoney = 0;
					}
				}else{
					payMoney = 0;
				}
			}
			
		});
		
		loadData();
	}
	
	/**
	 * Posts whid with allbank 0. On flat 0 it rebuilds listAll from the obj array, reusing the
	 * same list if one already exists.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("allbank", 0);
		reMap.put("whid", whid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/FindBankcardListServlet",
				reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						Log.e("response", response);
						try {
							Log.e("selectedName", response);
							JSONObject jsonObject = new JSONObject(response);
							// A response without flat falls to the else-if, where getInt throws
							// JSONException and the user sees the network-error toast.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								
								JSONArray array = new JSONArray(jsonObject.getString("obj"));
								int size = array.length();
								if (listAll == null) {
									listAll = new ArrayList<PutAwayBean>();
								} else {
									listAll.clear();
								}
								for (int i = 0; i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									// An entry Gson cannot map is logged and skipped, so one bad
									// card does not drop the rest.
									try {
										PutAwayBean bean = (PutAwayBean) VolleyHttp
												.getGson().fromJson(json.toString(),
														PutAwayBean.class);
										listAll.add(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}
								// Also true when every entry failed to parse. The user is then
								// sent to pick or add a card, and this screen closes.
								if (listAll.isEmpty()) {
									Intent intent = new Intent();
									intent.putExtra("whid", whid);
									intent.setClass(ShopZhunbeiTixianActivity.this, ShopCardlistActivity.class);
									startActivity(intent);
									finish();
								} else {
									// Only the first card is shown; the user can switch cards
									// through rl_yinhang.
									updateView(listAll.get(0));
								}

							}else if(jsonObject.getInt("flat")==1){
								Intent intent = new Intent();
								intent.putExtra("whid", whid);
								intent.setClass(ShopZhunbeiTixianActivity.this, ShopCardlistActivity.class);
								startActivity(intent);
								finish();
							} else {
								ToastUtil.show(ShopZhunbeiTixianActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							ToastUtil.show(ShopZhunbeiTixianActivity.this, "网络错误，请退出重试");
							e.printStackTrace();
						}

					}
				
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopZhunbeiTixianActivity.this, "网络错误，请退出重试");
					}
				});

		rq.add(request);

	}
	protected void updateView(PutAwayBean putAwayBean) {

		// A card lacking a name or number is treated as no card at all.
		if (StringUtil.isNotEmpty(putAwayBean.getBankcardname()) && StringUtil.isNotEmpty(putAwayBean.getBankcard())) {
			
			bankcardname = putAwayBean.getBankcardname();
			bankcard = putAwayBean.getBankcard();
			branchinfo = putAwayBean.getBranchinfo();
			house = putAwayBean.getHouse();
			bankcardaddress = putAwayBean.getBankcardaddress();
			tv_yinhang.setText(bankcardname);
			tv_kahao.setText(bankcard);
			String bankName = bankcardname;
			if (bankName != null && !"".equals(bankName.trim())) {
				if(("中国工商银行").equals(bankName)){
					isGonghang = true;
				}else{
					if(branchinfo != null){
						// For example, "X,Y" gives two parts, later sent as openBankCode X and
						// openBankName Y. "X," gives one part because split drops trailing empty
						// strings, so neither field is sent.
						strs = branchinfo.split(",");
					}
				}
			}
		} else {
			Intent intent = new Intent();
			intent.putExtra("whid", whid);
			intent.setClass(ShopZhunbeiTixianActivity.this, ShopCardlistActivity.class);
			startActivity(intent);
			finish();
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_logout_btn:
			// An account counts as complete when name, number, address and house are all set, plus
			// branchinfo unless isGonghang. For example, a non-flagged card with empty branchinfo
			// is rejected here.
			if(StringUtil.isEmpty(bankcardname)||StringUtil.isEmpty(bankcard)
					||StringUtil.isEmpty(bankcardaddress)||StringUtil.isEmpty(house)
					||(!isGonghang&&StringUtil.isEmpty(branchinfo))){
				ToastUtil.show(ShopZhunbeiTixianActivity.this, "账户信息不完整！");
			}else{
				pass = aswk_edit_pass.getEditableText().toString();
				if (StringUtil.isEmpty(pass)) {
					ToastUtil.show(ShopZhunbeiTixianActivity.this, "请先输入交易密码！");
				}else{
					// Zero covers both empty and unparsable input.
					if (payMoney > 0) {
						if(payMoney<=shopaccount){
							tishi(payMoney);
						}else{
							ToastUtil.show(ShopZhunbeiTixianActivity.this, "申请的提现金额不能超出当前的可用余额");
						}
					}else{
						ToastUtil.show(ShopZhunbeiTixianActivity.this, "请先输入提现金额！");
					}
				}
			}
			break;
		case R.id.rl_yinhang:
			Intent intent = new Intent();
			intent.putExtra("whid", whid);
			intent.setClass(ShopZhunbeiTixianActivity.this, ShopCardlistActivity.class);
			// Request code 9 must match the check in onActivityResult.
			startActivityForResult(intent,9);
			break;
		}
	}
	private void tishi(double payMoney) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		// payMoney is the parsed double, so an input of 50 shows as 50.0.
		builder.setMessage("确认本次提现"+String.valueOf(payMoney)+"元！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// This confirm only triggers the fee preview; nothing is submitted yet.
				Commet();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	private void tishi1(double PayAmt, double tradefee) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("本次提现"+String.valueOf(PayAmt)+"元！\n手续费:"+String.valueOf(tradefee)+"元！\n提现金额不能少于10元！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// This second confirm is the step that actually submits the withdrawal.
				startSendData();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned Intent with extras is applied.
		if (requestCode == 9) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					// All five fields are overwritten before the check below. A result missing
					// name or number still replaces the other values while the views keep showing
					// the old card.
					bankcardname = bundle.getString("bankcardname");
					bankcard = bundle.getString("bankcard");
					bankcardaddress = bundle.getString("bankcardaddress");
					house = bundle.getString("house");
					branchinfo = bundle.getString("branchinfo");
					if (StringUtil.isNotEmpty(bankcardname) && StringUtil.isNotEmpty(bankcard)) {
						tv_yinhang.setText(bankcardname);
						tv_kahao.setText(bankcard);
						String bankName = bankcardname;
						if (bankName != null && !"".equals(bankName.trim())) {
							if(("中国工商银行").equals(bankName)){
								isGonghang = true;
							}else{
								// Reset here so that switching from a flagged card to another bank
								// requires branchinfo again.
								isGonghang = false;
								if(branchinfo != null){
									strs = branchinfo.split(",");
								}
							}
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void startSendData() {
		// payMoney is read from the live field, so these checks repeat against the current amount.
		// That amount may differ from the one shown in the first dialog if the field was edited
		// during the fee request.
		if(payMoney==0){
			ToastUtil.show(ShopZhunbeiTixianActivity.this, "请输入提现金额");
		}else if(payMoney>shopaccount){
			ToastUtil.show(ShopZhunbeiTixianActivity.this, "申请的提现金额不能超出当前的可用余额");
		}else{
			if(pass!=null && !"".equals(pass)){
				mLoadingDialog.setTitle("提现申请中");
				mLoadingDialog.show();
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("usertype", 4);
				reMap.put("paysrc", 9);
				reMap.put("RecCityName", bankcardaddress);
				reMap.put("PayAmt", payMoney);
				reMap.put("whid", whid);
				reMap.put("RecAccNameCN", house);
				reMap.put("RecAccNo", bankcard);
				reMap.put("RecBankName", bankcardname);
				// Only the md5crypt output goes into the request; the plain text stays in pass.
				reMap.put("password", MD5.md5crypt(pass));
				
				// Branch code and name are added only for non-flagged cards whose branchinfo split
				// into exactly two parts.
				if(!isGonghang){
					if(strs!=null){
						if(strs.length==2){
							reMap.put("openBankCode", strs[0]);
							reMap.put("openBankName", strs[1]);
						}
					}
				}
				LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/DianPuDistillBankServlet",
						reMap,
						new Listener<String>() {
		
							@Override
							public void onResponse(String response) {
								mLoadingDialog.dismiss();
								Log.e("response", response);
								try {
									JSONObject jsonObject = new JSONObject(response);
									if (jsonObject != null
											&& jsonObject.has("flat")
											&& jsonObject.getInt("flat") == 0) {
										showDialog1(jsonObject.getString("desc"));
									}else if(jsonObject.getInt("flat")==99){
										ToastUtil.reLogin(ShopZhunbeiTixianActivity.this, true);
									}else {
										showDialog2(jsonObject.getString("desc"));
									}
									
								} catch (JSONException e) {
									ToastUtil.show(ShopZhunbeiTixianActivity.this, "网络错误，请退出重试");
									e.printStackTrace();
								}
		
							}
						
						}, new ErrorListener() {
		
							@Override
							public void onErrorResponse(VolleyError error) {
								mLoadingDialog.dismiss();
								ToastUtil.show(ShopZhunbeiTixianActivity.this, "网络错误，请退出重试");
							}
						});
		
				rq.add(request);
			}else{
				ToastUtil.show(ShopZhunbeiTixianActivity.this, "请输入交易密码！");
			}
		}
	}
	
	private void showDialog1(String desc) {
		AlertDialog dialog = new AlertDialog.Builder(ShopZhunbeiTixianActivity.this)
		.setTitle("提示")
		.setMessage(desc)
		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On success, acknowledging the dialog closes the screen.
				finish();
			}
		}).create();
		dialog.show();
		
	}
	/**
	 * On failure, the dialog leaves the form and its values in place so the user can correct them
	 * and retry.
	 */
	private void showDialog2(String desc) {
		AlertDialog dialog = new AlertDialog.Builder(ShopZhunbeiTixianActivity.this)
		.setTitle("提示")
		.setMessage(desc)
		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create();
		dialog.show();
		
	}
	/**
	 * Asks the server for the fee preview of the current payMoney. obj arrives as a JSON string
	 * and is parsed a second time. No loading dialog is shown for this request.
	 */
	public void Commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("whid", whid);
		reMap.put("PayAmt", payMoney);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/FindDianPuDistillBankServlet",
				reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								// A missing tradefee or PayAmt throws JSONException and ends in
								// the retry toast, so tishi1 never opens.
								tradefee = obj.getDouble("tradefee");
								PayAmt = obj.getDouble("PayAmt");
								// The stored values are only displayed; the later submission still
								// sends payMoney.
								tishi1(PayAmt,tradefee);
								
							}else if(jsonObject.getInt("flat")==99){
								ToastUtil.reLogin(ShopZhunbeiTixianActivity.this, true);
							} else {
								ToastUtil.show(ShopZhunbeiTixianActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							ToastUtil.show(ShopZhunbeiTixianActivity.this, "网络开小差了，请重试！");
							e.printStackTrace();
						}

					}
				
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShopZhunbeiTixianActivity.this, "网络开小差了，请重试！");
					}
				});

		rq.add(request);

	}
}
