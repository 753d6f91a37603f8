/*
 * Lets a user pay a shop. onCreate reads the shop, the amount and the balances from the launching
 * intent, and then either lets the user type the amount (mark 0) or fixes it to the passed total
 * (mark 1). A spinner sets zhifuType, and onClick and tishi use it to pick a route after a
 * confirmation dialog. Stored value and points post straight to the server with an MD5 of the
 * password through Commet; one third-party route posts first and hands a returned pay id and key
 * to WxPayUtil; the other opens a built URL with a VIEW intent. Both third-party routes set
 * isGotoThirdPartyPayment, so that onResume, on return, reads a result kept in ShopSP or asks the
 * server through queryPayState, keyed by the shared appserialno.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.Base64Util;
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
 * 付款界面
 */
public class DaizhifumaidanActivity extends Activity implements View.OnClickListener{
	private TextView tv_name,tv_address;
	private ImageView img0;
	private TextView textView2;
	private String name,address;
    private long id;
    private Button shop_logout_btn;
	/**
	 * mark also decides whether Commet and Commetweixin send orderid, and flg 1 turns on the
	 * points hint in tv_tishi1.
	 */
	private int mark,flg;//0可以输价格1不可以
	private List<Gouwuche> listAll3;
	private List<Gouwuche> listAll4;
	private String reduisurl;
	private RequestQueue rq;
    private TextView tv_tishi1;
	/**
	 * totleprice becomes payMoney when mark is 1, while curmone and usefreezeIntegral only label
	 * spinner rows.
	 */
	private double totleprice,HUHUIDU,curmone,usefreezeIntegral;
	private TextView tv_yue;
	private RelativeLayout rl_yue;
	//返现比率
	private double discount;
    //积分
    private double jifen;
	/** 提示 */
	private LoadingDialog mLoadingDialog;
    /**
     * Created with the activity as context when the instance is built, and passed to
     * WxPayUtil.sendWxPayReg on the Commetweixin route.
     */
    final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
    private boolean  isGotoThirdPartyPayment = false;// 是否进入了第三方支付
    /**
     * Serial number built fresh for each third-party payment, sent with the request and reused by
     * queryPayState to look up its result.
     */
    private String appserialno;
    private String ordernums ;
    /**
     * Must be above 0 before onClick lets any payment go ahead; it comes from the typed text or
     * from totleprice.
     */
    private double payMoney;//支付金额
    private long whid;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fandian_maidan);
		rq = VolleyHttp.getAppRequestQueue(DaizhifumaidanActivity.this);
		// Each missing numeric extra falls back to 0, so with no extras the amount is typed (mark
		// 0) and the points hint stays hidden (flg 0).
		listAll4 =(ArrayList<Gouwuche>) getIntent().getSerializableExtra("listAll4");
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		totleprice = getIntent().getDoubleExtra("totleprice", 0);
		reduisurl = getIntent().getStringExtra("reduisurl");
		id = getIntent().getLongExtra("id", 0);
		discount = getIntent().getDoubleExtra("discount", 0);
		HUHUIDU = getIntent().getDoubleExtra("HUHUIDU", 0);
		curmone = getIntent().getDoubleExtra("curmone", 0);
        jifen = getIntent().getDoubleExtra("jifen", 0);
        mark = getIntent().getIntExtra("mark", 0);
        usefreezeIntegral = getIntent().getDoubleExtra("usefreezeIntegral", 0);
        whid = getIntent().getLongExtra("whid", 0);
        flg = getIntent().getIntExtra("flg", 0);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("店铺买单");
        password = (EditText) findViewById(R.id.password);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		img0 = (ImageView) findViewById(R.id.img0);
		tv_name.setText(name);
		if(StringUtil.isNotEmpty(address)){
			tv_address.setText(address);
		}else{
			tv_address.setVisibility(View.GONE);
		}
		//商品图
		Picasso.with(DaizhifumaidanActivity.this).load(reduisurl)
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01)
		.fit()
		.centerCrop()
		.tag(DaizhifumaidanActivity.this)
		.into(img0);
		tv_tishi1 = (TextView) findViewById(R.id.tv_tishi1);
        // flg判断是否可以获得邻郎币 1 可以获得 0 不可以获得  首先判断flg 是可以获得再判断是否已设置获取邻郎比率
        if(flg==1){
		    if(discount<=0){
			    tv_tishi1.setText("您还不能享受互惠积分");
		        tv_tishi1.setVisibility(View.GONE);
		    }else{
		    	// discount is a fraction shown as a percent, so 0.05 is multiplied by 100 and
		    	// shows as 5 percent.
		    	tv_tishi1.setText("享受结算价额"+DoubleUtil.keepTwoDecimal(discount*100)+"%的互惠积分");
		    }
        }else{
	    	tv_tishi1.setVisibility(View.GONE);
        }
        textView2 = (TextView) findViewById(R.id.textView2);
        textView2.setText("账户剩余储值");
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);
		edt_jine = (EditText) findViewById(R.id.edt_jine);
		// With mark 0 the amount is typed, and the watcher recomputes payMoney and the hint on
		// every edit.
		if(mark==0){
			DoubleUtil.setHintTextSize(edt_jine, "请与收银员确认后填写", 16);
			edt_jine.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					price = s.toString();
					if(price!=null&&!"".equals(price)){
						// Text that does not parse, such as a lone ".", gives payMoney 0, which
						// onClick then rejects.
						try {
							payMoney = Double.valueOf(price);
						} catch (NumberFormatException e) {
							payMoney = 0;
						}
				        if(flg==1){
				        	// The hint hides below 0.01 points: typing 10 with discount 0.0005
				        	// gives 0.005 and hides it, while 100 with 0.05 gives 5 and shows it.
				        	if(payMoney*(discount)<0.01){
				        		tv_tishi1.setVisibility(View.GONE);
				        	}else{
				        		tv_tishi1.setVisibility(View.VISIBLE);
				        		tv_tishi1.setText("本次消费您将获得"+DoubleUtil.keepTwoDecimal(payMoney*(discount))+"的邻郎币");
				        	}
				        }else{
				        	tv_tishi1.setVisibility(View.GONE);
				        }
					}else{
						payMoney = 0;
			    		tv_tishi1.setVisibility(View.GONE);
					}
				}
			});
		}else{
			// A positive total locks the field by removing focus, and the hint uses jifen from the
			// intent instead of computing it; with a total of 0 no watcher is attached, so
			// payMoney stays 0 and onClick asks for an amount.
			if(totleprice>0){
				payMoney = totleprice;
				edt_jine.setText(DoubleUtil.keepTwoDecimal(payMoney));
				edt_jine.setFocusable(false);//无焦点
				edt_jine.setFocusableInTouchMode(false);
		        if(flg==1){
		        	if(jifen<0.01){
		        		tv_tishi1.setVisibility(View.GONE);
		        	}else{
		        		tv_tishi1.setVisibility(View.VISIBLE);
		        		tv_tishi1.setText("本次消费您将获得"+DoubleUtil.keepTwoDecimal(jifen)+"的邻郎币");
		        	}
		        }else{
		    		tv_tishi1.setVisibility(View.GONE);
		        }
			}else{
				tv_tishi1.setVisibility(View.GONE);
				edt_jine.setFocusable(true);
				edt_jine.setFocusableInTouchMode(true);
			}
		}
		linearLayout_password = (LinearLayout) findViewById(R.id.linearLayout_password);
		spinner = (Spinner)findViewById(R.id.spinner1);
		typeList =new ArrayList<String>();  
		typeList.add("微信");
		typeList.add("支付宝");
		// The order of the rows matters, because onItemSelected maps each position to a zhifuType.
		typeList.add("储值("+"¥"+DoubleUtil.keepTwoDecimal(curmone)+")");
		typeList.add("邻郎币("+DoubleUtil.keepTwoDecimal(usefreezeIntegral)+")");
		adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList);  
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			     // Rows 1 to 4 map to zhifuType 2, 1, 0 (stored value) and 3 (points); the
			     // password row is shown only for 0 and 3, the same two types for which onClick
			     // demands a password.
			     int zuempos = position+1;
			     if(zuempos==1){
		        	  linearLayout_password.setVisibility(View.GONE);
		        	  zhifuType = 2;
		         }if(zuempos==2){
		        	  linearLayout_password.setVisibility(View.GONE);
		        	  zhifuType = 1;
		         }
			     else if(zuempos==3){
		        	  linearLayout_password.setVisibility(View.VISIBLE);
		        	  zhifuType = 0;//储值
		        	  
		         }else if(zuempos==4){
		        	  linearLayout_password.setVisibility(View.VISIBLE);
		        	  zhifuType = 3;//积分
		         }
			
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // Runs the result check only when a third-party route was launched before this resume.
	    if (isGotoThirdPartyPayment) {
	        if (mLoadingDialog == null) {
	            mLoadingDialog = new LoadingDialog(DaizhifumaidanActivity.this);
	        }
	        mLoadingDialog.setTitle("查询支付结果");
	        // 跳转到第三方支付界面后会调用OnResume方法
	        // 这里添加相应的业务逻辑来读取解析支付结果
	        ToastUtil.reLogin(DaizhifumaidanActivity.this,true);
	        // The flag kept in ShopSP chooses the outcome: 0 shows the success dialog and sets
	        // Cood to 1, -1 shows the failure toast and dialog and sets Cood to 2, and -2 reports
	        // a cancel.
	        if(ShopSP.getWeiXin(DaizhifumaidanActivity.this)==0){
	        	mLoadingDialog.dismiss();
				ShopSP.setCood(DaizhifumaidanActivity.this, 1);
	    		showErrorDialog1();
	    		isGotoThirdPartyPayment = false;
	        }else if(ShopSP.getWeiXin(DaizhifumaidanActivity.this)==-1){
	        	mLoadingDialog.dismiss();
	        	ToastUtil.show(DaizhifumaidanActivity.this, "支付失败！");
	        	isGotoThirdPartyPayment = false;
				ShopSP.setCood(DaizhifumaidanActivity.this, 2);
	    		showErrorDialog();
	        }else if(ShopSP.getWeiXin(DaizhifumaidanActivity.this)==-2){
	        	mLoadingDialog.dismiss();
	        	ToastUtil.show(DaizhifumaidanActivity.this, "支付已取消！");
	        	isGotoThirdPartyPayment = false;
	        }else{
	            // Any other stored value falls through to a server lookup by appserialno, and the
	            // loading dialog stays up until that lookup answers.
	            queryPayState();
	        }
	    }else{
	    	// On an ordinary resume any loading dialog left over is closed.
	    	if (mLoadingDialog != null) {
	    		mLoadingDialog.dismiss();
	    	}
	    }	
	}
	/**
	 * Posts appserialno to the result endpoint. flat 0 gives the success dialog; any other value,
	 * or a missing flat, gives the failure dialog; a JSON parse error is only logged. Both
	 * callbacks clear isGotoThirdPartyPayment, so the next resume does not query again.
	 */
	private void queryPayState(){
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("appserialno", appserialno);
        String url ="http://www.pay-server.example/checkDirectResult.action";
        LlJsonHttp request= new LlJsonHttp(DaizhifumaidanActivity.this, url, Request.Method.POST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("查询订单是否支付成功", response);
                mLoadingDialog.dismiss();
                isGotoThirdPartyPayment = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if(jsonObject!=null&&jsonObject.has("flat")&&jsonObject.getInt("flat") == 0){
                    	showErrorDialog1();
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
				mLoadingDialog.dismiss();
				isGotoThirdPartyPayment = false;
				ToastUtil.show(DaizhifumaidanActivity.this, "网络异常");
			}
		});
        rq.add(request);
    }
	    
	    
    /**
     * Failure notice whose single button only closes it.
     */
    private void showErrorDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：").setMessage("本次支付失败")
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
    
    /**
     * Success notice shown by onResume or queryPayState.
     */
    private void showErrorDialog1() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：").setMessage("本次支付成功")
                .setNegativeButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
	private String price;//价格
    private String passWord;
	private LinearLayout linearLayout_password;
	private EditText password;
	private EditText edt_jine;
	/***
	 * 其他付款方式
	 */
	List<String> typeList;
	Spinner spinner;
	private ArrayAdapter<String> adapter;
	private int zhifuType;//支付方式
	private TextView shop_title_tv;
	/**
	 * The loading dialog is created once, and its title is set only then, so a dialog first made
	 * by onResume keeps that title.
	 */
	private void saveOrderAndzhifubao2() {
		if(mLoadingDialog == null){
		mLoadingDialog = new LoadingDialog(DaizhifumaidanActivity.this);
        mLoadingDialog.setTitle("提交中");
		}
        mLoadingDialog.show();
        if(rq==null){
            rq = VolleyHttp.getAppRequestQueue(DaizhifumaidanActivity.this);
        }
        // The serial is the card id, then a millisecond timestamp, then whid; it must be set
        // before the URL is built, because the URL carries it as userinfo.
        appserialno = ShopSP.getCardid(DaizhifumaidanActivity.this) + RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0) + whid;
        aliPay(getThirdPartyPaymentUrl1(payMoney));
    }
    /**
     * The flag is set before startActivity, so the resume that follows the external app checks the
     * result.
     */
    private void aliPay(String reqUrl){
        // 启动第三方支付界面 
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(reqUrl);
        intent.setData(content_url);
        isGotoThirdPartyPayment=true;
        startActivity(intent);
    }
    
    /**
     * Builds the query string from payMoney printed as a Java double (12.5 gives money=12.5),
     * fixed type 1 and paysrc 0, the signed id from ShopSP, the serial and whid.
     */
    private String getThirdPartyPaymentUrl1(double shifumoney){
        String payAction = "zmaliPay.action";
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.pay-server.example").append("/").append(payAction).append("?money=").append(shifumoney)
        .append("&type=").append(1).append("&paysrc=").append(0)
        .append("&mobile=").append(ShopSP.getQianyueid(DaizhifumaidanActivity.this))
        .append("&userinfo=").append(appserialno).append("&whid=").append(whid);
        return sb.toString();
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.shop_logout_btn:
            // Types 0 and 3 need a non-empty password, which is kept in passWord for Commet; types
            // 1 and 2 go straight to confirmation.
            if(payMoney > 0){
    			if (zhifuType == 0||zhifuType==3) {
    				passWord = password.getText().toString();
    				if (StringUtil.isNotEmpty(passWord)) {
                		tishi(payMoney);
					}else{
						ToastUtil.show(DaizhifumaidanActivity.this, "请先输入交易密码！");
					}
				}else if(zhifuType == 2||zhifuType == 1){
					tishi(payMoney);
                }
            }else{
    			ToastUtil.show(DaizhifumaidanActivity.this, "请先输入消费总金额！");
            }
			break;
		}
		
	}
	
	/**
	 * The parameter hides the field of the same name but is passed the same value. The message
	 * names a currency amount for types 0, 1 and 2 and a points amount for type 3; on confirm,
	 * type 2 goes to Commetweixin, 1 to saveOrderAndzhifubao2, and 0 or 3 to Commet.
	 */
	private void tishi(double payMoney) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DaizhifumaidanActivity.this);
		builder.setTitle("提示");
		if(zhifuType == 0||zhifuType == 1||zhifuType == 2){
			builder.setMessage("本次消费"+ String.valueOf(payMoney)+"元，请确认本次消费！");
		}else{
			builder.setMessage("本次消费"+ String.valueOf(payMoney)+"邻郎币，请确认本次消费！");
		}
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
                if(zhifuType == 2){//微信支付
                	Commetweixin();
                }else if(zhifuType == 1){//支付宝
                	saveOrderAndzhifubao2();
                	
                }else{
            		Commet();
                }
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		builder.create().show();
		
	}
	
    /**
     * Posts the mark, whid, pay type, amount and password hash, and adds orderid only when mark is
     * 1. flat 0 shows desc and closes the screen, and 99 sends the user to log in again. A reply
     * without flat makes getInt throw, so it ends in the parse-failure toast.
     */
    public void Commet() {
    	Map<String, Object> reMap = new HashMap<String, Object>();
    	reMap.put("flag", mark);
    	reMap.put("whid", whid);
    	reMap.put("paytype", zhifuType);
    	if(mark==1){
    		reMap.put("orderid", id);
    	}
    	reMap.put("payMoney", payMoney);
    	reMap.put("passWord", MD5.md5crypt(passWord));

    	LlJsonHttp request = new LlJsonHttp(DaizhifumaidanActivity.this, Request.Method.POST, "zm/SolneRioPayServlet", reMap,
    			new Response.Listener<String>() {
    		@Override
    		public void onResponse(String response) {
    			Log.e("response", response);
    			try {
    				JSONObject jsonObject = new JSONObject(response);
    				if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
    					ToastUtil.show(DaizhifumaidanActivity.this, jsonObject.getString("desc"));
    					finish();
    			}else if(jsonObject.getInt("flat") == 99){
    				ToastUtil.reLogin(DaizhifumaidanActivity.this,true);
    			}else {
    				ToastUtil.show(DaizhifumaidanActivity.this, jsonObject.getString("desc"));
    			}
    		} catch (JSONException e1) {
    			e1.printStackTrace();
    			ToastUtil.show(DaizhifumaidanActivity.this, "支付结果解析失败，请稍后查询");
    		}
    		
    	}
    }, new Response.ErrorListener() {
    	@Override
    	public void onErrorResponse(VolleyError volleyError) {
    		ToastUtil.show(DaizhifumaidanActivity.this, "网络开小差了，请重试！");
    		
    	}
    });
    rq.add(request);
    
    }
    /**
     * This serial is the timestamp, whid and a trailing "2", with no card id, unlike the browser
     * route.
     */
    public void Commetweixin() {
	 	if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(DaizhifumaidanActivity.this);
			mLoadingDialog.setTitle("提交中");
	 	}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0) + whid + "2";
		reMap.put("flag", mark);
		reMap.put("whid", whid);
		if(mark==1){
			reMap.put("orderid", id);
		}
		reMap.put("paytype", zhifuType);

		reMap.put("payMoney", payMoney);
		reMap.put("userinfo", appserialno);
		LlJsonHttp request = new LlJsonHttp(DaizhifumaidanActivity.this, Request.Method.POST, "zm/SolneRioPayServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							// On success obj is split on commas; if its first piece equals the
							// quoted-one marker, the second piece is shown as a message.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									String sss = jsonObject.getString("obj");
                                    String[] res1 = sss.split(",");
                            		if("\"1".equals(res1[0])){
                            	   		mLoadingDialog.dismiss();
                        				ToastUtil.show(DaizhifumaidanActivity.this, res1[1]);
                            		}
								else if(sss!=null){
                                    String[] res= sss.split(",");
                                    // Exactly four pieces are needed: piece 2 is the pay id and
                                    // piece 3 is the Base64 key text.
                                    if(res!=null&&res.length==4){
                                        // 末尾5位不属于密钥
                                        String key = Base64Util.getFromBase64(res[3]);
                                        String payid = res[2];
                                        key = key.substring(0,(key.length())-5);
                                        WxPayUtil.sendWxPayReg(msgApi,payid,key);
                                        // Set only after the pay request is handed off, so
                                        // onResume reads the stored result on return.
                                        isGotoThirdPartyPayment = true;
                                    }
                                }
	                    	}else if(jsonObject.getInt("flat") == 99){
									mLoadingDialog.dismiss();
									ToastUtil.reLogin(DaizhifumaidanActivity.this,true);
	                    	}else {
								
 							   		mLoadingDialog.dismiss();
 							   		ToastUtil.show(DaizhifumaidanActivity.this, jsonObject.getString("desc"));
 							   		
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							mLoadingDialog.dismiss();
							ToastUtil.show(DaizhifumaidanActivity.this, "网络开小差了，请重试！");
						}
						
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(DaizhifumaidanActivity.this, "网络开小差了，请重试！");
				
			}
	});
	rq.add(request);
	
    }
}
