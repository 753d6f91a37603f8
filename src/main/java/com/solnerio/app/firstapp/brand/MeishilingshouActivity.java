/*
 * Builds an order-confirmation screen for buying one product from a shop, with a room or table
 * number, and sends the order to the server. onCreate reads product, shop and address data from
 * Intent extras, and GetSuDiPrice fetches the retail price; init() binds the views only after that
 * price arrives. The user sets the quantity, which is capped by stock, picks WeChat, Alipay or
 * stored-value payment, and can attach invoice data returned by KaifapiaoActivity. checkSubmitData
 * sends stored-value orders through a confirmation dialog to reservation. It sends third-party
 * orders to saveOrderAndChuZhi, which creates a serial number and hands off to aliPay, wxPay or
 * gotoBankingPay; onResume later checks that serial number with queryPayState. Shared fields such
 * as number, money, zhifuType, faflag, appserialno and isGotoThirdPartyPayment carry state between
 * these steps.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.bean.MapShopInfo;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.JingxuanSelectAddressActivity;
import com.solnerio.app.shop.chainstore.KaifapiaoActivity;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.LoadingDialog.DialogDismissListener;
import com.solnerio.app.view.PopSelectCardBag;
import com.solnerio.app.view.SelectPeisongfangshi;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiao.util.MD5;
import com.xiao.util.RandomNumber;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MeishilingshouActivity extends Activity implements OnClickListener, DialogDismissListener,ItemSelectedListener{
	/**
	 * WeChat API handle used only by wxPay, where WxPayUtil.sendWxPayReg receives it; it is
	 * created when the activity object is constructed, with the activity as context.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private long productid, huoweiid, sjdpid, id,jid,proId,funcid;
	TextView dpname,heji,nearlife_detail_name,nearlife_detail_price,num;
	private double lsprice,lzRetailPrice,vipprice,money,tvprice;
	Button back_btn,reduceNum,tijiao,addNum;
	private Button phone;
	private ImageView imgtop;
	private RelativeLayout rl_quanbu,rl_lizhang,rladdress,rl_mobile,ll_shengqing,llpeisong,rl_zhuohao,rl_fapiao;
	private String name, note, pwd, mobile,shouhuoname,shouhuomobile,unit,guige,
				  lonString,lanString,address,menpai,specname,sjname,reduceurl,
				  provincename,hxpoint,hypoint,strName,taxCode,OABank,fmobile,caddress,email,OABankName,
				   prizename,yanzhengma,strDddress,orderid,sjaddress,cityname,townname,imgurl;
	String return_integral;
	private TextView tvAddress,tvName,tvDistance,lizhang,peisongfangshi,tvLizhangaddress,tvKucun,
	tvreceiveaddress,tvreceivename,TextView01212,tv_mobil,edprice,nearlife_kucun,tv_tishi,tvguige,tv_fapiao,tv_shuliang;
	private EditText editTextMessage,edtpassword,edt_name,edt_moblie,tv_mobile;
	private LocationClient mLocationClient;
	private RequestQueue rq;
	private ArrayAdapter<String> adapter;
	/**
	 * isdelivery is 1 for home delivery and 2 for self pickup, matching the labels set in
	 * onItemClicked; it starts as delivery. carryprod of 2 means the chosen outlet can deliver,
	 * which is the only case where the delivery picker opens.
	 */
	private int isdelivery = 1,carryprod,tableno;
	private double psf;
	/**
	 * Payment type sent to the server: 5 for WeChat, 4 for Alipay and 0 for stored value, as set
	 * by the spinner in init(). 3, 4 and 5 take the online-settlement path in checkSubmitData, and
	 * anything else goes through reservation.
	 */
	private int zhifuType;
    private int stock, increasenum,making,cityid,shengid,shiid,xianid,townid;
	private double lzlsprice;
	/**
	 * Quantity being ordered; it is kept at 1 or more by the reduce button and the manual-entry
	 * dialog, and it multiplies lsprice in getPrice.
	 */
	public int number = 1;
	/**
	 * faflag 1 means no invoice and 0 means the invoice fields passed the checks in
	 * onActivityResult; only when it is 0 do the order requests add the invoice keys.
	 */
	private int strType,strNametype,faflag = 1;
	Spinner spinner;
	List<String> typeList;
	private List<HuiYuanCardBagBean> list;
	private Handler handler;
	private long waiterid;
	double userMoney;
	private SelectPeisongfangshi mSelectPeisongfangshi;
	private ProgressDialog mpDialog;
	private LoadingDialog mLoadingDialog;
	/**
	 * Set just before leaving the app for Alipay or WeChat, so that onResume knows to query the
	 * payment result; queryPayState clears it once a response arrives.
	 */
	private boolean isGotoThirdPartyPayment = false;
	private int flag = 0;
	private BrandProductBean bean;
	private int reflag = 0;
	/**
	 * Serial number made in saveOrderAndChuZhi; the payment URL, the banking screen and
	 * queryPayState all reuse it to identify the same order.
	 */
	private String appserialno;
	private int marking;
	private HuiYuanAct mActivityBean;
	private double actMoney;
	private String edtname,edtmobile;
	private PopSelectCardBag	mPopSelectCardBag;
	private RelativeLayout mSelectCardBagView;// 选择卡券
	private TextView tvSelectCardBag; // 选中卡券
	private final int CARD_BAG_TYPE = 5;
	private final String MONEY_FLAG = "¥";// 金钱符
	private double expressprice;
	private double latitude,longitude;
	double dazhe;
	private ArrayList<MapShopInfo> list1;
	public MeishilingshouActivity() {
	}

	/**
	 * Reads every order input from the launching Intent and then starts the price request; handler
	 * is created here because checkSubmitData later posts a delayed re-enable of the submit button
	 * on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无标题
		setContentView(R.layout.brand_meishilinlangcang_dingdan);
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.root));
		Intent getIntent = getIntent();
		// Missing long extras default to -1; a productid of -1 makes both reservation and
		// saveOrderAndChuZhi skip sending the order.
		productid = getIntent().getLongExtra("productId", -1);
		huoweiid = getIntent().getLongExtra("hwid", -1);
		sjdpid = getIntent().getLongExtra("sjdpid", -1);
		jid = getIntent().getLongExtra("jid", -1);
		proId = getIntent().getLongExtra("proId", -1);
		funcid = getIntent().getLongExtra("factId", -1);
		name = getIntent.getStringExtra("name");
		expressprice = getIntent.getDoubleExtra("expressprice", 0);
		lzRetailPrice = getIntent.getDoubleExtra("lzRetailPrice", 0);
		vipprice = getIntent.getDoubleExtra("vipprice", 0);
		stock = getIntent.getIntExtra("stock", 0);
		increasenum = getIntent.getIntExtra("increasenum", 0);
		specname = getIntent.getStringExtra("specname");
		sjname = getIntent.getStringExtra("sjname");
		shouhuoname= getIntent.getStringExtra("shouhuoname");
		shouhuomobile = getIntent.getStringExtra("shouhuomobile");
		lonString = getIntent.getStringExtra("lonString");
		lanString = getIntent.getStringExtra("lanString");
		mobile= getIntent.getStringExtra("mobile");
		menpai= getIntent.getStringExtra("address");
		unit= getIntent.getStringExtra("unit");
		guige= getIntent.getStringExtra("guige");
		sjaddress = getIntent().getStringExtra("sjaddress");
		cityname = getIntent().getStringExtra("cityname");
		reduceurl = getIntent().getStringExtra("reduceurl");
		provincename = getIntent().getStringExtra("provincename");
		townname = getIntent().getStringExtra("townname");
		xianid = getIntent().getIntExtra("xianid", 0);
		shiid= getIntent().getIntExtra("shiid", 0);
		shengid = getIntent().getIntExtra("shengid", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		psf = getIntent().getDoubleExtra("psf", 0);
		lzlsprice = getIntent().getDoubleExtra("lzlsprice", 0);
		marking = getIntent().getIntExtra("marking", 0);
		// The views are not bound yet; GetSuDiPrice calls init() only after a successful price
		// response, so fields such as num and heji stay null until then.
		GetSuDiPrice();
		handler = new Handler();
	}
	/**
	 * Posts the product id to the price endpoint while a loading dialog is shown, and creates the
	 * shared request queue that the later requests reuse. On flat 0 it stores the retail price in
	 * lsprice and builds the UI. Any other flat value just dismisses the dialog and leaves the
	 * screen unbound; a JSON error or a network failure shows a toast.
	 */
	private void GetSuDiPrice() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("获取中");
		}
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", proId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/ReturnCJLSPriceServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								lsprice =obj.getDouble("lsprice");
								// BigDecimal with scale 2 and HALF_UP rounds the price for display
								// and totals; for example 8.125, which a double holds exactly,
								// becomes 8.13.
								BigDecimal bigDecimal = new BigDecimal(lsprice);
								lsprice = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
								init();
							}
						} catch (JSONException e) {
							ToastUtil.show(MeishilingshouActivity.this, "网络错误：JSONException");
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						mLoadingDialog.dismiss();
						ToastUtil.show(MeishilingshouActivity.this, "网络错误");
					}
				});
				rq.add(request);
	}

	/**
	 * When returning from Alipay or WeChat, the flag set in aliPay or wxPay triggers a server
	 * check of the payment. The loading dialog is reused, retitled, and dismissed by
	 * queryPayState's success callback.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//如果从第三方支付跳转回来，自动查询订单支付结果
		if (isGotoThirdPartyPayment) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("查询支付结果");
			ToastUtil.reLogin(MeishilingshouActivity.this, true);
			queryPayState();
		}
	}

	private void showSuccessDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示：")
		.setMessage("订单支付成功！")
		.setPositiveButton("知道了",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Posts a prize draw for an order, using the signed-in qianyueid, the shop id, the current
	 * total money and prizetype 1. flat 0 shows the won prize, 99 asks the user to log in again, 1
	 * shows the alternate huodong1 dialog, and any other value shows desc and closes the screen.
	 */
	public void Choujiang(String orderid){
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		reMap.put("dianpuid", sjdpid);
		reMap.put("totalmoney", money);
		reMap.put("prizetype", 1);
		reMap.put("orderid", orderid);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shangjia/PrizeServlet",
				reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						// Runs on every server reply, before parsing, so the stored value is reset
						// even when the reply cannot be read.
						ShopSP.setCood(MeishilingshouActivity.this,-1);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// If flat is missing, the first getInt in the else-if chain throws
							// JSONException, which is only printed, so the user sees nothing.
							if(jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								prizename = obj.getString("prizename");
								yanzhengma = obj.getString("yanzhengma");
								imgurl = obj.getString("imgurl");
								tvprice = obj.getDouble("price");
								showAddDialog(prizename,yanzhengma,imgurl,tvprice);
							
							}else if(jsonObject.getInt("flat")==99){
								ToastUtil.reLogin(MeishilingshouActivity.this, true);
							}else if(jsonObject.getInt("flat")==1){
								showAddDialog1();
							}else{
								ToastUtil.show(MeishilingshouActivity.this, jsonObject.getString("desc"));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace(); 
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(MeishilingshouActivity.this, "网络开小车了，请重试！");
					}
				});
		rq.add(request);
	}
	/**
	 * Inflates the huodong layout with the prize name, price, verification code and an image
	 * loaded through Picasso with a placeholder. The positive button only closes the dialog.
	 */
	protected void showAddDialog(String prizename, String yanzhengma, String imgurl, double tvprice) {


		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.huodong, null);
		TextView name = (TextView) textEntryView
				.findViewById(R.id.name);
		TextView tv_price = (TextView) textEntryView
				.findViewById(R.id.tv_price);
		ImageView img = (ImageView) textEntryView
				.findViewById(R.id.img);
		TextView lingjiangma = (TextView) textEntryView
				.findViewById(R.id.lingjiangma);

		name.setText(prizename);
		tv_price.setText("价格："+ DoubleUtil.keepTwoDecimal(tvprice));
		lingjiangma.setText("领奖码："+yanzhengma);

		Picasso.with(this).load(imgurl).placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01).fit().centerCrop()
		.tag(this).into(img);

		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setView(textEntryView);
		ad1.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				
			}
		});
		final AlertDialog alertDialog = ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				InputMethodManager systemService = (InputMethodManager) MeishilingshouActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);

			}
		});
		alertDialog.show();
	
	}
	/**
	 * Shows the fixed huodong1 layout with a single button that closes it; no fields are filled
	 * in.
	 */
	protected void showAddDialog1() {
		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.huodong1, null);

		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setView(textEntryView);
		ad1.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				
			}
		});
		final AlertDialog alertDialog = ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				InputMethodManager systemService = (InputMethodManager) MeishilingshouActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);

			}
		});
		alertDialog.show();
		
	}
	/**
	 * 查询付款状态
	 */
	private void queryPayState() {
		// Looks up the payment for the current appserialno. flat 0 shows the success dialog, which
		// closes the activity, and anything else shows the failure dialog.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appserialno", appserialno);

		LlJsonHttp request = new LlJsonHttp(MeishilingshouActivity.this, "https://www.shop.example/"
				+ "checkOnlineSettlementResult.action", Request.Method.POST, map,
				new Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("查询订单是否支付成功", response);
				mLoadingDialog.dismiss();
				// Cleared before parsing, so a later onResume does not query again even if this
				// response cannot be parsed.
				isGotoThirdPartyPayment = false;
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						String obj = jsonObject.getString("obj");
						showSuccessDialog();
					} else {					
						showErrorDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.show(MeishilingshouActivity.this, "网络异常");
			}
		});
		rq.add(request);

	}

	private void showErrorDialog() {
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
	 * Binds every view and fills it from the extras and the fetched lsprice. It sets the displayed
	 * quantity to 1 and money to one unit's price. It is called again from the location listener,
	 * which rebuilds the same bindings.
	 */
	public void init() {
		TextView textview = (TextView) findViewById(R.id.top_name);
		textview.setText("确认订单");
		spinner = (Spinner) findViewById(R.id.spinner1);
		typeList = new ArrayList<String>();
		typeList.add("微信支付");
		typeList.add("支付宝");
		typeList.add("储值结算");
		// 建立数据源
		adapter = new ArrayAdapter<String>(MeishilingshouActivity.this,
				android.R.layout.simple_spinner_item, typeList);
		// 设置下拉列表的风格
		adapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner.setAdapter(adapter);
		// 添加事件Spinner事件监听
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				View pwdBlockView = findViewById(R.id.rl_pwd_block);
				// Spinner order matches typeList: 0 WeChat gives 5, 1 Alipay gives 4, and 2 stored
				// value gives 0. Only stored value needs the password block.
				switch (position) {
				case 0:
					zhifuType = 5;
					pwdBlockView.setVisibility(View.GONE);
					break;
				case 1:
					zhifuType = 4;
					pwdBlockView.setVisibility(View.GONE);
					break;
				case 2:
					zhifuType = 0;
					pwdBlockView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);
		tv_shuliang.setText("数量");
	
		nearlife_detail_name = (TextView) findViewById(R.id.nearlife_detail_name);
		nearlife_detail_name.setText(specname);
		editTextMessage = (EditText) findViewById(R.id.editTextMessage);
		DoubleUtil.setHintTextSize(editTextMessage, "请输入【" +sjname+"】房号或桌号", 16);

		peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
		edprice = (TextView) findViewById(R.id.edprice);
		edprice.setText(String.valueOf(psf));
		llpeisong = (RelativeLayout) findViewById(R.id.rl_peisong);
		llpeisong.setOnClickListener(this);
		rl_zhuohao = (RelativeLayout) findViewById(R.id.rl_zhuohao);
		rl_zhuohao.setOnClickListener(this);
		TextView01212 = (TextView) findViewById(R.id.TextView01212);
		TextView01212.setText("房号或桌号");
		rl_fapiao = (RelativeLayout) findViewById(R.id.rl_fapiao);
		rl_fapiao.setOnClickListener(this);
		tv_fapiao = (TextView) findViewById(R.id.tv_fapiao);

		tv_mobile = (EditText) findViewById(R.id.tv_mobile);
		tv_mobile.setText(mobile);
		tv_mobile.setText(ShopSP.getMobile(this));
		phone = (Button) findViewById(R.id.phone);
		phone.setVisibility(View.VISIBLE);
		phone.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);

		nearlife_detail_price = (TextView) findViewById(R.id.nearlife_detail_price);
		nearlife_detail_price.setText("零售价:¥"+String.valueOf(lsprice)+"/"+unit);
		tvreceivename = (TextView) findViewById(R.id.tv_receivename);
		// The receiver name falls back to the stored mobile number when no name is saved, so both
		// halves of the label show the mobile.
		shouhuoname = ShopSP.getName(this);
		shouhuomobile = ShopSP.getMobile(this);
		if (StringUtil.isNotEmpty(shouhuoname)) {
			tvreceivename.setText(ShopSP.getName(this)+"    "+ShopSP.getMobile(this));
		}else{
			shouhuoname = ShopSP.getMobile(this);
			tvreceivename.setText(ShopSP.getMobile(this)+"    "+ShopSP.getMobile(this));
		}
		tvreceiveaddress = (TextView) findViewById(R.id.tv_receiveaddress);
		tvreceiveaddress.setText(sjaddress);

		tvName = (TextView) findViewById(R.id.name);
		tvDistance = (TextView) findViewById(R.id.distance);
		tvKucun = (TextView) findViewById(R.id.kucun);
		tvLizhangaddress = (TextView) findViewById(R.id.lizhangaddress);


		edtpassword = (EditText) findViewById(R.id.password);

		lizhang = (TextView) findViewById(R.id.textView1);
		lizhang.setText(name);

		nearlife_kucun = (TextView) findViewById(R.id.nearlife_kucun);
		nearlife_kucun.setText("库存："+String.valueOf(stock));
		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvguige.setText("规格单位:"+guige+"/"+unit);
		findViewById(R.id.view_lizhang).setOnClickListener(this);
		reduceNum = (Button) findViewById(R.id.reduceNum);
		reduceNum.setOnClickListener(this);
		addNum = (Button) findViewById(R.id.addNum);
		addNum.setOnClickListener(this);
		num = (TextView) findViewById(R.id.num);
		num.setOnClickListener(this);
		num.setText(String.valueOf(1));

		heji = (TextView) findViewById(R.id.heji);
		// money starts at one unit's price, matching the quantity shown as 1.
		money = lsprice;
		heji.setText("¥" + String.valueOf(lsprice) + "元");
		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);

		rl_lizhang = (RelativeLayout) findViewById(R.id.rl_lizhang);

		rl_quanbu = (RelativeLayout) findViewById(R.id.rl_quanbu);
		ll_shengqing = (RelativeLayout) findViewById(R.id.ll_shengqing);
		ll_shengqing.setVisibility(View.GONE);

		imgtop = (ImageView) findViewById(R.id.imgtop);
		Picasso.with(this).load(reduceurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(imgtop);

	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		// Reuses an existing location client by stopping it, or builds one through BmapUtil. A fix
		// is requested only while CommonUtil.LOCATION_SUCCESS is false, and in that case a
		// progress dialog is shown until MyLocationListenner replies.
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			// 定位初始化
			mLocationClient = new LocationClient(this.getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}

		if (!CommonUtil.LOCATION_SUCCESS) {// 判断是否获地理经纬度，值为true（地理经纬度已获取）
			showProgressDialog();
			mLocationClient.registerLocationListener(new MyLocationListenner());
			mLocationClient.start();
		}
	}

	/**
	 * 弹出progressdialog
	 */
	private void showProgressDialog() {
		mpDialog = new ProgressDialog(MeishilingshouActivity.this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		mpDialog.setMessage("正在定位……");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true); // 设置是否可以通过点击Back键取消
		mpDialog.show();
	}

	/**
	 * Asks whether to change the delivery address. Confirming stores a flag through
	 * ShopSP.sethuandizhi and closes this screen; cancel does nothing.
	 */
	private void showDialog2() {
		AlertDialog dialog = new AlertDialog.Builder(MeishilingshouActivity.this)
		.setTitle("提示：")
		.setMessage("修改收货地址可能会改变商户信息，需要重新选择地址，确认修改收货地址？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		})
		.setPositiveButton("修改", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ShopSP.sethuandizhi(MeishilingshouActivity.this, true);
				finish();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Routes all click events registered in init(). The quantity controls and the manual entry
	 * dialog refuse to act when sjaddress is empty, and submit refuses when sjname is empty. The
	 * selection screens are started for results that onActivityResult handles by request code.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.addNum) {
			if(StringUtil.isEmpty(sjaddress)){
				ToastUtil.show(this, "地址有误，请返回重试！");
			}else{
				// The increase stops once number equals stock; for example, with stock 3 the count
				// goes 1, 2, 3 and then only the toast appears.
				if(number==stock){
					ToastUtil.show(this, "该商品的最大存储为"+stock);
				}else{
					number++;
					num.setText(String.valueOf(number));
					if(number>1){
						reduceNum.setEnabled(true);
					}
					getPrice();
				}
			}
		} else if (v.getId() == R.id.reduceNum) {
			if(StringUtil.isEmpty(sjaddress)){
				ToastUtil.show(this, "地址有误，请返回重试！");
			}else{
				// Decrementing below 1 resets to 1 and disables the reduce button; increasing
				// later enables it again.
				number--;
				if (number < 1) {
					reduceNum.setEnabled(false);
					num.setText(String.valueOf(1));
					number=1;
				} else if (number >= 1) {
					num.setText(String.valueOf(number));
				}
				//计算合计金额
				getPrice();
			}

		} else if (v.getId() == R.id.tijiao) {
			if(StringUtil.isEmpty(sjname)){
				ToastUtil.show(this, "地址有误，请返回重试！");
			}else{
				checkSubmitData();
			}
		} else if (v.getId() == R.id.view_lizhang) {
			Intent in = new Intent();
			in.setClass(this, SelectlizhangListActivity.class);
			in.putExtra("brandId", productid);
			this.startActivityForResult(in, 82);
		} else if (v.getId() == R.id.phone) {
			dialog();
		} else if (v.getId() == R.id.view_address) {
			Intent in1 = new Intent(this, JingxuanSelectAddressActivity.class);
			in1.putExtra("productId", productid);
			startActivityForResult(in1, 1);
		} else if (v.getId() == R.id.address) {
			Intent in1 = new Intent(this, JingxuanSelectAddressActivity.class);
			in1.putExtra("productId",productid);
			startActivityForResult(in1, 1);
		} else if (v.getId() == R.id.rl_quanbu) {
			Intent in = new Intent();
			in.setClass(this, JingXuanSelectlizhangListActivity.class);
			in.putExtra("brandId", proId);
			// Outlet selection is centred on coordinates from the location fix when present,
			// otherwise on the lonString and lanString extras.
			if(StringUtil.isNotEmpty(hxpoint)){
				in.putExtra("curXpos", hxpoint);
			}else{
				in.putExtra("curXpos", lonString);
			}
			if(StringUtil.isNotEmpty(hypoint)){
				in.putExtra("curYpos", hypoint);
			}else{
				in.putExtra("curYpos", lanString);
			}
			this.startActivityForResult(in, 82);
		} else if(v.getId() == R.id.rl_peisong){
			// The delivery-method popup opens only when the selected outlet can deliver (carryprod
			// 2).
			if (carryprod==2) {
				showPop();
			}
		} else if(v.getId() == R.id.rl_fapiao){
			Intent in1 = new Intent(this, KaifapiaoActivity.class);
	       startActivityForResult(in1, 2);
		}else if(v.getId() == R.id.rl_zhuohao){

		}else if (v.getId() == R.id.num) {
			if(StringUtil.isEmpty(sjaddress)){
				ToastUtil.show(this, "地址有误，请返回重试！");
			}else{
				showAddDialog();
			}
		}
	}
	/**
	 * Lets the user type a quantity. Input that is not a number counts as 0 and is rejected like
	 * any value below 1. A value above a positive stock is rejected too, and an accepted value
	 * replaces number and recomputes the total.
	 */
	protected void showAddDialog() {


		View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.editview, null);
		final EditText editTextName = (EditText) textEntryView
				.findViewById(R.id.editText1);

		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setTitle("请输入购买瓶数");
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				Log.i("111111", editTextName.getText().toString());
				String str = editTextName.getText().toString();
				// 非数字输入按 0 处理
				int count;
				try {
					count = Integer.parseInt(str);
				} catch (NumberFormatException e) {
					count = 0;
				}
				if(count<1){
					ToastUtil.show(MeishilingshouActivity.this, "购买数量不能小于1!");
				}else{
					if(StringUtil.isEmpty(sjaddress)){
						ToastUtil.show(MeishilingshouActivity.this, "地址有误，请返回重试！");
					}else{
						// The upper limit applies only when stock is positive; for example, with
						// stock 5 an entry of 7 is refused and 3 is accepted.
						if(stock>0 && count>stock){
							ToastUtil.show(MeishilingshouActivity.this, "该商品的最大存储为"+stock);
						}else{
							number = count;
							editTextName.setText(String.valueOf(number));
							num.setText(String.valueOf(number));
							getPrice();
						}
					}
				}
			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				num.setEnabled(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0); //强制隐藏键盘  
			}
		});
		final AlertDialog alertDialog = ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				editTextName.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) MeishilingshouActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextName, 0);
			}
		});
		alertDialog.show();

	}
	/**
	 * Creates the delivery-method popup once, with this activity receiving its clicks in
	 * onItemClicked, and anchors it to the delivery label.
	 */
	private void showPop() {
		if (mSelectPeisongfangshi == null) {
			mSelectPeisongfangshi = new SelectPeisongfangshi(MeishilingshouActivity.this);
			mSelectPeisongfangshi.setOnBottomListClickListener(this);
		}
		mSelectPeisongfangshi.show(peisongfangshi);
	}
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	/**
	 * Position 0 selects home delivery (isdelivery 1) and any other position selects self pickup
	 * (isdelivery 2); the total is recomputed either way.
	 */
	@Override
	public void onItemClicked(int position) {
		if(position==0){
			peisongfangshi.setText("送货上门");
			isdelivery = 1;
			getPrice();
		}else{
			peisongfangshi.setText("自提—到邻郎仓自提");
			isdelivery = 2;
			getPrice();
		}
	}
	/**
	 * Confirms before dialling the mobile extra; android.intent.action.CALL places the call
	 * directly, which on Android needs the CALL_PHONE permission.
	 */
	public void dialog() {
		Builder builder = new Builder(MeishilingshouActivity.this);
		builder.setTitle("是否电话联系？");
		builder.setMessage(mobile);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								"android.intent.action.CALL", Uri
								.parse("tel:" + mobile));
						startActivity(intent);
					}

				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				});
		builder.create().show();
	}
	/**
	 * Handles results by request code: 82 and 83 for outlet selection, 1 for address selection, 2
	 * for invoice details and 3 for a table number. Each branch runs only when a non-null Intent
	 * with extras is returned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Outlet chosen from a list: updates the name, stock and outlet fields and hides the
		// distance. The stock value becomes the new upper bound for the quantity.
		if (requestCode == 82 && data != null) {
			Bundle budle = data.getExtras();
			if (budle != null) {
				tvName.setText(budle.getString("name"));
				tvLizhangaddress.setText("库存:"+String.valueOf(budle.getInt("stock")));
				stock = budle.getInt("stock");
				tvKucun.setText(budle.getString("address"));
				tvDistance.setVisibility(View.GONE);
				huoweiid = budle.getLong("huoweiid");
			}
		}
		if(requestCode == 83 && data != null){
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				tvName.setText(bundle.getString("name"));
				tvLizhangaddress.setText("库存:"+String.valueOf(bundle.getInt("stock")));
				stock = bundle.getInt("stock");
				tvKucun.setText(bundle.getString("address"));
				// Long.valueOf requires distance as a decimal integer string; anything else throws
				// NumberFormatException.
				tvDistance.setText(StringUtil.formatDistance(Long.valueOf(bundle.getString("distance"))));
				id = bundle.getLong("productid");
				carryprod = bundle.getInt("carryprod");
				psf = bundle.getDouble("psf");
				// When the outlet delivers, the fee is shown only while home delivery is selected;
				// otherwise the order is forced to self pickup.
				if(carryprod==2){//可配送
					if(isdelivery==1){
						edprice.setText(String.valueOf(psf));
					}
				}else{
					isdelivery = 2;
					peisongfangshi.setText("自提—到邻郎仓自提");
				}
			}
		}
		if (requestCode == 1 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				address = bundle.getString("address");
				// An empty address is refused and the method returns, so the earlier receiver
				// fields stay unchanged.
				if (!StringUtil.isNotEmpty(address)) {
					ToastUtil.show(this, "选择地址有误请重新选择！");
					return;
				}
				tvreceiveaddress.setText(address);
				shouhuoname = bundle.getString("name");
				shouhuomobile = bundle.getString("mobile");
				hxpoint = bundle.getString("hxpoint");
				hypoint = bundle.getString("hypoint");
				shengid = bundle.getInt("shengid");
				cityid = bundle.getInt("cityid");
				townid = bundle.getInt("townid");
				if (shouhuoname!=null&&!"".equals(shouhuoname)) {
					tvreceivename.setText(shouhuoname+"    "+shouhuomobile);
				}
			}
		}
		if(requestCode == 2 && data != null){
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				taxCode = bundle.getString("taxCode");
				strName = bundle.getString("name");
				strType = bundle.getInt("type");
				strNametype = bundle.getInt("nametype");
				fmobile = bundle.getString("fmobile");
		        caddress = bundle.getString("caddress");
		        email = bundle.getString("email"); 
		        OABank = bundle.getString("OABank"); 
		        strDddress = bundle.getString("address");
		        OABankName = bundle.getString("OABankName");
				// Invoice checks by type: type 1 needs taxCode and name, type 2 also needs
				// fmobile, and type 3 also needs OABank and caddress. Any other type leaves faflag
				// as it was.
				if(strType==1){
					if(StringUtil.isNotEmpty(taxCode)&&StringUtil.isNotEmpty(strName)){
						faflag = 0;
					}else{
						faflag = 1;
					}
				}
				if(strType==2){
					if(StringUtil.isNotEmpty(taxCode)&&StringUtil.isNotEmpty(strName)&&StringUtil.isNotEmpty(fmobile)){
						faflag = 0;
					}else{
						faflag = 1;
					}
				}
				if(strType==3){
					if(StringUtil.isNotEmpty(taxCode)&&StringUtil.isNotEmpty(strName)&&StringUtil.isNotEmpty(fmobile)
							&&StringUtil.isNotEmpty(OABank)&&StringUtil.isNotEmpty(caddress)){
						faflag = 0;
					}else{
						faflag = 1;
					}
				}
				// Label by type and name type: type 1 is paper and type 2 is electronic, each
				// labelled personal when strNametype is 1 and company otherwise; type 3 is always
				// a company VAT invoice.
				if(faflag==0){
				if(strType==1){
					if(strNametype==1){
						tv_fapiao.setText("纸质发票—个人");
					}else{
						tv_fapiao.setText("纸质发票—单位");
					}
				}else if(strType==2){

					if(strNametype==1){
						tv_fapiao.setText("电子发票—个人");
					}else{
						tv_fapiao.setText("电子发票—单位");
					}
				}else if(strType==3){
					tv_fapiao.setText("增值税发票—单位");
				}
				}
				}
			}
		// A table number returned here is written into the note field as "<n>号桌"; checkSubmitData
		// then reads it as the required room or table note.
		if(requestCode == 3 && data != null){
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				tableno = bundle.getInt("tableno");
				editTextMessage.setText(tableno+"号桌");
			}
		}
	}

	private void showDialogTishilizhang() {
		AlertDialog dialog = new AlertDialog.Builder(MeishilingshouActivity.this)
		.setTitle("提示")
		.setMessage("您还不是里长,可以点击【我的】-【我是里长】申请成为里长！")
		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create();
		dialog.show();

	}

	/**
	 * Validates the form and chooses the order path, ignoring rapid repeat taps through
	 * LoginActivity.isFastDoubleClick. The receiver phone and note are read from the inputs here,
	 * and stored-value payment also needs a password.
	 */
	private void checkSubmitData() {
		if (!LoginActivity.isFastDoubleClick()) {
			shouhuomobile = tv_mobile.getText().toString();
			note = editTextMessage.getText().toString();
			if (StringUtil.isEmpty(shouhuomobile)) {
				ToastUtil.show(this, "请输入收货人手机号！");
				return;
			} else if (shouhuomobile.length() != 11) {
				ToastUtil.show(this, "请输入正确收货人手机号");
				return;
			} else if (StringUtil.isEmpty(note)) {
				ToastUtil.show(this, "请输入房间号或桌号！");
				return;
			}
			if (zhifuType == 0) {
				pwd = edtpassword.getText().toString();
				if (StringUtil.isEmpty(pwd)) {
					ToastUtil.show(this, "请输入密码！");
					return;
				}
			}
			// Third-party payment types create the order directly without the confirmation dialog;
			// the submit button is disabled so that a second tap cannot start another order.
			if (zhifuType == 3 || zhifuType == 4 || zhifuType == 5) {
				tijiao.setEnabled(false);//防重提
				//如果是第三方支付，许跳转到第三方预约
				saveOrderAndChuZhi(String.valueOf(number),zhifuType);
				// Re-enables submit after 2000 ms whatever the request outcome, so the button is
				// not left disabled if the flow fails.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						tijiao.setEnabled(true);
					}
				}, 2000);
			} else {
				showDialog1();
			}
		}
	}

	/**
	 * Summarises the product, quantity with unit, and the total as currently shown in heji;
	 * confirming sends the order through reservation.
	 */
	private void showDialog1() {
		AlertDialog dialog = new AlertDialog.Builder(
				MeishilingshouActivity.this)
		.setTitle("确认订单")
		.setMessage(
				"产品：" + specname + "\n购买数量：" + String.valueOf(number)
				+ unit+ "\n总金额：" + heji.getText()).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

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
	 * Recomputes the total as unit price times quantity; for example, 8.13 × 3 = 24.39 is shown
	 * through DoubleUtil.keepTwoDecimal. The delivery fee display is reset to 0, and isdelivery
	 * does not enter the sum.
	 */
	public void getPrice() {
		nearlife_detail_price.setText("零售价:¥"+String.valueOf(lsprice)+"/"+unit);
		money=lsprice*number;
		edprice.setText(String.valueOf(0));
		heji.setText("¥" + DoubleUtil.keepTwoDecimal(money) + "元");
	}

	/**
	 * Sends a stored-value order to LSXDServlet with the quantity, delivery choice, receiver,
	 * password hash and optional invoice data. flat 0 shows the success dialog. flat 2, or a desc
	 * equal to the insufficient-balance message, offers to top up. A desc mentioning the password
	 * clears the password field and focuses it.
	 */
	private void reservation(String  nums) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("预约中");
		mLoadingDialog.show();
		// Nothing is sent when productid is -1, but the loading dialog shown just above is then
		// not dismissed by this method.
		if(productid!=-1){
			rq = VolleyHttp.getAppRequestQueue(this);
			// 添加参数
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productId", productid);
			reMap.put("huoweiid", huoweiid);
			if (sjname != null&&!"".equals(sjname.trim())) {
				reMap.put("vipaddr", sjname+"-"+note);
			}
			reMap.put("prodId", proId);
			// The password is sent only as an MD5 digest from MD5.md5crypt.
			reMap.put("passWord", MD5.md5crypt(pwd));
			reMap.put("nums", nums);
			reMap.put("guige", guige);
			reMap.put("isdelivery", isdelivery);
			if(shengid>0){
				reMap.put("shengid", shengid);
			}
			if(cityid>0){
				reMap.put("cityid", shiid);
			}
			if(townid>0){
				reMap.put("townid", xianid);
			}
			if (StringUtil.isNotEmpty(note)) {
				reMap.put("note", note);
			}
			if (mobile != null) {
				reMap.put("receivermobile", shouhuomobile);
			}
			if (hxpoint != null) {
				reMap.put("longitude", longitude);
			}
			if (hypoint != null) {
				reMap.put("latitude", latitude);
			}
			if (name != null) {
				reMap.put("receivername", shouhuoname);
			}
			reMap.put("paytype", zhifuType);
			reMap.put("faflag", faflag);
			// Invoice type codes shift down by one for the server (1 to 0, 2 to 1, 3 to 2), and
			// name type 1 or 2 becomes 0 or 1. A type-3 VAT invoice always sends name type 1.
			if(faflag==0){
				if(strType==1){
					reMap.put("type", 0);
					reMap.put("name", strName);
					if(strNametype == 1){
						reMap.put("nametype", 0);
					}else if(strNametype == 2){
						reMap.put("nametype", 1);
					}
					reMap.put("taxCode", taxCode);
				}else if(strType==2){
					reMap.put("type", 1);
					reMap.put("name", strName);
					if(strNametype == 1){
						reMap.put("nametype", 0);
					}else if(strNametype == 2){
						reMap.put("nametype", 1);
					}
					reMap.put("taxCode", taxCode);
					reMap.put("fMobile", fmobile);
					if(StringUtil.isNotEmpty(email)){
						reMap.put("fpEmail", email);
					}
				}else if(strType==3){
					reMap.put("type", 2);
					reMap.put("name", strName);
					reMap.put("nametype",1);
					reMap.put("taxCode", taxCode);
					reMap.put("fMobile", fmobile);
					reMap.put("cAddress", caddress);
					reMap.put("oaBank", OABank);
					reMap.put("oaBankName", OABankName);
				}
			}

			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "LSXDServlet",
					reMap, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					mLoadingDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(
								response);
						// Without flat, desc is read directly; getString throws JSONException if
						// it is also missing, and that exception is only printed.
						if (jsonObject.has("flat")) {
							if (jsonObject.getInt("flat") == 0) {
								String obj = jsonObject.getString("obj");
								showSuccessDialog();
							} else if (jsonObject.getInt("flat") == 2) {
								showDialog();
							} else {
								String desc = jsonObject.getString("desc");
								if ("您的储值不足请充值".equals(desc)) {
									showDialog();
								}else if(desc.contains("密码")){
									edtpassword.setText("");
									edtpassword.requestFocus();
									}
								ToastUtil.show(MeishilingshouActivity.this, desc);
							}
						} else {
							String desc = jsonObject.getString("desc");
							if ("您的储值不足请充值".equals(desc)) {
								showDialog();
							}
							ToastUtil.show(MeishilingshouActivity.this, desc);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					mLoadingDialog.dismiss();
					ToastUtil.show(MeishilingshouActivity.this, "预约失败！");
				}
			});
			rq.add(request);
		}
	}
	/**
	 * Creates an online-settlement order for the third-party payment types and sends it with the
	 * tag "yuyue", so that a back-key dismissal can cancel it. On flat 0 the server's orderprice
	 * becomes the amount for Alipay (4), WeChat (5) or, for any other type, the banking screen.
	 * The loading dialog stays open on success and is dismissed later by queryPayState.
	 */
	private void saveOrderAndChuZhi(final String  nums,final int zhifuType) {

		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("预约中");
		mLoadingDialog.show();
		if (rq==null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if(productid!=-1){	

			// The serial number joins the stored card id, the current time as yyyyMMddHHmmssSSS,
			// the product id and a trailing "2".
			appserialno = ShopSP.getCardid(this)+RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS",0)+ productid+"2";

			// 添加参数
			Map<String, Object> reMap = new HashMap<String, Object>();

			reMap.put("productid", productid);
			reMap.put("prodid", proId);
			reMap.put("hwid", huoweiid);
			reMap.put("cardid", CommonUtil.getVipId(this));
			reMap.put("factId", funcid);
			reMap.put("qianyueid", ShopSP.getQianyueid(this));
			reMap.put("nums", nums);
			reMap.put("isdelivery", isdelivery);
			reMap.put("ordertype", 3);
			// Region ids are sent only when province, city and town ids are all positive.
			if(shengid>0&&cityid>0&&townid>0){
				reMap.put("shengid", shengid);
				reMap.put("cityid", shiid);
				reMap.put("xianid", xianid);
			}
			reMap.put("thrxm", shouhuoname);
			reMap.put("thrdh", shouhuomobile);
			reMap.put("thrdz", sjname);
			reMap.put("cardAddress", sjname+"-"+note);
			reMap.put("settlementtype", 3);
			reMap.put("usertype", 0);
			reMap.put("paysrc", 0);
			reMap.put("apptype", 1);
			reMap.put("appserialno", appserialno);
			reMap.put("tcouponsid", 0L);
			reMap.put("hxpoint", longitude);
			reMap.put("hypoint", latitude);
			reMap.put("faflag", faflag);
			if(faflag==0){
				if(strType==1){
					reMap.put("type", 0);
					reMap.put("name", strName);
					if(strNametype == 1){
						reMap.put("nametype", 0);
					}else if(strNametype == 2){
						reMap.put("nametype", 1);
					}
					reMap.put("taxCode", taxCode);
				}else if(strType==2){
					reMap.put("type", 1);
					reMap.put("name", strName);
					if(strNametype == 1){
						reMap.put("nametype", 0);
					}else if(strNametype == 2){
						reMap.put("nametype", 1);
					}
					reMap.put("taxCode", taxCode);
					reMap.put("fMobile", fmobile);
					if(StringUtil.isNotEmpty(email)){
						reMap.put("fpEmail", email);
					}
				}else if(strType==3){
					reMap.put("type", 2);
					reMap.put("name", strName);
					reMap.put("nametype",1);
					reMap.put("taxCode", taxCode);
					reMap.put("fMobile", fmobile);
					reMap.put("cAddress", caddress);
					reMap.put("oaBank", OABank);
					reMap.put("oaBankName", OABankName);
				}
			}

			LlJsonHttp request = new LlJsonHttp(this, "https://www.shop.example/" + "onlineSettlementProcess.action",
					Request.Method.POST, reMap, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("DingdAN", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject != null&&jsonObject.has("flat")){
							if (jsonObject.getInt("flat")==0) {				
								String obj = jsonObject.getString("obj");
								JSONObject	object = new JSONObject(obj);
								// orderprice is the amount charged, which may differ from the
								// locally computed money.
								Double shifumoney = object.getDouble("orderprice");
								if(zhifuType==4){
									aliPay(getThirdPartyPaymentUrl(shifumoney));
								} else if(zhifuType==5){
									wxPay(getThirdPartyPaymentUrl(shifumoney));
								}else{
									gotoBankingPay(shifumoney);
								}
							}else{
								mLoadingDialog.dismiss();
								ToastUtil.show(MeishilingshouActivity.this,
										jsonObject.getString("desc"));
							}
						}else{
							mLoadingDialog.dismiss();
							String desc = jsonObject.getString("desc");
							ToastUtil.show(MeishilingshouActivity.this, desc);
						}
					} catch (JSONException e) {
						mLoadingDialog.dismiss();
						ToastUtil.show(MeishilingshouActivity.this, "网络错误：JSONException");
						e.printStackTrace();
					}
				}
			}, new ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					mLoadingDialog.dismiss();
					ToastUtil.show(MeishilingshouActivity.this, "预约失败！");
				}
			});
			request.setTag("yuyue");
			rq.add(request);
		}
	}

	/**
	 * @param shifumoney 订单金额
	 */
	private void gotoBankingPay(double shifumoney) {
		// Opens the online banking settlement screen with the order amount, the member's phone
		// number and the same appserialno; unlike the other two payment paths, this one does not
		// set isGotoThirdPartyPayment.
		Intent intent = new Intent();
		intent.setClass(this, HuiYuanOnlineBankingSettlementActivity.class);
		intent.putExtra("money", shifumoney);
		intent.putExtra("mobile",CommonUtil.getVipTel(this));
		intent.putExtra("usertype", 0);
		intent.putExtra("paysrc", 0);
		intent.putExtra("appserialno", appserialno);
		startActivity(intent);
	}

	/**
	 * 微信支付
	 */
	private void wxPay(String reqUrl) {
		// Requests WeChat payment parameters from the payment URL with an empty body. The reply is
		// plain comma-separated text rather than JSON.
		Map<String, Object> map = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, reqUrl, Request.Method.POST, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				String[] res1 = response.split(",");
				// A first field of the literal text "1 with a leading quote marks a failure, and
				// the second field is shown as the message.
				if("\"1".equals(res1[0])){
					mLoadingDialog.dismiss();
					ToastUtil.show(MeishilingshouActivity.this, res1[1]);
				}else if(response!=null) {
					String[] res = response.split(",");
					// Only a reply with exactly four fields is used: field 2 is the payment id,
					// and field 3 is Base64-decoded and has its last five characters removed
					// before it goes to WxPayUtil. Any other shape is ignored and the loading
					// dialog stays up.
					if(res != null && res.length ==4) {
						String key = Base64Util.getFromBase64(res[3]);
						String payid = res[2];
						key = key.substring(0, key.length()-5);
						WxPayUtil.sendWxPayReg(msgApi, payid, key);
						// Set only after the WeChat request has been issued, so that onResume
						// checks the result when the user returns.
						isGotoThirdPartyPayment = true;
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingDialog.dismiss();
				ToastUtil.show(MeishilingshouActivity.this, "网络异常");
			}
		});

		rq.add(request);
	}
	/**
	 * 支付宝支付功能实现
	 */
	private void aliPay(String reqUrl) {
		// Hands the payment URL to whatever app handles ACTION_VIEW, usually a browser. The flag
		// is set before leaving, so onResume queries the result on return.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(reqUrl);
		intent.setData(content_url);
		isGotoThirdPartyPayment = true;
		startActivity(intent);
	}
	/**
	 * 生成第三方支付链接
	 * @param shifumoney 实付金额
	 * @return 第三方支付链接
	 */
	private String getThirdPartyPaymentUrl(double shifumoney) {
		// Builds the payment link from the current zhifuType: 4 gives aliPay.action and anything
		// else gives wxPay.action. For example, an amount of 37.5 yields the query
		// money=37.5&type=0&paysrc=0&mobile=<member phone>&userinfo=<appserialno>.
		String payAction;
		if (zhifuType==4) {
			payAction = "aliPay.action";
		} else {
			payAction = "wxPay.action";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("https://www.shop.example/").append(payAction);
		sb.append("?money=").append(shifumoney).append("&type=0&paysrc=0&mobile=");
		sb.append(CommonUtil.getVipTel(this)).append("&userinfo=").append(appserialno);
		return sb.toString();
	}

	/**
	 * Offers a top-up when the stored-value balance is too low, passing the current order total as
	 * money to HuiYuanWalletStoresActivity.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(MeishilingshouActivity.this)
		.setTitle("提示")
		.setMessage("您的储值不足，您是否去储值？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.setPositiveButton("去储值", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
					Intent in = new Intent(MeishilingshouActivity.this, HuiYuanWalletStoresActivity.class);
				in.putExtra("money", money);
				startActivity(in);
			}
		}).create();
		dialog.show();
	}
	/**
	 * Cancels queued requests tagged "yuyue"; only saveOrderAndChuZhi sets that tag, so a
	 * stored-value order from reservation is not cancelled here.
	 */
	@Override
	public void onDialogDismissByBackKey() {
		rq.cancelAll("yuyue");
	}

	/**
	 * Receives the location fix started by initLocation. It closes the progress dialog, stores the
	 * coordinates as strings for outlet selection, rebuilds the UI with init(), and shows the
	 * located address with the saved name or mobile.
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mpDialog != null) {
				if (mpDialog.isShowing()) {
					mpDialog.dismiss();
				}
			}

			if (location != null) {
				hxpoint = String.valueOf(location.getLongitude());
				hypoint = String.valueOf(location.getLatitude());
				// init() runs before the address is checked, so the views exist for the updates
				// below; it also resets the displayed quantity to 1 and money to one unit's price.
				init();
				address = String.valueOf(location.getAddrStr());
				shouhuoname = ShopSP.getName(MeishilingshouActivity.this);
				shouhuomobile = ShopSP.getMobile(MeishilingshouActivity.this);
				if (StringUtil.isNotEmpty(address)) {
					tvreceiveaddress.setText(address);
					if (StringUtil.isNotEmpty(shouhuoname)) {
						tvreceivename.setText(ShopSP.getName(MeishilingshouActivity.this)+"    "+ShopSP.getMobile(MeishilingshouActivity.this));
					}else{
						shouhuoname = ShopSP.getMobile(MeishilingshouActivity.this);
						tvreceivename.setText(ShopSP.getMobile(MeishilingshouActivity.this)+"    "+ShopSP.getMobile(MeishilingshouActivity.this));
					}
				} else {
					ToastUtil.show(MeishilingshouActivity.this, "获取当前地址有误请返回重试！");

				}
			}
		}
	}

}
