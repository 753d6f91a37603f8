/*
 * Drives an order screen for a single brand product: it reads the product bean passed in the
 * Intent, lets the user pick a quantity and a settlement method, and submits the order. A spinner
 * sets zhifuType, and that value decides the path. Type 3 creates an online-settlement order and
 * then hands off to bank, Alipay or WeChat payment. Other types post a reservation to the brand
 * servlet. Optional red-packet, activity-coupon and card-bag data are fetched over Volley into
 * shared fields (useHongBao, actMoney, mHuiYuanCardBagBean, address), which getPrice and the
 * submit requests read. After a hand-off to an external payment app, onResume uses
 * isGotoThirdPartyPayment and appserialno to query the payment result.
 */
package com.solnerio.app.firstapp.brand;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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
import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.bean.HuiYuanCardBagBean;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.cardbagaddress.SelectCardBagAddressActivity;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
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

public class GuangSolneRioBrandDingDanActivity extends Activity implements View.OnClickListener,LoadingDialog.DialogDismissListener,PopSelectCardBag.OnCardBagSelectListener
{
	/**
	 * WeChat API handle created with a null app id; wxPay passes it to WxPayUtil.sendWxPayReg.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(GuangSolneRioBrandDingDanActivity.this, null);
    
	Spinner spinner;
	
	private NearLifeDetailBean bean;
	
	private Handler handler;
	
	/**
	 * Purchase quantity; starts at 1, is never taken below 1 by the minus button, and the plus
	 * button stops at totalStock.
	 */
	public int number = 1;
	
	List<String> typeList;
	
	private ArrayAdapter<String> adapter;
	
	private long funcid;
	
	Button num;
	
	private LoadingDialog mLoadingDialog;
	
	String appserialno;
	
	/**
	 * Selected settlement method, equal to spinner position + 1 (1 to 4); 3 selects online
	 * settlement and CARD_BAG_TYPE (4) selects card-bag settlement.
	 */
	private int zhifuType = 2;
	
	/**
	 * Set just before leaving for Alipay or WeChat so the next onResume queries the payment result
	 * instead of only dismissing the dialog.
	 */
	private boolean isGotoThirdPartyPayment = false;
	
	/**
	 * Upper bound for number, taken from bean.getStock() in onCreate.
	 */
	private long totalStock;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.brand_dingdan);
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this,findViewById(R.id.root));
		Intent getIntent = getIntent();
		// Requires a Serializable "bean" extra of type NearLifeDetailBean; every later step reads
		// product data from it.
		bean = (NearLifeDetailBean) getIntent.getExtras().getSerializable("bean");
		funcid = bean.getBrandinviteid();
		totalStock = bean.getStock();
		// init runs before the handler exists; the handler is only used from the submit click,
		// which cannot happen until onCreate has returned.
		init();
		handler = new Handler();
	}
	

	public void init(){
		
		spinner = (Spinner) findViewById(R.id.spinner1);
		
		typeList = new ArrayList<>();
		// List order fixes the zhifuType codes: store settlement → 1, stored value → 2, bank card
		// → 3, and the optional per-use card entry → 4.
		typeList.add("到店结算");
		typeList.add("储值结算");
		typeList.add("银行卡结算");

        // The fourth option, card-bag settlement, is offered only when the product's card type is
        // 1; special tag 1 also relabels textView2 to a car-wash location caption.
        if(bean.getCardtype() == 1) {
            typeList.add("次卡结算");
            if (bean.getSpecialtag()==1) {
                ((TextView)findViewById(R.id.textView2)).setText("洗车位置");
            }
        }
		adapter = new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {
					// Selecting the card-bag entry opens the card picker; any other choice
					// restores the normal red-packet, activity and amount rows.
					zhifuType = position+1;
                if(zhifuType==CARD_BAG_TYPE){
                    selectCardBag();
                }else{
                    hideAndrShowView(false);
                }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		main_title_tv = (TextView) findViewById(R.id.top_name);
		main_title_tv.setText("订单");
		nearlife_detail_name = (TextView) findViewById(R.id.nearlife_detail_name);
		nearlife_detail_price = (TextView) findViewById(R.id.nearlife_detail_price);
		dpname = (TextView) findViewById(R.id.dpname);
		dpname.setText(bean.getDpname());
		dpaddress = (TextView) findViewById(R.id.dpaddress);
		tvFlag = (TextView) findViewById(R.id.bid_tv_falg);
		dpaddress.setText(bean.getAddress());
		password = (EditText)findViewById(R.id.password);
		
		num = (Button) findViewById(R.id.num);
		reduceNum = (Button) findViewById(R.id.reduceNum);
		back_btn = (Button) findViewById(R.id.back_btn);
		addNum = (Button) findViewById(R.id.addNum);
		tijiao = (Button) findViewById(R.id.tijiao);
		
		reduceNum.setOnClickListener(this);
		addNum.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		tijiao.setOnClickListener(this);
		
		shifujine = (TextView) findViewById(R.id.shifujine);
		
		nearlife_detail_name.setText(bean.getName());
		// Unit price is shown as-is; the total payable is shown separately in shifujine by
		// getPrice.
		nearlife_detail_price.setText("¥" + String.valueOf(bean.getNewPrice()));
		
		// Discount read from the bean; it is stored but not used in any price calculation in this
		// class.
		dazhe = bean.getZheKou();

        View viewAddress = findViewById(R.id.view_address);
        // Only carry-prod 2 gets a clickable address row; for other products tvAddress stays null
        // and address stays null.
        if(bean.getCarryprod() == 2) {
            tvAddress= (TextView) findViewById(R.id.textView3);
            viewAddress.setOnClickListener(this);
        } else {
            viewAddress.setVisibility(View.GONE);
            findViewById(R.id.view_address_line).setVisibility(View.GONE);
        }

		// Shows the initial payable amount for quantity 1 with no coupon applied.
		getPrice();
	}

    private TextView tvAddress;
    private String address;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 82 matches the request code used when SelectCardBagAddressActivity is started from the
        // address row.
        if (requestCode == 82) {
            if (data != null) {
                Bundle budle = data.getExtras();
                if (budle != null) {
                    // The picked address is kept in a field; reservation sends it as cardAddress,
                    // and card-bag orders require it to be non-empty.
                    address = budle.getString("address");
                    tvAddress.setText(address);
                }
            }else{
                // Returning with no data clears any previously chosen address, so a card-bag
                // submit is blocked again until a new one is chosen.
                tvAddress.setText("");
                address=null;
            }
        }
    }

    EditText password;
	Button tijiao;
	Button reduceNum;
	Button back_btn;
	Button addNum;
	TextView main_title_tv;
	TextView nearlife_detail_name;
	TextView nearlife_detail_price;
	TextView dpname;
	TextView dpaddress;
    TextView tvFlag;
	/**
	 * Discount factor copied from the bean in init.
	 */
	double dazhe;
	
	/**
	 * Activity coupon amount, subtracted in getPrice; showAct's switch sets it to the coupon value
	 * or 0.
	 */
	private double actMoney;
	
	/**
	 * Payable amount last computed by getPrice; it is also passed to the wallet top-up screen from
	 * showDialog.
	 */
	private double money;
	
	TextView shifujine;
	@Override
	public void onClick(View v)
	{
		if(v.getId()==R.id.back_btn){
            finish();
        }else if(v.getId() == R.id.view_address) {
            Intent in = new Intent();
            in.setClass(GuangSolneRioBrandDingDanActivity.this, SelectCardBagAddressActivity.class);
            startActivityForResult(in, 82);
        }else if(v.getId()==R.id.addNum){
            // With totalStock 5 and number 5, the plus press is refused with a toast, so number
            // never passes the stock figure.
            if(this.number==totalStock){
                ToastUtil.show(this,"该商品的最大存储为"+bean.getStock());
                return;
            }
            number++;
            num.setText(String.valueOf(number));
            if (number > 1) {
                reduceNum.setEnabled(true);
            }
            getPrice();

        }else if(v.getId()==R.id.reduceNum){
            // Decrement first, then clamp: from 1 it drops to 0, is reset to 1, and the minus
            // button is disabled until a plus press enables it again.
            number--;
            if (number < 1) {
                reduceNum.setEnabled(false);
                num.setText(String.valueOf(1));
                number = 1;
            } else if (number >= 1) {
                num.setText(String.valueOf(number));
            }
            getPrice();

        }else if(v.getId()==R.id.tijiao){
            checkSubmitData();

        }else if(v.getId() == R.id.view_select_card){
            if(mPopSelectCardBag!=null){
                mPopSelectCardBag.show(tvSelectCardBag);
            }else{
                loadMyCardBags();
            }
        }

		
	}

    private void checkSubmitData() {
        // Shared throttle from LoginActivity drops rapid repeated taps, so at most one submit goes
        // out per burst.
        if(LoginActivity.isFastDoubleClick()) return;
        String pwd;
        if (password.getText() == null) {
            pwd = "";
        } else {
            pwd = password.getText().toString();
        }
        
        if (StringUtil.isEmpty(pwd)) {
            ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "请输入密码！");
            return;
        }
        if(StringUtil.isContainEnter(pwd)){
        	ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "密码不能含有回车键！");
        	return;
        }
        // Card-bag orders need both a chosen card and an address; since the address row is live
        // only for carry-prod 2, other products cannot pass this check.
        if(zhifuType==CARD_BAG_TYPE){
            if(mHuiYuanCardBagBean==null) {
                ToastUtil.show(this,"请选择会员卡");
                return;
            }

            if(StringUtil.isEmpty(address)){
                ToastUtil.show(this,"请选择洗车位置");
                return;
            }
        }
        
        // Settlement type 3 goes through the payment-portal order flow; every other type posts a
        // brand reservation.
        if(zhifuType==3){
    		tijiao.setEnabled(false);
        	saveOrderAndChuZhi(pwd, String.valueOf(number));
        	// The button is re-enabled after 2 seconds whatever the request's state, so the delay,
        	// not the response, bounds the lockout.
        	handler.postDelayed(new Runnable(){

				@Override
				public void run() {
		    		tijiao.setEnabled(true);
				}
        		
        	}, 2000);
        }else{
        	tijiao.setEnabled(false);
        	handler.postDelayed(new Runnable(){

				@Override
				public void run() {
		    		tijiao.setEnabled(true);
				}
        		
        	}, 2000);
        	reservation(pwd, String.valueOf(number));
        }
    }
	
	public void getPrice(){
		
		// Example: price 30, number 2, coupon 5 gives 30 × 2 − 5 = 55. The red-packet amount is
		// not part of this figure; it is sent separately as hongBao.
		this.money = bean.getNewPrice()*number -actMoney;
		
		shifujine.setText("¥"+DoubleUtil.keepTwoDecimal(money)+"元");
	}
	private RequestQueue rq;
	private void reservation(String pwd,String nums){
		// The loading dialog is created once and reused; the dismiss listener and non-cancelable
		// setting are set only when it is first built here or in saveOrderAndChuZhi.
		if (mLoadingDialog==null) {
			mLoadingDialog = new LoadingDialog(this);
	        mLoadingDialog.setOnDialogDismissListener(GuangSolneRioBrandDingDanActivity.this);
	        mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.setTitle("预约中");
		mLoadingDialog.show();
		// Also stores the queue in rq, which queryPayState and wxPay later use without checking
		// it.
		rq = VolleyHttp.getAppRequestQueue(GuangSolneRioBrandDingDanActivity.this);

		Long id  = bean.getProductId();
		// No request is built when the product id is -1.
		if(id != -1){
			Map<String,Object> reMap = new HashMap<String,Object>();
			//			--产品ID     --会员ID    md5crypt(密码)       --预约数量
			reMap.put("pId",id);
			reMap.put("cId", CommonUtil.getVipId(this));
			reMap.put("pwd", MD5.md5crypt(pwd));
			reMap.put("nums", nums);
			reMap.put("funcid",funcid);
			// The server receives the spinner-derived zhifuType as wayMoney.
			reMap.put("wayMoney",zhifuType);
            if(!StringUtil.isEmpty(address))
                reMap.put("cardAddress",address);
            // Card-bag orders send only the card id; red packet and activity coupon are sent only
            // for other types, and each only when its amount is positive.
            if(zhifuType==CARD_BAG_TYPE) {
                reMap.put("cardbagid",mHuiYuanCardBagBean.getId());
            }else{
				if(useHongBao>0)
            		reMap.put("hongBao",useHongBao);

				// actMoney can be positive only after showAct has set mActivityBean, so
				// getActivityid() is reached only when the activity has been loaded.
				if(actMoney>0)
					reMap.put("consumeid",mActivityBean.getActivityid());
            }

			LlJsonHttp request = new LlJsonHttp(GuangSolneRioBrandDingDanActivity.this,Request.Method.POST, "brand/SaveBrandServlet",
					reMap,new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
			    			Log.e("DingdAN", response);
			    			mLoadingDialog.dismiss();
			    			try {
			    				JSONObject jsonObject = new JSONObject(response);
			    				if(jsonObject.has("flat")){
				    				// flat 0 opens the success screen with the server's obj and
				    				// closes this one; flat 2 means stored value is insufficient
				    				// and offers a top-up.
				    				if(jsonObject.getInt("flat")==0){
				    					Intent intent = new Intent();
				    					intent.setClass(GuangSolneRioBrandDingDanActivity.this, BrandDingDanSuccessActivity.class);
				    					intent.putExtra("ORDEROKRESULT", jsonObject.getString("obj"));
				    					startActivity(intent);
				    					finish();
	
				    				}else if(jsonObject.getInt("flat")==2){
				    					showDialog();
				    				}else{
				    					String desc = jsonObject.getString("desc");
				    					// Besides showing the desc toast, an insufficient-balance
				    					// message also offers a top-up, and a wrong-password
				    					// message clears and refocuses the password field.
				    					if("您的储值不足请充值".equals(desc)){
				    						showDialog();
				    					}else if("交易密码错误".equals(desc)){
				    						password.setText("");
				    						password.requestFocus();
				    					}
				    					ToastUtil.show(GuangSolneRioBrandDingDanActivity.this,desc);
				    				}
			    				}else{
			    					// A reply without flat is treated as failure and its desc is
			    					// shown.
			    					String desc = jsonObject.getString("desc");
			    					if("您的储值不足请充值".equals(desc)){
			    						showDialog();
			    					}
			    					ToastUtil.show(GuangSolneRioBrandDingDanActivity.this,desc);
			    				}
			    			} catch (JSONException e1) {
			    				e1.printStackTrace();
			    				ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "预约失败！");
			    			}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "预约失败！");
						}
					});
			rq.add(request);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from Alipay or WeChat triggers a server check of appserialno. The dialog
		// title is set here, but the dialog is not shown again in this method.
		if(isGotoThirdPartyPayment){
			if (mLoadingDialog==null)
			mLoadingDialog = new LoadingDialog(this);
			
			mLoadingDialog.setTitle("查询支付结果");
			queryPayState();
		}else{
			if(mLoadingDialog!=null)
			mLoadingDialog.dismiss();
		}
	}
	private void queryPayState(){
		Map<String, Object> map = new HashMap<>();
		map.put("appserialno", appserialno);
		LlJsonHttp request = new LlJsonHttp(this,
				"http://www.pay-portal.example/checkOnlineSettlementResult.action", Request.Method.POST, map,new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("查询订单是否支付成功", response);
				mLoadingDialog.dismiss();
				// Cleared only on a response; after a network error the flag stays set, so the
				// next onResume queries again.
				isGotoThirdPartyPayment = false;
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Success opens the result screen with wayMoney 3; any other flat value shows
					// the payment-failed dialog.
					if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						String obj = jsonObject.getString("obj");
						Intent intent = new Intent();
						intent.setClass(GuangSolneRioBrandDingDanActivity.this, BrandDingDanSuccessActivity.class);
						intent.putExtra("ORDEROKRESULT",obj);
						intent.putExtra("wayMoney",3);
						startActivity(intent);
						finish();
					}else{
						showErrorDialog();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "网络异常");
			}
		});
		rq.add(request);
	}

	private void showErrorDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：").setMessage("本次支付失败").setNegativeButton("知道了", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {}}).create();dialog.show();}
	
	private void aliPay(String reqUrl) {
		Intent intent = new Intent();
		// Opens the payment URL in whatever app handles ACTION_VIEW; the flag is set before
		// leaving so onResume knows to query the result.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(reqUrl);
		intent.setData(content_url);
		isGotoThirdPartyPayment = true;
		startActivity(intent);
	}
	private void wxPay(String reqUrl){
		Map<String,Object> map = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(GuangSolneRioBrandDingDanActivity.this,reqUrl, Request.Method.POST, map,
        		new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				if(response != null){
					// The reply must split into exactly four comma-separated fields; otherwise
					// nothing happens and the flag stays false.
					String[] res = response.split(",");
					
					if(res != null && res.length == 4){
						
						// Field 3 is Base64-decoded and its last five characters are dropped
						// before use; field 2 is passed as the pay id.
						String key = Base64Util.getFromBase64(res[3]);
						
						String payid = res[2];
						
						key = key.substring(0,key.length() - 5);
						
						WxPayUtil.sendWxPayReg(msgApi, payid, key);
						
						isGotoThirdPartyPayment = true;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "网络异常");
			}
		});
		rq.add(request);
	}
	private void saveOrderAndChuZhi(String pwd,String nums){
    	if (mLoadingDialog==null) {
			mLoadingDialog = new LoadingDialog(this);
	        mLoadingDialog.setOnDialogDismissListener(GuangSolneRioBrandDingDanActivity.this);
	        mLoadingDialog.setCancelable(false);
    	}
		mLoadingDialog.setTitle("预约中");
		mLoadingDialog.show();
		if(rq==null)
		rq = VolleyHttp.getAppRequestQueue(GuangSolneRioBrandDingDanActivity.this);

		Long id  = bean.getProductId();
		if(id != -1){
			// A new serial from a millisecond date pattern plus a length argument of 6. It is
			// stored in a field so queryPayState, gotoBankingPay and getThirdPartyPaymentUrl all
			// refer to the same order.
			appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS",6);
			Map<String,Object> reMap = new HashMap<String,Object>();
//			--产品ID      --会员ID       --交易密码	   --购买数量
			reMap.put("productid",id);
			reMap.put("cardid", CommonUtil.getVipId(this));
			reMap.put("pwd", MD5.md5crypt(pwd));
			reMap.put("nums", nums);
			// Unlike reservation, hongBao is always sent here, including 0, and tcouponsid is
			// fixed at 0.
			reMap.put("hongBao", useHongBao);
			reMap.put("settlementtype",3);
			reMap.put("usertype",0);
			reMap.put("paysrc", 0);
			reMap.put("apptype", 1);
			reMap.put("appserialno", appserialno);
			reMap.put("tcouponsid", 0L);

			if(actMoney>0)
				reMap.put("consumeid",mActivityBean.getActivityid());

			if(zhifuType==CARD_BAG_TYPE){
				reMap.put("cardbagid",mHuiYuanCardBagBean.getId());
			}
			LlJsonHttp request = new LlJsonHttp(this, "https://www.pay-portal.example/onlineSettlementProcess.action", Request.Method.POST,reMap,
					new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("DingdAN", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.has("flat")){
							if(jsonObject.getInt("flat")==0){
								String obj = jsonObject.getString("obj");
								// Uses the server's order price, not the locally computed money,
								// as the amount to pay.
								Double shifumoney = new JSONObject(obj).getDouble("orderprice");
								// Type 4 goes to Alipay and type 5 to WeChat; anything else,
								// including the type 3 this method is called with, goes to the
								// bank settlement screen.
								if(zhifuType==CARD_BAG_TYPE){
									aliPay(getThirdPartyPaymentUrl(shifumoney));
								} else {
									if(zhifuType==5){
										wxPay(getThirdPartyPaymentUrl(shifumoney));
									}else{
										gotoBankingPay(shifumoney);
									}

								}
							}else{
								mLoadingDialog.dismiss();
								ToastUtil.show(GuangSolneRioBrandDingDanActivity.this,jsonObject.getString("desc"));
							}
						}else{
							mLoadingDialog.dismiss();
							String desc = jsonObject.getString("desc");
							ToastUtil.show(GuangSolneRioBrandDingDanActivity.this,desc);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						mLoadingDialog.dismiss();
						ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "预约失败！");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mLoadingDialog.dismiss();
					ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "预约失败！");
				}
			});
			rq.add(request);
		}
	}



	private void gotoBankingPay(double shifumoney) {
		Intent intent = new Intent();
		intent.setClass(this, HuiYuanOnlineBankingSettlementActivity.class);
		// Hands the same appserialno to the bank screen, then finishes this activity, so no result
		// query happens here.
		intent.putExtra("money", shifumoney);
		intent.putExtra("mobile", CommonUtil.getVipTel(this));
		intent.putExtra("usertype", 0);
		intent.putExtra("paysrc", 0);
		intent.putExtra("appserialno", appserialno);
		startActivity(intent);
		finish();
	}

	private String getThirdPartyPaymentUrl(double shifumoney){
		String payAction;
		// Example: type 4 with price 55.0 produces
		// aliPay.action?money=55.0&type=0&paysrc=0&mobile=<member phone>&userinfo=<serial>.
		if(zhifuType==CARD_BAG_TYPE){
			payAction = "aliPay.action";
		} else {
			payAction = "wxPay.action";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("https://www.pay-portal.example/")
				.append(payAction).append("?")
				.append("money=").append(shifumoney).append("&")
				.append("type=").append(0).append("&")
				.append("paysrc=").append(0).append("&")
				.append("mobile=").append(CommonUtil.getVipTel(this)).append("&")
				.append("userinfo=").append(appserialno);
		return sb.toString();
	}
	private void showDialog(){
		
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您的储值不足，您是否去储值？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).setPositiveButton("去储值", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent in = new Intent(GuangSolneRioBrandDingDanActivity.this,HuiYuanWalletStoresActivity.class);
				// Passes the current payable amount so the wallet screen knows the sum needed.
				in.putExtra("money", money);
				startActivity(in);
			}
		}).create();
		dialog.show();
	}

	@Override
	public void onDialogDismissByBackKey() {
		// Registered in reservation and saveOrderAndChuZhi, both of which set rq before any
		// request goes out; it cancels requests tagged "yuyue".
		rq.cancelAll("yuyue");
	}

    /**
     * Matches the fourth spinner entry, position 3 plus 1.
     */
    private final int CARD_BAG_TYPE = 4;
    private PopSelectCardBag mPopSelectCardBag;
    private RelativeLayout mSelectCardBagView;

    private void selectCardBag() {
        // On first use, binds the card row and its label and fetches cards. Later it reuses the
        // loaded popup, anchored on dpname, or fetches again if the popup was never built.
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
    private void hideAndrShowView(boolean isCardBaf) {
        // Card-bag mode hides the red-packet, flag, payable-amount and activity rows, because that
        // mode sends none of those values.
        if(isCardBaf){
                findViewById(R.id.hongbao_view).setVisibility(View.GONE);
                tvFlag.setVisibility(View.GONE);
                findViewById(R.id.view_shifu).setVisibility(View.GONE);
            if(mActivityBean!=null){
            	findViewById(R.id.view_act).setVisibility(View.GONE);
            	
            }
                mSelectCardBagView.setVisibility(View.VISIBLE);
        } else {
            // Restoring only matters once selectCardBag has created the card row; the red-packet
            // row returns only if a positive balance was loaded.
            if(mSelectCardBagView!=null){
                if(amount>0)
                    findViewById(R.id.hongbao_view).setVisibility(View.VISIBLE);
                tvFlag.setVisibility(View.VISIBLE);
                findViewById(R.id.view_shifu).setVisibility(View.VISIBLE);
                if(mActivityBean!=null)
                    findViewById(R.id.view_act).setVisibility(View.VISIBLE);
                mSelectCardBagView.setVisibility(View.GONE);
            }
        }
    }
    private double useHongBao;
    double userMoney;
    private double amount;
    
    private HuiYuanAct mActivityBean;

    private void setHongBaoView(final double hb) {
        // A zero or negative balance leaves the red-packet views untouched and amount at 0.
        if (hb <= 0)
            return;
        this.amount = hb;
        findViewById(R.id.hongbao_view_div).setVisibility(View.GONE);
        findViewById(R.id.hongbao_view).setVisibility(View.GONE);
        TextView tvHongBao = (TextView) findViewById(R.id.hongbao_tv);
        tvHongBao.setText("可用红包（" + DoubleUtil.keepOneDecimal(hb) + "元）");
        final EditText editHongBao = (EditText) findViewById(R.id.hongbao_edit);
        editHongBao.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                String input = s.toString();

                // Clearing the field resets the red packet to 0. The setText("") calls below
                // re-enter this watcher with empty text, which is how rejected input also resets
                // useHongBao.
                if("".equals(input)) {
                    useHongBao = 0;

                    getPrice();
                }  else if(" ".equals(input)||".".equals(input)) {
                    editHongBao.setText("");
                } else {
                    try {
                        double inputDouble = Double.parseDouble(input);

                        // Example: balance 10, price 30, quantity 1. Input 12 is over the balance
                        // and is cleared; input 8 is accepted and stored in useHongBao, but the
                        // shown total is not recomputed.
                        if (inputDouble > hb) {
                            ToastUtil.show(GuangSolneRioBrandDingDanActivity.this,
                                    "输入红包金额不能大于您现有红包金额！");
                            editHongBao.setText("");
                        } else {
                            double price = bean.getNewPrice()*number;
                            // The cap is price × quantity at the time of typing; a later quantity
                            // change does not recheck an already accepted value.
                            if(inputDouble<=price) {
                                useHongBao = inputDouble;
                            } else {
                                ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "输入的红包金额超出该订单还需支付的总金额哦");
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
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void getHongBao() {
        if(rq==null)
        rq = VolleyHttp.getAppRequestQueue(GuangSolneRioBrandDingDanActivity.this);
        if (mLoadingDialog==null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("请稍等");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", CommonUtil.getVipId(this));
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "CardWalletServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
        				mLoadingDialog.dismiss();
                        // The activity lookup is chained here, so it runs after the wallet reply,
                        // whether that reply succeeds or fails.
                        getActivity();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {

                                JSONObject json = new JSONObject(jsonObject.getString("obj"));
                                // The amount comes from the nested JSON string in obj.
                                setHongBaoView(json.getDouble("amount"));
                            } else {
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "没有数据!");
            }
        });
        rq.add(request);
    }

	private void getActivity() {
		if (rq==null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", CommonUtil.getVipId(this));
		reMap.put("productId", bean.getProductId());

		Log.e("act","getProductid:"+bean.getProductId()+"proid:"+bean.getProdid());

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "card/SelectTActivityByParmsServlet",reMap,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("GroupBuyDingDanActivity", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Only flat 0 with a non-null parsed bean shows the activity row; other
					// replies are ignored silently.
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						String obj = jsonObject.getString("obj");
					mActivityBean = VolleyHttp.getGson().fromJson(obj, HuiYuanAct.class);
					if(mActivityBean!=null)
						showAct();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "网络失败");
			}
		});
		rq.add(request);
	}
	private void showAct(){
		TextView tvActFlag = (TextView) findViewById(R.id.act_describe);
		
		tvActFlag.setText("您有"+mActivityBean.getCouponmoney()+"元的优惠活动");
		
		findViewById(R.id.view_act).setVisibility(View.VISIBLE);
		
		Switch mSwitch = (Switch)findViewById(R.id.switch2);
		
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					// Toggling the switch sets actMoney to the coupon value or back to 0 and
					// recomputes the total; reservation and saveOrderAndChuZhi send consumeid only
					// while it is positive.
					actMoney = mActivityBean.getCouponmoney();
					getPrice();
				}else{
					actMoney = 0;
					getPrice();
				}
			}
		});
		Log.e("ppp", mActivityBean.getActivityname());
		
	}
    private List<HuiYuanCardBagBean> list;
    private void loadMyCardBags() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("获取已有洗车卡");
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("productid",bean.getProductId());
        // Card query filtered by this product id, with mark fixed at 3.
        reMap.put("mark",3);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "card/CardBag", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                try {
                    Log.e("response",response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONArray jArray = new JSONArray(jsonObject.getString("obj"));
                        int len = jArray.length();
                        // The list is created once and appended to on each successful load, and
                        // the popup keeps a reference to it.
                        if(list==null)
                        list = new ArrayList<>();
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            HuiYuanCardBagBean nBean = VolleyHttp.getGson().fromJson(json.toString(), HuiYuanCardBagBean.class);
                            list.add(nBean);
                        }

                        // An empty result shows a hint and leaves mPopSelectCardBag null, so the
                        // next tap on the card row loads again.
                        if(list==null||list.size()==0){
                            ToastUtil.show(GuangSolneRioBrandDingDanActivity.this,"您还没有会员卡，请使用别的结算方式！");
                            return;
                        }
                        // The popup is built once; later loads reuse the same instance.
                        if(mPopSelectCardBag==null) {
                            mPopSelectCardBag = new PopSelectCardBag(GuangSolneRioBrandDingDanActivity.this, list);
                            mPopSelectCardBag.setOnCardBagSelectListener(GuangSolneRioBrandDingDanActivity.this);
                        }
                        mPopSelectCardBag.show(dpname);
                    } else {
                        ToastUtil.show(GuangSolneRioBrandDingDanActivity.this,jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    // The JSON-error toast appears only when no cards have been collected.
                    if (list==null||list.size()==0)
                        ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "JSON_EXCEPTION");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(GuangSolneRioBrandDingDanActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    private TextView tvSelectCardBag;

    private HuiYuanCardBagBean mHuiYuanCardBagBean;
    @Override
    public void onCardBagSelected(HuiYuanCardBagBean bean) {
        // Shows remaining uses, total minus used; for example, 10 total and 3 used shows 7. This
        // choice is what checkSubmitData requires and what reservation sends as cardbagid.
        tvSelectCardBag.setText("已选择（剩" + (bean.getTotalnumber() - bean.getUsednumber() ) + "次)");
        mHuiYuanCardBagBean = bean;
    }



    // Maps a pay type index to its wayMoney code.
    private int getWayMoney(int payType){
        // Examples: index 0 → 1 and 1 → 2; indexes 2, 3 and 4 → 3; any other index, including
        // negatives, → 5.
        int wayMoney;
        switch (payType) {
            case 0:
            case 1:
                wayMoney = payType + 1;
                break;
            case 2:
            case 3:
            case 4:
                wayMoney = 3;
                break;
            default:
                wayMoney = 5;
        }
        return wayMoney;
    }
}
