/*
 * Shows a bottom popup that pays the amount paymoney by one of three methods chosen in a spinner,
 * then posts the order to pay/LinLangjuanServlet and passes the reply to the matching payment
 * route. The constructor builds the whole view and the popup through inti, and show toggles the
 * popup. Every outcome is reported through onItemClicked, so the caller must register an
 * ItemSelectedListener with setOnBottomListClickListener before any click. Commet2 sends the
 * request. A success reply then starts Alipay (requestPermission, then aliPay1 on a worker thread
 * whose result returns through mHandler), starts WeChat pay, or shows the reply's desc. The
 * paytype field, set by the spinner, links these steps, and one LoadingDialog is reused across
 * submits.
 */
package com.solnerio.app.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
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

public class PopgoumaiYouhuiquan{

	private Context mContext;
	private View rootView;
	private long whid;
	private long id;
	private String name;
	private String menpai;
	private long isshift;
	private double payMoney;
	private double dkmoney;
	private double jifen1;
	private double usefreezeIntegral;
	private TextView tv_shifu;
	private TextView tv_heji1;
	private TextView tv_dikoujine;
	private TextView tv_xiaofeijie;
	private TextView tv_zengsongjifen;
	private Button button1;
	private PopupWindow mPopupWindow;
	private ItemSelectedListener l;
	private RequestQueue rq;
	private String passWord;
	/**
	 * Stored-value balance, shown only inside the third spinner label.
	 */
	private double curmone;
	private int wpaytype;
	
	private LoadingDialog mLoadingDialog;

	
	
	/**
	 * Amount sent to the server as "paymoney" and shown in the popup; it is an int, so it carries
	 * no fractional part.
	 */
	private int paymoney;
	/**
	 * Payment route code: 2 is WeChat, 1 is Alipay, 0 is stored value, which needs a password. The
	 * default of 2 matches spinner index 0, so it is right before any selection event arrives.
	 */
	private int paytype = 2;
	private List<String> typeList;
	private ArrayAdapter<String> adapter;
	private long qid;
	private Spinner spinner;
	private  RelativeLayout rl_password;
	private  RelativeLayout ll_zhifu1;
	private EditText editText2;
	
	/**
	 * Serial sent as "appsession" for WeChat and Alipay submits; it is regenerated on each such
	 * submit.
	 */
	private String appserialno;
	private String orderInfo;// 申请权限时保留的订单信息
	
	private static final int SDK_PAY_FLAG = 1;//支付宝支付
	private static final int SDK_AUTH_FLAG = 2;//支付宝授权
	
	/**
	 * onRequestPermissionsResult checks this code, so results from the host's other permission
	 * requests are ignored.
	 */
	private static final int PERMISSIONS_REQUEST_CODE = 1002;
	
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(mContext, "支付成功！", Toast.LENGTH_SHORT).show();
					// Success and failure both send onItemClicked(1), so the listener cannot tell
					// them apart; only the toast text differs.
					l.onItemClicked(1);
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Toast.makeText(mContext, "支付失败，请重试！", Toast.LENGTH_SHORT).show();
					l.onItemClicked(1);
				}
				break;
			}
			case SDK_AUTH_FLAG: {
				@SuppressWarnings("unchecked")
				AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();

				// 判断resultStatus 为“9000”且result_code
				// 为“200”则代表授权成功
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Toast.makeText(mContext, "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();

				} else {
					// 其他状态值则为授权失败
					Toast.makeText(mContext, "授权失败" + String.format("authCode:%s", authResult.getAuthCode()),
							Toast.LENGTH_SHORT).show();

				}
				break;
			}
			default:
				break;
			}
		};
	};
	
	
	
	
	
	
	



	/**
	 * inti runs at once and reads curmone and paymoney, so these values must be passed here and
	 * cannot be changed afterwards.
	 */
	public PopgoumaiYouhuiquan(Context mContext,  double curmone, int paymoney) {
		super();
		this.mContext = mContext;
		this.curmone = curmone;
		this.paymoney = paymoney;
		rq = VolleyHttp.getAppRequestQueue(mContext);
		inti();
	}

	@SuppressLint("InflateParams")
	private void inti() {
		LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = mLayoutInflater.inflate(R.layout.pop_youhuiquan_jiesuan, null);
		tv_shifu = (TextView) rootView.findViewById(R.id.tv_shifu);
		tv_heji1 = (TextView) rootView.findViewById(R.id.tv_heji1);
		tv_dikoujine = (TextView) rootView.findViewById(R.id.tv_dikoujine);
		tv_xiaofeijie = (TextView) rootView.findViewById(R.id.tv_xiaofeijie);
		tv_zengsongjifen = (TextView) rootView.findViewById(R.id.tv_zengsongjifen);
		
		rl_password = (RelativeLayout) rootView.findViewById(R.id.rl_password);
		ll_zhifu1 = (RelativeLayout) rootView.findViewById(R.id.ll_zhifu1);
		editText2 = (EditText) rootView.findViewById(R.id.editText2);

		tv_shifu.setText(name);
		tv_dikoujine.setText(DoubleUtil.keepTwoDecimal(paymoney) + "元");
		tv_xiaofeijie.setText(DoubleUtil.keepTwoDecimal(dkmoney) + "元");
		tv_zengsongjifen.setText(DoubleUtil.keepTwoDecimal(jifen1));
		// The total shown is ten times the amount: a paymoney of 5 passes 50 to keepTwoDecimal.
		tv_heji1.setText(DoubleUtil.keepTwoDecimal(paymoney * 10) + "  ");
		
		spinner = (Spinner) rootView.findViewById(R.id.spinner1);
		
		if(wpaytype == 0||  wpaytype == 3) {
			rl_password.setVisibility(View.VISIBLE);
			ll_zhifu1.setVisibility(View.VISIBLE);
		}else {
			rl_password.setVisibility(View.GONE);
			ll_zhifu1.setVisibility(View.GONE);
			
		}
		
		//使用ArrayAdapter适配器
        typeList = new ArrayList<String>();

        // The order of these entries defines the spinner indices that onItemSelected maps to
        // paytype. Reordering them means changing that mapping too.
        typeList.add("微信");
        typeList.add("支付宝");
        typeList.add("储值(¥"+DoubleUtil.keepTwoDecimal(curmone)+")");
        adapter=new ArrayAdapter<String>(mContext,R.layout.myspinner,typeList);   
       	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);  
		
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index to paytype: 0 gives 2, 1 gives 1, 2 gives 0. Only the stored-value choice
                // shows the password row.
                if(i == 0){
        			rl_password.setVisibility(View.GONE);
        			ll_zhifu1.setVisibility(View.VISIBLE);
        			paytype = 2;
                } else if(i == 1){
        			rl_password.setVisibility(View.GONE);
        			ll_zhifu1.setVisibility(View.VISIBLE);
        			paytype = 1;
                }else if(i == 2){
        			rl_password.setVisibility(View.VISIBLE);
        			ll_zhifu1.setVisibility(View.VISIBLE);
        			paytype = 0;
                }
            }
 
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        

		button1 = (Button) rootView.findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				// Only stored-value payment asks for a password. An empty entry leaves the popup
				// open and sends nothing.
				if(paytype == 0) {
					
					passWord = editText2.getText().toString();
					if (StringUtil.isEmpty(passWord)) {
						ToastUtil.show(mContext, "请输入支付密码!");
						return;
					}
					
				}
				
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
				}
				// Commet2 only queues the request. onItemClicked(2) therefore fires before any
				// reply, and the reply handlers later send their own codes.
				Commet2();
				l.onItemClicked(2);
			}
		});

		mPopupWindow = new PopupWindow(rootView, LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_nocolor));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.popWindow_animation);
		mPopupWindow.setOutsideTouchable(true);
	}

	
	
	//确认结算
	public void Commet2() {
		// The dialog is created on the first submit and reused on later ones. Each reply path
		// below must dismiss it.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(mContext));
		reMap.put("paymoney", paymoney);
		reMap.put("paytype", paytype);
		// Stored value sends the MD5.md5crypt hash of the password. The other routes send an
		// appsession serial made by RandomNumber.DateRandomNumber with a millisecond timestamp
		// pattern.
		if(paytype == 0) {
			
			reMap.put("passWord", MD5.md5crypt(passWord));
		}else {
			appserialno = RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0);
			reMap.put("appsession", appserialno);
			
		}
		
		
		LlJsonHttp request = new LlJsonHttp(mContext, Method.POST, "pay/LinLangjuanServlet", reMap, new Listener<String>() {

			public void onResponse(String response) {
				Log.e("response", response);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// flat 0 means success, and the branch is chosen by the paytype field. A reply
					// without "flat" makes the getInt in the else branch throw, which ends in the
					// catch block's generic toast.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						if(paytype == 1) {
							/***************************支付宝代码 开始****************************************/
							
							// 获取orderinfo
							
							requestPermission(jsonObject.getString("obj"));
							
							// This fires right after the permission request or the pay thread
							// starts, before Alipay returns. mHandler later sends a second 1.
							l.onItemClicked(1);

							/***************************支付宝代码 结束****************************************/
						} else if(paytype == 2) {
							/*********************微信代码 开始**********************************/
							IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, null);

							// obj is a comma-separated string. A first part equal to a double
							// quote followed by 1 marks an error, and the second part is shown as
							// its message.
							String[] res1 = jsonObject.getString("obj").split(",");
							if (("\"1").equals(res1[0])) {
								mLoadingDialog.dismiss();
								ToastUtil.show(mContext, res1[1]);
							} else {
								String[] res = jsonObject.getString("obj").split(",");
								// Only a four-part obj starts WeChat pay. The third part is the
								// pay id, and the fourth is Base64-decoded with its last five
								// characters dropped before WxPayUtil.sendWxPayReg. Any other
								// length only closes the loading dialog, with no message.
								if (res != null && res.length == 4) {
									String key = Base64Util.getFromBase64(res[3]);
									String payid = res[2];
									key = key.substring(0, key.length() - 5);
									WxPayUtil.sendWxPayReg(msgApi, payid, key);
									l.onItemClicked(1);
								}
								mLoadingDialog.dismiss();
							}
							
							
/*****************************微信代码 结束***************************************/
						} else {
							// Stored value ends here: the reply's desc is shown in a dialog. The
							// listener gets 1 now and again when the dialog's button is tapped.
							mLoadingDialog.dismiss();
							showErrorDialog1(jsonObject.getString("desc"));
							l.onItemClicked(1);
						}
												
					} else {
						mLoadingDialog.dismiss();
						// flat 99 sends the user to log in again without notifying the listener.
						// Any other non-zero flat shows desc and reports 2.
						if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(mContext, true);
						} else { 
							ToastUtil.show(mContext, jsonObject.getString("desc"));
							
							l.onItemClicked(2);
						}
					}
				} catch (JSONException e) {
					// An unparsable reply closes the loading dialog and shows a generic network
					// message; the listener is not called.
					e.printStackTrace();
					mLoadingDialog.dismiss();
					ToastUtil.show(mContext, "网络开小差了，请重试！");
				}

			}
		}, new ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// Transport errors end the same way as a parse failure: the dialog closes, a toast
				// shows, and the listener is not called.
				mLoadingDialog.dismiss();
				ToastUtil.show(mContext, "网络开小差了，请重试！");
			}
		});
		rq.add(request);

	}
	
	
	
	private void showErrorDialog1(String str) {
		AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("提示：")
				.setMessage(str)
				.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Closing the error dialog reports 1 again, after the 1 already sent when
						// it was shown.
						l.onItemClicked(1);
					}
				}).create();
		alertDialog.show();

	}
	
	
	
	
	/**
	 * Alipay goes ahead only when both READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are granted.
	 * Otherwise the order string is kept in orderInfo and mContext, which must be an Activity,
	 * requests both. The host activity must forward the result to onRequestPermissionsResult.
	 */
	private void requestPermission(String str) {
		// 判断是否拥有权限，没有就去申请
		if (ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED||
			ContextCompat.checkSelfPermission(mContext,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED) {
			// 申请权限
			orderInfo = str;
			mLoadingDialog.dismiss();
			ActivityCompat.requestPermissions((Activity) mContext, new String[] { Manifest.permission.READ_PHONE_STATE,
					Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_CODE);
		} else {
			aliPay1(str);
		}
	}
	
	/**
	 * 宿主Activity转来的权限申请结果：都已授予时用保留的订单信息调起支付宝
	 */
	public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
		// Requests with another code, no pending order, or an empty result (a cancelled request)
		// are ignored. A single denial also returns, and orderInfo stays set.
		if (requestCode != PERMISSIONS_REQUEST_CODE || orderInfo == null || grantResults.length == 0) {
			return;
		}
		for (int i : grantResults) {
			if (i != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		aliPay1(orderInfo);
		// orderInfo is cleared after use, so a repeated result cannot start a second payment.
		orderInfo = null;
	}
	
	
	/**
	 * 调用支付宝支付接口进行支付
	 */
	public void aliPay1(final String orderInfo) {
		
		// payV2 blocks until the user leaves Alipay, so it runs on a new thread. Its result map is
		// posted to mHandler as SDK_PAY_FLAG.
		mLoadingDialog.dismiss();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask((Activity) mContext);
				Map<String, String> result = alipay.payV2(orderInfo, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}
	
	

	/**
	 * Toggles the popup: the first call shows it at the bottom of v's window, and a call while it
	 * is showing closes it.
	 */
	public void show(View v) {
		if (mPopupWindow != null) {
			if (!mPopupWindow.isShowing()) {
				mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			} else {
				mPopupWindow.dismiss();
			}
		}
	}

	public void setOnBottomListClickListener(ItemSelectedListener l) {
		this.l = l;
	}

}
