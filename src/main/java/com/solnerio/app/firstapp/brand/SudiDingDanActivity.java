/*
 * Shows an order-confirmation screen for one product whose price, stock, names, contact and
 * coordinates arrive as Intent extras, and submits it in one of five payment modes. The user sets
 * the quantity, picks a payment type in the spinner and enters a receiver; checkSubmitData then
 * sends cash-on-delivery and stored-value orders through a confirmation dialog to reservation(),
 * and bank-card, Alipay and WeChat orders straight to saveOrderAndChuZhi(). The online path keeps
 * a serial number in appserialno and, for Alipay and WeChat, sets isGotoThirdPartyPayment so that
 * onResume checks the outcome on return. The number, zhifuType, pwd, appserialno, rq and
 * mLoadingDialog fields are shared across these steps. Other helpers load a red-packet balance, a
 * promotion and saved cards into extra views of the same layout.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.wode.YuYueXinXiAcitivity;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.OrderSuccessActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectCardBag;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiao.util.MD5;
import com.xiao.util.RandomNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button, as the back-key listener of the loading dialog,
 * and as the listener of the card-bag popup.
 */
public class SudiDingDanActivity extends Activity implements View.OnClickListener,LoadingDialog.DialogDismissListener,PopSelectCardBag.OnCardBagSelectListener{
	private TextView phone;
	private Handler handler;
	/**
	 * The two coordinates start as Intent extras and may be replaced by MyLocationListenner; both
	 * submit methods send them as hxpoint and hypoint.
	 */
	private String lonString;//商家经度
	private String lanString;//商家纬度
	private String mobile;//商家电话
	private String name;//商家名称
	/**
	 * Holds expressprice times number as last computed by getPrice; the top-up dialog passes it on
	 * as the amount.
	 */
	private double money;
	private String menpai;//商家地址
	/**
	 * Stays -1 when the extra is missing; both submit methods send no request in that case.
	 */
	private long productid;
	private long id;
	private String password;
	private double expressprice;
	double dazhe;
	private int stock;
	private ArrayAdapter<String> adapter;//适配器
	Button reduceNum;
	Button addNum;
	Button tijiao;
	Button back_btn;
	Button num;
	List<String> typeList;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private LocationClient mLocationClient;
	private ProgressDialog mpDialog;
	TextView heji;
	private TextView lizhang;
	String return_integral;
	TextView dpname;
	private long funcid;
	private String address;
	Spinner spinner;
	private String appserialno;
	/**
	 * Server payment code taken from the spinner: 5 WeChat, 4 Alipay, 3 bank card, 2 stored value,
	 * 1 cash on delivery.
	 */
	private int zhifuType;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private EditText edt_moblie;
	private EditText edt_name;
	private EditText edtpassword;
	private String edtname;
	private String edtmobile;
	private String pwd;
	private BrandProductBean bean;
	private TextView tvAddress;
	private String specname;                           //产品名称
	TextView nearlife_detail_name;
	private String unit;
	private TextView tvShuliang;
	TextView nearlife_detail_price;
	private RelativeLayout viewlizhang;
	private long getProductid;
	private PopSelectCardBag mPopSelectCardBag;
	private RelativeLayout mSelectCardBagView;
	private TextView tvSelectCardBag;
	private HuiYuanCardBagBean mHuiYuanCardBagBean;
	private final int CARD_BAG_TYPE = 5;
	private HuiYuanAct mActivityBean;
	private double actMoney;
	private double amount;
	private final String MONEY_FLAG = "¥";
	private double useHongBao;
	TextView tvFlag;
	double userMoney;
	/**
	 * Purchase quantity. It starts at 1, the +/- handlers keep it between 1 and stock, and it is
	 * multiplied into every price shown.
	 */
	public int number = 1;
	/**
	 * Becomes true only after a WeChat request is sent or the Alipay page is opened, so onResume
	 * queries the result only when the user comes back from such a payment; every outcome branch
	 * resets it.
	 */
	private boolean isGotoThirdPartyPayment = false;
	/**
	 * Added to the end of each generated appserialno as a decimal string.
	 */
	private int flag = 0;
	private List<HuiYuanCardBagBean> list;
	private String street;
	private String city;
	/**
	 * Reads all the product extras before init(), because init() writes specname, mobile, unit,
	 * price, address and name straight into the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brand_lingshou_dingdan);
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.root));
		Intent getIntent = getIntent();
		productid = getIntent().getLongExtra("productid",-1);
		name = getIntent.getStringExtra("name");
		expressprice = getIntent.getDoubleExtra("expressprice", 0);//商品的价钱
		stock = getIntent.getIntExtra("stock", 0);//库存
		specname = getIntent.getStringExtra("specname");
		lonString = getIntent.getStringExtra("lonString");//商家经度
		lanString = getIntent.getStringExtra("lanString");//商家纬度
		mobile = getIntent.getStringExtra("mobile");//商家电话
		menpai = getIntent.getStringExtra("address");//地址
		unit = getIntent.getStringExtra("unit");//单位
		init();
		handler = new Handler();
	}
	/**
	 * 重新进入当前activity时操作
	 */
	@Override
	protected void onResume() {
		// Runs on every return to the screen, but does nothing unless a third-party payment was
		// started. ShopSP.getWeiXin then decides the outcome: 0 shows success, -1 reports failure,
		// -2 reports cancellation, and any other value asks the server through queryPayState.
		super.onResume();
		if(isGotoThirdPartyPayment){
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("查询支付结果");
			if( ShopSP.getWeiXin(this) == 0){
				mLoadingDialog.dismiss();
				showSuccessDialog();
				isGotoThirdPartyPayment = false;
			}else if( ShopSP.getWeiXin(this) == -1){
				mLoadingDialog.dismiss();
				ToastUtil.show(this, "微信支付失败！");
				isGotoThirdPartyPayment = false;
			}else if( ShopSP.getWeiXin(this) == -2){
				mLoadingDialog.dismiss();
				ToastUtil.show(this, "微信支付已取消！");
				isGotoThirdPartyPayment = false;
			}else{
				queryPayState();
			}
		}
	}
	/**
	 * The positive button opens the appointment list and closes this screen; the negative button
	 * only closes the dialog and leaves the order page open.
	 */
	private void showSuccessDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示：")
		.setMessage("支付成功！您可以在预约订单中查看预约信息！")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(SudiDingDanActivity.this, YuYueXinXiAcitivity.class);
				startActivity(intent);
				finish();
			}
		}).create();
		dialog.show();
	}
	/**
	 * Asks the server whether the order behind appserialno was paid. It relies on rq having been
	 * created by saveOrderAndChuZhi, which always runs before a third-party payment can set
	 * isGotoThirdPartyPayment.
	 */
	private void queryPayState(){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appserialno", appserialno);
		LlJsonHttp request = new LlJsonHttp(this, 
				"http://www.shop.example/checkOnlineSettlementResult.action",
				Request.Method.POST, 
				map, 
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("查询订单是否支付成功", response);
						mLoadingDialog.dismiss();
						// Cleared before parsing so that a later onResume does not query the same
						// order again, whatever the answer is.
						isGotoThirdPartyPayment = false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A "flat" of 0 means paid: the "obj" payload goes to
							// OrderSuccessActivity with wayMoney 3. Any other reply, or a body
							// that is not JSON, shows the failure dialog.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								String obj = jsonObject.getString("obj");
								Intent intent = new Intent();
								intent.setClass(SudiDingDanActivity.this,
										OrderSuccessActivity.class);
								intent.putExtra("ORDEROKRESULT", obj);
								intent.putExtra("wayMoney", 3);
								startActivity(intent);
								finish();
							}else {
								showErrorDialog();
							}
						} catch (JSONException e) {
							showErrorDialog();

							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						isGotoThirdPartyPayment = false;
						ToastUtil.show(SudiDingDanActivity.this, "网络异常");

					}
				});
		rq.add(request);
	}
	private void showErrorDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示：")
		.setMessage("本次支付失败")
		.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create();
		dialog.show();
	}
	/**
	 * 初始化界面
	 */
	public void init(){
		((TextView)findViewById(R.id.top_name)).setText("确认订单");
		// The order in which items are added fixes the spinner positions that onItemSelected maps
		// to zhifuType, so reordering this list changes which payment code is sent.
		spinner = (Spinner)findViewById(R.id.spinner1);
		typeList = new ArrayList<String>();
		typeList.add("微信支付");
		typeList.add("支付宝");
		typeList.add("银行卡结算");
		typeList.add("储值结算");
		typeList.add("货到付款");
		adapter = new ArrayAdapter<String>(this,R.layout.spinner_item_1,typeList);
		adapter.setDropDownViewResource(R.layout.spinner_item_1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(
				new Spinner.OnItemSelectedListener() {
					public void onItemSelected(
							AdapterView<?> parent, 
							View view, 		
							int position, 		
							long id) {
						// The password block is shown only for stored value, position 3, which
						// matches checkSubmitData reading the password only when zhifuType is 2.
						View pwdBlockView = findViewById(R.id.rl_pwd_block);
						switch (position) {
						case 0:
							pwdBlockView.setVisibility(View.GONE);
							zhifuType = 5; //微信
							break;
						case 1:
							pwdBlockView.setVisibility(View.GONE);
							zhifuType = 4;//支付宝  alipay
							break;
						case 2:
							pwdBlockView.setVisibility(View.GONE);
							zhifuType = 3; //银行卡
							break;
						case 3:
							pwdBlockView.setVisibility(View.VISIBLE);
							zhifuType = 2; //储值
							break;
						case 4:
							pwdBlockView.setVisibility(View.GONE);
							zhifuType = 1;//货到付款
							break;
						default:
							break;
						}
					}
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		nearlife_detail_name= (TextView) findViewById(R.id.nearlife_detail_name);
		nearlife_detail_name.setText(specname);
		phone = (TextView) findViewById(R.id.phone);
		phone.setText(mobile);
		phone.setOnClickListener(this);
		tvShuliang = (TextView) findViewById(R.id.tvShuliang);
		tvShuliang.setText("购买数量("+unit+")");
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_moblie = (EditText) findViewById(R.id.edt_mobile);
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.view_address).setOnClickListener(this);
		nearlife_detail_price = (TextView) findViewById(R.id.nearlife_detail_price);
		// A price of zero or less, which is also the default when the extra is missing, hides the
		// unit-price label instead of showing a zero price.
		if(expressprice>0){
			nearlife_detail_price.setText("¥"+String.valueOf(expressprice)+"/"+unit);
		}else{
			nearlife_detail_price.setVisibility(View.INVISIBLE);
		}
		tvAddress = (TextView) findViewById(R.id.textView3);
		tvAddress.setText(menpai);
		edtpassword = (EditText) findViewById(R.id.password);
		lizhang = (TextView) findViewById(R.id.lizhang);
		lizhang.setText(name);
		reduceNum = (Button) findViewById(R.id.reduceNum);
		reduceNum.setOnClickListener(this);
		addNum = (Button) findViewById(R.id.addNum);
		addNum.setOnClickListener(this);
		num = (Button) findViewById(R.id.num);
		heji = (TextView) findViewById(R.id.heji);
		// The starting total equals the unit price because number starts at 1; getPrice replaces
		// this text after each quantity change.
		heji.setText("¥"+String.valueOf(expressprice)+"元");
		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
	}
	/**
	 * Reuses an existing location client after stopping it, or creates and configures one through
	 * BmapUtil. A fix is requested only while CommonUtil.LOCATION_SUCCESS is false, and the
	 * progress dialog shown here is closed by MyLocationListenner.
	 */
	private void initLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}
		if (!CommonUtil.LOCATION_SUCCESS) {
			showProgressDialog();
			// A new listener is registered on each call that reaches this line.
			mLocationClient.registerLocationListener(new MyLocationListenner());
			mLocationClient.start();
		}
	}
	private void showProgressDialog() {
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		mpDialog.setMessage("正在定位……");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.show();
	}
	/**
	 * 显示对话框
	 */
	private void showDialog2(){
		// The address row is informational only: tapping it explains that the address is changed
		// on the previous screen.
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("若要修改收货地址，请返回上个页面重新定位地址获取附近里长")
		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).create().show();
	}
	/**
	 * Dispatches on view id, so any view given this listener must have its id handled here.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.back_btn){
			finish();
		}else if(v.getId() == R.id.view_address){
			showDialog2();
		}else if(v.getId() == R.id.addNum){
			// With stock 5 the quantity can rise 1, 2, 3, 4, 5, and the next tap shows the stock
			// toast instead of reaching 6.
			if(number==stock){
				ToastUtil.show(this, "该商品的最大存储为"+stock);
			}else{
				number++;
				num.setText(String.valueOf(number));
				if(number> 1){
					reduceNum.setEnabled(true);
				}
				getPrice();
			}
		}else if(v.getId()==R.id.reduceNum){
			// Decrements first and then clamps. At 2 a tap gives 1 and the button stays enabled;
			// at 1 a tap gives 0, which is reset to 1 and disables the button until addNum goes
			// above 1 again.
			number--;
			if(number < 1){
				reduceNum.setEnabled(false);
				num.setText(String.valueOf(1));
				number=1;
			}else if(number >= 1){
				num.setText(String.valueOf(number));
			}
			getPrice();
		}else if(v.getId() == R.id.tijiao){
			checkSubmitData();
		}else if(v.getId() == R.id.view_lizhang){//商户列表
			Intent in = new Intent();
			in.setClass(this, SelectlizhangListActivity.class);
			in.putExtra("brandId",productid);
			startActivityForResult(in, 82);
		}else if(v.getId() == R.id.phone){
			dialog();
		}
	}
	/**
	 * ACTION_CALL dials immediately instead of opening the dialer, which on Android needs the
	 * CALL_PHONE permission.
	 */
	public void dialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系？");
		builder.setMessage(mobile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
					Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
					startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
	/**
	 * activity回调（选择商家或收货地址后调用此方法）
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 82 returns a merchant. When no data comes back, name is cleared so checkSubmitData
		// refuses to submit until a merchant is chosen again.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 82) {
			if (data != null) {
				Bundle budle = data.getExtras();
				if(budle != null){
					name = budle.getString("name");
					lizhang.setText(name);
					lizhang.setTextSize(18);
					// Defaults to 0 when the result carries no id.
					id = budle.getLong("id", 0);
				}
			}else {
				name = null;
				lizhang.setText("");
				lizhang.setHint("必选");
			}
		}
		// Code 83 replaces the delivery address that both submit methods send as cardAddress.
		if(requestCode == 83){//收货地址
			if(data != null){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					menpai = bundle.getString("menpai");
					tvAddress.setText(menpai);
					tvAddress.setTextSize(18);
				}
			}
		}
	}
	/**
	 * Validates in a fixed order and stops at the first problem: merchant name, address, receiver
	 * name, receiver phone, phone format, and finally the password for stored value.
	 * isFastDoubleClick swallows rapid repeat taps.
	 */
	private void checkSubmitData(){
		edtname = edt_name.getText().toString();
		edtmobile = edt_moblie.getText().toString();
		if(!LoginActivity.isFastDoubleClick()){
			if (TextUtils.isEmpty(name)) {
				ToastUtil.show(this, "请选择商户！");
			}else if(TextUtils.isEmpty(menpai)){
				ToastUtil.show(this, "请输入收货地址！");
			}else if(TextUtils.isEmpty(edtname)){
				ToastUtil.show(this, "请输入收货人姓名！");
			}else if(TextUtils.isEmpty(edtmobile)){
				ToastUtil.show(this, "请输入收货人电话！");
			}else if(!StringUtil.isTel(edtmobile)){
				ToastUtil.show(this, "手机号格式有误！");
			}else{
				// Reset on every submit so that a password entered for an earlier stored-value
				// attempt is never sent with another payment type.
				pwd = null;
				if(zhifuType == 2){
					pwd = edtpassword.getText().toString();
					if(StringUtil.isEmpty(pwd)){
						ToastUtil.show(this, "请输入密码！");
						return;
					}
					// Only the MD5 hash is kept in pwd and sent to the server.
					pwd = MD5.md5crypt(pwd);
				}
				// Bank card, Alipay and WeChat go straight to online settlement. Cash on delivery
				// and stored value first show a confirmation dialog. In both branches the button
				// is disabled for two seconds.
				if(zhifuType==3 || zhifuType==4|| zhifuType==5){
					tijiao.setEnabled(false);
					saveOrderAndChuZhi(String.valueOf(number),zhifuType);
					// 2秒允许点击一次
					handler.postDelayed(new Runnable() {
						public void run() {
							tijiao.setEnabled(true);
						}
					}, 2000);
				}else{
					tijiao.setEnabled(false);
					// 2秒允许点击一次
					handler.postDelayed(new Runnable() {
						public void run() {
							tijiao.setEnabled(true);
						}
					}, 2000);
					showDialog1();
				}
			}
		}
	}

	/** 显示dialog */
	private void showDialog1() {
		// The total shown is whatever heji holds, so it reflects the last getPrice call.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("确认订单")
				.setMessage(
						"产品：" + specname + "\n购买数量："+String.valueOf(number) + "" + unit + "\n总金额：" +heji.getText())
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						reservation(String.valueOf(number));
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * 购买数量乘以单价
	 */
	public void getPrice(){
		// For example, a unit price of 12.5 and a quantity of 3 give 37.5, which
		// DoubleUtil.keepTwoDecimal formats for the total label.
		money = expressprice * number;
		heji.setText("¥"+DoubleUtil.keepTwoDecimal(money)+"元");
	}
	/**
	 * 提交预约订单
	 * @param nums 购买数量
	 */
	private void reservation(String nums){
		// The loading dialog is created once and shared by every request on this screen. Here it
		// is made non-cancelable and linked to onDialogDismissByBackKey.
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("预约中");
		mLoadingDialog.show();
		// Sends the cash-on-delivery or stored-value order. The stored-value hash is included only
		// when checkSubmitData set pwd.
		if(productid != -1){
			rq = VolleyHttp.getAppRequestQueue(this); 
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", productid);
			reMap.put("cId", CommonUtil.getVipId(this));
			if(pwd != null){ //储值结算密码
				reMap.put("pwd", pwd);
			}
			reMap.put("nums", nums);
			reMap.put("wayMoney", zhifuType);
			reMap.put("cardAddress", menpai);
			reMap.put("hxpoint", lonString);
			reMap.put("hypoint", lanString);
			reMap.put("receivename", edtname);
			reMap.put("mobile", edtmobile);
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"brand/SaveBrandServlet",
					reMap, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("DingdAN",response);
							mLoadingDialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								if(jsonObject.has("flat")){
									// flat 0 opens the success screen with the order payload and
									// unit price. flat 2 means the stored value is insufficient
									// and offers a top-up.
									if(jsonObject.getInt("flat") == 0){
										Intent intent = new Intent();
										intent.setClass(SudiDingDanActivity.this, BrandDingDanSuccessActivity.class);
										intent.putExtra("ORDEROKRESULT", jsonObject
												.getString("obj"));
										intent.putExtra("expressprice", expressprice);
										startActivity(intent);
										finish();
									}else if(jsonObject.getInt("flat") == 2){
										// 储值不足，是否去储值
										showDialog();
									}else {
										// For other codes the desc text decides the extra action:
										// the insufficient-balance message offers a top-up, a
										// password error clears and refocuses the field, and desc
										// is always shown as a toast.
										String desc = jsonObject.getString("desc");
										 if("您的储值不足请充值".equals(desc)){
											 showDialog();
										}else if(desc.contains("密码")){
											edtpassword.setText("");
											edtpassword.requestFocus();
										}
										 ToastUtil.show(SudiDingDanActivity.this, desc);
									}
								}else {
									String desc = jsonObject.getString("desc");
									if("您的储值不足请充值".equals(desc)){
										showDialog();
									}
									ToastUtil.show(SudiDingDanActivity.this,desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(SudiDingDanActivity.this, "预约失败！");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(SudiDingDanActivity.this, "预约失败！");
						}
					});
			rq.add(request);
		}
	}
	
	
	/**
	 * 提交在线结算订单（银行卡、支付宝、微信）
	 * @param nums 购买数量
	 * @param zhifuType 支付方式
	 */
	private void saveOrderAndChuZhi(String nums,final int zhifuType){
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("预约中");
		mLoadingDialog.show();
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if(productid != -1){
			// A fresh serial is made on every submit and stored in the field, so queryPayState,
			// gotoBankingPay and getThirdPartyPaymentUrl all refer to this same order.
			appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS",
					6) + flag;
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productid", productid);
			reMap.put("cardid", CommonUtil.getVipId(this));
			if(pwd != null){
				reMap.put("pwd", pwd);
			}
			reMap.put("nums", nums);
			reMap.put("cardAddress", menpai);
			// settlementtype, usertype, paysrc, apptype and tcouponsid are sent as fixed values
			// whatever payment type is chosen.
			reMap.put("settlementtype", 3);
			reMap.put("usertype", 0);
			reMap.put("paysrc", 0);
			reMap.put("apptype", 1);
			reMap.put("appserialno", appserialno);
			reMap.put("tcouponsid", 0L);
			reMap.put("hxpoint", lonString);
			reMap.put("hypoint", lanString);
			reMap.put("receivename", edtname);
			reMap.put("mobile", edtmobile);
			LlJsonHttp request = new LlJsonHttp(this, 
					"https://www.shop.example/onlineSettlementProcess.action", 
					Request.Method.POST, reMap, 
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("DingdAN", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null && jsonObject.has("flat")) {
									if (jsonObject.getInt("flat") == 0) {
										// 支付
										String obj = jsonObject.getString("obj");
										JSONObject json = new JSONObject(obj);
										// The amount to pay comes from the server's orderprice,
										// not from the locally computed total.
										Double shifumoney = json.getDouble("orderprice");
										// For Alipay and WeChat the loading dialog stays open
										// here; onResume or queryPayState closes it when the user
										// comes back.
										if (zhifuType == 4) {//支付宝支付
											aliPay(getThirdPartyPaymentUrl(shifumoney));
										}else if (zhifuType == 5) {//微信支付
											wxPay(getThirdPartyPaymentUrl(shifumoney));
										}else {
											mLoadingDialog.dismiss();
											gotoBankingPay(shifumoney);
										}
									} else {
										mLoadingDialog.dismiss();
										ToastUtil.show(SudiDingDanActivity.this, jsonObject
												.getString("desc"));
									}
								}else {
									mLoadingDialog.dismiss();
									String desc = jsonObject.getString("desc");
									ToastUtil.show(SudiDingDanActivity.this, desc);
									}
							} catch (JSONException e) {
								e.printStackTrace();
								mLoadingDialog.dismiss();
								ToastUtil.show(SudiDingDanActivity.this, "预约失败！");
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(SudiDingDanActivity.this, "预约失败！");
						}
					});
			// The tag lets onDialogDismissByBackKey cancel this request when the loading dialog is
			// closed with the back key.
			request.setTag("yuyue");
			rq.add(request);
		}
	}
	
	/**
	 * 银行卡支付
	 * @param shifumoney
	 */
	private void gotoBankingPay(double shifumoney){
		Intent intent = new Intent();
		intent.setClass(this, HuiYuanOnlineBankingSettlementActivity.class);
		intent.putExtra("money", shifumoney);
		intent.putExtra("mobile", CommonUtil.getVipTel(this));
		intent.putExtra("usertype", 0);
		intent.putExtra("paysrc", 0);
		intent.putExtra("appserialno", appserialno);
		startActivity(intent);
	}
	/**
	 * Maps a code to another payment code: 4, 3 and 2 become 3, 5 stays 5, 1 becomes 2, 0 becomes
	 * 1, and any other value becomes 5. For example, 1 maps to 2.
	 */
	private int getWayMoney(int args){
		int i = 3;
		switch (args) {
		case 4:
			i = 3;
			break;
		case 5:
			i = 5;
			break;
		case 3:
			i = 3;
			break;
		case 2:
			i = 3;
			break;
		case 1:
			i = 2;
			break;
		case 0:
			i = 1;
			break;
		default:
			i = 5;
			break;
		}
		return i;
	}
	/**
	 * 微信支付
	 * @param reqUrl
	 */
	private void wxPay(String reqUrl){
		// Posts to the built payment URL with an empty body. A reply that is null or does not
		// split into exactly four comma-separated fields is ignored, without a message and without
		// setting the payment flag.
		Map<String, Object> map = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, 
				reqUrl,
				Request.Method.POST,
				map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("微信response", "received");
						if(response != null){
							String[] res = response.split(",");
							if(res != null && res.length == 4){
								// The fourth field is Base64-decoded and its last five characters
								// are removed before it is passed to WxPayUtil with the third
								// field as the pay id.
								String key = Base64Util.getFromBase64(res[3]);
								String payid = res[2];
								key = key.substring(0, key.length() - 5);
								WxPayUtil.sendWxPayReg(msgApi, payid, key);
								// Set only after the WeChat request is handed to the SDK, so
								// onResume checks the result only for payments that were actually
								// started.
								isGotoThirdPartyPayment = true;
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SudiDingDanActivity.this, "网络异常");

					}
				});
		rq.add(request);
	}
	/**
	 * 支付宝支付(跳转到 wap_alipay)
	 * @param reqUrl
	 */
	private void aliPay(String reqUrl){
		// Opens the payment URL with ACTION_VIEW in whatever app handles it. The flag is set
		// before leaving, so the result is checked when this activity resumes.
		Intent intent= new Intent();        
		intent.setAction("android.intent.action.VIEW");    
		Uri content_url = Uri.parse(reqUrl);   
		intent.setData(content_url); 
		isGotoThirdPartyPayment = true;
		startActivity(intent);	
	}
	/**
	 * 跳转到第三方支付接口完成支付的链接
	 * @param shifumoney
	 * @return
	 */
	private String getThirdPartyPaymentUrl(double shifumoney){
	
		// Any type other than 4 uses the WeChat action; callers reach this only with 4 or 5.
		String payAction = "";
		if (zhifuType == 4) {//支付宝支付
			payAction = "aliPay.action";
		}else {
			payAction = "wxPay.action";
		}
		StringBuilder sb = new StringBuilder();
		// For example, an orderprice of 37.5 with zhifuType 4 gives the aliPay.action path with
		// money=37.5, type=0, paysrc=0, the member's phone as mobile and the order serial as
		// userinfo.
		sb.append("https://www.shop.example/").append(payAction)
		.append("?money=").append(shifumoney)
		.append("&type=0")
		.append("&paysrc=0")
		.append("&mobile=").append(CommonUtil.getVipTel(this))
		.append("&userinfo=").append(appserialno);
		return sb.toString();
	}
	/**
	 * 显示对话框
	 */
	private void showDialog(){
		// Offered when the server reports an insufficient stored value; the confirm button opens
		// the wallet top-up screen with the current total as money.
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您的储值不足，您是否去储值？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("去储值", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent in = new Intent(SudiDingDanActivity.this,HuiYuanWalletStoresActivity.class);
				in.putExtra("money", money);
				startActivity(in);
			}
		}).create();
		dialog.show();
	}
	
	@Override
	public void onDialogDismissByBackKey() {
		// Only the settlement request carries the "yuyue" tag, so the other requests still
		// complete after the dialog is closed.
		rq.cancelAll("yuyue");
	}
	

	/*
	 * 选择洗车卡
	 */
	private void selectCardBag() {
		// The first call looks up the card views and always loads the cards from the server. Later
		// calls reopen the existing popup, or load again if none was built.
		if (mSelectCardBagView == null) {
			mSelectCardBagView = (RelativeLayout) findViewById(R.id.view_select_card);
			mSelectCardBagView.setOnClickListener(this);
			tvSelectCardBag = (TextView) findViewById(R.id.textView34);
			hideAndrShowView(true);
			loadMyCardBags();
		} else {
			hideAndrShowView(true);
			if (mPopSelectCardBag != null) {
				mPopSelectCardBag.show(dpname);
			}else {
				loadMyCardBags();
			}
		}
	}
	/**
	 * true hides the red-packet, actual-payment and promotion rows and shows the card selector.
	 * false reverses this, but shows the red-packet row again only when a positive balance was
	 * loaded into amount.
	 */
	private void hideAndrShowView(boolean isCardBaf) {
		if (isCardBaf) {
			findViewById(R.id.hongbao_view).setVisibility(View.GONE);
			tvFlag.setVisibility(View.GONE);
			findViewById(R.id.view_shifu).setVisibility(View.GONE);
			if(mActivityBean != null)
			findViewById(R.id.view_act).setVisibility(View.GONE);
			mSelectCardBagView.setVisibility(View.VISIBLE);
		} else {
			if (mSelectCardBagView != null) {
				if (amount > 0) {
					findViewById(R.id.hongbao_view).setVisibility(View.VISIBLE);
				}
				tvFlag.setVisibility(View.VISIBLE);
				findViewById(R.id.view_shifu).setVisibility(View.VISIBLE);
				mSelectCardBagView.setVisibility(View.GONE);
			}
		}
	}

	// 显示可用红包并监听输入的红包金额
	private void setHongBaoView(final double hb) {
		// A balance of zero or less leaves the red-packet views hidden.
		if(hb <= 0)
			return;
		amount = hb;
		findViewById(R.id.hongbao_view_div).setVisibility(View.VISIBLE);
		findViewById(R.id.hongbao_view).setVisibility(View.VISIBLE);
		TextView tvHongBao = (TextView) findViewById(R.id.hongbao_tv);
		tvHongBao.setText("可用红包（" +DoubleUtil.keepOneDecimal(hb) + "元）");
		final EditText editHongBao = (EditText) findViewById(R.id.hongbao_edit);
		editHongBao.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String input = s.toString();
				// Clearing the field sets useHongBao to 0 and reprices. Each setText("") below
				// re-enters this watcher through this branch, so a rejected entry also resets
				// useHongBao.
				if ("".equals(input)) {
					useHongBao = 0;
					getPrice();
				} else if (" ".equals(input) || ".".equals(input)) {
					editHongBao.setText("");
				} else {
					try {
						double inputDouble = Double.parseDouble(input);
						// With a balance of 10, an entry of 12 is rejected here. An entry of 8 is
						// then checked against the product's new price times number and accepted
						// only if it does not exceed that amount.
						if(inputDouble > hb) {
							ToastUtil.show(SudiDingDanActivity.this, "输入红包金额不能大于您现有红包金额！");
							editHongBao.setText("");
							return;
						}
						double price = bean.getNewprice()*number;
						if(inputDouble <= price){
							useHongBao = inputDouble;
						}else {
							ToastUtil.show(SudiDingDanActivity.this, "输入的红包金额超出该订单还需支付的总金额哦");
							editHongBao.setText("");
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						editHongBao.setText("");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	/*
	 * 获取红包
	 */
	 public void getHongBao(){
			// The red-packet request is chained to the promotion request: getActivity is called as
			// soon as any reply arrives, before that reply is parsed.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("请稍等");
			mLoadingDialog.show();
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("id", CommonUtil.getVipId(this));
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"CardWalletServlet",
					reMap, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							mLoadingDialog.dismiss();
							
							getActivity();
							try {
								JSONObject jsonObject = new JSONObject(response);
								if(jsonObject.has("flat") && jsonObject.getInt("flat") == 0 ){
									JSONObject json = new JSONObject(jsonObject.getString("obj"));
									// The available balance is read from "amount" inside the "obj"
									// string and passed to setHongBaoView, which ignores values of
									// zero or less.
									setHongBaoView(json.getDouble("amount"));
								}else {
									String desc = jsonObject.getString("desc");
									ToastUtil.show(SudiDingDanActivity.this, desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(SudiDingDanActivity.this, "没有数据!");
						}
					});
			rq.add(request);
	}
	 /*
	  * 促销活动
	  */
	 private void getActivity(){
		 if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		 Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("productId", getProductid);
		Log.e("act", "getProductid:"+bean.getProductid()+"proid:"+bean.getProdid());
		 LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"card/SelectTActivityByParmsServlet",
					reMap, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("GroupBuyDingDanActivity",response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Only a "flat" of 0 with a non-null parsed object shows the
								// promotion; other replies and parse errors leave it hidden
								// without a message.
								if (jsonObject.has("flat")) {
									if (jsonObject.getInt("flat") == 0) {
										String obj = jsonObject.getString("obj");
										mActivityBean = VolleyHttp.getGson().fromJson(obj, HuiYuanAct.class);
										if (mActivityBean != null) {
											showAct();
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(SudiDingDanActivity.this, "网络失败");
						}
					});
		 rq.add(request);
	 }
	 
	 private void showAct(){
		 TextView tvActFlag = (TextView) findViewById(R.id.act_describe);
		tvActFlag.setText("您有" + mActivityBean.getCouponmoney()
						+ "元的优惠活动");
		findViewById(R.id.view_act).setVisibility(View.VISIBLE);
		Switch mSwitch = (Switch) findViewById(R.id.switch2);
		// Switching on sets actMoney to the coupon amount, switching off sets it to 0, and both
		// reprice.
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if(isChecked){
					actMoney = mActivityBean.getCouponmoney();
					getPrice();
				}else {
					actMoney = 0;
					getPrice();
				}
				
			}
		});
		Log.e("ppp",mActivityBean.getActivityname());
	 }
	 
	 /*
	  * 加载已有洗车卡
	  */
	 private void loadMyCardBags(){
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("获取已有洗车卡");
			mLoadingDialog.show();
		// Parsed cards are appended to the existing list, which is never cleared. The popup is
		// built once from that list and only shown again on later loads.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardtype", 1);
		reMap.put("mark", 3);
		 LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"card/CardBag",
					reMap, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							mLoadingDialog.dismiss();
							try {
								Log.e("response", response);
								JSONObject jsonObject = new JSONObject(response);
								if(jsonObject.has("flat") && jsonObject.getInt("flat") == 0){
									JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
									int len = jArray.length();
									if (list == null) {
										list = new ArrayList<>();
									}
									for(int i=0;i<len;i++){
										JSONObject json = jArray.getJSONObject(i);
										HuiYuanCardBagBean nBean = VolleyHttp.getGson().fromJson(json.toString(), HuiYuanCardBagBean.class);
										list.add(nBean);
									}
								if (list != null && list.size() !=0) {
									if (mPopSelectCardBag == null) {
										mPopSelectCardBag = new PopSelectCardBag(SudiDingDanActivity.this, list);
										mPopSelectCardBag.setOnCardBagSelectListener(SudiDingDanActivity.this);
									}
									mPopSelectCardBag.show(dpname);
								}else {
									ToastUtil.show(SudiDingDanActivity.this, "您还没有会员卡，请使用别的结算方式！");
								}
								}else {
									ToastUtil.show(SudiDingDanActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								// A parse failure is reported only when no cards were loaded
								// before it; otherwise the cards already in the list remain
								// usable.
								if (list == null || list.size() == 0) {
									ToastUtil.show(SudiDingDanActivity.this, "JSON_EXCEPTION");
								}
								
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(SudiDingDanActivity.this, "网络错误");
						}
					});
		rq.add(request);
	 }
	 
	 
	 
	 /*
	  * 选择洗车卡回调
	  * @see com.solnerio.app.view.PopSelectCardBag.OnCardBagSelectListener#onCardBagSelected(com.solnerio.app.bean.HuiYuanCardBagBean)
	  */
	 @Override
	 public void onCardBagSelected(HuiYuanCardBagBean bean) {
		 // Shows the remaining uses as total minus used, for example 10 - 3 = 7, and keeps the
		 // chosen card.
		 tvSelectCardBag.setText("已选择（剩"+(bean.getTotalnumber() - bean.getUsednumber())+"次)");
		 mHuiYuanCardBagBean = bean;
	 }
	 
	// 定位SDK监听函数
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The progress dialog is closed before the null check, so a failed fix still removes
			// the spinner.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (location == null)
				return;
			// The new coordinates replace the merchant extras, and init() is run again so the
			// views are rebuilt.
			lonString = String.valueOf(location.getLongitude());
			lanString = String.valueOf(location.getLatitude());
			init();
		}
	}
}
