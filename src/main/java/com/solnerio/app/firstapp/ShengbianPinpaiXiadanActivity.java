/*
 * Confirms and submits an order for one product whose details arrive as a serialized
 * NearLifeDetailBean in the launching intent. Quantity taps and delivery-mode choices feed
 * getPrice, which recomputes the service fee, delivery fee, subtotal and displayed total. The
 * receiver comes either from the address picker through onActivityResult or from ShopSP values
 * read in onResume. The submit button requires a receiver name and address and then calls
 * reservation, which posts the order with a hashed password and closes the screen on success. A
 * second path, saveOrderAndChuZhi, creates an online settlement and hands off to a bank screen, a
 * payment web page or the WeChat SDK; it sets appserialno and isGotoThirdPartyPayment, which
 * onResume and queryPayState later read to settle the outcome.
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
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.ShopSelectAddressActivity;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.SelectPeisongfangshi;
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
 * Acts as its own click listener for every button, as the back-key listener of the loading dialog,
 * and as the list listener of the delivery-mode popup.
 */
public class ShengbianPinpaiXiadanActivity extends Activity implements View.OnClickListener, LoadingDialog.DialogDismissListener,ItemSelectedListener  {
	private Button back_btn;
	private Button reduceNum;
	private Button addNum;
	private Button num;
	private TextView tvreceivename;
	private TextView tvreceiveaddress;
	private Button tijiao;
	TextView tvmane;
	private ImageView imgtop;//图片
	TextView tvprice;//价格
	TextView tvguige;
	Spinner spinner;
	
	private RelativeLayout viewaddress;

	private RelativeLayout llpeisong;
	private TextView peisongfangshi;
	/**
	 * Region ids are filled only from the address picker result; they stay 0 until then and are
	 * sent as shengid, cityid and townid with the order.
	 */
	public int cityid;
	public int shengid;
	public int townid;
	
	List<String> typeList;
	TextView main_title_tv;
	private LoadingDialog mLoadingDialog;
	/**
	 * Payment mode sent as paytype; the spinner sets it to 0, the balance dialog to 1, and the
	 * settlement path treats 4 and 5 as the two third-party options.
	 */
	int zhifuType;
	public int number = 1;// 商品数量
	private RelativeLayout rladdress;
	private EditText editTextMessage;//订单留言
	
	/**
	 * Product being ordered; every price, stock and id read on this screen comes from it, so it
	 * must be present in the launching intent.
	 */
	private NearLifeDetailBean bean;
	
	private int flag;
	private EditText password;
	private RequestQueue rq;
	private String mobile;
	private String address;
	private String name;
	private long cardId;
	private TextView totleprice;
	private String hxpoint;
	private String hypoint;
	private TextView edfwprice;
	private ArrayAdapter<String> adapter;

	private LinearLayout linearLayout_password;

	private SelectPeisongfangshi mSelectPeisongfangshi;
	private TextView edprice;
	//配送费
	private double psf;
	//服务费
	private double fwf;
	private int isdelivery=1;//默认配送上门
	/**
	 * Sent as huoweiid with the order; it is 0 when the intent carries no hwId extra.
	 */
	private long hwId;
	Double backvoucherStr;
	/**
	 * Created during field initialization with the activity as context; onCreate registers it
	 * before wxPay can hand it to WxPayUtil.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Serial number built by saveOrderAndChuZhi and reused by the payment URL, the bank payment
	 * screen and the result query, so those calls must come after it.
	 */
	private String appserialno;
	/**
	 * Product subtotal (unit price times quantity) last computed by getPrice, without delivery or
	 * service fees; it is passed to the top-up screen.
	 */
	private double money;
	private Handler handler;
	String return_integral;
	private String note;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate; it only needs the activity as a context.
		cardId = CommonUtil.getVipId(this);
		
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.touzi_lingshou_dingdan);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent intent=getIntent();
		// Falls back to 0 when the extra is absent.
		backvoucherStr=intent.getDoubleExtra("returnvoucher", 0);
		Bundle bundle = getIntent().getExtras();
       // Throws if the launching intent carries no extras or no bean, so callers must always
       // supply it.
       bean  = (NearLifeDetailBean) bundle.getSerializable("bean");
      	carryprod=bean.getCarryprod();
       flag=getIntent().getIntExtra("flag", 0);
       hwId= getIntent().getLongExtra("hwId", 0);
       
       userMoney = bean.getUserMoney();
		
     //注册到微信		
       	msgApi.registerApp("YOUR_WX_APP_ID");
		tvprice = (TextView) findViewById(R.id.tv_price);
		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvmane = (TextView) findViewById(R.id.tv_prodname);	
		
		reduceNum = (Button) findViewById(R.id.reduceNum);
		addNum = (Button) findViewById(R.id.addNum);
		num = (Button) findViewById(R.id.num);
		
		llpeisong = (RelativeLayout) findViewById(R.id.rl_peisong);
		// The delivery-mode row reacts to taps only when carryprod is 2; otherwise the mode stays
		// at the default door delivery.
		if(carryprod==2){
			llpeisong.setOnClickListener(this);
		}
		tvsonghuo = (TextView) findViewById(R.id.tvsonghuo);
		edprice = (TextView) findViewById(R.id.edprice);
		
		edfwprice = (TextView) findViewById(R.id.edfwprice);
		psf = bean.getPsf();
		fwf = bean.getFwf();
		// The starting service fee uses increasenum alone: with increasenum 1 or less it is
		// dropped. getPrice later replaces this with a rule based on the quantity.
		if(bean.getIncreasenum()<=1){
			edfwprice.setText(String.valueOf(0)+"元");
			fwf=0.0;
		}else{
			edfwprice.setText(String.valueOf(bean.getFwf())+"元");
		}

		tvsonghuo.setText("配  送  费");
		edprice.setText(String.valueOf(psf)+"元");
		peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);

		editTextMessage = (EditText) findViewById(R.id.editTextMessage);
	
		tvprice.setText("¥" + DoubleUtil.keepTwoDecimal(bean.getResalePrice())
				+ "/" + bean.getUnit());
		tvmane.setText(bean.getName());
		tvguige.setText("规格单位:" + bean.getGuiGe()+"/"+bean.getUnit());
		totleprice = (TextView) findViewById(R.id.tv_totleprice);
		// The starting total assumes quantity 1: for price 10, psf 5 and fwf 2 it shows 17.00.
		totleprice.setText("合计(含服务费):¥" + DoubleUtil.keepTwoDecimal(bean.getResalePrice()+psf+fwf));
		imgtop = (ImageView) findViewById(R.id.imgtop);
		// The placeholder image also stands in when loading fails; fit and centerCrop scale the
		// picture to the ImageView.
		Picasso.with(this).load(bean.getReduceurl())
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(this).into(imgtop);
		
		init();
		
		
		handler = new Handler();
	}
	
    /**
     * Wires the payment spinner, title, quantity, submit and address controls; it runs from
     * onCreate after the bean is read, since return_integral depends on it.
     */
    public void init(){
    	linearLayout_password = (LinearLayout) findViewById(R.id.linearLayout_password);
    	spinner = (Spinner) findViewById(R.id.spinner1);
    	typeList = new ArrayList<String>();
    	// Only one payment choice is offered, so the spinner always reports position 0.
    	typeList.add("储值结算");
    	adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList);
    	adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
    	spinner.setAdapter(adapter);
    	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

    		@Override
    		public void onItemSelected(AdapterView<?> parent, View view,
    				int position, long id) {
    			// Position 0 shows the password row and selects mode 0, the value reservation
    			// sends as paytype.
    			if (position + 1 == 1) {
    				linearLayout_password.setVisibility(View.VISIBLE);
    				zhifuType = 0;
    			} 
    		}

    		@Override
    		public void onNothingSelected(AdapterView<?> parent) {

    		}
    	});
		main_title_tv= (TextView) findViewById(R.id.top_name);
		main_title_tv.setText("提交订单");
		reduceNum.setOnClickListener(this);
		num.setOnClickListener(this);  
		addNum.setOnClickListener(this);
		

		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		tijiao = (Button) findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		// Promotion price kept to two decimals plus a suffix, later handed to the bank payment
		// screen.
		return_integral=DoubleUtil.keepTwoDecimal(bean.getCuxiaoPrice())+"分";
		rladdress=(RelativeLayout)findViewById(R.id.view_address);
		rladdress.setOnClickListener(this);
		
		viewaddress = (RelativeLayout)findViewById(R.id.address);
		viewaddress.setOnClickListener(this);
		
		tvreceivename = (TextView)findViewById(R.id.tv_receivename);
		tvreceiveaddress = (TextView)findViewById(R.id.tv_receiveaddress);
		password=(EditText) findViewById(R.id.password);

    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is used by both address rows in onClick; a missing result Intent or
		// extras bundle leaves the earlier address data unchanged.
		if(requestCode==1&&data!=null){
			Bundle extras =data.getExtras();
			if(extras==null){
				return;
			}
		 	viewaddress.setOnClickListener(this);
			address = extras.getString("address");
			tvreceiveaddress.setText(address);
			name=extras.getString("name");
			mobile=extras.getString("mobile");
			hxpoint = extras.getString("hxpoint");
			hypoint = extras.getString("hypoint");
			shengid =extras.getInt("shengid");
			cityid= extras.getInt("cityid");
			townid= extras.getInt("townid");
			// Address, coordinates and region ids are kept even when no name came back, but the
			// address card is shown and the price recomputed only when a name exists.
			if( name == null || "".equals(name)){
				return;
			}
			rladdress.setVisibility(View.GONE);
			viewaddress.setVisibility(View.VISIBLE);
			tvreceivename.setText(name+ "    "+ mobile);
			getPrice();
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.addNum) {
			// Quantity cannot pass the bean's stock; at the cap a toast reports the limit and
			// nothing changes.
			if (number >= bean.getStock()) {
				ToastUtil.show(ShengbianPinpaiXiadanActivity.this, "该商品的最大存储为"
						+ bean.getStock());
			} else {
				number++;
				num.setText(String.valueOf(number));
				if (number > 1) {
					reduceNum.setEnabled(true);
				}
				getPrice();
			}
		} else if (v.getId() == R.id.reduceNum) {
			// Decrement first, then clamp: from 1 it drops to 0, is reset to 1 and the minus
			// button is disabled; the add branch re-enables it once quantity exceeds 1.
			number--;
			if (number < 1) {
				reduceNum.setEnabled(false);
				num.setText(String.valueOf(1));
				number = 1;
			} else if (number >= 1) {
				num.setText(String.valueOf(number));
			}
			getPrice();
		} else if (v.getId() == R.id.tijiao) {
			// Repeated taps within the window checked by isFastDoubleClick are ignored, so one
			// press submits once.
			if(!LoginActivity.isFastDoubleClick()){
				
			
			note = editTextMessage.getText().toString();
			
			// Both name and address must be set, from the picker result or from ShopSP in
			// onResume, before an order is sent.
			if (name == null) {//也就是没有地址
				ToastUtil.show(ShengbianPinpaiXiadanActivity.this, "请选择地址！");
			}else if (address == null) {//也就是没有地址
				ToastUtil.show(ShengbianPinpaiXiadanActivity.this, "请选择地址！");
			} 
			else {
					reservation(String.valueOf(number));
			}
			}
			
		} else if (v.getId() == R.id.view_address) {//输入新的
			Intent in = new Intent(this, ShopSelectAddressActivity.class);
			in.putExtra("productId", bean.getProductId());
			startActivityForResult(in, 1);
		} else if (v.getId() == R.id.address) {//重新输入
			Intent in = new Intent(this, ShopSelectAddressActivity.class);
			in.putExtra("productId", bean.getProductId());
			startActivityForResult(in, 1);
		}else if (v.getId() == R.id.rl_peisong) {
			showPop();
		} 
	} 
	/**
	 * Creates the delivery-mode popup once, registering this activity so onItemClicked receives
	 * the choice, then shows it against the delivery label.
	 */
	private void showPop() {
			if (mSelectPeisongfangshi == null) {
				mSelectPeisongfangshi = new SelectPeisongfangshi(this);
				mSelectPeisongfangshi.setOnBottomListClickListener(this);
			}
			mSelectPeisongfangshi.show(peisongfangshi);
	}

	
	/**
	 * Set when the user is sent to an outside payment app or page; onResume uses it to tell a
	 * return from payment apart from an ordinary resume.
	 */
	private boolean isGotoThirdPartyPayment = false;
	
	@Override
	protected void onResume() {
		super.onResume();
		if(isGotoThirdPartyPayment){
			if(mLoadingDialog == null) mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("查询支付结果");
			
			ToastUtil.reLogin(this, true);
			
			// ShopSP.getWeiXin returns a code checked here: 0 records cood 1 and closes the
			// screen, -1 reports failure with cood 2 and the error dialog, -2 reports
			// cancellation; any other value falls through to the server query.
			if(ShopSP.getWeiXin(ShengbianPinpaiXiadanActivity.this) == 0){
				mLoadingDialog.dismiss();
				ShopSP.setCood(ShengbianPinpaiXiadanActivity.this, 1);
				finish();
				finish();
				
				isGotoThirdPartyPayment = false;
				return;
			}else if(ShopSP.getWeiXin(ShengbianPinpaiXiadanActivity.this) == -1){
				 mLoadingDialog.dismiss();
				 ToastUtil.show(ShengbianPinpaiXiadanActivity.this, "支付失败！");
				 isGotoThirdPartyPayment = false;
				 ShopSP.setCood(ShengbianPinpaiXiadanActivity.this, 2);
				 showErrorDialog();
				 return;
			}else if(ShopSP.getWeiXin(ShengbianPinpaiXiadanActivity.this) == -2){
				 mLoadingDialog.dismiss();
				 ToastUtil.show(ShengbianPinpaiXiadanActivity.this, "支付已取消！");
				 isGotoThirdPartyPayment = false;
				 return;
			}
			
			queryPayState();		
		}else{
			if(mLoadingDialog != null) mLoadingDialog.dismiss();
		}
		// A receiver saved in ShopSP by another screen overrides the current one; the stored
		// values are blanked afterwards so later resumes do not apply them again.
		if(StringUtil.isNotEmpty(ShopSP.getShouhuoren(this))){
			rladdress.setVisibility(View.GONE);
			viewaddress.setVisibility(View.VISIBLE);
			tvreceiveaddress.setText(ShopSP.getDibiaoName(this));
			
			name= ShopSP.getShouhuoren(this);
			address=ShopSP.getDibiaoName(this);
			mobile=ShopSP.getShouhuorenPhone(this);
			tvreceivename.setText(ShopSP.getShouhuoren(this)+"    "+ShopSP.getShouhuorenPhone(this));
			ShopSP.setShouhuoren(this, "");
			ShopSP.setDibiaoName(this, "");
			ShopSP.setShouhuorenPhone(this, "");
		}
	}
	
	/**查询是否支付成功*/
	private void queryPayState() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appserialno", appserialno);
		LlJsonHttp request = new LlJsonHttp(
				ShengbianPinpaiXiadanActivity.this, "http://www.mall.example/checkOnlineSettlementResult.action", Request.Method.POST,
				map, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("查询订单是否支付成功", response);
						mLoadingDialog.dismiss();
						isGotoThirdPartyPayment = false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								jsonObject.getString("obj");
								
								ShopSP.setCood(ShengbianPinpaiXiadanActivity.this, 1);
								ShengbianPinpaiXiadanActivity.this.finish();
							} else {
								ShopSP.setCood(ShengbianPinpaiXiadanActivity.this, 2);
								showErrorDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShengbianPinpaiXiadanActivity.this, "网络异常");
					}
				});
		rq.add(request);
	}
	/**
	 * Hands the server-confirmed amount and the serial to the bank settlement screen, with user
	 * type and payment source fixed at 0.
	 */
	private void gotoBankingPay(double shifumoney){
		
		Intent intent = new Intent();
		intent.setClass(ShengbianPinpaiXiadanActivity.this, HuiYuanOnlineBankingSettlementActivity.class);
		intent.putExtra("money",shifumoney);
		intent.putExtra("mobile",CommonUtil.getVipTel(ShengbianPinpaiXiadanActivity.this));
		intent.putExtra("usertype",0);
		intent.putExtra("paysrc",0);
		intent.putExtra("appserialno", appserialno);
		intent.putExtra("return_integral", return_integral);
		startActivity(intent);
	}
	private void showErrorDialog(){
		AlertDialog dialog = new AlertDialog.Builder(
				ShengbianPinpaiXiadanActivity.this)
				.setTitle("提示：")
				.setMessage("本次支付失败")
				.setNegativeButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									final int which) {
							}
						}).create();
		dialog.show();
	}
	
	
	
	
	
	//微信支付
	private void wxPay(String reqUrl){
		Map<String, Object> map = new HashMap<String, Object>();
		
		LlJsonHttp request = new LlJsonHttp(ShengbianPinpaiXiadanActivity.this, reqUrl, 1, map,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				if(response != null){
					String[] res = response.split(",");
					
					if(res != null && res.length == 4){
						String key = Base64Util.getFromBase64(res[3]);
						String payid = res[2];
						
						key = key.substring(0, key.length()-5);

						WxPayUtil.sendWxPayReg(msgApi, payid, key);
						
						isGotoThirdPartyPayment = true;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(ShengbianPinpaiXiadanActivity.this, "网络异常");
			}
		});
		
		rq.add(request);
		
	}
	
	/**支付宝支付*/
	private void aliPay(String reqUrl){
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(reqUrl);
		intent.setData(content_url);
		
		this.isGotoThirdPartyPayment = true;
		startActivity(intent);
	}
	
	/**获取第三方支付网址*/
	private String getThirdPartyPaymentUrl(double shifumoney){
		String payAction = null;
		if(zhifuType == 4){
			payAction = "aliPay.action";
		}else{
			payAction = "wxPay.action";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("http://www.mall.example/").append(payAction).append("?money=").append(shifumoney)
				.append("&type=0&paysrc=0&mobile=").append(CommonUtil.getVipTel(ShengbianPinpaiXiadanActivity.this))
				.append("&userinfo=").append(appserialno);
		
		return sb.toString();
	}
	
	private double userMoney;
	private int carryprod;
	
	
	/**
	 * Creates an online settlement order and, on flat 0, reads orderprice from the JSON string in
	 * obj to route payment: mode 4 to aliPay, mode 5 to wxPay, anything else to the bank screen.
	 * The amount charged is the server's orderprice, not the total shown here.
	 */
	private void saveOrderAndChuZhi(String nums,final int payType){
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(ShengbianPinpaiXiadanActivity.this);
			mLoadingDialog.setOnDialogDismissListener(ShengbianPinpaiXiadanActivity.this);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setTitle("预约中");
		}
		mLoadingDialog.show();
		
		
		rq = VolleyHttp.getAppRequestQueue(ShengbianPinpaiXiadanActivity.this);
		Long id = bean.getProductId();
		
		if (id != -1) {
			// The serial joins the card id, a timestamp in the given pattern, the product id and a
			// trailing 2; it is kept in a field because the payment calls that follow read it.
			appserialno = ShopSP.getCardid(ShengbianPinpaiXiadanActivity.this)
					+ RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0)
					+ id + "2" ;
			
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productid", id);
			reMap.put("prodId", bean.getProId());
			if (address != null && !"".equals(address.trim())) {
				reMap.put("cardAddress", address);
			}
			reMap.put("nums", nums);
			reMap.put("hongBao", userMoney);
			
			int type = zhifuType;
			// Both third-party modes are reported to the server as settlement type 3; other modes
			// pass through unchanged.
			if(zhifuType == 4 || zhifuType == 5){
				type = 3;
			}
			
			reMap.put("settlementtype", type);
			reMap.put("usertype", 0);
			reMap.put("paysrc", 0);
			reMap.put("apptype", 1);
			reMap.put("appserialno", appserialno);
			
			if(mobile != null)
				reMap.put("mobile", mobile);
			if (hxpoint != null) {
				reMap.put("hxpoint", hxpoint);
			}
			if (hypoint != null) {
				reMap.put("hypoint", hypoint);
			}
			if(name != null)
				reMap.put("receivename", name);
			
			reMap.put("tcouponsid", (long)0);
			
			LlJsonHttp request = new LlJsonHttp(
					getApplicationContext(), "http://www.mall.example/onlineSettlementProcess.action", Request.Method.POST,
					reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("DingdAN", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")) {
									if(jsonObject.getInt("flat")==0){
										
										String shifu = jsonObject.getString("obj");
										Double shifumoney = new JSONObject(shifu).getDouble("orderprice");
										
										if(zhifuType == 4){		//支付宝支付
											aliPay(getThirdPartyPaymentUrl(shifumoney));
										}else if(zhifuType == 5){	//微信支付
											wxPay(getThirdPartyPaymentUrl(shifumoney));
										}else{		//网银支付
											gotoBankingPay(shifumoney);
										}
										
									}
									else{
										mLoadingDialog.dismiss();
										ToastUtil.show(ShengbianPinpaiXiadanActivity.this,	jsonObject.getString("desc"));
									}
								} else {
									String desc = jsonObject.getString("desc");
									ToastUtil.show(ShengbianPinpaiXiadanActivity.this,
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
							ToastUtil.show(ShengbianPinpaiXiadanActivity.this,
									"预约失败！");
						}
					});
			// The tag lets onDialogDismissByBackKey cancel this request when the loading dialog is
			// closed with the back key.
			request.setTag("yuyue");
			rq.add(request);
		}
	}
	private TextView tvsonghuo;
	

		/**
		 * Shown when the server reports a short balance: the store-settlement button resets the
		 * spinner and switches to mode 1, while the top-up button opens the wallet screen with the
		 * current subtotal.
		 */
		private void showDialog() {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("账户中余额不足，您可以选择到店结算或去充值后再提交订单")
					.setNegativeButton("到店结算",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									spinner.setSelection(0);
									zhifuType = 1;
								}
							})
					.setPositiveButton("去充值",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent in = new Intent(
											ShengbianPinpaiXiadanActivity.this,
											HuiYuanWalletStoresActivity.class);
									in.putExtra("money", money);
									startActivity(in);
								}
							}).create();
			dialog.show();
		
	}
	/**
	 * 创建订单
	 * nums订单数量
	 */
	private void reservation(String nums) {
		String pwd = null;
		// A null Editable counts as an empty password, so the checks below reject it with a toast.
		if( password.getText()==null){
			pwd="";
		} else{
			pwd=password.getText().toString();
		}
		if (StringUtil.isContainEnter(pwd)) {
			ToastUtil.show(ShengbianPinpaiXiadanActivity.this, "密码不能含有回车键！");
			return;
		}
		if (StringUtil.isEmpty(pwd)) {
			ToastUtil.show(ShengbianPinpaiXiadanActivity.this, "请输入密码！");
			return;
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(ShengbianPinpaiXiadanActivity.this);
			mLoadingDialog.setOnDialogDismissListener(ShengbianPinpaiXiadanActivity.this);
			mLoadingDialog.setTitle("预约中");
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.show();
		rq = VolleyHttp.getAppRequestQueue(ShengbianPinpaiXiadanActivity.this);
		Long id = bean.getProductId();
		// No request is sent when the product id is -1.
		if (id != -1) {

			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productId", id);
			reMap.put("huoweiid", hwId);
			if (address != null && !"".equals(address.trim())) {
				reMap.put("vipaddr", address);
			}
			reMap.put("prodId", bean.getProId());
			reMap.put("passWord", MD5.md5crypt(pwd));
			reMap.put("nums", nums);
			reMap.put("guige", bean.getGuiGe());
			reMap.put("isdelivery", isdelivery);
			reMap.put("shengid", shengid);
			reMap.put("cityid", cityid);
			reMap.put("townid", townid);
			
			if(StringUtil.isNotEmpty(note)){
				reMap.put("note",note);
			}
			
			if(mobile != null)
				reMap.put("receivermobile", mobile);
			if (hxpoint != null) {
				// hxpoint and hypoint from the address picker are sent as longitude and latitude.
				reMap.put("longitude", hxpoint);
			}
			if (hypoint != null) {
				reMap.put("latitude", hypoint);
			}
			if(name != null)
				reMap.put("receivername", name);
			reMap.put("paytype", zhifuType);
			LlJsonHttp request = new LlJsonHttp(
					ShengbianPinpaiXiadanActivity.this, Request.Method.POST,
					"LSXDServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("DingdAN", response);
							mLoadingDialog.dismiss();
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")) {
									// flat 0 records cood 1 in ShopSP and closes the screen, flat
									// 2 means the balance is short and opens showDialog, and any
									// other value shows the server's desc text.
									if(jsonObject.getInt("flat")==0){
										ShopSP.setCood(ShengbianPinpaiXiadanActivity.this,1);
										ShengbianPinpaiXiadanActivity.this.finish();
									}else if(jsonObject.getInt("flat")==2){
										showDialog();
									}
									else{
										String desc = jsonObject.getString("desc");
										ToastUtil.show(ShengbianPinpaiXiadanActivity.this,
												desc);
									}
								} else {
									String desc = jsonObject.getString("desc");
									ToastUtil.show(ShengbianPinpaiXiadanActivity.this,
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
							ToastUtil.show(ShengbianPinpaiXiadanActivity.this,
									"预约失败！");
						}
					});
			rq.add(request);
		}
	}

	 /**
	  * Recomputes fees and the total after a change of quantity, delivery mode or address.
	  * Example: unit price 10, quantity 3, increasenum 5, fwf 2 and psf 5 with door delivery give
	  * money 30, keep fwf because 3 is below 5, and show 37.00; at quantity 5 fwf becomes 0 and
	  * the total is 55.00.
	  */
	 public void getPrice() {
			if(number>=bean.getIncreasenum()){
				fwf=0.0;
			}else{
				fwf=bean.getFwf();
			}
			
		
			if(isdelivery==1){
				peisongfangshi.setText("送货上门");
				tvsonghuo.setText("配  送  费");
				psf=bean.getPsf();
				edprice.setText(String.valueOf(bean.getPsf())+"元");
			}else{
				psf=0.0;
				peisongfangshi.setText("自提");
				tvsonghuo.setText("自提地址");
				edprice.setText(bean.getJmdAddress());
			}
			
		money=	bean.getResalePrice() * number;
		totleprice.setText("合计(含服务费)：¥" + DoubleUtil.keepTwoDecimal(money+psf+fwf) + "元");
		
	}

	@Override
	public void onDialogDismissByBackKey() {
		rq.cancelAll("yuyue");
	}
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}
	@Override
	public void onItemClicked(int position) {
		if (position==0) {
			peisongfangshi.setText("送货上门");
			 isdelivery=1;
			 getPrice();
		}else{
			peisongfangshi.setText("自提");
			 isdelivery=2;
			 getPrice();
		}
	}
}
