/*
 * Confirms and pays for an order of one product. Product, price, stock and receiver details come
 * from the launching Intent, and the user picks a quantity and a payment method. The spinner sets
 * zhifuType, and checkSubmitData sends the order down one of two paths. Stored-value payment is
 * confirmed in a dialog and then posted by reservation. Bank card, Alipay and WeChat payments go
 * through saveOrderAndChuZhi, which creates appserialno, registers an online settlement and then
 * leaves the screen to pay, setting isGotoThirdPartyPayment. When the user comes back, onResume
 * reads the WeChat result flag from ShopSP or asks the server through queryPayState. The request
 * queue rq and mLoadingDialog are created lazily and shared by all request methods.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.LoginActivity;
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
 * Acts as its own click listener, as the LoadingDialog back-key dismiss listener (which cancels
 * requests tagged "yuyue") and as the card-bag popup selection listener.
 */
public class SolnerioJingxuanSudiActivity extends Activity implements View.OnClickListener,LoadingDialog.DialogDismissListener,PopSelectCardBag.OnCardBagSelectListener{

	private String name;
	/**
	 * Unit price from the Intent, default 0.00. getPrice multiplies it by number, and a value of
	 * zero or less hides the price label in init.
	 */
	private double expressprice;
	Button tijiao;
	
	/**
	 * Stays -1 when the Intent has no "productid" extra. Both submit methods skip building their
	 * request in that case.
	 */
	private long productid;
	/**
	 * Merchant id returned by the picker started with request code 82.
	 */
	private long id;
	private TextView tvguige;
	/**
	 * Volley queue obtained lazily through VolleyHttp.getAppRequestQueue. queryPayState, wxPay and
	 * loadMyCardBags use it without a null check, so it must already have been set by an earlier
	 * submit.
	 */
	private RequestQueue rq;
	Handler handler;
	List<String> typeList;
	ArrayAdapter<String> adapter;
	/**
	 * Upper bound for number when the plus button is pressed. It defaults to 0 when the extra is
	 * missing.
	 */
	private int stock;
	private String specname;
	private String shouhuoname;
	private String shouhuomobile;
	/**
	 * Longitude and latitude as strings, sent as hxpoint and hypoint. The location callback
	 * replaces both with fresh values.
	 */
	private String lonString;
	private String lanString;
	private String mobile;
	private String edtname;
	private String edtmobile;
	private String menpai;
	private String unit;
	private String guige;
	private EditText edtpassword;
	 private LoadingDialog mLoadingDialog;
	 /**
	  * Payment code chosen by the spinner: 5 is WeChat, 4 is Alipay, 3 is bank card and 2 is
	  * stored value. checkSubmitData branches on it, and reservation sends it as wayMoney.
	  */
	 private int zhifuType;
	private long funcid;
	/**
	 * MD5 hash of the stored-value password, set only on the stored-value path. Both submit
	 * methods send it as "pwd" only when it is non-null.
	 */
	private String password;
	private EditText edt_moblie;
	private EditText edt_name;
	private ProgressDialog mpDialog;
	/**
	 * Last total computed by getPrice. showDialog also passes it to the wallet top-up screen.
	 */
	private double money;
	private long getProductid;

	private TextView tvreceivename;

	private TextView tvreceiveaddress;

	private BrandProductBean bean;

	private String street;

	private String address;

	private String city;
	
//	产生orderId
	private String appserialno;
//	是否跳往第三方支付
	private boolean isGotoThirdPartyPayment=false;
	private TextView lizhang;
	private double amount;
	private double useHongBao;
	private TextView phone;
	private RelativeLayout viewlizhang;
	double dazhe;
	double userMoney;
	/**
	 * Created when the activity is constructed, with a null app id, and handed to
	 * WxPayUtil.sendWxPayReg when a WeChat payment starts.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(SolnerioJingxuanSudiActivity.this,
			null);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Must be called before setContentView; the platform rejects window features requested
	    // after the content is set.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.brand_jingxuan_dingdan);
		// Tapping outside an input under the root view hides the soft keyboard.
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.root));
		Intent getIntent=getIntent();

		// -1 marks a missing product; both submit methods check for it.
		productid=getIntent().getLongExtra("productid", -1);
		name=getIntent.getStringExtra("name");
		expressprice=getIntent.getDoubleExtra("expressprice",0.00);
		stock=getIntent.getIntExtra("stock", 0);
		specname=getIntent.getStringExtra("specname");
		shouhuoname=getIntent.getStringExtra("shouhuoname");
		shouhuomobile=getIntent.getStringExtra("shouhuomobile");
		lonString=getIntent.getStringExtra("lonString");
		lanString=getIntent.getStringExtra("lanString");
		mobile=getIntent.getStringExtra("mobile");
		// The "address" extra becomes menpai, which is shown as the receiving address, checked as
		// required and sent as cardAddress.
		menpai=getIntent.getStringExtra("address");
		unit=getIntent.getStringExtra("unit");
		guige=getIntent.getStringExtra("guige");
		// init reads the fields filled in above, so it must come after them. The handler is used
		// only later, by the submit button's re-enable timers.
		init();
		handler=new Handler();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Does anything only after the user has been sent to a payment app or page. Resuming in
		// any other case changes nothing.
		if (isGotoThirdPartyPayment) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("查询支付结果");
			// The stored WeChat result decides the outcome: 0 shows success, -1 shows a failure
			// toast, -2 shows a cancel toast. Any other value is checked with the server through
			// queryPayState, which also resets the flag.
			if(ShopSP.getWeiXin(SolnerioJingxuanSudiActivity.this)==0){
				mLoadingDialog.dismiss();
				showSuccessDialog();
				isGotoThirdPartyPayment=false;
			}else if(ShopSP.getWeiXin(SolnerioJingxuanSudiActivity.this)==-1){
				mLoadingDialog.dismiss();
				ToastUtil.show(SolnerioJingxuanSudiActivity.this, "微信支付失败！");
				isGotoThirdPartyPayment=false;
			}else if(ShopSP.getWeiXin(SolnerioJingxuanSudiActivity.this)==-2){
				mLoadingDialog.dismiss();
				ToastUtil.show(SolnerioJingxuanSudiActivity.this, "微信支付已取消！");
				isGotoThirdPartyPayment=false;
			}else{
				queryPayState();
			}
		}
	}
	
//	订单支付成功dialog
	private void showSuccessDialog() {
		// Confirming the success dialog finishes the activity, so a paid order cannot be submitted
		// again from this screen.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：")
				.setMessage("订单支付成功！"+"在【我的】—>【会员订单】中查看订单详情").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								finish();
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * Posts appserialno to the settlement-result endpoint. A response with "flat" equal to 0
	 * counts as paid; anything else, including a parse error, shows the failure dialog.
	 */
	private void queryPayState() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appserialno", appserialno);
		LlJsonHttp request = new LlJsonHttp(SolnerioJingxuanSudiActivity.this,
				"http://www.shop.example/checkOnlineSettlementResult.action",
				Method.POST, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("查询订单是否支付成功", response);
						// The dialog is dismissed and the flag cleared before parsing, so a
						// malformed reply still ends this check cycle.
						mLoadingDialog.dismiss();
						isGotoThirdPartyPayment = false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// The return value is unused, but getString throws when "obj" is
								// absent, and the catch then shows the error dialog.
								jsonObject.getString("obj");
								showSuccessDialog();
							} else {
								showErrorDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showErrorDialog();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						isGotoThirdPartyPayment = false;
						ToastUtil.show(SolnerioJingxuanSudiActivity.this, "网络异常");
					}
				});
		// Uses the queue created by the earlier settlement submission; rq is not created here.
		this.rq.add(request);
	}
	
	/**
	 * Unlike the success dialog, this one leaves the activity open so the user can submit again.
	 */
	private void showErrorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：")
				.setMessage("本次支付失败").setNegativeButton("知道了", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * Builds the payment spinner and fills the labels from the current fields. Besides onCreate,
	 * the location callback calls it again after new coordinates arrive.
	 */
	public void init(){
		((TextView)this.findViewById(R.id.top_name)).setText("确认订单");
		spinner=(Spinner)this.findViewById(R.id.spinner1);
		typeList=new ArrayList<String>();
		typeList.add("微信支付");
		typeList.add("支付宝");
		typeList.add("银行卡结算");
		typeList.add("储值结算");
		// The order of typeList must match the position cases in the selection listener below.
		adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {//重写选择监听
				View pwdBlockView = findViewById(R.id.rl_pwd_block);
				// Maps spinner position to zhifuType. Only the stored-value option shows the
				// password block, since only that path sends a password.
				switch (position) {
				case 0:
					pwdBlockView.setVisibility(View.GONE);
					zhifuType=5;//微信支付
					break;
				case 1:
					pwdBlockView.setVisibility(View.GONE);
					zhifuType=4;//支付宝
					break;
				case 2:
					pwdBlockView.setVisibility(View.GONE);
					zhifuType=3;//银行卡支付
					break;
				case 3:
					pwdBlockView.setVisibility(View.VISIBLE);
					zhifuType=2;//储值支付
					break;
				case 4:
					pwdBlockView.setVisibility(View.GONE);
					zhifuType=1;
					break;
				default:
					break;
				}
				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		nearlife_detail_name=(TextView) this.findViewById(R.id.nearlife_detail_name);
		nearlife_detail_name.setText(specname);
		this.findViewById(R.id.back_btn).setOnClickListener(this);
		this.findViewById(R.id.address).setOnClickListener(this);
		nearlife_detail_price = (TextView) this.findViewById(R.id.nearlife_detail_price);
		// A zero or negative unit price hides the label but keeps its space, because INVISIBLE is
		// used rather than GONE.
		if(expressprice>0){
			nearlife_detail_price.setText("¥"+String.valueOf(expressprice)+"/"+unit);
		}else{
			nearlife_detail_price.setVisibility(View.INVISIBLE);
		}
		tvreceivename=(TextView) this.findViewById(R.id.tv_receivename);
		tvreceiveaddress=(TextView) this.findViewById(R.id.tv_receiveaddress);
		tvreceiveaddress.setText(menpai);
		tvreceivename.setText(shouhuoname+"    "+shouhuomobile);
		edtpassword=(EditText) this.findViewById(R.id.password);
		lizhang= (TextView) this.findViewById(R.id.textView1);
		lizhang.setText(name);
		tvguige=(TextView)this.findViewById(R.id.tv_guige);
		tvguige.setText("规格单位:"+guige+"/"+unit);
		this.findViewById(R.id.view_lizhang).setOnClickListener(this);
		reduceNum = (Button) this.findViewById(R.id.reduceNum);
		reduceNum.setOnClickListener(this);
		addNum = (Button) this.findViewById(R.id.addNum);
		addNum.setOnClickListener(this);
		num = (Button) this.findViewById(R.id.num);
		heji = (TextView) this.findViewById(R.id.heji);
		// The initial total is the unit price, matching the starting quantity of 1.
		heji.setText("¥" +String.valueOf(expressprice)+"元");
		tijiao=(Button) this.findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
	}
	//百度
	private LocationClient mLocationClient;
	
	/**
	 * Reuses an existing client by stopping it, or creates one configured by BmapUtil. It starts
	 * locating, with a progress dialog, only while CommonUtil.LOCATION_SUCCESS is false, and each
	 * such start registers another listener.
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
			mLocationClient.registerLocationListener(new MyLocationListenner());
			mLocationClient.start();
		}
	}
	
	/**
	 * 实现定位回调监听
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (location != null) {
				lonString = String.valueOf(location.getLongitude());
				lanString = String.valueOf(location.getLatitude());
				init();

			}
		}
	}
	
	private void showProgressDialog() {
		mpDialog = new ProgressDialog(SolnerioJingxuanSudiActivity.this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		mpDialog.setMessage("正在定位……");
		mpDialog.setIndeterminate(false);
		// The user can cancel the locating dialog; the location client keeps running either way.
		mpDialog.setCancelable(true);
		mpDialog.show();
	}
	
	/**
	 * Asks before changing the address. Confirming sets the ShopSP address-change flag to true and
	 * finishes this screen.
	 */
	private void showDialog2() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：")
				.setMessage("修改收货地址可能会改变商户信息，需要重新选择地址，确认修改收货地址？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).setPositiveButton("修改", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								ShopSP.sethuandizhi(SolnerioJingxuanSudiActivity.this, true);
								finish();
							}
						}).create();
		dialog.show();
	}

	Button addNum,reduceNum;
	/**下单数量*/
	public  int number = 1;
	private TextView nearlife_detail_name;
	TextView dpname,heji;
	Button num;
	Spinner spinner;
	private TextView nearlife_detail_price;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {// 返回键
			finish();
		} else if (v.getId() == R.id.address) {// 地址
			showDialog2();
		}else if(v.getId()==R.id.addNum){
			// Exact equality against stock. For example, with stock 3 the taps go 1 to 2 to 3, and
			// the next tap shows the toast instead of incrementing.
			if(number == stock){
				ToastUtil.show(SolnerioJingxuanSudiActivity.this, "该商品的最大存储为"+stock);
			}else{
			number ++;
			num.setText(String.valueOf(number));
			if(number>1){
				reduceNum.setEnabled(true);
			}
			getPrice();
			}
		}else if(v.getId() == R.id.reduceNum){
			// Decrements first and then clamps: pressing minus at 1 gives 0, which is reset to 1
			// and disables the minus button until plus is pressed again.
			number--;
			if(number<1){
				reduceNum.setEnabled(false);
				num.setText(String.valueOf(1));
				number = 1;
			}else if(number>=1){
				num.setText(String.valueOf(number));
			}
			getPrice();
		}else if(v.getId()== R.id.tijiao){//提交订单
			checkSubmitData();
		}else if (v.getId() == R.id.view_lizhang) {
			Intent in = new Intent();
			in.setClass(SolnerioJingxuanSudiActivity.this,
					SelectlizhangListActivity.class);
			in.putExtra("brandId", productid);
			// Request code 82 is matched in onActivityResult to read the chosen merchant's name
			// and id.
			startActivityForResult(in, 82);
		}else if (v.getId() ==R.id.phone) {
			dialog();
		}else if (v.getId() == R.id.view_lizhang) {
			dialog();
		}
	}
	
	/**
	 * Offers to call mobile. ACTION_CALL dials at once rather than opening the dialer, and it
	 * needs the CALL_PHONE permission.
	 */
	public void dialog() {
		// AlertDialog.Builder是一个Dialog的静态内部类，用它可以建立一个带有按钮的Dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SolnerioJingxuanSudiActivity.this);
		builder.setTitle("是否电话联系？");
		builder.setMessage(mobile);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加“Yes”按钮

			public void onClick(DialogInterface dialog,int which) {
				Intent intent = new Intent(
						Intent.ACTION_CALL, (Uri.parse("tel:"+ mobile)));
				startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加"No"按钮

			public void onClick(DialogInterface dialog,int which) {
				

			}
		});
		builder.create().show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with data sets the merchant name and id. A result without data clears name, so
		// checkSubmitData blocks submission until a merchant is chosen again.
		if (requestCode == 82) {
			if (data != null) {
				Bundle budle = data.getExtras();
				if(budle != null) {
					name = budle.getString("name");
					lizhang.setText(name);
					lizhang.setTextSize(18);
					id = budle.getLong("id", 0);
				}
			} else {
				name = null;
				lizhang.setText("");
				lizhang.setHint("必选");
			}
		}
		// Request code 83 replaces the receiving address used for submission and shown in
		// tvAddress.
		if (requestCode == 83) {
			if(data != null){
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					menpai = bundle.getString("menpai");
					tvAddress.setText(menpai);
					tvAddress.setTextSize(18);
				}
			}
		}
	}

	private void checkSubmitData(){
		// Ignores rapid repeated taps using LoginActivity's double-click guard.
		if (!LoginActivity.isFastDoubleClick()) {
			// 检测输入内容
				if (TextUtils.isEmpty(name)) {
					ToastUtil.show(SolnerioJingxuanSudiActivity.this, "请选择商户！");
					return;
				}
				if (TextUtils.isEmpty(menpai)) {
					ToastUtil.show(SolnerioJingxuanSudiActivity.this, "请输入收货地址！");
					return;
				}
				if (TextUtils.isEmpty(shouhuoname)) {
					ToastUtil.show(SolnerioJingxuanSudiActivity.this, "请输入收货人姓名！");
					return;
				}
				if (TextUtils.isEmpty(shouhuomobile)) {
					ToastUtil.show(SolnerioJingxuanSudiActivity.this, "请输入收货人电话！");
					return;
				}
				if (!StringUtil.isTel(shouhuomobile)) {
					ToastUtil.show(SolnerioJingxuanSudiActivity.this, "手机号格式有误！");
					return;
				}

			//如果为储值结算
			if (zhifuType==2) {
				password = edtpassword.getText().toString();
					if (StringUtil.isEmpty(password)) {
						ToastUtil.show(this, "请输入密码！");
						return;
					}
					password = MD5.md5crypt(password);
			}
			
			// Bank card, Alipay and WeChat go straight to online settlement. Stored value goes
			// through a confirmation dialog first. Both paths disable the submit button for 2000
			// ms to block double submission.
			if(zhifuType==3||zhifuType==4||zhifuType==5){
				tijiao.setEnabled(false);
				saveOrderAndChuZhi(String.valueOf(number),zhifuType);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tijiao.setEnabled(true);
					}
				}, 2000);
			}else{
				tijiao.setEnabled(false);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						tijiao.setEnabled(true);
					}
				}, 2000);
				 showDialog1();
			}
			
		}
	
	}
	
	/**
	 * The summary shows product, quantity with unit and the current total label. Only the positive
	 * button calls reservation.
	 */
	private void showDialog1() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确认订单")
				.setMessage("产品："+specname+"\n"+"购买数量："+ String.valueOf(number)+unit+"\n"+
							"总金额："+heji.getText()).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								reservation(String.valueOf(number));
							}
						}).create();
		dialog.show();
	}
	
	/**
	 * The total is unit price times quantity, rounded to two decimals by DoubleUtil. For example,
	 * 12.5 × 3 = 37.5.
	 */
	public void getPrice(){
		money = expressprice * number ;
		heji.setText("¥" + DoubleUtil.keepTwoDecimal(money)+"元");
	}
	
	/**
	 * 预约
	 */
		@SuppressWarnings("unused")
		private void reservation(String nums){
			if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(SolnerioJingxuanSudiActivity.this);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("预约中");
		mLoadingDialog.show();
		if (productid != -1l) {
			// 提交预约接口
			rq = VolleyHttp.getAppRequestQueue(this);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", productid);
			reMap.put("cId", CommonUtil.getVipId(this));
			
			if(password != null){
				reMap.put("pwd", password);
			}
			reMap.put("nums", nums);
			reMap.put("wayMoney", zhifuType);
			reMap.put("cardAddress", menpai);
			reMap.put("hxpoint", lonString);
			reMap.put("hypoint", lanString);
			reMap.put("receivename", edtname);
			reMap.put("mobile", edtmobile);
			
			LlJsonHttp request = new LlJsonHttp(SolnerioJingxuanSudiActivity.this,Method.POST,
					"brand/SaveBrandServlet", reMap,
					new Response.Listener<String>() {
						@SuppressWarnings("static-access")
						@Override
						public void onResponse(String response) {
							Log.e("DingdAN",response);
							mLoadingDialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// A "flat" of 0 means success and 2 means insufficient balance.
								// Any other flat value shows "desc": the insufficient-balance text
								// also opens the top-up dialog, and a desc mentioning the password
								// clears and focuses the password field. A reply without "flat"
								// still shows "desc".
								if (jsonObject.has("flat")) {
									if (jsonObject.getInt("flat") == 0) {
										showSuccessDialog();
									} else {
										if(jsonObject.getInt("flat")==2){
											showDialog();
										}else{
										String desc = jsonObject.getString("desc");
											if ("您的储值不足请充值".equals(desc)) {
												showDialog();
											}else if(desc.contains("密码")){
												edtpassword.setText("");
												edtpassword.requestFocus();
											}
											ToastUtil.show(SolnerioJingxuanSudiActivity.this, desc);
										}
									}
								} else {
									String desc = jsonObject.getString("desc");
									if ("您的储值不足请充值".equals(desc)) {
										showDialog();
									}
									ToastUtil.show(SolnerioJingxuanSudiActivity.this, desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(SolnerioJingxuanSudiActivity.this, "预约失败！");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(SolnerioJingxuanSudiActivity.this, "预约失败！");
						}
					});
			rq.add(request);
		}
	}
	
	/**
	 * 生成订单号并提交在线结算
	 * 
	 * @param nums
	 */
	private void saveOrderAndChuZhi(String nums, final int zhifuType) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(SolnerioJingxuanSudiActivity.this);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("预约中");
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (productid != -1l) {
			// A new serial number per submission, built by RandomNumber.DateRandomNumber from a
			// millisecond timestamp pattern, with flag appended.
			appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 6)+ flag;
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productid", productid);
			reMap.put("cardid", CommonUtil.getVipId(this));
			if (password != null) {
				reMap.put("pwd", password);
			}
			reMap.put("nums", nums);
			reMap.put("cardAddress", menpai);
			// The settlement type sent is always 3. The client decides between bank, Alipay and
			// WeChat only after the response, based on zhifuType.
			reMap.put("settlementtype", 3);
			reMap.put("usertype", 0);
			reMap.put("paysrc",0);
			reMap.put("apptype", 1);
			reMap.put("appserialno", appserialno);
			reMap.put("tcouponsid", 0L);
			reMap.put("hxpoint", lonString);
			reMap.put("hypoint", lanString);
			reMap.put("receivename", edtname);
			reMap.put("mobile", edtmobile);
			LlJsonHttp request = new LlJsonHttp(SolnerioJingxuanSudiActivity.this,
					"http://www.shop.example/onlineSettlementProcess.action", Method.POST, reMap,
					new Response.Listener<String>() {

						@SuppressWarnings("static-access")
						@Override
						public void onResponse(String response) {
							Log.e("DingdAN", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")) {
									// On success, "obj" holds JSON whose orderprice is the amount
									// to pay. For Alipay and WeChat the loading dialog stays open,
									// and onResume or queryPayState dismisses it when the user
									// returns.
									if (jsonObject.getInt("flat") == 0) {
										String obj = jsonObject.getString("obj");
										JSONObject json = new JSONObject(obj);
										Double shifumoney=json.getDouble("orderprice");
										if (zhifuType == 4) {
											aliPay(getThirdPartyPaymentUrl(shifumoney));
										} else if (zhifuType == 5){
											wxPay(getThirdPartyPaymentUrl(shifumoney));
										}else{
											mLoadingDialog.dismiss();
											isGotoThirdPartyPayment = true;
											gotoBankingPay(shifumoney);
										}

									} else {
										mLoadingDialog.dismiss();
										ToastUtil.show(SolnerioJingxuanSudiActivity.this,
														jsonObject
																.getString("desc"));
									}
								} else {
									mLoadingDialog.dismiss();
									String desc = jsonObject.getString("desc");
									ToastUtil.show(SolnerioJingxuanSudiActivity.this, desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mLoadingDialog.dismiss();
								ToastUtil.show(SolnerioJingxuanSudiActivity.this, "预约失败！");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(SolnerioJingxuanSudiActivity.this, "预约失败！");
						}
					});
			// The tag lets onDialogDismissByBackKey cancel this request with
			// rq.cancelAll("yuyue").
			request.setTag("yuyue");
			rq.add(request);
		}
	}
	/**
	 * Opens the bank settlement screen with the amount, the member phone and appserialno. The
	 * caller sets the third-party flag first, so returning here triggers the result check.
	 */
	private void gotoBankingPay(double shifumoney){
		Intent intent = new Intent();
		intent.setClass(this,HuiYuanOnlineBankingSettlementActivity.class);
		intent.putExtra("money", shifumoney);
		intent.putExtra("mobile", CommonUtil.getVipTel(this));
		intent.putExtra("usertype", 0);
		intent.putExtra("paysrc",0);
		intent.putExtra("appserialno", appserialno);
		startActivity(intent);
	}
	
	/**
	 * 微信支付
	 * @param reqUrl
	 */
	private void wxPay(String reqUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(SolnerioJingxuanSudiActivity.this, reqUrl,
				Method.POST, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("微信response", response);
						if (response != null) {
							String[] res = response.split(",");
							if (res != null && res.length == 4) {
								String key = res[3];
								String payid = res[2];
								key = Base64Util.getFromBase64(key);
								key = key.substring(0, key.length() - 5);
								WxPayUtil.sendWxPayReg(msgApi, payid, key);
								isGotoThirdPartyPayment = true;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SolnerioJingxuanSudiActivity.this, "网络异常");
					}
				});
		rq.add(request);
	}
	
	/**
	 * 支付宝支付
	 * @param reqUrl
	 */
	private void aliPay(String reqUrl){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(reqUrl);
		intent.setData(content_url);
		isGotoThirdPartyPayment=true;
		startActivity(intent);
	}
	
	/**
	 * 第三方支付接口
	 * @param shifumoney 实付金额
	 * @return
	 */
	private String getThirdPartyPaymentUrl(double shifumoney){
		String payAction;
		if(zhifuType==4){
			payAction = "aliPay.action";
		}else{
			payAction = "wxPay.action";
		}
			return "http://www.shop.example/" + payAction + "?money="+ shifumoney + "&type=" + 0 + "&paysrc=" + 0+ "&mobile=" + CommonUtil.getVipTel(this) + "&userinfo=" + appserialno;
	}

	/**
	 * Shown when the stored-value balance is too low. "去储值" opens the wallet top-up screen with
	 * the current total.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您的储值不足，您是否去储值？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("去储值", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent in = new Intent(SolnerioJingxuanSudiActivity.this,HuiYuanWalletStoresActivity.class);
								in.putExtra("money", money);
								startActivity(in);
							}
						}).create();
		dialog.show();
	}
	
	@Override
	public void onDialogDismissByBackKey() {
		rq.cancelAll("yuyue");
	}

	private TextView tvAddress;
	private TextView tvShuliang;
	private RelativeLayout mSelectCardBagView;
	private PopSelectCardBag mPopSelectCardBag;
	private HuiYuanCardBagBean mHuiYuanCardBagBean;
	private TextView tvSelectCardBag;
	private List<HuiYuanCardBagBean> list;
	private final int CARD_BAG_TYPE = 5;
	private final String MONEY_FLAG = "¥";
	private HuiYuanAct mActivityBean;
	private double actMoney;
	private int flag;
	/**
	 * The first call looks up the card views and loads the card bags. Later calls reshow the
	 * cached popup, or reload when no popup has been built yet.
	 */
	private void selectCardBag() {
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
			} else {
				loadMyCardBags();
			}
		}

	}
	
	/**
	 * true hides the red-packet, discount-flag, paid-amount and activity views and shows card
	 * selection. false restores them only once the card view exists, and shows the red-packet row
	 * only when amount is positive.
	 */
	private void hideAndrShowView(boolean isCardBaf) {
		if (isCardBaf) {
			findViewById(R.id.hongbao_view).setVisibility(View.GONE);
			tvFlag.setVisibility(View.GONE);
			findViewById(R.id.view_shifu).setVisibility(View.GONE);
			if (mActivityBean != null) {
				findViewById(R.id.view_act).setVisibility(View.GONE);
			}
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
	
	/**
	 * Does nothing for a balance of zero or less. Otherwise it records the balance in amount,
	 * shows the red-packet row and validates each edit of the amount field.
	 */
	private void setHongBaoView(final double hb) {
		if (hb <= 0) {
			return;
		}
		amount = hb;
		findViewById(R.id.hongbao_view_div).setVisibility(View.VISIBLE);
		// 红包显示
		findViewById(R.id.hongbao_view).setVisibility(View.VISIBLE);
		TextView tvHongBao = (TextView) findViewById(R.id.hongbao_tv);
		tvHongBao.setText("可用红包（" + DoubleUtil.keepOneDecimal(hb) + "元）");
		final EditText editHongBao = (EditText) findViewById(R.id.hongbao_edit);
		editHongBao.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String input = s.toString();
				// Empty input resets useHongBao to 0 and recomputes. A lone space or dot is
				// cleared. A number above the balance, or above bean's new price times quantity,
				// is rejected. For example, with balance 10, price 8 and quantity 1, entering 9
				// passes the first check but exceeds 8 and is cleared.
				if ("".equals(input)) {
					useHongBao = 0;
					getPrice();
				} else if (" ".equals(input) || ".".equals(input)) {
					// setText from inside onTextChanged fires the watcher again with empty text,
					// which takes the reset branch.
					editHongBao.setText("");
				} else {
					try {
						double inputDouble = Double.parseDouble(input);
						if (inputDouble > hb) {
							ToastUtil.show(SolnerioJingxuanSudiActivity.this, "输入红包金额不能大于您现有红包金额！");
							editHongBao.setText("");
						} else {
							double price = bean.getNewprice()
									* number;
							if (inputDouble <= price) {
								useHongBao = inputDouble;
							} else {
								ToastUtil.show(SolnerioJingxuanSudiActivity.this, "输入的红包金额超出该订单还需支付的总金额哦");
								editHongBao.setText("");
							}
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
	
	/**
	 * 获取我的红包
	 */
	public void getHongBao() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(SolnerioJingxuanSudiActivity.this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(SolnerioJingxuanSudiActivity.this);
		}
		mLoadingDialog.setTitle("请稍等");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", CommonUtil.getVipId(SolnerioJingxuanSudiActivity.this));
		
		LlJsonHttp request = new LlJsonHttp(SolnerioJingxuanSudiActivity.this,
				Method.POST, "CardWalletServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						// Called before parsing, so the activity lookup runs whether the wallet
						// reply succeeds or fails to parse.
						getActivity();
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject json = new JSONObject(
										jsonObject.getString("obj"));

								setHongBaoView(json.getDouble("amount"));

							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(SolnerioJingxuanSudiActivity.this,
										desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(SolnerioJingxuanSudiActivity.this, "没有数据!");
					}
				});
		rq.add(request);
	}
	
	/**
	 * 获取商户活动
	 */
	private void getActivity() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(SolnerioJingxuanSudiActivity.this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("productId", getProductid);
		Log.e("act", "getProductid:"+bean.getProductid()+"proid:"+bean.getProdid());
		LlJsonHttp request = new LlJsonHttp(SolnerioJingxuanSudiActivity.this,Method.POST,
				"card/SelectTActivityByParmsServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("GroupBuyDingDanActivity", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")) {
								// Only "flat" 0 with an "obj" that parses into a non-null bean
								// shows the promotion. Other replies and exceptions are dropped
								// without a message.
								if (jsonObject.getInt("flat")==0) {
									String obj=jsonObject.getString("obj");
									mActivityBean=VolleyHttp.getGson().fromJson(obj, HuiYuanAct.class);
									if(mActivityBean!=null){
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
						ToastUtil.show(SolnerioJingxuanSudiActivity.this, "网络失败");
					}
				});
		rq.add(request);
	}
	
	/**
	 * 如果有活动 显示活动
	 */
	private void showAct() {
		TextView tvActFlag = (TextView) findViewById(R.id.act_describe);
		tvActFlag.setText("您有"+mActivityBean.getCouponmoney()+"元的优惠活动");
		findViewById(R.id.view_act).setVisibility(View.VISIBLE);
		Switch mSwitch = (Switch) findViewById(R.id.switch2);
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					actMoney = mActivityBean.getCouponmoney();
					getPrice();
				} else {
					actMoney = 0;
					getPrice();
				}
			}
		});
		Log.e("ppp", mActivityBean.getActivityname());
	}

//	会员卡相关
	/**
	 * 获取我的会员卡包接口
	 */
	private void loadMyCardBags() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("获取已有洗车卡");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardtype", 1);
		reMap.put("mark", 3);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"card/CardBag", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<HuiYuanCardBagBean>();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									HuiYuanCardBagBean nBean = VolleyHttp.getGson().fromJson(json.toString(), HuiYuanCardBagBean.class);
									list.add(nBean);
								}
								if (list == null || list.size() == 0) {
									ToastUtil.show(SolnerioJingxuanSudiActivity.this, "您还没有会员卡，请使用别的结算方式！");
									return;
								}
								// The popup is built once around the same list reference, and
								// later calls only show it again.
								if (mPopSelectCardBag == null) {
									mPopSelectCardBag = new PopSelectCardBag(SolnerioJingxuanSudiActivity.this, list);
									mPopSelectCardBag.setOnCardBagSelectListener(SolnerioJingxuanSudiActivity.this);
								}
								mPopSelectCardBag.show(dpname);
							} else {
								ToastUtil.show(SolnerioJingxuanSudiActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list == null || list.size() == 0) {
								ToastUtil.show(SolnerioJingxuanSudiActivity.this, "JSON_EXCEPTION");
							}
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(SolnerioJingxuanSudiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	@Override
	public void onCardBagSelected(HuiYuanCardBagBean bean) {
		tvSelectCardBag.setText("已选择（剩" + (bean.getTotalnumber() - bean.getUsednumber()) + "次)");
		mHuiYuanCardBagBean = bean;
	}

	private TextView tvFlag;
	
	/**
	 * 把支付方式的序号转换为 wayMoney 类型
	 * @param args
	 * @return
	 */
	private int getWayMoney(int args) {
		int i = 3;
		switch (args) {
		case 0:
		case 1:
			i = args + 1;
			break;
		case 2:
		case 3:
		case 4:
			break;
		default:
			i = 5;
			break;
		}
		return i;
	}
}
