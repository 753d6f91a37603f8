/*
 * Order screen for a single product reached through a share: it shows the product, lets the user
 * pick a quantity, a delivery address and one of up to five settlement types, then submits the
 * order. Store-value and pay-at-store orders go through reservation, which posts a hashed password
 * and opens the success screen itself when the server accepts. Bank card, Alipay and WeChat orders
 * first go through saveOrderAndChuZhi, which stores a serial in appserialno and hands the returned
 * order price to the matching payment path. Alipay and WeChat set isGotoThirdPartyPayment, so the
 * next onResume calls queryPayState with the same serial to learn the outcome.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.ShopSelectAddressActivity;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiao.util.MD5;
import com.xiao.util.RandomNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信分享之直营下单界面
 */
public class LinlinFenxiangZhiyingXiadanActivity extends Activity implements
		View.OnClickListener, LoadingDialog.DialogDismissListener {
	private Button back_btn;
	/**
	 * topmenu
	 */
	TextView main_title_tv;
	private ImageView imgtop;
	private Button tijiao;
	TextView tvprice;
	TextView tvguige;
	TextView tvmane;
	private TextView totleprice;
	private Button reduceNum;
	private Button num;
	private Button addNum;
	private RequestQueue rq;
	/**
	 * Order total from the last getPrice call; it stays 0.0 until a quantity button is pressed,
	 * and showDialog passes it to the recharge screen.
	 */
	private double money;
	private Handler handler;
	Double backvoucherStr;
	String return_integral;
	private NearLifeDetailBean bean;
	/**
	 * Intent extra; 1 forces the new price for display and totals, any other value lets the retail
	 * price apply to customers for whom ShopSP.getIslizhang returns 0.
	 */
	private int making;
	private String mobile, name;
	/**
	 * Values returned by the address picker under these keys; each order request sends them only
	 * when non-null.
	 */
	private String hxpoint, hypoint;

	/**
	 * Empty-address row, shown until a receiver is known; tapping it opens the address picker.
	 */
	private RelativeLayout rladdress;
	/**
	 * Filled-address row showing name, phone and address; tapping it also opens the picker.
	 */
	private RelativeLayout viewaddress;
	private String address;

	/**
	 * Taken from the bean's brand invite id; only reservation sends it.
	 */
	private long funcid;
	private long cardId;// 账户
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private EditText password, edtpassword;
	/**
	 * Read from the bean; saveOrderAndChuZhi sends it as hongBao, while reservation always sends
	 * 0.
	 */
	private double userMoney;
	private TextView tvreceivename, tvreceiveaddress;
	private LoadingDialog mLoadingDialog;
	Spinner spinner;
	private LinearLayout linearLayout_password;
	List<String> typeList;
	private ArrayAdapter<String> adapter;
	/**
	 * Stays 0 until the spinner reports a selection; a 0 falls into the reservation branch on
	 * submit.
	 */
	int zhifuType;// 1:到店结算 2:储值结算 3:银行卡结算 4:支付宝 5:微信支付
	/**
	 * Intent extra, appended as text to the end of appserialno.
	 */
	private int flag;
	/**
	 * Generated once per online submit and shared by the order request, the payment URL, the bank
	 * screen and queryPayState, so all of them refer to the same payment.
	 */
	private String appserialno;
	/**
	 * Set true when leaving for Alipay or WeChat; onResume uses it to decide whether to query the
	 * result, and both queryPayState callbacks reset it so the query runs once per return.
	 */
	private boolean isGotoThirdPartyPayment = false ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		cardId = Long.valueOf(CommonUtil.getVipId(LinlinFenxiangZhiyingXiadanActivity.this));
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingdan);
		rq = VolleyHttp.getAppRequestQueue(LinlinFenxiangZhiyingXiadanActivity.this);

		Intent getIntent = getIntent();
		backvoucherStr = getIntent.getDoubleExtra("returnvoucher", 0.00);
		// The bean must be present in the extras; the next lines and all pricing, stock and id
		// reads dereference it.
		bean = (NearLifeDetailBean) getIntent.getExtras().getSerializable("bean");
		making = getIntent.getIntExtra("making", 0);
		funcid = bean.getBrandinviteid();
		flag = getIntent().getIntExtra("flag", 0);
		userMoney = bean.getUserMoney();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		tvprice = (TextView) findViewById(R.id.tv_price);
		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvmane = (TextView) findViewById(R.id.tv_prodname);
		reduceNum = (Button) findViewById(R.id.reduceNum);
		addNum = (Button) findViewById(R.id.addNum);
		num = (Button) findViewById(R.id.num);
		// Unit price choice: making 1 uses the new price; otherwise customers with getIslizhang 0
		// see lzRetailPrice when it is above 0, else the new price. getPrice repeats the same
		// choice for totals.
		if (making == 1) {
			tvprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getNewPrice()) + "/" + bean.getUnit());
		} else {
			if (ShopSP.getIslizhang(LinlinFenxiangZhiyingXiadanActivity.this) == 0) {// 非理掌客户
				if (bean.getLzRetailPrice() > 0) {// 掌柜零售价存在
					tvprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getLzRetailPrice()) + "/"
							+ bean.getUnit());
				} else {
					tvprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getNewPrice()) + "/"
							+ bean.getUnit());
				}
			} else {// 理掌客户
				tvprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getNewPrice()) + "/" + bean.getUnit());
			}
		}

		tvmane.setText(bean.getName());
		tvguige.setText("规格单位:" + bean.getGuiGe() + "/" + bean.getUnit());

		totleprice = (TextView) findViewById(R.id.tv_totleprice);
		// With number still at 1 the starting total equals the unit price chosen above, shown
		// without the prefix and suffix that getPrice adds later.
		if (making == 1) {
			totleprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getNewPrice()));
		} else {
			if (ShopSP.getIslizhang(LinlinFenxiangZhiyingXiadanActivity.this) == 0) {// 非理掌客户
				if (bean.getLzRetailPrice() > 0) {// 掌柜零售价存在
					totleprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getLzRetailPrice()));
				} else {
					totleprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getNewPrice()));
				}
			} else {// 理掌客户
				totleprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getNewPrice()));
			}
		}

		imgtop = (ImageView) findViewById(R.id.imgtop);
		Picasso.with(this).load(bean.getReduceurl())
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit()
				.centerCrop().tag(this).into(imgtop);

		init();// 控件初始化设置
		// Used to re-enable the submit button 2 seconds after each submit.
		handler = new Handler();// 防止多次点击
	}

	public void init() {

		linearLayout_password = (LinearLayout) findViewById(R.id
				.linearLayout_password);
		spinner = (Spinner) findViewById(R.id.spinner1);
		typeList = new ArrayList<String>();
		// When isshift is 4 the pay-at-store entry is left out, so every later entry moves up one
		// spinner position; the listener below compensates.
		if(bean.getIsshift() != 4){
			typeList.add("到店结算");
		}
		typeList.add("储值结算");
		typeList.add("银行卡结算");
		typeList.add("支付宝");
		typeList.add("微信支付");
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position becomes a 1-based index whose meaning depends on whether pay-at-store
				// is in the list. Example: with isshift 4, position 0 gives index 1, which maps to
				// store value (type 2); otherwise index 1 is pay at store (type 1).
				int zhifuType1 = arg2 + 1;
				if(bean.getIsshift() != 4){
					if (zhifuType1 == 1) {// 到店结算
						// The password row is shown only for types 1 and 2, the two types that go
						// through reservation and need a password.
						linearLayout_password.setVisibility(View.VISIBLE);
						zhifuType = 1;
					} else if (zhifuType1 == 2) {// 储值结算
						linearLayout_password.setVisibility(View.VISIBLE);
						zhifuType = 2;
					} else if (zhifuType1 == 3) {// 银行卡结算
						linearLayout_password.setVisibility(View.GONE);
						zhifuType = 3;
					} else if (zhifuType1 == 4) {// 支付宝
						linearLayout_password.setVisibility(View.GONE);
						zhifuType = 4;
					} else if(zhifuType1 == 5) {// 微信支付
						linearLayout_password.setVisibility(View.GONE);
						zhifuType = 5;
					}
				} else {// 没有到店结算
					if (zhifuType1 == 1) {// 储值结算
						linearLayout_password.setVisibility(View.VISIBLE);
						zhifuType = 2;
					} else if (zhifuType1 == 2) {// 银行卡结算
						linearLayout_password.setVisibility(View.GONE);
						zhifuType = 3;
					} else if (zhifuType1 == 3) {// 支付宝
						linearLayout_password.setVisibility(View.GONE);
						zhifuType = 4;
					} else if (zhifuType1 == 4) {// 微信支付
						linearLayout_password.setVisibility(View.GONE);
						zhifuType = 5;
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		main_title_tv = (TextView) findViewById(R.id.top_name);
		main_title_tv.setText("提交订单");
		reduceNum.setOnClickListener(this);
		num.setOnClickListener(this);
		addNum.setOnClickListener(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		// Promotion price formatted and suffixed with 分; handed to the success or bank screen on
		// each path that opens one.
		return_integral = DoubleUtil.keepTwoDecimal(bean.getCuxiaoPrice()) + "分";
		rladdress = (RelativeLayout) findViewById(R.id.view_address);
		rladdress.setOnClickListener(this);
		viewaddress = (RelativeLayout) findViewById(R.id.address);
		viewaddress.setOnClickListener(this);

		tvreceivename = (TextView) findViewById(R.id.tv_receivename);
		tvreceiveaddress = (TextView) findViewById(R.id.tv_receiveaddress);
		password = (EditText) findViewById(R.id.password);
	}

	/**
	 * Chosen quantity, kept between 1 and the bean's stock by the plus and minus handlers; sent as
	 * nums in both order requests.
	 */
	public int number = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 地址信息
		if (requestCode == 1 && data != null) {
			Bundle bundle = data.getExtras();
			if (null != bundle) {
				address = bundle.getString("address");
				tvreceiveaddress.setText(address);
				name = bundle.getString("name");
				mobile = bundle.getString("mobile");
				hxpoint = bundle.getString("hxpoint");
				hypoint = bundle.getString("hypoint");
				if (null != name && !"".equals(name)) {
					rladdress.setVisibility(View.GONE);
					viewaddress.setVisibility(View.VISIBLE);
					tvreceivename.setText(name + "    " + mobile);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {// 返回
			finish();

		} else if (v.getId() == R.id.addNum) {

			// Stops at the stock: with stock 3 and number 3 the press only shows a toast.
			if (number == bean.getStock().longValue()) {
				ToastUtil.show(this, "该商品的最大存储为" + bean.getStock());
			} else {
				number = number + 1;
				num.setText(String.valueOf(number));
				// Re-enables minus, which the branch below disables once the count would drop
				// under 1.
				if (number > 1) {
					reduceNum.setEnabled(true);
				}
				getPrice();
			}
		} else if (v.getId() == R.id.reduceNum) {

			// Decrement, then clamp: from 1 a press gives 0, which is reset to 1 and disables the
			// button; from 3 it shows 2.
			number = number - 1;
			if (number < 1) {
				reduceNum.setEnabled(false);
				num.setText(String.valueOf(1));
				number = 1;
			} else if (number >= 1) {
				num.setText(String.valueOf(number));
			}

			// Runs in both cases so money and the total text match the shown count.
			getPrice();

		} else if (v.getId() == R.id.tijiao) {// 提交订单

			// LoginActivity.isFastDoubleClick filters rapid repeats; the button is also disabled
			// for 2 seconds after a submit.
			if(!LoginActivity.isFastDoubleClick()){
				// Both name and address must be set, either from the picker result or from the
				// receiver saved in ShopSP and read in onResume.
				if (name == null) {
					ToastUtil.show(this, "请选择地址！");
				}else if (address == null) {
					ToastUtil.show(this, "请选择地址！");
				} else {
					// Bank card, Alipay and WeChat need an order from the online settlement
					// endpoint first; any other type, including 0 before a selection, goes through
					// reservation, which checks the password.
					if(zhifuType == 3 || zhifuType == 4 || zhifuType == 5) {
						tijiao.setEnabled(false);
						saveOrderAndChuZhi(String.valueOf(number),zhifuType);//在线支付
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tijiao.setEnabled(true);
							}
						}, 2000);
					} else {
						tijiao.setEnabled(false);
						reservation(String.valueOf(number));
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tijiao.setEnabled(true);
							}
						}, 2000);
					}
				}
			}

		} else if (v.getId() == R.id.view_address) {// 收货地址
			// Both address rows start the same picker with the product id; the result arrives in
			// onActivityResult under request code 1.
			Intent in = new Intent(LinlinFenxiangZhiyingXiadanActivity.this,
					ShopSelectAddressActivity.class);
			in.putExtra("productId", bean.getProductId());
			startActivityForResult(in, 1);
		} else if (v.getId() == R.id.address) {
			Intent in = new Intent(LinlinFenxiangZhiyingXiadanActivity.this,
					ShopSelectAddressActivity.class);
			in.putExtra("productId", bean.getProductId());
			startActivityForResult(in, 1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Back from Alipay or WeChat: the loading dialog is reused or created so the queryPayState
		// callbacks have one to dismiss.
		if(isGotoThirdPartyPayment){
			if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(LinlinFenxiangZhiyingXiadanActivity.this);
            }
            mLoadingDialog.setTitle("查询支付结果");
			queryPayState();
		} else {
			// Otherwise any dialog still showing, such as the one left up while the bank screen
			// was open, is closed.
			if(mLoadingDialog != null ){
				mLoadingDialog.dismiss();
			}
		}
		// A receiver saved in ShopSP wins over the picker result because this runs after
		// onActivityResult; hxpoint and hypoint are not taken from here.
		if (StringUtil.isNotEmpty(ShopSP.getShouhuoren(LinlinFenxiangZhiyingXiadanActivity.this))) {
			rladdress.setVisibility(View.GONE);
			viewaddress.setVisibility(View.VISIBLE);
			tvreceiveaddress.setText(ShopSP.getDibiaoName(LinlinFenxiangZhiyingXiadanActivity.this));
			name = ShopSP.getShouhuoren(LinlinFenxiangZhiyingXiadanActivity.this);
			address = ShopSP.getDibiaoName(LinlinFenxiangZhiyingXiadanActivity.this);
			mobile = ShopSP.getShouhuorenPhone(LinlinFenxiangZhiyingXiadanActivity.this);
			tvreceivename.setText(ShopSP.getShouhuoren(LinlinFenxiangZhiyingXiadanActivity.this)
					+ "    "
					+ ShopSP.getShouhuorenPhone(LinlinFenxiangZhiyingXiadanActivity.this));
			// 读完一次保存的收货人信息之后，将收货人信息清空
			ShopSP.setShouhuoren(LinlinFenxiangZhiyingXiadanActivity.this, "");
			ShopSP.setDibiaoName(LinlinFenxiangZhiyingXiadanActivity.this, "");
			ShopSP.setShouhuorenPhone(LinlinFenxiangZhiyingXiadanActivity.this, "");
		}
	}

	private void queryPayState(){
		Map<String, Object> map = new HashMap<String, Object>();
		// The serial from the last saveOrderAndChuZhi call identifies which payment to check.
		map.put("appserialno" , appserialno);
		LlJsonHttp request = new LlJsonHttp(LinlinFenxiangZhiyingXiadanActivity.this, "https://www.shop-service.example/checkOnlineSettlementResult.action", Request.Method.POST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("查询订单是否支付成功",response);
                mLoadingDialog.dismiss();
                // Cleared before parsing so a later onResume does not query again, whatever the
                // answer.
                isGotoThirdPartyPayment = false;
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")) {

						// flat 0 means paid: the success screen gets the obj text and a fixed
						// wayMoney of 3 for every online payment.
						if (jsonObject.getInt("flat") == 0) {

							String obj = jsonObject.getString("obj");
							Intent intent = new Intent();
							intent.setClass(LinlinFenxiangZhiyingXiadanActivity.this,
									OrderSuccessActivity.class);// 跳转到下单成功界面
							intent.putExtra("ORDEROKRESULT", obj);
							intent.putExtra("wayMoney", 3);
							intent.putExtra("return_integral", return_integral);
							startActivity(intent);
							finish();

						} else{
							showErrorDialog();
						}
					} else {
						// A reply without flat is treated as a failed payment.
						showErrorDialog();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this, "查询支付结果失败");
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingDialog.dismiss();
				isGotoThirdPartyPayment = false;
				ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this,"网络异常");
			}
		});
		rq.add(request);
	}

	/**
	 * Hands the amount and serial to the bank settlement screen; it does not set
	 * isGotoThirdPartyPayment, so returning here does not trigger queryPayState.
	 */
	private void gotoBankingPay(double shifumoney){
		Intent intent = new Intent();
		intent.setClass(this, HuiYuanOnlineBankingSettlementActivity.class);// 跳转到银行卡结算界面
		intent.putExtra("money",shifumoney);
		intent.putExtra("mobile", CommonUtil.getVipTel(this));
		intent.putExtra("usertype", 0);
		intent.putExtra("paysrc", 0);
		intent.putExtra("appserialno", appserialno);
		intent.putExtra("return_integral", return_integral);
		startActivity(intent);
	}

	private void showErrorDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示：")
				.setMessage("本次支付失败")
				.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.create();
		dialog.show();
	}

	private void wxPay(String reqUrl){
		Map<String, Object> map = new HashMap<String, Object>();
        // The parameter map is empty because all values already sit in the query string built by
        // getThirdPartyPaymentUrl.
        LlJsonHttp request = new LlJsonHttp(LinlinFenxiangZhiyingXiadanActivity.this, reqUrl, Request.Method.POST, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
				Log.e("response", response);
				if(response != null){
					// The reply must split on commas into exactly 4 fields: field 2 is the pay id,
					// and field 3 is Base64-decoded and cut by its last 5 characters to give the
					// key. Example: a,b,c,d gives payid c. Other replies are ignored.
					String[] res = response.split(",");
					if(res != null && res.length == 4){
						String key  = Base64Util.getFromBase64(res[3]);
						String payid = res[2];
						key = key.substring(0, key.length() - 5);
						WxPayUtil.sendWxPayReg(msgApi, payid, key);
						// Set only after the pay request is sent, so an unusable reply leaves the
						// next onResume without a query.
						isGotoThirdPartyPayment = true;
					}
				}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            	mLoadingDialog.dismiss();
            	ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this,"网络异常");
            }
        });
        rq.add(request);
	}

	/**
	 * Opens the payment URL in whatever app handles ACTION_VIEW; the flag is set first so the
	 * query runs when this screen resumes.
	 */
	private void aliPay(String reqUrl){
		Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(reqUrl);
        intent.setData(content_url);
		isGotoThirdPartyPayment = true;
        startActivity(intent);
	}

	private String getThirdPartyPaymentUrl(double shifumoney){
		String payAction = null;
		// Any type other than 4 gets the WeChat action. Example: type 4 and 12.5 give
		// aliPay.action?money=12.5&type=0&paysrc=0&mobile=<vip phone>&userinfo=<appserialno>.
		if(zhifuType == 4){//支付宝
			payAction = "aliPay.action";
		} else {//微信支付
			payAction = "wxPay.action";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("https://www.shop-service.example/") .append(payAction) .append("?money=") .append(shifumoney)
				.append("&type=0&") .append("paysrc=0&") .append("mobile=")
				.append(CommonUtil.getVipTel(LinlinFenxiangZhiyingXiadanActivity.this)).append("&userinfo=")
				.append(appserialno);
		return sb.toString();
	}
	/**
	 * 微信相关的需要下定单之后才能进行支付（客户端传settlementtype给服务器修改订单的支付类型）
	 * @param nums
	 * @param payType
	 */
    private void saveOrderAndChuZhi(String nums, int payType) {
        // The dialog is built once and reused; its dismiss listener lets the back key cancel the
        // tagged request.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(LinlinFenxiangZhiyingXiadanActivity.this);
            mLoadingDialog.setOnDialogDismissListener(this);
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setTitle("预约中");
        }
        mLoadingDialog.show();
		rq = VolleyHttp.getAppRequestQueue(LinlinFenxiangZhiyingXiadanActivity.this);
		Long id = bean.getProductId();
		// An id of -1 skips the request entirely.
		if (id != -1) {
            // New serial per submit: the result of RandomNumber.DateRandomNumber with flag
            // appended as text, kept in appserialno for the payment URL and the later query.
            appserialno = RandomNumber.DateRandomNumber(
                    "yyyyMMddHHmmssSSS", 6) + flag;
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productid", id);
			reMap.put("cardid", cardId);
			if (null != address && !"".equals(address.trim())) {
				reMap.put("cardAddress", address);
			}
			reMap.put("nums", nums);
			reMap.put("hongBao", userMoney);
            // Alipay (4) and WeChat (5) are sent as settlementtype 3, the same as bank card; the
            // client-side choice stays in zhifuType.
            int type = zhifuType;
            if(zhifuType == 4 || zhifuType == 5){
                type = 3;
            }
			reMap.put("settlementtype", type);
            reMap.put("usertype", 0);
            reMap.put("paysrc", 0);
            reMap.put("apptype",1);
            reMap.put("appserialno", appserialno);
			if (null != mobile) {
				reMap.put("mobile", mobile);
			}
			if (null != hxpoint) {
				reMap.put("hxpoint", hxpoint);
			}
			if (null != hypoint) {
				reMap.put("hypoint", hypoint);
			}
			if (null != name) {
				reMap.put("receivename", name);
			}
            reMap.put("tcouponsid", 0l);//购物券id
			LlJsonHttp request = new LlJsonHttp(
					getApplicationContext(),
                    "https://www.shop-service.example/onlineSettlementProcess.action",
					Request.Method.POST, reMap, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("DingdAN", response);
							try {
								JSONObject jsonObject = new JSONObject(
										response);
								if (null != jsonObject && jsonObject.has("flat")) {
									if (jsonObject.getInt("flat") == 0) {// 预约成功
										String obj = jsonObject.getString("obj");
										JSONObject object = new JSONObject(obj);
										// The orderprice from the nested obj JSON is the amount
										// passed on, not the local money total.
										Double shifumoney = object.getDouble("orderprice");
										// Branches on the current zhifuType: 4 goes to Alipay, 5
										// to WeChat, anything else to the bank screen.
										if (zhifuType == 4) {// 支付宝
                                            aliPay(getThirdPartyPaymentUrl(shifumoney));
										} else if(zhifuType == 5){//微信
                                            wxPay(getThirdPartyPaymentUrl(shifumoney));
                                        }else {
											gotoBankingPay(shifumoney);
										}
									} else {
                                        // On failure the dialog is closed and the server's desc is
                                        // shown; on success it stays up until onResume or a
                                        // payment callback closes it.
                                        mLoadingDialog.dismiss();
										ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this, jsonObject.getString("desc"));
									}
								} else {
									mLoadingDialog.dismiss();
									String desc = jsonObject.getString("desc");
									ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this, desc);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								mLoadingDialog.dismiss();
								ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this, "预约失败！");
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
                            mLoadingDialog.dismiss();
							ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this, "预约失败！");
						}
					});
			// The tag lets onDialogDismissByBackKey cancel this request.
			request.setTag("yuyue");
			rq.add(request);
		}
	}

	/**
	 * 余额不足提示
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("账户中余额不足，您可以选择到店结算或去充值后再提交订单")
				.setNegativeButton("到店结算", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Switches to spinner position 0 and type 1 so the next submit uses the
						// reservation path.
						spinner.setSelection(0);
						zhifuType = 1;
					}
				})
				.setPositiveButton("去充值", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(
								LinlinFenxiangZhiyingXiadanActivity.this,
								HuiYuanWalletStoresActivity.class);
						// money is the total from the last getPrice call.
						in.putExtra("money", money);
						startActivity(in);
					}
				})
				.create();
		dialog.show();

	}

	private void reservation(String nums) {
		String pwd ;
		// Null text is treated as empty, which then hits the empty-password message.
		if(password.getText() == null){
			pwd = "";
		}else{
			pwd = password.getText().toString();
		}

		// The password must be non-empty and free of line breaks before any request; it is sent
		// only as MD5.md5crypt output.
		if (StringUtil.isContainEnter(pwd)) {
			ToastUtil.show(this, "密码不能含有回车键！");
		} else if (StringUtil.isEmpty(pwd)) {
			ToastUtil.show(this, "请输入密码！");
		} else {
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(LinlinFenxiangZhiyingXiadanActivity.this);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("预约中");
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.show();
			rq = VolleyHttp.getAppRequestQueue(LinlinFenxiangZhiyingXiadanActivity.this);
			Long id = bean.getProductId();
			if (id != -1) {
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("pId", id);
				if (null != address && !"".equals(address.trim())) {
					reMap.put("cardAddress", address);
				}
				reMap.put("cId", cardId);
				reMap.put("pwd", MD5.md5crypt(pwd));
				reMap.put("nums", nums);
				// hongBao is fixed at 0 here, unlike the online path that sends userMoney.
				reMap.put("hongBao", 0);
				reMap.put("funcid", funcid);
				if (null != mobile) {
					reMap.put("mobile", mobile);
				}
				if (null != hxpoint) {
					reMap.put("hxpoint", hxpoint);
				}
				if (null != hypoint) {
					reMap.put("hypoint", hypoint);
				}
				if (null != name) {
					reMap.put("receivename", name);
				}
				// The current zhifuType is sent as wayMoney and passed on to the success screen.
				reMap.put("wayMoney", zhifuType);
				// Uses a relative path with the LlJsonHttp constructor that takes the method
				// before the URL; no tag is set, so the back-key cancel does not reach this
				// request.
				LlJsonHttp request = new LlJsonHttp(LinlinFenxiangZhiyingXiadanActivity.this, Request.Method.POST, "brand/SaveBrandServlet",
						reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("DingdAN", response);
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									response);
							if (null != jsonObject && jsonObject.has("flat")) {
								if (jsonObject.getInt("flat") == 0) {// 预约成功
									Intent intent = new Intent();
									intent.setClass(
											LinlinFenxiangZhiyingXiadanActivity.this,
											OrderSuccessActivity.class);// 跳转到下单成功界面
									intent.putExtra("ORDEROKRESULT", jsonObject.getString("obj"));
									intent.putExtra("wayMoney", zhifuType);
									intent.putExtra("return_integral", return_integral);
									startActivity(intent);
									finish();
								} else if (jsonObject.getInt("flat") == 2) {
									showDialog();
								} else {
									String desc = jsonObject.getString("desc");
									ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this, desc);
								}
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this, desc);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this, "预约失败！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						mLoadingDialog.dismiss();
						ToastUtil.show(LinlinFenxiangZhiyingXiadanActivity.this, "预约失败！");
					}
				});
				rq.add(request);
			}
		}
	}

	/**
	 * Total = unit price × number, with the unit price chosen exactly as in onCreate. Example:
	 * retail price 12.5 for a customer with getIslizhang 0 and number 3 gives money 37.5, then
	 * formatted by DoubleUtil.keepTwoDecimal.
	 */
	public void getPrice() {
		if (making == 1) {
			money = bean.getNewPrice() * number;
		} else {
			if (ShopSP.getIslizhang(LinlinFenxiangZhiyingXiadanActivity.this) == 0) {// 非理掌客户
				if (bean.getLzRetailPrice() > 0) {// 掌柜零售价存在
					money = bean.getLzRetailPrice() * number;
				} else {
					money = bean.getNewPrice() * number;
				}
			} else {
				money = bean.getNewPrice() * number;
			}
		}
		totleprice.setText("合计：¥" + DoubleUtil.keepTwoDecimal(money) + "元");
	}

	@Override
	public void onDialogDismissByBackKey() {
        // Cancels every queued request tagged yuyue; only saveOrderAndChuZhi tags its request.
        rq.cancelAll("yuyue");
	}

}
