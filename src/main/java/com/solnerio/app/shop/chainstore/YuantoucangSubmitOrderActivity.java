/*
 * Shows an order form for one product passed in the launching Intent, collects the payment method,
 * address, invoice details and box count, and submits the order to the server. Each quantity or
 * address change calls GetSuDiPrice, which fetches unit and total price into oneprice, allprice
 * and zongMoney. checkData checks those values and opens a confirmation dialog whose confirm
 * button calls saveOrderAndChuZhi. The reply is then handled by payment type: stored value and
 * coins finish here, Alipay runs PayTask on a worker thread and reports through mHandler, and
 * WeChat hands off to the WeChat app. Address and invoice screens return their data through
 * onActivityResult with request codes 1 and 2.
 */
package com.solnerio.app.shop.chainstore;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandPriceBean;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.SerializableHashMap;
import com.solnerio.app.bean.SerializableHashMap2;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.wallet.ShopWalletStoresActivity;
import com.solnerio.app.util.AuthResult;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.PayResult;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectPeisongfangshi;
import com.solnerio.app.view.ProgressLinearLayout;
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

public class YuantoucangSubmitOrderActivity extends Activity implements
		OnClickListener,ItemSelectedListener {
	/**
	 * Holds the four payment labels; their order must match the position-to-zhifuType mapping in
	 * the spinner listener.
	 */
	private ArrayAdapter<String> adapter;
	private PopBottomSelectPeisongfangshi mPopBottomSelectPeisongfangshi;
	private List<String> typeList;
	private List<BrandPriceBean> listAll;
	private BrandPriceBean pricebean;
	private long productid;
	private TextView cangku;
	private int tag=0;
	private LoadingDialog mLoadingDialog;
	private TextView guige;
	private String ckname;
	private TextView TextView011;
	private TextView peisongfangshi;
	private EditText Edcontent;
	private RelativeLayout relativeLayout1,relativeLayout2,linearLayout_password,llpeisong;
	/**
	 * Coin balance from the Intent, shown in the fourth spinner label and compared with zongMoney
	 * in checkData when zhifuType is 3.
	 */
	private double usefreezeIntegral;
	private ProgressLinearLayout mProgressLinearLayout;
	private long prodid;
	/**
	 * Stored-value balance from the Intent, shown in the third spinner label and compared with
	 * zongMoney in checkData when zhifuType is 0.
	 */
	private double curmone;
	/**
	 * Intent flag; 1 selects the card price and the carriedout minimum quantity, any other value
	 * selects disprice and a one-box minimum.
	 */
	private long ISLZ;
	private Spinner spinner;
	/**
	 * Quantity in base units, i.e. boxes times increasenum; this is the value sent as nums to the
	 * price servlet and to submitOrder and submitJifenOrder.
	 */
	private int num;
	/**
	 * Quantity in boxes as shown in editNums; the TextWatcher on editNums keeps it equal to the
	 * displayed number.
	 */
	private int num1;
	private EditText editPass,editMessage;
	private BrandProductBean bean;

	private TextView tvProname;

	private TextView tvProprice, tvZengsongjifen, shouHuoRen,tvGudongjia;

	private TextView tvDaizhifu,tvAddress,editNums,tvTotalPrice;

	/**
	 * Looked up with the key "portion" plus the box count to get zengsongjifen; when no key
	 * matches, zengsongjifen keeps its earlier value, which starts at 0.
	 */
	HashMap<String, Integer> hashMap2 = new HashMap<String, Integer>();

	HashMap<String, Double> hashMap3 = new HashMap<String, Double>();

	HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();

	HashMap<Integer, Double> hashMap1 = new HashMap<Integer, Double>();
	private RequestQueue rq;
	private int jifenSize;
	private TextView tv_fapiao;
	private String receivername;
	private TextView textView51;
	private String receivermobile;
	private Button buAdd,buDel,buSubmit;
	private String taxCode,strName,caddress,email,fmobile,OABank,OABankName,strDddress,FapiaoName;
	private int strType;
	private int strNametype;
	private RadioButton tu1,tu2,tu3, tu4,tu5;
	private RelativeLayout rl_fapiao;
	private SolnerioApplication app;
	private boolean check;

	private String xpoint;
	private String ypoint;
	/**
	 * Box count read from editNums times increasenum, computed in checkData and passed on as the
	 * nums string of saveOrderAndChuZhi.
	 */
	private int toelenumber = 0;
	private double newprice1;
	/**
	 * Unit price from the last GetSuDiPrice reply; it stays 0 until the first successful reply.
	 */
	private double oneprice;
	private double kuachengprice;
	/**
	 * Total price from the last GetSuDiPrice reply; checkData formats it for the confirmation
	 * dialog.
	 */
	private double allprice;
	private double currentPrice;
	private double qgkdprice;
	private double returnIntegral;
	private SerializableHashMap serializableHashMap;
	private SerializableHashMap2 serializableHashMap1;
	/**
	 * Invoice flag sent with every order: 0 only after onActivityResult gets complete invoice
	 * data, 1 otherwise; each spinner selection sets it back to 1, so invoice details must be
	 * entered after the payment method is chosen.
	 */
	private int amount,faflag;
	private int amount1;
	private int totleSize;

	private String level = "-1";

	private Double price;
	private long  nametype,type;

	/**
	 * Appended to appserialno; because it stays "-1", the "0" test in GetSuDiPrice always passes.
	 */
	private String flag = "-1";

	private int zengsongjifen;


	/**
	 * Amount the balance checks use; upDateView seeds it with qgkdprice times num, and each
	 * successful GetSuDiPrice replaces it with allprice.
	 */
	private double zongMoney;
	/**
	 * Payment type sent as paytype: spinner position 0 gives 2 (WeChat), 1 gives 1 (Alipay), 2
	 * gives 0 (stored value) and 3 gives 3 (coins).
	 */
	private int zhifuType;
	private String pass;

	/**
	 * Sent as isdelivery; starts at 2 and becomes 1 once a delivery choice is made or GetSuDiPrice
	 * sees iskuacheng false.
	 */
	private int peisong=2;
	private int shengid,cityid,townid,xiaoquid;
	private String address;

	/**
	 * Order serial shared by saveOrderAndChuZhi, the third-party payment URLs and queryPayState,
	 * so a payment result can be matched to its order.
	 */
	private String appserialno;
	private Handler handler;
	/**
	 * Set after the WeChat request is handed off, so that onResume checks the payment result when
	 * the user comes back.
	 */
	private boolean isGotoThirdPartyPayment = false;
	private boolean iskuacheng = true;

	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	/**
	 * Runs Alipay results on the main thread, because aliPay1 calls PayTask on a worker thread and
	 * posts the result map here with SDK_PAY_FLAG.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// Only status "9000" counts as paid; both outcomes close the screen, so a failed
				// payment also leaves the order form.
				if (TextUtils.equals(resultStatus, "9000")) {

					Toast.makeText(YuantoucangSubmitOrderActivity.this, "支付成功！请在我的订单中查看！",
							Toast.LENGTH_SHORT).show();
					YuantoucangSubmitOrderActivity.this.finish();

				} else {
					Toast.makeText(YuantoucangSubmitOrderActivity.this, "支付失败，请重试！",
							Toast.LENGTH_SHORT).show();
					YuantoucangSubmitOrderActivity.this.finish();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult1 = new AuthResult((Map<String, String>) msg.obj, true);
				// Authorization counts as granted only when both the status is "9000" and the
				// result code is "200".
				if (TextUtils.equals(authResult1.getResultStatus(), "9000") && TextUtils.equals(authResult1.getResultCode(), "200")) {
					Toast.makeText(YuantoucangSubmitOrderActivity.this,
							"授权成功\n" + String.format("authCode:%s", authResult1.getAuthCode()), Toast.LENGTH_SHORT).show();

				} else {
					Toast.makeText(
							YuantoucangSubmitOrderActivity.this,
							"授权失败" + String.format("authCode:%s", authResult1.getAuthCode()), Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.brand_store_submit_order);
		Bundle bundle=getIntent().getExtras();
		// The Intent must carry the product bean; everything else on the screen is derived from
		// it.
		bean=(BrandProductBean) bundle.getSerializable("bean");
		usefreezeIntegral=bundle.getDouble("usefreezeIntegral", 0.00);
		curmone=bundle.getDouble("curmone", 0.00);
		ISLZ=bundle.getLong("ISLZ", 0);

		// The price chosen here is only the first estimate; GetSuDiPrice later replaces both the
		// shown unit price and the total with server values.
		if(ISLZ==1){
			qgkdprice=bean.getCardprice();
		}else{
			qgkdprice=bean.getDisprice();
		}

		app = (SolnerioApplication) getApplication();
		// Must run after the extras are read, because the spinner labels and the initial quantity
		// in upDateView use curmone, usefreezeIntegral and ISLZ.
		findViewSetOn();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only a screen that handed off to WeChat via wxPay checks a result; otherwise any
		// leftover loading dialog is just dismissed.
		if(isGotoThirdPartyPayment){
			if(mLoadingDialog==null){
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("查询支付结果");
			ToastUtil.reLogin(this,true);
			// WeChat pay result: 0 success, -1 failed, -2 cancelled, otherwise ask the server
			if(ShopSP.getWeiXin(this)==0){
				mLoadingDialog.dismiss();
				// Stores 1 as the order outcome in ShopSP, the same value the server-confirmed
				// path in queryPayState writes; failures store 2.
				ShopSP.setCood(this, 1);
				finish();
				finish();
				isGotoThirdPartyPayment = false;
			}else if(ShopSP.getWeiXin(this)==-1){
				mLoadingDialog.dismiss();
				ToastUtil.show(this,"支付失败！");
				isGotoThirdPartyPayment = false;
				ShopSP.setCood(this, 2);
				showErrorDialog();
			}else if(ShopSP.getWeiXin(this)==-2){
				mLoadingDialog.dismiss();
				ToastUtil.show(this,"支付已取消！");
				isGotoThirdPartyPayment = false;
			}else{
				// Any other stored value means the WeChat callback gave no clear answer, so the
				// server is asked whether the appserialno order was settled.
				queryPayState();
			}
		}else{
			if(mLoadingDialog!=null)
				mLoadingDialog.dismiss();
		}
	}

	/**
	 * Asks the settlement-check action about appserialno; flat 0 stores outcome 1 and closes the
	 * screen, any other flat stores 2 and shows the failure dialog. It uses rq directly, so an
	 * earlier request such as GetSuDiPrice must already have created the queue.
	 */
	private void queryPayState() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appserialno", appserialno);

		LlJsonHttp request = new LlJsonHttp(this,"http://www.shop.example/checkOnlineSettlementResult.action", Request.Method.POST, map,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("查询订单是否支付成功", response);
						mLoadingDialog.dismiss();
						isGotoThirdPartyPayment = false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								jsonObject.getString("obj");
								ShopSP.setCood(YuantoucangSubmitOrderActivity.this, 1);
								finish();

							}else{
								ShopSP.setCood(YuantoucangSubmitOrderActivity.this, 2);
								showErrorDialog();
							}
						} catch (JSONException e) {
							// A reply that is not JSON is only logged; the loading dialog is
							// already dismissed and the screen stays open.
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(YuantoucangSubmitOrderActivity.this, "网络异常");
					}
				});
		rq.add(request);
	}

	private void showErrorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示：").setMessage("本次支付失败")
		.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}


	/**
	 * Binds the payment spinner and then calls upDateView, which binds the rest of the form and
	 * triggers the first price request.
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		linearLayout_password= (RelativeLayout) findViewById(R.id.linearLayout_password);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		TextView011=(TextView) findViewById(R.id.TextView011);
		rl_fapiao=(RelativeLayout) findViewById(R.id.rl_fapiao);
		rl_fapiao.setOnClickListener(this);
		tv_fapiao=(TextView) findViewById(R.id.tv_fapiao);
		// Reads the bean from the Intent again, so this method does not depend on onCreate having
		// set it.
		bean=(BrandProductBean) getIntent().getExtras().getSerializable("bean");
		llpeisong=(RelativeLayout) findViewById(R.id.rl_peisong);
		llpeisong.setVisibility(View.GONE);
		if(StringUtil.isNotEmpty(bean.getUnittwo())){
			TextView011.setText("购买数量("+bean.getUnittwo()+")");
		}else{
			TextView011.setText("购买数量");
		}
		spinner=(Spinner) findViewById(R.id.spinner1);
		typeList = new ArrayList<String>();
		typeList.add("微信");
		typeList.add("支付宝");
		// Balances are shown with two decimals next to the stored-value and coin options, so the
		// user can see what each option can cover.
		typeList.add("储值("+"¥"+DoubleUtil.keepTwoDecimal(curmone)+")");
		typeList.add("邻郎币("+ DoubleUtil.keepTwoDecimal(usefreezeIntegral)+")");

		adapter = new ArrayAdapter<String>(this,R.layout.myspinner, typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Android also calls this for the initial selection, so zhifuType is 2 (WeChat)
				// before the user touches the spinner. Example: picking the third entry gives
				// position 2, zhifuType1 3 and zhifuType 0, and the password row becomes visible.
				int zhifuType1=position+1;
				if(zhifuType1==1){
					linearLayout_password.setVisibility(View.GONE);
					zhifuType=2;
					rl_fapiao.setVisibility(View.VISIBLE);
					faflag=1;
				}else if(zhifuType1==2)
				{
					linearLayout_password.setVisibility(View.GONE);
					zhifuType=1;
					rl_fapiao.setVisibility(View.VISIBLE);
					faflag=1;
				}else if(zhifuType1==3){
					linearLayout_password.setVisibility(View.VISIBLE);
					zhifuType=0;
					rl_fapiao.setVisibility(View.VISIBLE);
					faflag=1;

				}else if(zhifuType1==4){
					linearLayout_password.setVisibility(View.VISIBLE);
					zhifuType=3;
					rl_fapiao.setVisibility(View.VISIBLE);
					faflag=1;

				}

				// Once an address with a receiver name is known, the price is fetched again so
				// tvDaizhifu switches between coin and currency wording for the new zhifuType.
				if(!(receivername == null)&&!"".equals(receivername)){
					shouHuoRen.setVisibility(View.VISIBLE);
					shouHuoRen.setText("收货人:"+receivername+"    "+receivermobile);
					peisongfangshi=(TextView) findViewById(R.id.tv_peisongfangshi);
					GetSuDiPrice();
				}




			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});



		upDateView();
	}

	private void upDateView() {
		// A missing bean closes the screen with an error toast instead of building the form.
		if (bean == null) {
			ToastUtil.show(this, "数据有误！");
			this.finish();
		} else {
			mProgressLinearLayout.showContent();
			buSubmit=(Button) findViewById(R.id.shop_logout_btn);
			buSubmit.setOnClickListener(this);

			tvDaizhifu=(TextView) findViewById(R.id.tv_daizhifu);
			tvZengsongjifen = (TextView) findViewById(R.id.tv_zengsongjifen);
			shouHuoRen = (TextView) findViewById(R.id.tv_shouhuoren);

			shouHuoRen.setVisibility(View.GONE);

			((TextView) findViewById(R.id.shop_title_tv)).setText("提交订单");
			tvProname = (TextView) findViewById(R.id.TextView01);
			tvProprice = (TextView) findViewById(R.id.textView2);
			tvAddress = (TextView) findViewById(R.id.Address);
			tvGudongjia=(TextView) findViewById(R.id.tv_gudongjia);
			guige=(TextView) findViewById(R.id.tv_guige);
			findViewById(R.id.Address).setOnClickListener(this);
			relativeLayout2=(RelativeLayout) findViewById(R.id.relativeLayout2);
			relativeLayout2.setVisibility(View.GONE);
			relativeLayout1=(RelativeLayout) findViewById(R.id.relativeLayout1);
			relativeLayout1.setVisibility(View.GONE);
			tu4=(RadioButton) findViewById(R.id.tu4);
			tu4.setOnClickListener(this);
			tu5=(RadioButton) findViewById(R.id.tu5);
			tu5.setOnClickListener(this);
			tu4.setChecked(true);
			Edcontent=(EditText) findViewById(R.id.ed_content) ;
			faflag=1;
			// Sets the starting quantity. With ISLZ 1, increasenum 6 and carriedout 24, num is 24
			// and num1 is 4 boxes; otherwise num is 6 and num1 is 1.
			if(ISLZ==1){
				num=bean.getCarriedout();
				num1=num/bean.getIncreasenum();
			}else{
				num=bean.getIncreasenum();
				num1=num/bean.getIncreasenum();
			}

			editPass=(EditText) findViewById(R.id.editText2);
			DoubleUtil.setHintTextSize(editPass, "请输入支付密码",16);
			editNums=(TextView) findViewById(R.id.editText1);
			editNums.setOnClickListener(this);
			editNums.setText(String.valueOf(num1));
			cangku = (TextView) findViewById(R.id.tv_cangku);
			cangku.setText(bean.getWhname());

			editMessage=(EditText) findViewById(R.id.editTextMessage);
			DoubleUtil.setHintTextSize(editMessage, "点击输入",16);
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editMessage.getWindowToken(), 0);

			buAdd=(Button) findViewById(R.id.button1);
			buDel=(Button) findViewById(R.id.item_list_add_bu_del);
			tvProname.setText(bean.getName());
			// Local estimate of the total, used by the balance checks until the first price reply
			// overwrites zongMoney.
			zongMoney=qgkdprice*num;
			tvProprice.setText("¥"+DoubleUtil.keepTwoDecimal(qgkdprice)+"/"+bean.getUnitone());

			tvGudongjia.setText("价格：");
			guige.setText(bean.getGuige()+"/"+bean.getUnitone()+"x"+bean.getGuigetwo()+"/"+bean.getUnittwo());
			// Counts hashMap2 entries times the box size; with an empty map this is 0.
			jifenSize = hashMap2.size() * bean.getIncreasenum();
			if(ISLZ==1){
				totleSize =bean.getCarriedout();
			}else{
				totleSize =bean.getIncreasenum();
			}
			if (hashMap2.get("portion" + String.valueOf(num1)) != null) {
				zengsongjifen = hashMap2.get("portion"
						+ String.valueOf(num1));
			}
			// Gift amount is zengsongjifen / 100 * num / increasenum; for example 500, 12 units
			// and box size 6 give 5 * 12 / 6 = 10.00.
			double d =zengsongjifen;
			tvZengsongjifen.setText("赠送酒水票"
					+ DoubleUtil.keepTwoDecimal((d / 100
							* num/bean.getIncreasenum())));

			// Keeps num1 in step with the displayed box count; empty text sets num to 0 while num1
			// keeps its last value.
			editNums.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					String strNum = s.toString();
					if (!"".equals(strNum)) {
						num1 = Integer.parseInt(strNum);
					} else {
						num = 0;
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			buAdd.setOnClickListener(this);
			buDel.setOnClickListener(this);
			// First price request, so the total shown comes from the server and not from the local
			// estimate.
			GetSuDiPrice();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Decrease by one box, allowed only after an address is chosen and only while more than
		// one box remains.
		case R.id.item_list_add_bu_del:
			if(StringUtil.isEmpty(address)){
				ToastUtil.show(this,"请选择收货地址!");
			}else{
				if (bean.getIncreasenum() != 0) {
					if(num<=bean.getIncreasenum()){
						ToastUtil.show(this, "最低购买数量不能低于一");
						break;
					}else{
						if(ISLZ==1){
							// With ISLZ 1 the count may not fall below carriedout / increasenum
							// boxes. Example: box size 6, carriedout 24, num 24 gives (24 - 6) / 6
							// = 3, which is less than 4, so it is refused; num 30 gives 4 and is
							// allowed.
							if((num-bean.getIncreasenum())/bean.getIncreasenum() < bean.getCarriedout()/bean.getIncreasenum()){
								ToastUtil.show(this,"最低购买数量不能低于"+String.valueOf(bean.getCarriedout()/bean.getIncreasenum())+bean.getUnittwo());
								break;
							}else{
								// Setting the text first lets the TextWatcher update num1; num is
								// then reduced by one box so both counters stay in step.
								editNums.setText(String.valueOf(num1-1));
								num -= (bean.getIncreasenum() * 1);
							}
						}else{
							editNums.setText(String.valueOf(num1-1));
							num -= (bean.getIncreasenum() * 1);

						}
					}
				}else{
					editNums.setText(String.valueOf(num1-1));
					num -= (bean.getIncreasenum() * 1);
				}
				// Reprices after each successful decrement so allprice and zongMoney match the new
				// num.
				GetSuDiPrice();
			}
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.editText1:
			// Typing a box count is offered only once an address is chosen, the same rule the plus
			// and minus buttons follow.
			if(StringUtil.isEmpty(address)){
				ToastUtil.show(this,"请选择收货地址!");
				editNums.setEnabled(true);
			}else{
				showAddDialog();
			}
			break;

		case R.id.shop_logout_btn:
			// Only stored value (0) and coins (3) need a password; WeChat and Alipay go straight
			// to checkData.
			pass=editPass.getText().toString();
			if(zhifuType==0&&TextUtils.isEmpty(pass)){
				ToastUtil.show(this, "请填写交易密码");
			}else if(zhifuType==3&&TextUtils.isEmpty(pass)){
				ToastUtil.show(this, "请填写交易密码");
			}else{
				checkData();
			}
			break;

		case R.id.button1:
			if(StringUtil.isEmpty(address)){
				ToastUtil.show(this,"请选择收货地址!");
			}else{
				// Both branches add one box to num1 and increasenum units to num, then reprice.
				if (bean.getIncreasenum()!= 0) {
					editNums.setText(String.valueOf(num1+1));
					num += (bean.getIncreasenum() * 1);
				}else{
					editNums.setText(String.valueOf(num1+1));
					num += (bean.getIncreasenum() * 1);

				}
				GetSuDiPrice();
			}
			break;
		case R.id.tu4:
			// Records whether the invoice title is a person (0) or an organisation (1) and
			// switches the hint to match.
			nametype=0;
			tu4.setChecked(true);
			tu5.setChecked(false);
			Edcontent.setHint("请输入姓名");
			break;
		case R.id.tu5:

			nametype=1;
			tu4.setChecked(false);
			tu5.setChecked(true);
			Edcontent.setHint("请输入单位名称");
			break;
		case R.id.rl_peisong:
			// Opens the delivery-choice popup; the choice comes back through onItemClicked.
			showPop();
			break;
		case R.id.rl_fapiao:
			// Request code 2 marks the invoice screen's result in onActivityResult.
			Intent in1 = new Intent(this, KaifapiaoActivity.class);
			startActivityForResult(in1, 2);
			break;
		case R.id.Address:
			// Request code 1 marks the address result; the product id lets the address screen work
			// for this product.
			Intent in = new Intent(this,LizhangshangchengAddressActivity.class);
			in.putExtra("productId", bean.getProductid());
			startActivityForResult(in, 1);
			break;
		default:
			break;

		}
	}
	/**
	 * Lets the user type a box count directly. Non-numeric input closes the dialog with no change;
	 * otherwise the same minimum as the minus button applies and num becomes boxes times box size.
	 */
	protected void showAddDialog()
	{
		View textEntryView=LayoutInflater.from(this).inflate(R.layout.editview, null);
		final EditText editTextName=(EditText) textEntryView.findViewById(R.id.editText1);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setTitle("请输入购买箱数");
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				Log.i("111111", editTextName.getText().toString());
				String str=editTextName.getText().toString();
				int boxNum;
				try
				{
					boxNum=Integer.parseInt(str);
				}
				catch (NumberFormatException e)
				{
					return;
				}
				if(StringUtil.isEmpty(address)){
					ToastUtil.show(YuantoucangSubmitOrderActivity.this,"请选择收货地址!");
				}else{
					if(ISLZ==1){
						// With ISLZ 1 the minimum is carriedout / increasenum boxes, for example
						// 24 / 6 = 4; otherwise increasenum / increasenum gives a one-box minimum.
						if(boxNum<bean.getCarriedout()/bean.getIncreasenum()){
							ToastUtil.show(YuantoucangSubmitOrderActivity.this,"最低购买数量不能低于"+String.valueOf(bean.getCarriedout()/bean.getIncreasenum())+bean.getUnittwo());
							return;
						}

					}else if(boxNum<bean.getIncreasenum()/bean.getIncreasenum()) {
						ToastUtil.show(YuantoucangSubmitOrderActivity.this,"最低购买数量不能低于"+String.valueOf(bean.getIncreasenum()/bean.getIncreasenum())+bean.getUnittwo());
						return;
					}

					if (bean.getIncreasenum() != 0) {
						editNums.setText(String.valueOf(boxNum));
						// Example: 5 boxes with box size 6 set num to 30, and GetSuDiPrice then
						// prices 30 units.
						num = boxNum * bean.getIncreasenum();
						GetSuDiPrice();
					}else{
						// With a box size of 0 the display gets num1 + 1 and num gets boxNum, and
						// no new price is requested.
						editNums.setText(String.valueOf(num1+1));
						num = boxNum + (bean.getIncreasenum() * 1);

					}
					editNums.setEnabled(true);
				}
			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				editNums.setEnabled(true);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);

			}
		});
		AlertDialog alertDialog = ad1.create();
		// Focus and keyboard are requested in onShow, once the dialog's window exists, so the
		// keyboard can attach to the input field.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				editTextName.requestFocus();
				InputMethodManager inputManager =
						(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextName, 0);
			}
		});
		alertDialog.show();

	}
	/**
	 * Builds the popup once and registers this activity as its listener; it is anchored at
	 * peisongfangshi, which is looked up once an address with a receiver name has been chosen.
	 */
	private void showPop() {
		if (mPopBottomSelectPeisongfangshi == null) {
			mPopBottomSelectPeisongfangshi = new PopBottomSelectPeisongfangshi(
					YuantoucangSubmitOrderActivity.this);
			mPopBottomSelectPeisongfangshi
			.setOnBottomListClickListener(YuantoucangSubmitOrderActivity.this);
		}
		mPopBottomSelectPeisongfangshi.show(peisongfangshi);
	}

	/**
	 * Builds the WeChat payment URL from the amount, fixed type 2 and paysrc 0, the qianyueid as
	 * mobile and appserialno as userinfo. Example: 12.5 gives
	 * "...wxPay.action?money=12.5&type=2&paysrc=0&mobile=...".
	 */
	private String getThirdPartyPaymentUrl(double shifumoney) {
		String payAction = "wxPay.action";

		StringBuilder sb = new StringBuilder();
		sb.append("http://www.shop.example/").append(payAction).append("?money=")
		.append(shifumoney).append("&type=")
		.append(2).append("&paysrc=")
		.append(0).append("&mobile=").append(ShopSP.getQianyueid(this)).append("&userinfo=").append(appserialno);
		return sb.toString();
	}

	/**
	 * Same query layout as the WeChat URL, but for the Alipay action.
	 */
	private String getThirdPartyPaymentUrl1(double shifumoney) {
		String payAction = "appaliPay.action";

		StringBuilder sb = new StringBuilder();
		sb.append("http://www.shop.example/").append(payAction).append("?money=")
		.append(shifumoney).append("&type=")
		.append(2).append("&paysrc=")
		.append(0).append("&mobile=").append(ShopSP.getQianyueid(this)).append("&userinfo=").append(appserialno);
		return sb.toString();
	}

	/**
	 * Posts to a payment URL and reads a comma-separated reply: a first field of "\"1" means an
	 * error whose message is the second field; a four-field reply carries the pay id third and a
	 * Base64 key fourth, which are passed to WxPayUtil.
	 */
	private void wxPay(String reqUrl ) {
		Map<String, Object> map = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, reqUrl, Method.POST, map,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						String res1[] =response.split(",");
						// The error marker is checked before the length, so an error reply never
						// reaches the key handling.
						if("\"1".equals(res1[0])){
							mLoadingDialog.dismiss();
							ToastUtil.show(YuantoucangSubmitOrderActivity.this, res1[1]);
							return;
						}else if (response != null) {
							String[] res = response.split(",");
							if (res != null && res.length==4) {
								String key = Base64Util.getFromBase64(res[3]);
								String payid = res[2];
								// drop the last five characters of the decoded key
								key = key.substring(0, key.length() - 5);
								WxPayUtil.sendWxPayReg(msgApi, payid, key);
								// Set only after the request is handed to WeChat, so onResume
								// checks the result only when a payment was actually started.
								isGotoThirdPartyPayment = true;
							}
						}

					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(YuantoucangSubmitOrderActivity.this, "网络异常");

					}
				});
		rq.add(request);
	}

	/**
	 * Opens the online-banking settlement screen with the amount, the member phone, appserialno
	 * and fixed usertype 0, paysrc 0 and flag 1.
	 */
	private void gotoBankingPay(double shifumoney) {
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
	 * Checks run in a fixed order: address, a quantity of at least 1, then the balance of the
	 * chosen method against zongMoney. Only when all pass does it open the confirmation dialog.
	 */
	private void checkData() {
		if(StringUtil.isEmpty(address)){
			ToastUtil.show(this,"请选择收货地址");
		}else if (num < 1) {
			ToastUtil.show(this, "订单数量不对哦");
		} else if (zhifuType==0&&curmone < zongMoney) {
			ToastUtil.show(this, "余额不足请选择其他支付方式！");
		}else if (zhifuType==3&&usefreezeIntegral < zongMoney) {
			ToastUtil.show(this, "余额不足请选择其他支付方式！");
		}else {
			String pMane = bean.getName();
			String strNum = editNums.getText().toString();
			// Recomputes units from the displayed box count, for example "3" boxes with box size 6
			// gives 18.
			toelenumber = Integer.parseInt(strNum)*bean.getIncreasenum();
			String totlemoney = DoubleUtil.keepTwoDecimal(allprice);
			handler =new Handler();
			// The submit button is disabled for two seconds after the dialog opens, so a double
			// tap cannot open a second confirmation.
			buSubmit.setEnabled(false);
			showdisanfang(pMane, toelenumber, totlemoney);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					buSubmit.setEnabled(true);
				}
			},2000);

		}
	}
	/**
	 * Posts a coin order (paytype 3) to BrandBuyServlet. Region ids are sent only when province,
	 * city and town are all positive, and invoice fields only when faflag is 0. The reply decides
	 * the outcome: flat 0 stores 1 and closes, 99 calls ToastUtil.reLogin, anything else shows
	 * desc.
	 */
	private void submitJifenOrder() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", prodid);
		reMap.put("productId", productid);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		reMap.put("nums", num);
		reMap.put("factId", bean.getFactid());
		reMap.put("shopaddr", address);
		reMap.put("paytype", 3);
		String remark = editMessage.getText().toString();
		if (remark != null && !"".equals(remark.trim())) {
			reMap.put("remark", remark);
		}
		if(shengid>0 && cityid>0&& townid>0){
			reMap.put("shengid", shengid);
			reMap.put("cityid", cityid);
			reMap.put("townid", townid);
		}
		if(xiaoquid>0){
			reMap.put("xiaoquid", xiaoquid);
		}
		reMap.put("isdelivery", peisong);
		reMap.put("faflag", faflag);
		if(faflag==0){
			if(strType == 1){

				reMap.put("nametype", 0);

				reMap.put("name", strName);
				if(strNametype == 1){
					reMap.put("type", 0);
				}else if(strNametype == 2){
					reMap.put("type", 1);
				}
				reMap.put("taxCode", taxCode);

			}else if(strType == 2){
				// For an electronic invoice this request sends the title type under billnametype,
				// together with the invoice phone and an optional email.
				reMap.put("billnametype", 1);
				reMap.put("name", strName);
				if(strNametype == 1){
					reMap.put("type", 0);
				}else if(strNametype == 2){
					reMap.put("type", 1);
				}
				reMap.put("taxCode", taxCode);
				reMap.put("fmobile", fmobile);
				if(StringUtil.isNotEmpty(email)){
					reMap.put("email", email);
				}
			}
		}


		// An empty password stops here with a toast, and no request is sent.
		if ("".equals(pass)) {
			ToastUtil.show(this, "请输入交易密码！");
		}else{
			reMap.put("passWord", MD5.md5crypt(pass));

			if (StringUtil.isNotEmpty(receivername)) {
				reMap.put("receivername", receivername);

			}
			if (StringUtil.isNotEmpty(receivermobile)) {
				reMap.put("receivermobile", receivermobile);
			}

			reMap.put("xdprice", price);

			if(xpoint!=null&&!"".equals(xpoint)){
				reMap.put("xpoint", xpoint);
			}
			if(ypoint!=null&&!"".equals(ypoint)){
				reMap.put("ypoint", ypoint);
			}
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"part/BrandBuyServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									ShopSP.setCood(YuantoucangSubmitOrderActivity.this, 1);
									finish();
								}else if(jsonObject.getInt("flat") ==99){
									ToastUtil.reLogin(YuantoucangSubmitOrderActivity.this,true);
								}else{
									String desc = jsonObject.getString("desc");
									showDialog1(desc);
								}
							} catch (JSONException e) {
								ToastUtil.show(YuantoucangSubmitOrderActivity.this,
										"数据出错：JSONException");
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(YuantoucangSubmitOrderActivity.this, "网络错误");

						}
					});
			// The queue is created lazily, so this method works even when no price request has run
			// yet.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}
	}
	private void showDialog1(String desc) {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示：").setMessage(desc)
		.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				dialog.dismiss();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Posts the same order to BrandBuyServlet without a paytype. The reply is handled by flat: 0
	 * closes with outcome 1, 2 offers a top-up, 99 calls ToastUtil.reLogin, and any other value
	 * toasts desc.
	 */
	private void submitOrder() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", prodid);
		reMap.put("productId", productid);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		reMap.put("nums", num);
		reMap.put("factId", bean.getFactid());
		reMap.put("shopaddr", address);

		String remark = editMessage.getText().toString();
		if (remark != null && !"".equals(remark.trim())) {
			reMap.put("remark", remark);
		}
		if(shengid>0 && cityid>0&& townid>0){
			reMap.put("shengid", shengid);
			reMap.put("cityid", cityid);
			reMap.put("townid", townid);
		}
		if(xiaoquid>0){
			reMap.put("xiaoquid", xiaoquid);
		}
		reMap.put("isdelivery", peisong);
		reMap.put("faflag", faflag);
		if(faflag==0){
			if(strType == 1){

				reMap.put("nametype", 0);

				reMap.put("name", strName);
				if(strNametype == 1){
					reMap.put("type", 0);
				}else if(strNametype == 2){
					reMap.put("type", 1);
				}
				reMap.put("taxCode", taxCode);

			}else if(strType == 2){
				reMap.put("nametype", 1);
				reMap.put("name", strName);
				if(strNametype == 1){
					reMap.put("type", 0);
				}else if(strNametype == 2){
					reMap.put("type", 1);
				}
				reMap.put("taxCode", taxCode);
				reMap.put("fmobile", fmobile);
				if(StringUtil.isNotEmpty(email)){
					reMap.put("email", email);
				}
			}
		}


		if ("".equals(pass)) {
			ToastUtil.show(this, "请输入交易密码！");
		}else{
			reMap.put("passWord", MD5.md5crypt(pass));

			if (StringUtil.isNotEmpty(receivername)) {
				reMap.put("receivername", receivername);

			}
			if (StringUtil.isNotEmpty(receivermobile)) {
				reMap.put("receivermobile", receivermobile);
			}

			reMap.put("xdprice", price);

			if(xpoint!=null&&!"".equals(xpoint)){
				reMap.put("xpoint", xpoint);
			}
			if(ypoint!=null&&!"".equals(ypoint)){
				reMap.put("ypoint", ypoint);
			}
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"part/BrandBuyServlet", reMap,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					mLoadingDialog.dismiss();
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null
								&& jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {
							ShopSP.setCood(YuantoucangSubmitOrderActivity.this, 1);
							finish();
						}else if(jsonObject.getInt("flat") ==2){
							showJiaoBaoDialog();
						}else if(jsonObject.getInt("flat") ==99){
							ToastUtil.reLogin(YuantoucangSubmitOrderActivity.this,true);
						}else{
							String desc = jsonObject.getString("desc");
							ToastUtil.show(YuantoucangSubmitOrderActivity.this, desc);
						}
					} catch (JSONException e) {
						ToastUtil.show(YuantoucangSubmitOrderActivity.this,
								"数据出错：JSONException");
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(YuantoucangSubmitOrderActivity.this, "网络错误");

				}
			});
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}
	}

	/**
	 * Places the order with the payment type chosen in the spinner and starts payment from the
	 * reply. This is the request the confirmation dialog sends; nums is the unit count as a
	 * string.
	 */
	private void saveOrderAndChuZhi(String nums,final int zhifuType) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		// The serial is made before the request, so the server order, the payment URLs and
		// queryPayState all use the same appserialno.
		appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 6)+flag;
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", bean.getId());
		reMap.put("cardid", ShopSP.getCardid(this));
		reMap.put("nums", nums);
		reMap.put("paytype", zhifuType);
		reMap.put("tcouponsid", 0L);

		// Only stored value and coins send the MD5-hashed password; third-party payments are
		// confirmed in their own apps.
		if(zhifuType==0 || zhifuType == 3){
			reMap.put("passWord", MD5.md5crypt(pass));
		}
		reMap.put("factid", bean.getFactid());


		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		reMap.put("isdelivery",peisong);
		reMap.put("ordertype", 2);

		if(xiaoquid>0){
			// The same community id is sent under both pianquid and xiaoquid; for this servlet the
			// town id goes under xianid.
			reMap.put("pianquid", xiaoquid);
			reMap.put("xiaoquid", xiaoquid);
		}
		if(xpoint!=null&&!"".equals(xpoint)){
			reMap.put("xpoint", xpoint);
		}
		if(ypoint!=null&&!"".equals(ypoint)){
			reMap.put("ypoint", ypoint);
		}
		if(shengid>0 && cityid>0&& townid>0){
			reMap.put("shengid", shengid);
			reMap.put("cityid", cityid);
			reMap.put("xianid", townid);
		}

		if (StringUtil.isNotEmpty(receivername)) {
			reMap.put("receivername", receivername);

		}
		if (StringUtil.isNotEmpty(receivermobile)) {
			reMap.put("receivermobile", receivermobile);
		}
		String note = editMessage.getText().toString();
		if(note!=null&& !"".equals(note.trim())){
			reMap.put("remark", note);
		}
		reMap.put("faflag", faflag);
		if(faflag==0){
			if(strType == 1){
				reMap.put("nametype", 0);
				reMap.put("name", strName);
				if(strNametype == 1){
					reMap.put("type", 0);
				}else if(strNametype == 2){
					reMap.put("type", 1);
				}
				reMap.put("taxCode", taxCode);

			}else if(strType == 2){
				reMap.put("nametype", 1);
				reMap.put("name", strName);
				if(strNametype == 1){
					reMap.put("type", 0);
				}else if(strNametype == 2){
					reMap.put("type", 1);
				}
				reMap.put("taxCode", taxCode);
				reMap.put("fmobile", fmobile);
				if(StringUtil.isNotEmpty(email)){
					reMap.put("email", email);
				}
			}
		}
		reMap.put("shopaddr", address);
		reMap.put("usertype", 2);
		reMap.put("settlementtype", 3);
		reMap.put("tcouponsid", 0L);
		reMap.put("paysrc", 0);
		reMap.put("apptype", 1);

		reMap.put("appserialno", appserialno);

		LlJsonHttp request = new LlJsonHttp(YuantoucangSubmitOrderActivity.this, Request.Method.POST, "yixianyipin/TownshopbuyServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null
							&& jsonObject.has("flat")) {
						if(jsonObject.getInt("flat")==0){
							// On success: stored value and coins are already paid, Alipay gets an
							// order string in obj, and WeChat gets the same comma-separated fields
							// that wxPay reads.
							if (zhifuType==0||zhifuType == 3) {
								showSuccessDialog();
								mLoadingDialog.dismiss();
							} else if (zhifuType==1) {
								requestPermission(jsonObject.getString("obj"));
								mLoadingDialog.dismiss();
							}else if (zhifuType==2) {
								IWXAPI msgApi = WXAPIFactory.createWXAPI(YuantoucangSubmitOrderActivity.this, null);
								String[] res1 =jsonObject.getString("obj").split(",");
								if("\"1".equals(res1[0])){
									ToastUtil.show(YuantoucangSubmitOrderActivity.this, res1[1]);
								}else{
									String[] res = jsonObject.getString("obj").split(",");
									if (res != null && res.length==4) {
										String key = Base64Util.getFromBase64(res[3]);
										String payid = res[2];
										key = key.substring(0, key.length() - 5);
										WxPayUtil.sendWxPayReg(msgApi, payid, key);
										// The screen closes as soon as the WeChat request is
										// handed off, so no result check runs in onResume on this
										// path.
										finish();
									}
									mLoadingDialog.dismiss();
								}
							}
						}else{
							mLoadingDialog.dismiss();
							ToastUtil.show(YuantoucangSubmitOrderActivity.this, jsonObject.getString("desc"));
						}
					}else{
						mLoadingDialog.dismiss();
						// A reply without flat falls through here; getString throws when desc is
						// also missing, and the catch block then shows the JSON error toast.
						String desc = jsonObject.getString("desc");
						ToastUtil.show(YuantoucangSubmitOrderActivity.this, desc);
					}
				} catch (JSONException e) {
					mLoadingDialog.dismiss();
					ToastUtil.show(YuantoucangSubmitOrderActivity.this,
							"数据出错：JSONException");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show( YuantoucangSubmitOrderActivity.this, "预约失败！");
			}
		});
		// Tags the request in the queue as "yuyue", so it can be cancelled by tag.
		request.setTag("yuyue");
		rq.add(request);

	}

	private static final int PERMISSIONS_REQUEST_CODE = 1002;
	/**
	 * Message code shared by aliPay1, which sends the Alipay result, and mHandler, which reads it.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * Alipay starts only when both the phone-state and storage permissions are already granted.
	 * Otherwise it requests them with code 1002 and returns without paying; the order string is
	 * not kept.
	 */
	private void requestPermission(String aliPayUrl){
		if (ContextCompat.checkSelfPermission(YuantoucangSubmitOrderActivity.this, Manifest.permission.READ_PHONE_STATE)
				== PackageManager.PERMISSION_GRANTED &&
				ContextCompat.checkSelfPermission(YuantoucangSubmitOrderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						== PackageManager.PERMISSION_GRANTED) {
			aliPay1(aliPayUrl);
		} else {
			ActivityCompat.requestPermissions(
					YuantoucangSubmitOrderActivity.this,
					new String[]{Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.WRITE_EXTERNAL_STORAGE},
					PERMISSIONS_REQUEST_CODE);
		}
	}

	/**
	 * Confirms a stored-value or coin payment; the only button closes the order screen.
	 */
	private void showSuccessDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示：").setMessage("支付成功,请在[我的]-[我的订单]-[优选订单]中查看！")
		.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				finish();
			}
		}).create();
		dialog.show();
	}

	/**
	 * Fetches an Alipay order from a payment URL; on flat 0 obj is itself a JSON string whose
	 * orderString goes to aliPay1, otherwise desc is shown.
	 */
	private void aliPay(String reqUrl ) {
		Map<String, Object> map = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, reqUrl, Method.POST, map,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject1 = new JSONObject(
										jsonObject.getString("obj"));
								aliPay1(jsonObject1.getString("orderString"));
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(YuantoucangSubmitOrderActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(YuantoucangSubmitOrderActivity.this, "网络异常");

					}
				});
		rq.add(request);
	}

	/**
	 * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The true argument asks
	 * Alipay to show its own loading view, and the result map goes to mHandler as SDK_PAY_FLAG.
	 */
	public void aliPay1(final String orderInfo) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(YuantoucangSubmitOrderActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo,true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Bundle.getInt returns 0 for a missing key, which is why the order requests send region
		// ids only when they are positive.
		if (requestCode == 1) {
			if(data!=null){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					address = bundle.getString("address");
					shengid = bundle.getInt("shengid");
					cityid = bundle.getInt("cityid");
					townid = bundle.getInt("townid");
					xiaoquid = bundle.getInt("xiaoquid");
					receivername=bundle.getString("name");
					receivermobile=bundle.getString("mobile");
					xpoint =bundle.getString("hxpoint");
					ypoint = bundle.getString("hypoint");
					tvAddress.setText(address);
					// Receiver and price refresh happen only when a receiver name came back; an
					// address without a name updates only the address text.
					if(!(receivername == null)&&!"".equals(receivername)){
						shouHuoRen.setVisibility(View.VISIBLE);
						shouHuoRen.setText("收货人:"+receivername+"    "+receivermobile);
						peisongfangshi=(TextView) findViewById(R.id.tv_peisongfangshi);
						llpeisong=(RelativeLayout) findViewById(R.id.rl_peisong);
						llpeisong.setVisibility(View.GONE);
						GetSuDiPrice();
					}
				}
			}
		}else if(requestCode == 2){
			if(data!=null){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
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

					// Paper invoices (type 1) need a tax code and a name; electronic invoices
					// (type 2) also need a phone. Missing fields set faflag to 1, and any other
					// type leaves faflag as it was.
					if(strType==1){
						if(StringUtil.isNotEmpty(taxCode) && StringUtil.isNotEmpty(strName)){
							faflag = 0;
						}else{
							faflag =1;
						}

					}
					if(strType==2){
						if(StringUtil.isNotEmpty(taxCode) && StringUtil.isNotEmpty(strName) && StringUtil.isNotEmpty(fmobile)){
							faflag = 0;
						}else{
							faflag =1;
						}

					}
					// The label shows a personal title only for nametype 1; any other value is
					// shown as an organisation title.
					if(faflag == 0){
						if(strType == 1){
							if(strNametype == 1){
								tv_fapiao.setText("纸质发票—个人");
							}else{
								tv_fapiao.setText("纸质发票—单位");
							}
						}else if(strType == 2){
							if(strNametype == 1){
								tv_fapiao.setText("电子发票—个人");
							}else{
								tv_fapiao.setText("电子发票—单位");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Posts nums and prodid to the price servlet and stores oneprice and allprice; allprice also
	 * becomes zongMoney for the balance checks. A failed reply or a network error closes the
	 * screen, so the form cannot stay open with a stale total.
	 */
	private void GetSuDiPrice () {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// With flag "-1" this test always passes, so peisong is forced to 1 whenever iskuacheng is
		// false.
		if (!"0".equals(flag)) {
			if(!iskuacheng){
				peisong=1;
			}
		}
		llpeisong.setEnabled(true);
		reMap.put("nums",num);
		reMap.put("prodid", bean.getId());

		LlJsonHttp request = new LlJsonHttp(this,
						Request.Method.POST, "yixianyipin/GetTownpriceServlet", reMap,
						new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {

					JSONObject jsonObject = new JSONObject(response);
					mLoadingDialog.dismiss();
					if (jsonObject != null
							&& jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						try {
							JSONObject jsonObject2 = new JSONObject(
									jsonObject.getString("obj"));
							if(jsonObject2.has("oneprice")){
								oneprice = jsonObject2
										.getDouble("oneprice");
							}
							if(jsonObject2.has("allprice")){

								allprice =jsonObject2
										.getDouble("allprice");
								zongMoney = allprice;
							}

							tvProprice.setText("¥"
									+ DoubleUtil.keepTwoDecimal(oneprice) + "/"
									+ bean.getUnitone());
							// With coin payment the total is labelled in coins, otherwise as an
							// amount still to be paid; this is why a spinner change triggers a
							// reprice.
							if(zhifuType==3){
								tvDaizhifu.setText("邻郎币:"
										+ DoubleUtil.keepTwoDecimal(allprice));
							}else{
								tvDaizhifu.setText("待付款¥"
										+ DoubleUtil.keepTwoDecimal(allprice)+"元");
							}

						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtil.show(YuantoucangSubmitOrderActivity.this,
								jsonObject.getString("desc"));
						YuantoucangSubmitOrderActivity.this.finish();
					}
				} catch (JSONException e) {
					mLoadingDialog.dismiss();
					ToastUtil.show(YuantoucangSubmitOrderActivity.this,
							"数据出错：JSONException");
					e.printStackTrace();
				}

			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				mLoadingDialog.dismiss();
				ToastUtil.show(YuantoucangSubmitOrderActivity.this,
						"网络错误");
				YuantoucangSubmitOrderActivity.this.finish();
			}
		});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Shown when submitOrder gets flat 2; the positive button opens the wallet top-up screen and
	 * leaves this form open.
	 */
	private void showJiaoBaoDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您资金不足，您是否去储值？")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setPositiveButton("储值", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent in = new Intent(YuantoucangSubmitOrderActivity.this, ShopWalletStoresActivity.class);
				startActivity(in);
			}
		}).create();
		dialog.show();
	}
	/**
	 * Shows the box count as toelenumber / increasenum with unittwo, for example 18 / 6 = 3. On
	 * confirm it calls saveOrderAndChuZhi with the current zhifuType.
	 */
	private void showdisanfang(String pMane, final int toelenumber, String totlemoney) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确认提交订单")
				.setMessage(
						"产品：" + pMane + "\n购买数量：" + toelenumber/bean.getIncreasenum()
						+ bean.getUnittwo() + "\n总金额：" + totlemoney + "元\n")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								saveOrderAndChuZhi(String.valueOf(toelenumber),zhifuType);

							}
						}).create();
		dialog.show();

	}
	private void showAsk(String pMane, int toelenumber, String totlemoney) {
		String string="";
		// Both branches give the same pickup text, so the message does not depend on peisong.
		if(peisong==1){
			string="到仓库或收货地物流站点自提(五日达)";
		}else{
			string="到仓库或收货地物流站点自提(五日达)";
		}
		// This dialog shows the quantity in base units with unitone, and its confirm button calls
		// submitOrder.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确认提交订单")
				.setMessage(
						"产品：" + pMane + "\n购买数量：" + toelenumber  + bean.getUnitone()
						+ "\n总金额：" + totlemoney + "元\n" + "配送方式："+string)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
	private void showOk(String pMane, int toelenumber, String totlemoney) {
		String str="";
		if(peisong==1){
			str="到仓库或收货地物流站点自提(五日达)";
		}else{
			str="到仓库或收货地物流站点自提(五日达)";
		}
		// Same layout as showAsk, but its confirm button calls submitJifenOrder for a coin order.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确认提交订单")
				.setMessage(
						"产品：" + pMane + "\n购买数量：" + toelenumber  + bean.getUnitone()
						+ "\n总金额：" + totlemoney + "元\n" + "配送方式："+str)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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


	/**
	 * Asks DiydeinAddr for the default address with mark 4. On flat 0 it sets only the address
	 * text, not region ids or receiver; network errors are ignored.
	 */
	private void getDefaultAddress() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("mark", 4);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"shop/DiydeinAddr", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null) {
								if (jsonObject.has("flat")) {
									int flat = jsonObject.getInt("flat");
									if (flat == 0) {
										JSONObject obj = new JSONObject(
												jsonObject.getString("obj"));
										address = obj.getString("address");
										tvAddress.setText(address);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
		// Both choices set peisong to 1 and reprice; only the label differs between pickup and
		// express.
		if(position==0){
			peisong=1;
			peisongfangshi.setText("物流点自提");
			GetSuDiPrice();
			iskuacheng=true;
		}else{
			peisong=1;
			peisongfangshi.setText("快递");
			GetSuDiPrice();
			iskuacheng=true;
		}
	}
}
