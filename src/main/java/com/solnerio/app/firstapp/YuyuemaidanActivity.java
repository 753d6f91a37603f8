/*
 * Lets the user enter an amount for an order, get a deduction quote from the server, confirm the
 * net amount, and then settle or pay. Each edit of the amount field calls Commet, which fills
 * dkmoney and the displayed totals. The settle button confirms through tishi, then calls Commet1
 * (plain settlement) or Commet2 (online payment by the spinner's paytype). Alipay goes through a
 * permission check and a background PayTask whose result reaches mHandler. Browser and WeChat
 * flows set isGotoThirdPartyPayment, so onResume reads the stored WeChat result or queries the
 * server by appserialno. payMoney, dkmoney, paytype, appserialno and mLoadingDialog are shared
 * across these steps.
 */
package com.solnerio.app.firstapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.AuthResult;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.PayResult;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopYouhuiquanjiesuan;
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
 * Implements ItemSelectedListener so the PopYouhuiquanjiesuan popup built in loadData1 can report
 * the user's choice through onItemClicked.
 */
public class YuyuemaidanActivity extends Activity implements OnClickListener,ItemSelectedListener {
	/**
	 * 请求队列
	 */
	private RequestQueue rq;
	/**
	 * 标题
	 */
	private TextView shop_title_tv;
	private String ordernums;
	// 结算按钮
	private Button  shop_logout_btn;
	private Button  shop_logout_btn1;
	// 弹窗
	private PopYouhuiquanjiesuan  mPopYouhuiquanjiesuan;
	
	private EditText password;
	// 购物车列表
	private List<Gouwuche> listAll4;
	private List<Gouwuche> listAll3;
	
	private RelativeLayout ll_zhifu1;
	private LinearLayout ll_zijin;
	private String name;
	private long id;
	private ImageView img0;
	private TextView tv_xiaofeijie;
	private TextView tv_dikoujine;
	private TextView tv_name;
	private TextView tv_address;
	
	/**
	 * Amount parsed from edt_jine on every edit. It is set to 0 when the text is not a number, and
	 * the settle button only acts when it is above 0.
	 */
	private double payMoney;
	
	/**
	 * Deduction returned by the latest Commet quote. tishi and the quote display subtract it from
	 * payMoney, so a stale value stays until the next quote arrives.
	 */
	private double dkmoney;
	/**
	 * Filled from the same quote response as dkmoney, defaulting to 0 when the response lacks the
	 * field.
	 */
	private int sjf;
	private double jifen;
	private double jifen1;
	private LoadingDialog mLoadingDialog;
	private TextView tv_tishi1;
	private String price;
	
	/**
	 * Sent by Commetweixin as the flag field; orderid is added to that request only when this
	 * equals 1.
	 */
	private int mark;
	private EditText edt_jine;
	/**
	 * Passed in by the caller and sent with every request and payment link on this screen.
	 */
	private long whid;
	private RelativeLayout rl_password;
	Spinner spinner;
	List<String>  typeList;
	private ArrayAdapter<String> adapter;
	
	private String address;
	private String reduisurl;
	/**
	 * Read from the intent. Values 0 and 3 show the password row at start. In onClick, 0 leads to
	 * the online payment path (tishi 2) and any other value leads to plain settlement (tishi 1).
	 */
	private int wpaytype;
	private TextView textView2;
	private TextView tv_yue;
	// 当前余额
	private double curmone;
	private RelativeLayout rl_yue;
	private EditText editText2;
	private LinearLayout linearLayout_password;
	private String passWord;
	/**
	 * Serial sent with a payment so its result can later be looked up by queryPayState. Commet2,
	 * saveOrderAndzhifubao2 and Commetweixin each build it differently.
	 */
	private String appserialno;
	private String orderInfo;// 申请权限时保留的订单信息
	private double usefreezeIntegral;
	// 2微信 1支付宝 0储值
	private int paytype =2;
	/**
	 * Sent as paytype by Commetweixin only; the spinner does not change it.
	 */
	private int zhifuType;
	private double HUHUIDU;
	private double discount;
	private TextView tv_zengsongjifen;
	
	/**
	 * WeChat API handle created with the activity as context and used by Commetweixin. Commet2
	 * creates its own local handle instead.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉系统自带的titlebar
		setContentView(R.layout.activity_yuyue_maidan);
		rq = VolleyHttp.getAppRequestQueue(this);
		// All extras are read once here. A missing long extra becomes 0 and a missing string extra
		// becomes null.
		name = getIntent().getStringExtra("name");
		id = getIntent().getLongExtra("id", 0);
		whid = getIntent().getLongExtra("whid", 0);
		// The default passed is the field itself, which is still 0.0 at this point.
		curmone = getIntent().getDoubleExtra("curmone", curmone);
		usefreezeIntegral = getIntent().getDoubleExtra("usefreezeIntegral", 0);
		wpaytype = getIntent().getIntExtra("wpaytype", 0);
		reduisurl = getIntent().getStringExtra("reduisurl");
		// 初始化titlebar
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		
		shop_title_tv.setText("试试手气");
		password = (EditText) findViewById(R.id.password);
		// The payment password is read from editText2 in onClick. The view bound to password is
		// not read anywhere in this class.
		editText2 = (EditText) findViewById(R.id.editText2);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// 结算
		shop_logout_btn = (Button) findViewById(R.id.shop_logout_btn);
		shop_logout_btn.setOnClickListener(this);
		ll_zhifu1 = (RelativeLayout) findViewById(R.id.ll_zhifu1);
		tv_xiaofeijie = (TextView) findViewById(R.id.tv_xiaofeijie);
		tv_dikoujine = (TextView) findViewById(R.id.tv_dikoujine);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_address = (TextView) findViewById(R.id.tv_address);
		img0 = (ImageView) findViewById(R.id.img0);
		tv_name.setText(name);

		// tag(this) groups the image request under this activity so Picasso can pause or cancel it
		// by tag.
		Picasso.with(this)
				.load(reduisurl)
				.placeholder(R.drawable.projecticon_01) // 加载中显示的图
				.error(R.drawable.projecticon_01) // 加载失败显示的图
				.fit().centerCrop().tag(this)
				.into(img0);
		

		tv_tishi1 = (TextView) findViewById(R.id.tv_tishi1);		
		textView2 = (TextView) findViewById(R.id.textView2);
		textView2.setText("账户剩余储值");
		tv_yue = (TextView) findViewById(R.id.tv_yue);
		rl_yue = (RelativeLayout) findViewById(R.id.rl_yue);
		/**
		 * 输入金额变动
		 */
		edt_jine = (EditText) findViewById(R.id.edt_jine);
		DoubleUtil.setHintTextSize(edt_jine,"请与收银员确认后填写",16);
		edt_jine.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
	
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				

			}
			@Override
			public void afterTextChanged(Editable arg0) {

				// Every change re-parses the text, and each positive value sends a quote request.
				// Typing "12.5" sends quotes for 1, 12, 12 (from "12.") and 12.5.
				price = arg0.toString();
				if (price != null && !"".equals(price)) {
					try {
						payMoney = Double.valueOf(price);
					} catch (NumberFormatException e) {
						payMoney = 0;
						return;
					}
					if(payMoney > 0){
						Commet(payMoney);
						
					}else{
						// A parsed value of 0 or less, such as "0", only shows a toast and sends
						// no quote.
						ToastUtil.show(YuyuemaidanActivity.this,"请输入消费金额！");
					}		
				}else {
					tv_tishi1.setVisibility(View.GONE);
				}

			}
		});

		rl_password = (RelativeLayout) findViewById(R.id.rl_password);
		spinner = (Spinner) findViewById(R.id.spinner1);
		// Sets the starting visibility from wpaytype. Spinner selections later override it, with
		// the password row shown only for stored value.
		if (wpaytype ==0 || wpaytype ==3) {
			rl_password.setVisibility(View.VISIBLE);
			ll_zhifu1.setVisibility(View.VISIBLE);
		}else {
			rl_password.setVisibility(View.GONE);
			ll_zhifu1.setVisibility(View.GONE);
			
		}
		
		// List order fixes the position-to-paytype mapping in the selection listener: 0 is WeChat
		// (2), 1 is Alipay (1) and 2 is stored value (0). The balance is shown through
		// keepTwoDecimal.
		typeList = new ArrayList<String>();
		typeList.add("微信");
		typeList.add("支付宝");
		typeList.add("储值(¥" + DoubleUtil.keepTwoDecimal(curmone) + ")");

		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// arg2 is the selected position, translated to the paytype that onClick and Commet2
			// branch on.
			if (arg2 ==0) {		
				rl_password.setVisibility(View.GONE);
				ll_zhifu1.setVisibility(View.VISIBLE);
				paytype=2;
			}else if (arg2 ==1) {
				rl_password.setVisibility(View.GONE);
				ll_zhifu1.setVisibility(View.VISIBLE);
				paytype=1;
			}
			else if (arg2 ==2) {
				rl_password.setVisibility(View.VISIBLE);
				ll_zhifu1.setVisibility(View.VISIBLE);	
				paytype=0;	
			}
			else if (arg2 ==3) {
				rl_password.setVisibility(View.GONE);
				ll_zhifu1.setVisibility(View.VISIBLE);	
				paytype=3;	
			}
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});

	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the map returned by PayTask.payV2. Both outcomes close the screen
				// after the toast.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(YuyuemaidanActivity.this, "支付成功！", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(YuyuemaidanActivity.this, "支付失败，请重试！", Toast.LENGTH_SHORT).show();
					finish();
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000")
						&& TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(YuyuemaidanActivity.this,
							"授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
							.show();

				} else {
					// 其他状态值则为授权失败
					Toast.makeText(YuyuemaidanActivity.this,
							"授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * 是否已跳转第三方支付
	 */
	private boolean isGotoThirdPartyPayment = false;

	// 回来时查询支付结果
	@Override
	protected void onResume() {
		// On returning from an external payment, the stored WeChat result decides the outcome. 0
		// records code 1 and shows success. -1 records code 2 and shows failure. -2 reports
		// cancellation. Any other value asks the server. The flag is cleared in each local branch,
		// and only on success for the server branch.
		super.onResume();
		if (isGotoThirdPartyPayment) {
			if(mLoadingDialog==null){	
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("查询支付结果");
			ToastUtil.reLogin(YuyuemaidanActivity.this, true);
			if (ShopSP.getWeiXin(YuyuemaidanActivity.this)==0) {
				mLoadingDialog.dismiss();
				ShopSP.setCood(YuyuemaidanActivity.this, 1);
				showErrorDialog1();
				isGotoThirdPartyPayment = false;	
			}else if (ShopSP.getWeiXin(YuyuemaidanActivity.this)==-1) {
				mLoadingDialog.dismiss();
				ToastUtil.show(YuyuemaidanActivity.this, "支付失败！");
				isGotoThirdPartyPayment = false;
				ShopSP.setCood(YuyuemaidanActivity.this, 2);
				showErrorDialog();	
			}else if (ShopSP.getWeiXin(YuyuemaidanActivity.this)==-2) {
				mLoadingDialog.dismiss();
				ToastUtil.show(YuyuemaidanActivity.this, "支付已取消！");
				isGotoThirdPartyPayment = false;
			}else {
				queryPayState();
			}
		} else {
			// On a normal resume, only any loading dialog left from an earlier step is closed.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
		}
	}
	// 查询支付结果
	private void queryPayState() {
		// Looks up the payment by appserialno. A flat of 0 shows the success dialog and anything
		// else shows the failure dialog. The flag and loading dialog are reset only in the success
		// callback, so after a network error the next resume queries again.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appserialno", appserialno);
		LlJsonHttp request = new LlJsonHttp(YuyuemaidanActivity.this, "http://www.pay-server.example/checkDirectResult.action", Method.POST, map,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) { // success
						Log.e("查询订单是否支付成功", response);
						mLoadingDialog.dismiss();
						isGotoThirdPartyPayment = false;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) { // 请求成功
								showErrorDialog1();
							} else {
								showErrorDialog();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) { // error
						ToastUtil.show(YuyuemaidanActivity.this, "网络异常");

					}
				});
		rq.add(request);
	}
	/**
	 * Failure notice; dismissing it keeps the screen open.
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
	 * Success notice; dismissing it keeps the screen open.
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
	/**
	 * Shows the given text and closes the screen when the button is pressed.
	 */
	private void showErrorDialog2(String str) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：").setMessage(str)
				.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
		dialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.shop_title_back:
			finish();
			break;
		// 结算
		case R.id.shop_logout_btn:
			
			if (payMoney > 0) {
				if (wpaytype==0) {
					if (paytype==0||paytype==3) {
						passWord = editText2.getText().toString();
						
						if (StringUtil.isEmpty(passWord)) {
							ToastUtil.show(YuyuemaidanActivity.this, "请输入支付密码!");
							break;
						}
					}
					tishi(2, payMoney);	
				}else {
					tishi(1, payMoney);
				}		
			}else {
				ToastUtil.show(this,"请先输入消费金额！");
			} 
			break;
		case R.id.shop_logout_btn1:
			
			if (payMoney > 0) {
				if (wpaytype==0) {
					if (paytype==0||paytype==3) {
						passWord = editText2.getText().toString();
						
						if (StringUtil.isEmpty(passWord)) {
							ToastUtil.show(YuyuemaidanActivity.this, "请输入支付密码!");
							break;
						}
					}
					tishi(2, payMoney);	
				}else {
					tishi(1, payMoney);
				}		
			}else {
				ToastUtil.show(this,"请先输入消费金额！");
			} 
			break;
		default:
			break;
		}
	}
	/**
	 * Asks the user to confirm the net amount zhichu minus dkmoney, for example 100 with a 15
	 * deduction shows 85 through keepTwoDecimal. On confirm, 1 runs Commet1 and 2 runs Commet2;
	 * cancel does nothing.
	 */
	private void tishi(final int zjindou , final double zhichu) {
		Builder builder = new Builder(YuyuemaidanActivity.this);
		builder.setTitle("提示");
		builder.setMessage(("本次消费" + DoubleUtil.keepTwoDecimal(zhichu - dkmoney) + "元，请确认本次消费！")); 
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (zjindou ==1) {					
					Commet1();
				}else if (zjindou ==2) {
					Commet2();
				}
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
	 * Sends the online payment with type 1 and ordertype 1. Stored value adds the MD5 of the
	 * password. Other pay types add a fresh timestamp serial as appsession. The response is routed
	 * by paytype: Alipay to the permission check, WeChat to the comma-split parse, and stored
	 * value to a toast then finish.
	 */
	public void Commet2() {
		if(mLoadingDialog==null){	
			mLoadingDialog = new LoadingDialog(this);
			// The title is set only when the dialog is first created, so a dialog made elsewhere
			// keeps its own title.
			mLoadingDialog.setTitle("提交中");
		}
		
		
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(YuyuemaidanActivity.this));
		reMap.put("orderid", id);
		reMap.put("paymoney", payMoney);
		reMap.put("type", 1);
		reMap.put("paytype", paytype);  
		reMap.put("whid", whid);
		reMap.put("ordertype", 1);
		if (paytype==0||paytype==3) {
			//md5验证密码
			reMap.put("passWord", MD5.md5crypt(passWord));
		}else {
			// Stored into appserialno as well, so a later queryPayState looks up this serial.
			appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0);
			reMap.put("appsession", appserialno);
		}
		LlJsonHttp request = new LlJsonHttp(YuyuemaidanActivity.this, Method.POST, "pay/onlinepay", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) { // success
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						if (paytype==1) {
							requestPermission(jsonObject.getString("obj"));
						}else if (paytype==2) {
							
							IWXAPI msgApi = WXAPIFactory.createWXAPI(YuyuemaidanActivity.this, null);
							String sss = jsonObject.getString("obj");
							String[] res1 = sss.split(",");
							// The obj text is split on commas. A first piece equal to a quote
							// followed by 1 marks a server-side refusal whose message is the
							// second piece.
							if ("\"1".equals(res1[0])) {
								mLoadingDialog.dismiss();
								ToastUtil.show(YuyuemaidanActivity.this,res1[1]);
							}else {
								String sss1= jsonObject.getString("obj");
								String[] res = sss1.split(",");
								// Only a four-piece answer starts WeChat: the third piece is
								// passed as payid and the fourth is Base64-decoded and trimmed.
								// Any other length just dismisses the dialog.
								if (res != null && res.length == 4) {
									
									String key = Base64Util.getFromBase64(res[3]);
									String payid = res[2];
									// Drops the last five characters, for example a 20-character
									// decoded value keeps its first 15.
									key = key.substring(0, key.length() - 5);
									WxPayUtil.sendWxPayReg(msgApi, payid, key);
									finish();
								}
								mLoadingDialog.dismiss();
							}
						}else {
							mLoadingDialog.dismiss();
							ToastUtil.show(YuyuemaidanActivity.this,jsonObject.getString("obj"));
							finish();
						}
					
					} else if (jsonObject.getInt("flat") == 99) {
						mLoadingDialog.dismiss();
						ToastUtil.reLogin(YuyuemaidanActivity.this, true);
					}  else {
						ToastUtil.show(YuyuemaidanActivity.this, jsonObject.getString("desc"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mLoadingDialog.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) { // error
				mLoadingDialog.dismiss();
				ToastUtil.show(YuyuemaidanActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	
	}

	// 权限请求码
    private static final int PERMISSIONS_REQUEST_CODE = 1002;  
    /** 
     * 请求手机权限，发送请求码 
     */  
    private void requestPermission(final String str) {  
        // If either phone-state or storage permission is missing, the order string is kept in
        // orderInfo and the system prompt is shown. onRequestPermissionsResult then resumes the
        // payment. Otherwise the payment starts at once.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)  
                != PackageManager.PERMISSION_GRANTED  
                || ContextCompat.checkSelfPermission(this,  
                Manifest.permission.WRITE_EXTERNAL_STORAGE)  
                != PackageManager.PERMISSION_GRANTED) {  
        	orderInfo = str;
        	mLoadingDialog.dismiss();
        	ActivityCompat.requestPermissions(this,  
                    new String[]{Manifest.permission.READ_PHONE_STATE,  
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},  
                    PERMISSIONS_REQUEST_CODE);  
        } else {  
            //权限已获取  
        	aliPay1(str);
        }  
    } 

	/**
	 * 权限申请结果：储值结算弹窗申请的交给弹窗；本页申请的都已授予时用保留的订单信息调起支付宝
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Every permission result is passed to the popup first, since it may have made its own
		// request with another code.
		if (mPopYouhuiquanjiesuan != null) {
			mPopYouhuiquanjiesuan.onRequestPermissionsResult(requestCode, grantResults);
		}
		// Continues only for this screen's request code with a stored order and a non-empty
		// result. A denial returns early and leaves orderInfo set.
		if (requestCode != PERMISSIONS_REQUEST_CODE || orderInfo == null || grantResults.length == 0) {
			return;
		}
		for (int i : grantResults) {
			if (i != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		aliPay1(orderInfo);
		// Cleared after use so a later unrelated result cannot start the same payment twice.
		orderInfo = null;
	}

	// 支付宝支付
	public void aliPay1(final String orderInfo) {
		// Assumes mLoadingDialog exists; in this class, Commet2 creates it before reaching here.
		mLoadingDialog.dismiss();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// payV2 blocks until the Alipay flow ends, which is why it runs on a new thread
				// and reports back through mHandler with SDK_PAY_FLAG.
				PayTask alipay = new PayTask(YuyuemaidanActivity.this);
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};
		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	/**
	 * Builds a serial from the stored card id, a timestamp string and whid, then opens the Alipay
	 * page for payMoney in a browser.
	 */
	private void saveOrderAndzhifubao2() {
		if(mLoadingDialog==null){	
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		
		mLoadingDialog.show();

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		appserialno = ShopSP.getCardid(YuyuemaidanActivity.this) + RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0) + whid;
		aliPay(getThirdPartyPaymentUrl1(Double.valueOf(payMoney)));

	}
	
	// 支付宝支付
	private void aliPay(String reqUrl) {
		// Uses an ACTION_VIEW intent so the link opens in another app. The flag is set before
		// starting it so the return trip through onResume checks the result.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(reqUrl);
		intent.setData(content_url);
		isGotoThirdPartyPayment = true;
		startActivity(intent);
	}
	/**
	 * 支付宝支付链接
	 */
	private String getThirdPartyPaymentUrl1(double shifumoney) {
		String payAction = "zmaliPay.action";

		StringBuilder sb = new StringBuilder();
		// The query carries the amount as Java's default double text (12.5 becomes "12.5"), the
		// qianyueid as mobile, appserialno as userinfo, and whid.
		sb.append("http://www.pay-server.example/").append(payAction).append("?money=").append(shifumoney)
				.append("&type=1&paysrc=0&mobile=").append(ShopSP.getQianyueid(YuyuemaidanActivity.this)).append("&userinfo=")
				.append(appserialno).append("&whid=")
				.append(whid);

		return sb.toString();
	}
	/**
	 * Plain settlement: posts the amount with type 1 to the same servlet Commet uses. Success
	 * shows a dialog that closes the screen. Unlike Commet2, no loading dialog is shown.
	 */
	public void Commet1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("whid", whid);

		reMap.put("id", id);
		reMap.put("type", 1);
		reMap.put("paymoney", payMoney);
		LlJsonHttp request = new LlJsonHttp(YuyuemaidanActivity.this, Method.POST, "zm/ZmOrderSettlServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) { // success
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
			
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						showchenggong();
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(YuyuemaidanActivity.this, true);
					}  else {
						ToastUtil.show(YuyuemaidanActivity.this, jsonObject.getString("desc"));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) { // error
				ToastUtil.show(YuyuemaidanActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	
	}
	private void showchenggong() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示：").setMessage("参与抽奖成功，等待商家确认！")
				.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).create();
		dialog.show();
	}
	/**
	 * Quote request: posts the amount with type 0. The parameter shadows the field, so the request
	 * uses the value passed at call time.
	 */
	public void Commet(double payMoney) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("whid", whid);
		reMap.put("id", id);
		reMap.put("type", 0);
		reMap.put("paymoney", payMoney);
		LlJsonHttp request = new LlJsonHttp(YuyuemaidanActivity.this, Method.POST, "zm/ZmOrderSettlServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) { // success
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
				
						// obj holds JSON as a string, so it is parsed a second time. Fields
						// missing from it fall back to 0.
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));


						if (obj.has("sjf")) {
							sjf	=  obj.getInt("sjf");
						}else {
							sjf =0;
						}
						if (obj.has("jifen")) {
							jifen1	=  obj.getDouble("jifen");
						}else {
							jifen1 =0;
						}
						if (obj.has("dkmoney")) {
							dkmoney= obj.getDouble("dkmoney");
						}else {
							dkmoney = 0;
						}
					
						tv_dikoujine.setText(DoubleUtil.keepTwoDecimal(dkmoney) + "元");
						
						// For example, 100 with dkmoney 15 shows 15 as the deduction and 85 as the
						// payable amount.
						tv_xiaofeijie.setText(DoubleUtil.keepTwoDecimal(payMoney - dkmoney) + "元");
					
						
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(YuyuemaidanActivity.this, true);
					}  else {
						ToastUtil.show(YuyuemaidanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) { // error
				ToastUtil.show(YuyuemaidanActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	
	}
	@Override
	public void onItemSelectedChanged(int position, boolean b) {
		
	}
	@Override
	public void onItemClicked(int position) {
		if (position ==1) {
			finish();	
		}else {
			
			edt_jine.setEnabled(false);
			shop_logout_btn.setEnabled(false);
			shop_logout_btn.setBackgroundResource(R.drawable.btn_select_press);	
		}
		
	}
	/**
	 * Fetches the account balance and frozen points, hides the keyboard, and then opens the
	 * settlement popup. The popup receives the current quote, amount, points and identifiers, and
	 * is anchored to the settle button.
	 */
	private void loadData1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(YuyuemaidanActivity.this, Method.POST, "zm/AcountInfoServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					Log.e("response", response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						
						// Missing balance or points fall back to 0 before the popup is built with
						// them.
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						if (obj.has("curmone")) {
							curmone	=  obj.getDouble("curmone");
						}else {
							curmone =0;
						}
						if (obj.has("usefreezeIntegral")) {
							usefreezeIntegral	=  obj.getDouble("usefreezeIntegral");
						}else {
							usefreezeIntegral =0;
						}	
						InputMethodManager imm = (InputMethodManager) YuyuemaidanActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						mPopYouhuiquanjiesuan = new PopYouhuiquanjiesuan(YuyuemaidanActivity.this,
								dkmoney, payMoney, jifen1,
								name,whid,id,wpaytype,curmone,usefreezeIntegral);
						// Registers this activity so popup clicks arrive in onItemClicked. The
						// same popup instance also receives permission results.
						mPopYouhuiquanjiesuan.setOnBottomListClickListener(YuyuemaidanActivity.this);
						mPopYouhuiquanjiesuan.show(shop_logout_btn);		
				
					
						
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(YuyuemaidanActivity.this, true);
					}  else {
						ToastUtil.show(YuyuemaidanActivity.this, jsonObject.getString("desc"));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) { // error
				ToastUtil.show(YuyuemaidanActivity.this, "网络错误，请退出重试");
			}

		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}
	/**
	 * Starts a WeChat payment with a serial made of a timestamp string, whid and a trailing "2".
	 * It parses the reply like Commet2 but keeps the screen open and sets the flag, so onResume
	 * reports the result and closes the loading dialog.
	 */
	public void Commetweixin() {
		if(mLoadingDialog==null){	
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0)+whid+"2";
		reMap.put("flag", mark);
		reMap.put("whid", whid);
		if (mark ==1) {
			reMap.put("orderid", id);
		}
		reMap.put("paytype", zhifuType);
		reMap.put("payMoney", payMoney);
		reMap.put("userinfo", appserialno);
		LlJsonHttp request = new LlJsonHttp(YuyuemaidanActivity.this, Method.POST, "zm/SolneRioPayServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) { // success
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
				
						String sss = jsonObject.getString("obj");
						String[] res1 = sss.split(",");
						// Same refusal marker as in Commet2: the second piece is shown as the
						// message.
						if ("\"1".equals(res1[0])) {
							mLoadingDialog.dismiss();
							ToastUtil.show(YuyuemaidanActivity.this,res1[1]);
						}else {
							if (sss != null) {
								String[] res = sss.split(",");
								if (res != null && res.length == 4) {
									String key = Base64Util.getFromBase64(res[3]);
									String payid = res[2];
									key = key.substring(0, key.length() - 5);
									WxPayUtil.sendWxPayReg(msgApi, payid, key);
									
									// Set only after the WeChat request is sent, so a malformed
									// reply leaves onResume in its normal path.
									isGotoThirdPartyPayment = true;
						
								}
							}
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(YuyuemaidanActivity.this, true);
					}  else {
						ToastUtil.show(YuyuemaidanActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) { // error
				ToastUtil.show(YuyuemaidanActivity.this, "网络开小差了，请重试！");
			}
		});
		rq.add(request);
	
	}
	
}
