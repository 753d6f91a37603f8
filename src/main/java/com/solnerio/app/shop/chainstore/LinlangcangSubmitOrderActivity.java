/*
 * Shows an order form for one product whose name, spec, unit, prices, stock and the buyer's
 * balances arrive as Intent extras, and posts the order once the user has picked an address, a
 * quantity, a balance source and a trade password. onCreate reads the extras, findViewSetOn fills
 * the balance spinner, and upDateView binds the views and resets the quantity to 1. The address
 * picker returns through onActivityResult into fields that the quantity buttons and every submit
 * path check first. Submit runs onClick, checkData, showAsk, then submitOrder. A separate
 * settlement path, saveOrderAndChuZhi, hands off to an external payment, and onResume then reads a
 * stored result or asks the server using the shared serial number.
 */
package com.solnerio.app.shop.chainstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandPriceBean;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectPeisongfangshi;
import com.solnerio.app.view.ProgressLinearLayout;
import com.squareup.picasso.Picasso;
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
 * 提交订单
 * */

public class LinlangcangSubmitOrderActivity extends Activity implements
		View.OnClickListener {

	private SolnerioApplication app;
	/**
	 * Product bean. The price-list request, the box dialog, the points order, the settlement order
	 * and two confirmation dialogs read its prodid, factid, increasenum and unitone.
	 */
	private BrandProductBean bean;
	private String ckname;
	private TextView tvProname, tvProprice, cangku;;
	private TextView tv_guige, tv_price, tv_nums, tv_kucun;
	private ArrayAdapter<String> adapter;
	private Spinner spinner;
	private List<String> typeList;
	private TextView shouHuoRen;
	private LoadingDialog mLoadingDialog;
	private PopBottomSelectPeisongfangshi mPopBottomSelectPeisongfangshi;

	private TextView tv_youhuibufen, tv_yuanjiabufen, tv_zengsongjifen;
	private TextView tv_youhui, tv_youhui1, tv_youhui2;
	private RelativeLayout rl_tishi, rl_tishi1, rl_tishi2;
	private TextView tvAddress;
	private EditText editMessage;
	private EditText editPass;
	private EditText Edcontent;
	private RadioButton  tu4, tu5;
	private Button buAdd, buDel,buSubmit;
	private TextView editNums;
	private RequestQueue rq;
	private TextView  TextView011;
	private CheckBox  checkBox;
	private ImageView image;
	/**
	 * whid extra, sent to the order servlet as whid.
	 */
	private long type;
	private long id;
	private TextView tvDaizhifu,
			tvGudongjia, tvTotalPrice;
	private ProgressLinearLayout mProgressLinearLayout;
	private boolean check;
	private double returnIntegral;
	private RelativeLayout llpeisong;
	private TextView peisongfangshi;
	private String address;
	private int  zengsongjifen;
	private TextView textView51;
	private List<BrandPriceBean> listAll;
	private BrandPriceBean pricebean;
	/** 地址ID **/
	private int shengid, cityid, townid, xiaoquid;
	private String name;
	/**
	 * Stock from the launching Intent. It is the upper bound for the quantity, and it defaults to
	 * 0 when the extra is missing.
	 */
	private int nums;
	private String guige;
	private String FapiaoName;
	/**
	 * Original unit price. submitOrder sends it as price and submitJifenOrder sends it as xdprice;
	 * the quantity buttons show it per unit.
	 */
	private double price;
	private double currentPrice;
	private double newprice;
	private double newprice1;
	private RelativeLayout linearLayout_password;
	private int amount;
	private int amount1;
	/**
	 * Filled by getDate from the sharelist array, mapping AMOUNT to NEWPRICE. A repeated amount
	 * keeps the later entry's price.
	 */
	HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();
	/**
	 * Same mapping as hashMap, filled from the fastlist array.
	 */
	HashMap<Integer, Double> hashMap1 = new HashMap<Integer, Double>();
	HashMap<String, Integer> hashMap2 = new HashMap<String, Integer>();
	HashMap<String, Double> hashMap3 = new HashMap<String, Double>();
	private long productid, typeid2;
	/**
	 * Purchase step. It appears in the discount notice and in showAddDialog's minimum and box
	 * multiplication.
	 */
	private int increasenum;
	private int carriedout;
	private String unit;

	private Handler handler;

	/**
	 * Multiplier applied to disprice to give the points preview shown for flagged members.
	 */
	private double discountfee;

	/**
	 * Discounted unit price. payMoney is always num times this value.
	 */
	private double disprice;

	/**
	 * Points balance shown as the second spinner entry.
	 */
	private double usefreezeIntegral;

	/**
	 * Stored-value balance shown as the first spinner entry.
	 */
	private double curmone;

	// 商品缩略图
	private String reduceurl;

	private double qgkdprice;

	private double kuachengprice;

	private long nametype;

	private RelativeLayout relativeLayout2;

	private RelativeLayout relativeLayout1;

	private String xpoint;

	private String ypoint;
	/**
	 * WeChat API handle that wxPay passes to WxPayUtil.sendWxPayReg.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	private int num1;
	private int prodid;
	/**
	 * Current quantity. upDateView sets it to 1, and the add and remove buttons keep it between 1
	 * and nums.
	 */
	private int num;
	/**
	 * Order total sent by submitOrder and shown by showAsk. It is recomputed on every quantity
	 * button press.
	 */
	private double payMoney;
	/**
	 * Trade password, read from editPass when submit is tapped. Both submit paths send it only as
	 * an MD5 hash.
	 */
	private String pass;
	private RadioButton tu1;
	private RadioButton tu2;
	private RadioButton tu3;
	private TextView line_divider;
	private RelativeLayout rl_fapiao;
	private int tag=0;
	private String receivername, receivermobile;
	/**
	 * Invoice flag sent with orders. When it is 0, the invoice type, name and name type are added
	 * to the request.
	 */
	private int faflag;
	/**
	 * Settlement serial number created by saveOrderAndChuZhi. It is reused in the payment URL, in
	 * the banking Intent and by queryPayState, so all of them refer to the same settlement.
	 */
	private String appserialno;
	private String level="-1";
	/**
	 * Payment type code sent as paytype. The spinner sets 0 or 3, and onClick asks for a password
	 * for either one; saveOrderAndChuZhi sends 4 to aliPay and 5 to wxPay.
	 */
	private int zhifuType;
	/**
	 * Suffix appended to every generated appserialno.
	 */
	private String flag="-1";
	/**
	 * Delivery flag sent as isdelivery. A value of 1 makes the confirmation dialogs say express
	 * delivery; any other value says pickup at a logistics point.
	 */
	private int peisong = 1;
	/** 是否跳转到第三方支付 **/
	private boolean isGotoThirdPartyPayment = false;
	/**
	 * Set to true by aliPay and wxPay just before control leaves the app. onResume reads it and
	 * clears it once a result is known.
	 */
	private boolean iskuacheng=true;
	private int jifenSize;
	private int totleSize;
	/**
	 * Reads every extra before building views, because findViewSetOn and upDateView format these
	 * values into the spinner and price labels. Missing numeric extras become 0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.linlangcang_submit_order);
		prodid = getIntent().getIntExtra("prodid", 0);
		reduceurl = getIntent().getStringExtra("reduceurl");
		guige = getIntent().getStringExtra("guige");
		name = getIntent().getStringExtra("name");
		unit = getIntent().getStringExtra("unit");
		price = getIntent().getDoubleExtra("price", 0);
		curmone = getIntent().getDoubleExtra("curmone", 0);
		usefreezeIntegral = getIntent().getDoubleExtra("usefreezeIntegral", 0);
		discountfee = getIntent().getDoubleExtra("discountfee", 0);
		disprice = getIntent().getDoubleExtra("disprice", 0);
		carriedout = getIntent().getIntExtra("carriedout", 0);
		increasenum = getIntent().getIntExtra("increasenum", 0);
		nums = getIntent().getIntExtra("nums", 0);
		id = getIntent().getLongExtra("whid", 0);
		typeid2 = getIntent().getLongExtra("typeid2", 0);
		app = (SolnerioApplication) getApplication();
		findViewSetOn();
	}

	/**
	 * 从第三方支付返回，需要查询订单支付状态，
	 * */
	@Override
	protected void onResume() {
		super.onResume();
		// ShopSP.getWeiXin holds the stored payment result. 0 is success: it records 1 and closes.
		// -1 is failure: it records 2 and shows a dialog. -2 is cancellation and only shows a
		// toast. Any other value asks the server through queryPayState.
		if (isGotoThirdPartyPayment) {

			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("查询支付结果");
			ToastUtil.reLogin(this, true);

			if (ShopSP.getWeiXin(this) == 0) {
				mLoadingDialog.dismiss();
				// Records 1 in ShopSP. Every successful submission in this class writes this
				// value, and failures write 2.
				ShopSP.setCood(this, 1);
				finish();
				finish();
				isGotoThirdPartyPayment = false;
			} else if (ShopSP.getWeiXin(this) == -1) {
				mLoadingDialog.dismiss();
				ToastUtil.show(this, "支付失败！");
				isGotoThirdPartyPayment = false;
				ShopSP.setCood(this, 2);
				showErrorDialog();
			} else if (ShopSP.getWeiXin(this) == -2) {
				mLoadingDialog.dismiss();
				ToastUtil.show(this, "支付已取消！");
				isGotoThirdPartyPayment = false;
			} else {
				queryPayState();
			}
		} else {
			// When not returning from a payment, this only clears a loading dialog left over from
			// an earlier request.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		}

	}

	/**
	 * Asks the server whether the settlement named by appserialno was paid. flat 0 counts as paid
	 * and closes the form; anything else records 2 and shows the failure dialog. It is reached
	 * only from onResume after aliPay or wxPay ran, and both come after saveOrderAndChuZhi has
	 * created rq.
	 */
	private void queryPayState() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appserialno", appserialno);
		LlJsonHttp request = new LlJsonHttp(this,
				"http://www.shopserver.example/checkOnlineSettlementResult.action", 1,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("查询订单是否支付成功", response);
						// Clears the flag before parsing, so a later resume does not query again
						// even if the body cannot be parsed.
						mLoadingDialog.dismiss();
						isGotoThirdPartyPayment = false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								jsonObject.getString("obj");
								ShopSP.setCood(LinlangcangSubmitOrderActivity.this, 1);
								finish();
							} else {
								ShopSP.setCood(LinlangcangSubmitOrderActivity.this, 2);
								showErrorDialog();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The flag stays set on a network error, so the next onResume repeats the
						// query.
						ToastUtil.show(LinlangcangSubmitOrderActivity.this, "网络异常");

					}
				});
		rq.add(request);
	}

	/**
	 * Plain notice with one button that only closes it; the form stays open so the user can retry.
	 */
	private void showErrorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：")
				.setMessage("本次支付失败").setNegativeButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Binds the views that are needed before the content is shown, puts the layout into its
	 * progress state, loads the thumbnail and fills the balance spinner. It then calls upDateView,
	 * which switches the layout to its content and binds the rest.
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		linearLayout_password = (RelativeLayout) findViewById(R.id.linearLayout_password);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		TextView011=(TextView) findViewById(R.id.TextView011);
		image=(ImageView) findViewById(R.id.image);
		// The same icon is used while loading and on failure. Tagging the request with this
		// activity groups Picasso requests by screen.
		Picasso.with(this).load(reduceurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01)
				.fit().centerCrop().tag(this)
				.into(image);

		spinner = (Spinner) findViewById(R.id.spinner1);

		typeList = new ArrayList<String>();
		// The adapter gets exactly two entries, stored value and points, each showing its balance
		// through DoubleUtil.keepTwoDecimal.
		typeList.add("储值(¥" + DoubleUtil.keepTwoDecimal(curmone) + ")");
		typeList.add("邻郎币(" + DoubleUtil.keepTwoDecimal(usefreezeIntegral) + ")");


		adapter = new ArrayAdapter<String>(LinlangcangSubmitOrderActivity.this,
				android.R.layout.simple_spinner_item, typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
				// Converts the position to a paytype code. Position 0 (stored value) becomes 0 and
				// position 1 (points) becomes 3. Both keep the password row visible, which matches
				// onClick's password check for 0 and 3.
				int zhifuType = position + 1;
				if (zhifuType == 1) {
					linearLayout_password.setVisibility(View.VISIBLE);
					LinlangcangSubmitOrderActivity.this.zhifuType = 0;
				} else if(zhifuType==2){
					linearLayout_password.setVisibility(View.VISIBLE);
					LinlangcangSubmitOrderActivity.this.zhifuType=3;
				}else if(zhifuType==3){
					linearLayout_password.setVisibility(View.GONE);
					LinlangcangSubmitOrderActivity.this.zhifuType=3;
					faflag=1;
				}
				else if (zhifuType == 4) {
					linearLayout_password.setVisibility(View.VISIBLE);
					LinlangcangSubmitOrderActivity.this.zhifuType = 2;
					faflag = 1;
				} else if (zhifuType == 5) {
					linearLayout_password.setVisibility(View.VISIBLE);
					LinlangcangSubmitOrderActivity.this.zhifuType = 6;
					faflag = 1;
				}
				// Shows the receiver line again after a selection if an address with a receiver
				// has already been chosen.
				if (receivername != null && !"".equals(receivername)) {
					shouHuoRen.setVisibility(View.VISIBLE);
					shouHuoRen.setText("收货人:" + receivername + "    "
							+ receivermobile);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// upDateView binds shouHuoRen, tvDaizhifu, editPass and the other views that the spinner
		// listener, onClick and onActivityResult write to.
		upDateView();
	}

	/**
	 * Posts prodid to PriceSystemList and fills hashMap and hashMap1 from the sharelist and
	 * fastlist arrays under obj. It then calls upDateView again, which resets the quantity to 1. A
	 * non-zero flat shows desc and closes the form, and a network error also closes it.
	 */
	private void getDate() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", bean.getProdid());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"PriceSystemList", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						try {
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							JSONArray jArray = new JSONArray(jsonObject2.getString("sharelist"));
							JSONArray jArray1 = new JSONArray(jsonObject2.getString("fastlist"));

							int size = jArray.length();
							for (int i = 0; i < size; i++) {
								JSONObject json = jArray.getJSONObject(i);
								BrandPriceBean pricebean = VolleyHttp.getGson().fromJson(json.toString(), BrandPriceBean.class);
								newprice = pricebean.getNEWPRICE();
								amount = pricebean.getAMOUNT();
								hashMap.put(amount, newprice);
							}
							int size1 = jArray1.length();
							if (size1 > 0) {
								for (int i = 0; i < size1; i++) {
									JSONObject json = jArray1.getJSONObject(i);
									BrandPriceBean pricebean = VolleyHttp.getGson().fromJson(json.toString(), BrandPriceBean.class);
									newprice1 = pricebean.getNEWPRICE();
									amount1 = pricebean.getAMOUNT();
									hashMap1.put(amount1, newprice1);
								}
							}
							upDateView();
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.show(LinlangcangSubmitOrderActivity.this, jsonObject.getString("desc"));
						finish();
					}
				} catch (JSONException e) {
					// A malformed body still switches to the content view, so the form stays
					// usable with the Intent's prices.
					upDateView();
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.show(LinlangcangSubmitOrderActivity.this, "网络错误");
				finish();
			}
		});
		// The queue is created lazily here and in the other request methods, because the
		// constructor and onCreate do not create it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Binds every view and resets the form state: quantity to 1, payMoney to disprice, receiver
	 * line hidden, personal invoice name checked. Any call after the user has acted discards the
	 * quantity they chose.
	 */
	@SuppressLint("NewApi")
	private void upDateView() {
		mProgressLinearLayout.showContent();
		buSubmit = (Button) findViewById(R.id.shop_logout_btn);
		buSubmit.setOnClickListener(this);
		tvDaizhifu = (TextView) findViewById(R.id.tv_daizhifu);

		tv_zengsongjifen = (TextView) findViewById(R.id.tv_zengsongjifen);
		tv_kucun = (TextView) findViewById(R.id.tv_kucun);
		// Shows the stock that limits the add button.
		tv_kucun.setText("库存:" + String.valueOf(nums));

		shouHuoRen = (TextView) findViewById(R.id.tv_shouhuoren);
		shouHuoRen.setVisibility(View.GONE);
		TextView d = (TextView) findViewById(R.id.shop_title_tv);
		d.setText("提交订单");
		tvProname = (TextView) findViewById(R.id.tv_pname);
		tvProname.setText(name);
		tvProprice = (TextView) findViewById(R.id.textView2);
		// 收货地址
		tvAddress = (TextView) findViewById(R.id.Address);
		tv_guige = (TextView) findViewById(R.id.tv_guige);
		tv_guige.setText("规格：" + guige);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText("¥" + String.valueOf(disprice));
		// Starts the total at one unit, matching the quantity of 1 set below.
		payMoney = disprice;
		tv_nums = (TextView) findViewById(R.id.tv_nums);
		tv_nums.setText("x1");

		tv_youhui = (TextView) findViewById(R.id.tv_youhui);
		tv_youhuibufen = (TextView) findViewById(R.id.tv_youhuibufen);
		tv_youhui1 = (TextView) findViewById(R.id.tv_youhui1);
		tv_yuanjiabufen = (TextView) findViewById(R.id.tv_yuanjiabufen);
		tv_youhui2 = (TextView) findViewById(R.id.tv_youhui2);

		rl_tishi2 = (RelativeLayout) findViewById(R.id.rl_tishi2);
		rl_tishi1 = (RelativeLayout) findViewById(R.id.rl_tishi1);
		rl_tishi = (RelativeLayout) findViewById(R.id.rl_tishi);
		rl_tishi1.setVisibility(View.GONE);
		rl_tishi2.setVisibility(View.GONE);

		// Any of the four ShopSP flags equal to 1 counts as eligible. Both branches hide the hint
		// row, but only eligible users get the per-spec rate disprice times discountfee in
		// tv_youhui. For example, 20 times 0.5 gives 10.00.
		if (ShopSP.getISGRLZ(this) == 1 || ShopSP.getISDPLZ(this) == 1 || ShopSP.getHASCZ(this) == 1 || ShopSP.getISDQDL(this) == 1) {
			rl_tishi.setVisibility(View.GONE);
			tv_youhui.setText(DoubleUtil.keepTwoDecimal(disprice * discountfee) + "分" + "/" + guige);
		} else {
			rl_tishi.setVisibility(View.GONE);
		}
		findViewById(R.id.Address).setOnClickListener(this);

		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout2.setVisibility(View.GONE);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout1.setVisibility(View.GONE);
		tu4 = (RadioButton) findViewById(R.id.tu4);
		tu4.setOnClickListener(this);
		tu5 = (RadioButton) findViewById(R.id.tu5);
		tu5.setOnClickListener(this);
		Edcontent = (EditText) findViewById(R.id.ed_content);

		// Checks the personal name option, which matches the default nametype of 0.
		tu4.setChecked(true);

		checkBox = (CheckBox) findViewById(R.id.checkBox1);
		editPass = (EditText) findViewById(R.id.editText2);
		DoubleUtil.setHintTextSize(editPass,"请输入支付密码",16);
		editNums = (TextView) findViewById(R.id.editText1);
		editNums.setOnClickListener(this);
		editNums.setText(String.valueOf(1));
		num = 1;
		cangku = (TextView) findViewById(R.id.tv_cangku);

		buAdd = (Button) findViewById(R.id.button1);
		buDel = (Button) findViewById(R.id.item_list_add_bu_del);

		tvDaizhifu.setText("¥" + DoubleUtil.keepTwoDecimal(disprice) + "元");
		// 设置点击事件
		buAdd.setOnClickListener(this);
		buDel.setOnClickListener(this);


		// Points preview is num times disprice times discountfee for eligible users. For example,
		// 3 times 20 times 0.1 gives 6.00; other users see 0.
		if (ShopSP.getISGRLZ(this) == 1 || ShopSP.getISDPLZ(this) == 1 || ShopSP.getHASCZ(this) == 1 || ShopSP.getISDQDL(this) == 1) {
			tv_zengsongjifen.setText(String.valueOf(DoubleUtil.keepTwoDecimal(num * disprice * discountfee) + "邻郎币"));
		} else {
			tv_zengsongjifen.setText("0邻郎币");
		}
	}







	/**
	 * Static notice about free delivery within three kilometres; its button only closes it.
	 */
	private void tishi1() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("3公里内免费送货，超出3公里到店消费")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	/**
	 * Single click handler for every view this activity registers, dispatched by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Quantity can change only after an address is chosen, because onActivityResult is the
			// only place that sets address.
			if (StringUtil.isEmpty(address)) {
				ToastUtil.show(this, "请选择收货地址!");
			} else {
				// Refuses once num reaches nums. With a stock of 5, a quantity of 4 becomes 5 and
				// a quantity of 5 stays, so the maximum equals the stock. A stock of 0 refuses
				// every press.
				if (num >= nums) {
					ToastUtil.show(LinlangcangSubmitOrderActivity.this,"购买数量不能大于总库存");
				} else {
					// Either branch adds exactly one, whatever the value of increasenum.
					if (increasenum != 0) {
						num = num + 1;
						editNums.setText(String.valueOf(num));
					} else {
						num += 1;
						editNums.setText(String.valueOf(num));
					}
					rl_tishi1.setVisibility(View.GONE);
					rl_tishi2.setVisibility(View.GONE);

					tv_youhui2.setText("¥" + String.valueOf(price) + "/" + unit);

					if (ShopSP.getISGRLZ(this) == 1 || ShopSP.getISDPLZ(this) == 1 || ShopSP.getHASCZ(this) == 1 || ShopSP.getISDQDL(this) == 1) {
						tv_zengsongjifen.setText(String.valueOf(DoubleUtil.keepTwoDecimal(num * disprice * discountfee) + "邻郎币"));
					} else {
						tv_zengsongjifen.setText("0邻郎币");
					}

					// The label uses the two-decimal total. For example, 3 units at 19.9 shows
					// ¥59.70元.
					tvDaizhifu.setText("¥" + DoubleUtil.keepTwoDecimal(num * disprice) + "元");

					// Keeps payMoney in step with the label, because submitOrder and showAsk read
					// the field, not the text.
					payMoney = num * disprice;
					tv_nums.setText("x" + num);
				}
			}
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_logout_btn:
			pass = editPass.getText().toString();
			// A password is required for codes 0 and 3, which are the two codes the spinner sets.
			// Other codes go straight to checkData.
			if (zhifuType == 0 || zhifuType == 3) {
				if (TextUtils.isEmpty(pass)) {
					ToastUtil.show(this, "请填写交易密码");
					return;
				}
			}
			checkData();
			break;


		case R.id.item_list_add_bu_del:
			if (StringUtil.isEmpty(address)) {
				ToastUtil.show(this, "请选择收货地址!");
				break;
			}
			// Both branches refuse at 1 and otherwise subtract one, so a quantity of 2 becomes 1
			// and a quantity of 1 stays.
			if (increasenum != 0) {
				if (num <= 1) {
					ToastUtil.show(LinlangcangSubmitOrderActivity.this,"最低购买数量不能低于一");
					break;
				}
				num = num - 1;
				editNums.setText(String.valueOf(num));
			} else {
				if (num <= 1) {
					ToastUtil.show(LinlangcangSubmitOrderActivity.this,"最低购买数量不能低于一");
					break;
				}
				num = num - 1;
				editNums.setText(String.valueOf(num));
			}

			rl_tishi1.setVisibility(View.GONE);
			rl_tishi2.setVisibility(View.GONE);

			tv_youhui2.setText("¥" + String.valueOf(price) + "/" + unit);

			if (ShopSP.getISGRLZ(this) == 1 || ShopSP.getISDPLZ(this) == 1 || ShopSP.getHASCZ(this) == 1 || ShopSP.getISDQDL(this) == 1) {
				tv_zengsongjifen.setText(String.valueOf(DoubleUtil.keepTwoDecimal(num * disprice * discountfee) + "邻郎币"));
			} else {
				tv_zengsongjifen.setText("0邻郎币");
			}

			tvDaizhifu.setText("¥" + DoubleUtil.keepTwoDecimal(num * disprice) + "元");

			// Same recomputation as the add button, keeping payMoney equal to num times disprice.
			payMoney = num * disprice;
			tv_nums.setText("x" + num);
			break;

		case R.id.tu4:
			// Name type 0 asks for a personal name and 1 asks for an organisation name. The orders
			// send it as nametype or billnametype, but only when faflag is 0.
			nametype = 0;
			tu4.setChecked(true);
			tu5.setChecked(false);
			Edcontent.setHint("请输入姓名");
			break;
		case R.id.tu5:
			nametype = 1;
			tu4.setChecked(false);
			tu5.setChecked(true);
			Edcontent.setHint("请输入单位名称");
			break;

		case R.id.Address:
			Intent in = new Intent(LinlangcangSubmitOrderActivity.this, LizhangshangchengAddressActivity.class);
			// Request code 1 is the value onActivityResult checks before reading the picked
			// address.
			startActivityForResult(in, 1);

			break;
		// 弹出优惠提示框
		case R.id.rl_tishi:
			tishi();
			break;
		}
	}

	/**
	 * Builds its message from increasenum and unit. For example, 6 and 箱 give 每购买6箱,可享受优惠价.
	 */
	private void tishi() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("每购买" + String.valueOf(increasenum) + unit + ",可享受优惠价")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();
		dialog.show();
	}

	/**
	 * Prompts for a box count and turns it into the quantity; the value is accepted only when it
	 * is above increasenum and below nums.
	 */
	protected void showAddDialog() {
		final View textEntryView = LayoutInflater.from(this)
				.inflate(R.layout.editview, null);
		final EditText editTextName = (EditText) textEntryView
				.findViewById(R.id.editText1);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setTitle("请输入购买箱数");
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				Log.i("111111", editTextName.getText().toString());
				String numText = editTextName.getText().toString();
				// Integer.parseInt throws NumberFormatException for empty or non-numeric text, and
				// the parse runs before the address check.
				int boxNum = Integer.parseInt(numText);
				if (StringUtil.isEmpty(address)) {
					ToastUtil.show(LinlangcangSubmitOrderActivity.this,
							"请选择收货地址!");
				} else {
					// Accepted range is increasenum < boxNum < nums. With a stock of 10 and a step
					// of 2, an entry of 2 is refused, 3 is accepted and 10 is refused.
					if (boxNum >= nums) {
						ToastUtil.show(LinlangcangSubmitOrderActivity.this,
								"购买数量不能大于总库存");
					} else if (boxNum <= increasenum) {
						ToastUtil.show(LinlangcangSubmitOrderActivity.this,
								"最低购买数量不能低于"
										+ String.valueOf(increasenum));
					} else {
						if (increasenum != 0) {
							if (boxNum <=nums) {
									// With a step, the quantity is boxes times the bean's step.
									// For example, 3 boxes of 6 gives 18.
									num = boxNum * bean.getIncreasenum();
									editNums.setText(String.valueOf(num));
							} else {
								ToastUtil
										.show(LinlangcangSubmitOrderActivity.this,
												"购买数量不能大于总库存");
							}
						} else {
							// Without a step, increasenum is 0, so the quantity equals the box
							// count.
							num = boxNum + increasenum;
							editNums.setText(String.valueOf(num));
						}
						editNums.setEnabled(true);
					}
				}
			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				editNums.setEnabled(true);
				// Hides the keyboard that onShow opened, because cancelling the dialog does not do
				// that by itself.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
			}
		});
		final AlertDialog alertDialog = ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialogInterface) {
				// showSoftInput acts on a focused view, so focus is requested first.
				editTextName.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextName, 0);
			}
		});
		alertDialog.show();
	}

	/**
	 * 生成支付接口的URL
	 */
	private String getThirdPartyPaymentUrl(double shifumoney) {
		// zhifuType为4时走支付宝，否则走微信支付
		String payAction;
		if (zhifuType == 4) {
			payAction = "aliPay.action";
		} else {
			payAction = "wxPay.action";
		}
		// money is appended with Double.toString, so 59.7 becomes money=59.7. userinfo carries
		// appserialno so the payment matches the settlement that queryPayState checks later.
		StringBuilder sb = new StringBuilder();
		sb.append("http://www.shopserver.example/").append(payAction).append("?money=")
				.append(shifumoney).append("&type=2&paysrc=0&mobile=")
				.append(ShopSP.getQianyueid(LinlangcangSubmitOrderActivity.this))
				.append("&userinfo=").append(appserialno);
		return sb.toString();
	}

	/**
	 * 支付宝支付
	 */
	private void aliPay(String reqUrl) {
		// Opens the payment URL in whatever app handles ACTION_VIEW. The flag is set before
		// leaving, so onResume checks the result on return.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(reqUrl);
		intent.setData(content_url);
		isGotoThirdPartyPayment = true;
		startActivity(intent);
	}

	/**
	 * 微信支付
	 */
	private void wxPay(String reqUrl) {
		Map<String, Object> map = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, reqUrl, 1, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String[] res1 = response.split(",");
						if ("\"1".equals(res1[0])) {
							mLoadingDialog.dismiss();
							ToastUtil.show(
									LinlangcangSubmitOrderActivity.this,
									res1[1]);
						} else if (response != null) {
							String[] res = response.split(",");
							if (res != null && res.length == 4) {

								String key = Base64Util
										.getFromBase64(res[3]);
								String payid = res[2];
								// Drops the last five characters of the decoded text before
								// passing it on as the key.
								key = key.substring(0, key.length() - 5);
								WxPayUtil.sendWxPayReg(msgApi, payid, key);
								// Set only after the payment request is handed to WeChat, so a
								// malformed reply does not trigger a result check on resume.
								isGotoThirdPartyPayment = true;
							}
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						ToastUtil.show(LinlangcangSubmitOrderActivity.this,
								"网络异常");
					}
				});
		rq.add(request);
	}

	/**
	 * 进入网银支付界面
	 */
	private void gotoBankingPay(double shifumoney) {
		// Hands the amount and serial number to the online banking settlement screen. It does not
		// set isGotoThirdPartyPayment, so onResume makes no result check afterwards.
		Intent intent = new Intent();
		intent.setClass(this, HuiYuanOnlineBankingSettlementActivity.class);
		intent.putExtra("money", shifumoney);
		intent.putExtra("mobile", CommonUtil.getVipTel(this));
		intent.putExtra("usertype", 0);
		intent.putExtra("paysrc", 0);
		intent.putExtra("appserialno", appserialno);
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

	/**
	 * Gate before confirmation: an address must be chosen and the quantity must be at least 1.
	 * Every path ends in a toast or in showAsk.
	 */
	private void checkData() {
		if (StringUtil.isEmpty(address)) {
			ToastUtil.show(this, "请选择收货地址");
		} else {
			if (num < 1) {
				ToastUtil.show(this, "订单数量不对哦");
			} else {
				showAsk();
			}
		}
	}

	/**
	 * 提交积分订单
	 * */
	private void submitJifenOrder() {
		// The title is set only when the dialog is first created, so a dialog already created by
		// onResume keeps its earlier title.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", prodid);
		reMap.put("productId", productid);
		reMap.put("qianYueId",
				ShopSP.getQianyueid(LinlangcangSubmitOrderActivity.this));
		reMap.put("nums", num);
		reMap.put("factId", bean.getFactid());
		reMap.put("shopaddr", address);
		// Points orders always send paytype 3, whatever zhifuType holds.
		reMap.put("paytype", 3);
		String remark = editMessage.getText().toString();
		if (remark != null && !"".equals(remark.trim())) {
			reMap.put("remark", remark);
		}

		// Region ids are sent only as a complete, all-positive set. onActivityResult stores 0 for
		// any id the picker omits, so a partial set sends none of them.
		if (shengid > 0 && cityid > 0 && townid > 0) {
			reMap.put("shengid", shengid);
			reMap.put("cityid", cityid);
			reMap.put("townid", townid);
		}
		if (xiaoquid > 0) {
			reMap.put("xiaoquid", xiaoquid);
		}
		// 是否配送
		reMap.put("isdelivery", peisong);

		reMap.put("faflag", faflag);
		if (faflag == 0) {
			reMap.put("type", 0);
			reMap.put("name", FapiaoName);
			reMap.put("nametype", nametype);

		}
		// An empty password stops here, before any request is queued.
		if ("".equals(pass)) {
			ToastUtil.show(this, "请输入交易密码！");
			return;
		} else {
			reMap.put("passWord", MD5.md5crypt(pass));
		}
		if (StringUtil.isNotEmpty(receivername)) {
			reMap.put("receivername", receivername);
		}
		if (StringUtil.isNotEmpty(receivermobile)) {
			reMap.put("receivermobile", receivermobile);
		}
		reMap.put("xdprice", price);
		if (xpoint != null && !"".equals(xpoint)) {

			reMap.put("xpoint", xpoint);
		}
		if (ypoint != null && !"".equals(ypoint)) {
			reMap.put("ypoint", ypoint);
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/BrandBuyServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				mLoadingDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 records success and closes, 99 asks the user to log in again, and
					// anything else shows desc in a dialog. A body without flat makes getInt
					// throw, and the catch block turns that into a toast.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ShopSP.setCood(LinlangcangSubmitOrderActivity.this, 1);
						finish();
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(LinlangcangSubmitOrderActivity.this, true);
					} else {
						String desc = jsonObject.getString("desc");
						showDialog1(desc);
					}
				} catch (JSONException e) {
					ToastUtil.show(LinlangcangSubmitOrderActivity.this, "数据出错：JSONException");
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingDialog.dismiss();
				ToastUtil.show(LinlangcangSubmitOrderActivity.this, "网络错误");

			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	private void showDialog1(String desc) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：").setMessage(desc).setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Main order path, run from showAsk. It posts quantity, both unit prices, payMoney, address,
	 * paytype and warehouse id to zm/ZmOrderPayServlet. payMoney is sent unrounded, so 3 units at
	 * 19.9 send 59.699999999999996.
	 */
	private void submitOrder() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", prodid);
		reMap.put("payMoney", payMoney);
		reMap.put("nums", num);
		reMap.put("price", price);
		reMap.put("disprice", disprice);
		reMap.put("address", address);
		reMap.put("paytype", zhifuType);
		reMap.put("whid", id);
		if (shengid > 0 && cityid > 0 && townid > 0) {
			reMap.put("shengid", shengid);
			reMap.put("cityid", cityid);
			reMap.put("townid", townid);
		}
		if ("".equals(pass)) {
			ToastUtil.show(this, "请输入交易密码！");
			return;
		} else {
			reMap.put("passWord", MD5.md5crypt(pass));
		}
		if (StringUtil.isNotEmpty(receivername)) {
			reMap.put("receivername", receivername);
		}
		if (StringUtil.isNotEmpty(receivermobile)) {
			reMap.put("receivermobile", receivermobile);
		}

		// The picker's hxpoint and hypoint are sent here as latitude and longitude, but only when
		// they are non-empty.
		if (xpoint != null && !"".equals(xpoint)) {

			reMap.put("latitude", xpoint);
		}
		if (ypoint != null && !"".equals(ypoint)) {
			reMap.put("longitude", ypoint);
		}
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/ZmOrderPayServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				mLoadingDialog.dismiss();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// flat 0 toasts desc, records success and closes. flat 2 offers to top up the
					// shop balance, 99 asks the user to log in again, and other values toast desc
					// while leaving the form open for another try.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ShopSP.setCood(LinlangcangSubmitOrderActivity.this, 1);
						String desc = jsonObject.getString("desc");
						ToastUtil.show(LinlangcangSubmitOrderActivity.this, desc);
						finish();
					} else if (jsonObject.getInt("flat") == 2) {
						showJiaoBaoDialog();
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(LinlangcangSubmitOrderActivity.this, true);
					} else {
						String desc = jsonObject.getString("desc");
						ToastUtil.show(LinlangcangSubmitOrderActivity.this, desc);
					}
				} catch (JSONException e) {
					ToastUtil.show(LinlangcangSubmitOrderActivity.this, "数据出错：JSONException");
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingDialog.dismiss();
				ToastUtil.show(LinlangcangSubmitOrderActivity.this, "网络错误");

			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}

	/**
	 * 预约
	 */
	private void saveOrderAndChuZhi(String nums, int zhifuType) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// The serial number is generated before the request, so the server, the payment URL, the
		// banking Intent and queryPayState all share one value.
		appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 6) + flag;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productid", productid);
		reMap.put("prodid", prodid);
		reMap.put("cardid", ShopSP.getCardid(this));
		reMap.put("nums", nums);
		reMap.put("tcouponsid", 0L);
		reMap.put("factid", bean.getFactid());
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		reMap.put("isdelivery", peisong);
		reMap.put("ordertype", 2);
		if (xiaoquid > 0) {
			// The same id is sent under two keys, and townid is sent as xianid, following this
			// endpoint's field names.
			reMap.put("pianquid", xiaoquid);
			reMap.put("xiaoquid", xiaoquid);
		}
		if (xpoint != null && !"".equals(xpoint)) {
			reMap.put("hxpoint", xpoint);
		}
		if (ypoint != null && !"".equals(ypoint)) {
			reMap.put("hypoint", ypoint);
		}

		if (shengid > 0 && cityid > 0 && townid > 0) {
			reMap.put("shengid", shengid);
			reMap.put("cityid", cityid);
			reMap.put("xianid", townid);
		}
		if (StringUtil.isNotEmpty(receivername)) {
			reMap.put("receivename", receivername);
		}
		if (StringUtil.isNotEmpty(receivermobile)) {
			reMap.put("mobile", receivermobile);
		}
		String note = editMessage.getText().toString();
		if (note != null && !"".equals(note.trim())) {
			reMap.put("note", note);
		}
		reMap.put("faflag", faflag);
		if (faflag == 0) {
			reMap.put("billtype", 0);
			reMap.put("billname", FapiaoName);
			reMap.put("billnametype", nametype);
		}
		reMap.put("cardAddress", address);
		reMap.put("usertype", 2);
		// Fixed values identify this as a type 2 order, user type 2 and settlement type 3 from app
		// source 0.
		reMap.put("settlementtype", 3);
		reMap.put("tcouponsid", 0L);
		reMap.put("paysrc", 0);
		reMap.put("apptype", 1);
		reMap.put("appserialno", appserialno);
		LlJsonHttp request = new LlJsonHttp(getApplicationContext(),
				"http://www.shopserver.example/onlineSettlementProcess.action", 1, reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("DingdAN", response);

				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null&& jsonObject.has("flat")) {
						if (jsonObject.getInt("flat") == 0) {
							String obj = jsonObject.getString("obj");
							JSONObject jsonObject1 = new JSONObject(obj);
							// The amount to charge comes from the server's orderprice, not from
							// payMoney.
							Double shifumoney = jsonObject1.getDouble("orderprice");
							// 第三方支付方式，进入页面支付
							if (zhifuType == 4) {
								aliPay(getThirdPartyPaymentUrl(shifumoney));
							} else if (zhifuType == 5) {
								wxPay(getThirdPartyPaymentUrl(shifumoney));
							} else {
								// 网银支付
								gotoBankingPay(shifumoney);
							}
						} else {
							mLoadingDialog.dismiss();
							ToastUtil.show(LinlangcangSubmitOrderActivity.this,jsonObject.getString("desc"));
						}
					} else {
						String desc = jsonObject.getString("desc");
						ToastUtil.show(LinlangcangSubmitOrderActivity.this,desc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(LinlangcangSubmitOrderActivity.this, "预约失败！");
			}
		});
		// The tag lets the request be cancelled on the queue by tag.
		request.setTag("yuyue");
		rq.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the address picker (request code 1) that carry data are handled.
		// Bundle.getInt returns 0 for a missing key, and the request builders then skip those ids
		// through their greater-than-zero checks.
		if (requestCode == 1 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				address = bundle.getString("address");// 收货地址
				shengid = bundle.getInt("shengid");// 省
				cityid = bundle.getInt("cityid");// 市
				townid = bundle.getInt("townid");// 县
				xiaoquid = bundle.getInt("xiaoquid");
				receivername = bundle.getString("name");
				receivermobile = bundle.getString("mobile");
				xpoint = bundle.getString("hxpoint");
				ypoint = bundle.getString("hypoint");

				tvAddress.setText(address);

				// The receiver line appears only when a receiver name came back, and it shows the
				// name and the mobile together.
				if (receivername != null && !"".equals(receivername)) {
					shouHuoRen.setVisibility(View.VISIBLE);
					shouHuoRen.setText("收货人:" + receivername + "    "
							+ receivermobile);
				}
			}
		}


	}

	/**
	 * Shown when the order servlet replies with flat 2. The positive button opens the wallet
	 * top-up screen without closing this form, so the order can be resubmitted on return.
	 */
	private void showJiaoBaoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您店铺中资金不足，您是否去储值？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("储值", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(
								LinlangcangSubmitOrderActivity.this,
								ShopWalletStoresActivity.class);
						startActivity(in);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Confirmation for the settlement path. The message shows the given name, count and total with
	 * the bean's unit and the delivery mode, while confirming sends the current num field and
	 * zhifuType field to saveOrderAndChuZhi.
	 */
	private void showdisanfang(final String pMane, final int toelenumber,
							   final String totlemoney) {

		String desc;
		if (peisong == 1) {
			desc = "快递";
		} else {
			desc = "收货地物流站点自提";
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确认提交订单")
				.setMessage("产品：" + pMane + "\n购买数量：" + toelenumber + bean.getUnitone()
						+ "\n总金额：" + totlemoney + "元" + "\n配送方式：" + desc)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						saveOrderAndChuZhi(String.valueOf(num), zhifuType);
					}
				}).create();
		dialog.show();
	}

	private void showAsk() {
		if (peisong == 1) {

		}
		// The total is shown in two-decimal form and the quantity is shown against the spec.
		// Confirming calls submitOrder, which sends the unrounded payMoney.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确认提交订单")
				.setMessage("产品：" + name + "\n购买数量：" + num + "/" + guige
						+ "\n总金额：" + DoubleUtil.keepTwoDecimal(payMoney))
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitOrder();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Same dialog as showdisanfang, but confirming submits the points order through
	 * submitJifenOrder.
	 */
	private void showOk(final String pMane, final int toelenumber, final String totlemoney) {
		String desc;
		if (peisong == 1) {
			desc = "快递";
		} else {
			desc = "收货地物流站点自提";
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确认提交订单")
				.setMessage("产品：" + pMane + "\n购买数量：" + toelenumber + bean.getUnitone()
						+ "\n总金额：" + totlemoney + "元" + "\n配送方式：" + desc)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						submitJifenOrder();
					}
				}).create();
		dialog.show();
	}
}
