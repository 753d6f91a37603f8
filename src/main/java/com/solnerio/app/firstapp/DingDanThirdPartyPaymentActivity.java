/*
 * Takes an amount and a payment option chosen in a spinner, then either opens a payment page in
 * the browser or, for the WeChat option, fetches payment fields from the server and passes them to
 * the WeChat SDK. The amount comes from the "money" extra when one was passed, which also locks
 * the input field, or else from the text field. The spinner position is both an index into
 * SolnerioApi.PAY_ACTIONS and the switch for option-specific handling. Once payment starts, a
 * non-cancelable status dialog lets the user ask the server about the order named by the
 * "appserialno" extra, and a paid reply moves on to OrderSuccessActivity. The submit button is
 * disabled on each press and turned back on only on failure paths.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.SolnerioApi;
import com.solnerio.app.util.PackageUtils;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDanThirdPartyPaymentActivity extends Activity implements View.OnClickListener{
	/**
	 * Created with this activity as context when the object is built; onCreate registers it with
	 * the app id before wxPay can hand a request to it.
	 */
	final IWXAPI msgApi=WXAPIFactory.createWXAPI(this, null);
	private EditText editMoney;
	private TextView tvAccount;
	/**
	 * -1.0 means no amount was passed in; otherwise this is the amount written into the payment
	 * URL, and zero is rejected in startSendData.
	 */
	private double money;
	/**
	 * Spinner position, used directly as the PAY_ACTIONS index; 2 adds the UnionPay plugin check,
	 * 3 adds extra URL fields and 5 goes through WeChat.
	 */
	private int actionItemId=0;
	private Spinner mSpinner;
	private Button btn_submit;
	private String userinfo;
	private String return_integral;
	
	private RequestQueue rq;
	/**
	 * True while the status dialog is up; the back key finishes the activity only when this is
	 * false.
	 */
	private boolean isDialogShowing=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.huiyuan_online_banking_settlement);
    	msgApi.registerApp("YOUR_WX_APP_ID");
		rq=VolleyHttp.getAppRequestQueue(this);
		findViewSetOn();
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.parent));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				// Blocks repeat taps; the failure branches in startSendData, wxPay and
				// queryPayState turn it back on.
				btn_submit.setClickable(false);
				startSendData();
				break;
			case R.id.shop_title_back:
				finish();
				break;
			default:
				break;
			}
		}
	
	
	
		
		private void findViewSetOn(){
			View back=findViewById(R.id.shop_title_back);
			btn_submit = (Button)findViewById(R.id.button1);
			btn_submit.setOnClickListener(this);
			back.setOnClickListener(this);
			((TextView)findViewById(R.id.shop_title_tv)).setText("网银结算");
			editMoney=(EditText)findViewById(R.id.editText1);
			tvAccount = (TextView)findViewById(R.id.textView1);
			mSpinner = (Spinner) findViewById(R.id.spinner1);
			tvAccount.setText(CommonUtil.getVipTel(this));
			// -1.0 is the "no amount supplied" marker checked just below.
			money = getIntent().getDoubleExtra("money", -1.0);
			userinfo = getIntent().getStringExtra("appserialno");
			// 传入了金额时锁定金额输入框
			if(money!=-1.0){
				editMoney.setText(String.valueOf(money));
				editMoney.setEnabled(false);
			}
			mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					actionItemId=position;	
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
				
			});
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			// Back never reaches super, so the default back handling is skipped, and it finishes
			// only when no status dialog is showing; every other key is dispatched normally.
			boolean doSuper = false;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if(!isDialogShowing){
					finish();
				}
				break;
			default:
				doSuper = super.dispatchKeyEvent(event);
			}
			return doSuper;
		}
		
		private void startSendData(){
			// A disabled field means the amount came from the intent and is already in money.
			if(editMoney.isEnabled()){
				try{
					money=Double.parseDouble(editMoney.getText().toString().trim());
				}catch(NumberFormatException e){
					// Unparseable text such as "" or "12a" becomes 0, so the check below rejects
					// it.
					money=0;
				}
			}
			if(money==0){
				ToastUtil.show(this, "金额有误！");
				btn_submit.setClickable(true);
				return ;
			}
			// Option 2 needs the UnionPay plugin; without it the install prompt is shown and no
			// payment is sent.
			if(actionItemId==2&&!PackageUtils.isUnionpayInstalled(this)){
				showDialog("http://mobile.unionpay.com/getclient?platform=android&type=securepayplugin");
				btn_submit.setClickable(true);
				return;
			}
			String url = getBankUrl();
			// WeChat shows the status dialog only after the server answers, while the other
			// options show it at once and open the page in the browser, so the dialog is waiting
			// when the user returns.
			if(actionItemId==5){
				wxPay(url);
			}else{
				showDialog();
				Intent intent= new Intent();        
		        intent.setAction("android.intent.action.VIEW");    
		        Uri content_url = Uri.parse(url);   
		        intent.setData(content_url);  
		        startActivity(intent);
			}
		}
		
		private void showDialog(){
			AlertDialog.Builder builder=new AlertDialog.Builder(this);
			builder.setTitle("支付状态");
			builder.setCancelable(false);
			// Both buttons run the same server query; the label only records what the user says
			// happened.
			builder.setPositiveButton("支付完成", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					queryPayState(dialog);
				}
			});
			builder.setNegativeButton("遇到问题", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					queryPayState(dialog);
				}
			});
			builder.create();
			// Builder.show builds a new dialog from the builder, so this listener, set after
			// create, still applies to the dialog that is shown and clears isDialogShowing however
			// it closes.
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					isDialogShowing=false;
				}
			});
			isDialogShowing=true;
			builder.show();
		}
		
		private String getBankUrl(){
			String url;
			// Example: option 0 with money 50 gives the base URL, PAY_ACTIONS[0], then
			// "?money=50.0&type=0&paysrc=0&mobile=", the member phone and "&userinfo=" with the
			// URI-encoded serial; the double prints in Java form, so 50 becomes 50.0.
			if (actionItemId != 3) {
				url = new StringBuilder().append("https://www.shop-pay.example/")
						.append(SolnerioApi.PAY_ACTIONS[actionItemId])
						.append("?money=")
						.append(money)
						.append("&type=0&paysrc=0&mobile=")
						.append(CommonUtil.getVipTel(DingDanThirdPartyPaymentActivity.this))
						.append("&userinfo=").append(Uri.encode(userinfo)).toString();
			} else {
				// Option 3 also sends the member id as tmuserid, the phone again as REMARK1 and
				// the amount again as PAYMENT.
				url = new StringBuilder().append("https://www.shop-pay.example/")
						.append(SolnerioApi.PAY_ACTIONS[actionItemId])
						.append("?money=")
						.append(money)
						.append("&type=0&paysrc=0&mobile=")
						.append(CommonUtil.getVipTel(DingDanThirdPartyPaymentActivity.this))
						.append("&tmuserid=")
						.append(CommonUtil.getVipId(DingDanThirdPartyPaymentActivity.this))
						.append("&REMARK1=")
						.append(CommonUtil.getVipTel(DingDanThirdPartyPaymentActivity.this))
						.append("&PAYMENT=").append(money).append("&userinfo=")
						.append(Uri.encode(userinfo)).toString();
			}
			return url;
		}
		
		
		/**
		 * Posts an empty form to the option URL and expects a plain-text reply of exactly four
		 * comma-separated fields: field 2 is the pay id, and field 3 is Base64 text whose last
		 * five characters are dropped before it is used as the key.
		 */
		private void wxPay(String reqUrl){
			Map<String, Object> map=new HashMap<String, Object>();
			LlJsonHttp request = new LlJsonHttp(DingDanThirdPartyPaymentActivity.this, reqUrl, Request.Method.POST, map, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					if(null!=response){
						String[] res = response.split(",");
						if(null!=res&&res.length==4){
							String key = Base64Util.getFromBase64(res[3]);
		                    String payid = res[2]; 
		                    key=key.substring(0,key.length()-5);
		                    
		                    WxPayUtil.sendWxPayReg(msgApi, payid, key);
		                    // The status dialog opens only after the request has been handed to
		                    // WeChat.
		                    showDialog();
						}else{
							btn_submit.setClickable(true);
							ToastUtil.show(DingDanThirdPartyPaymentActivity.this, "支付请求失败");
						}
					}else{
						btn_submit.setClickable(true);
						ToastUtil.show(DingDanThirdPartyPaymentActivity.this, "支付请求失败");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					btn_submit.setClickable(true);
					ToastUtil.show(DingDanThirdPartyPaymentActivity.this, "网络异常");
				}
			});
			rq.add(request);
		}
		
		/**
		 * Asks the server whether the order named by userinfo is paid; flat 0 means paid, and obj
		 * carries the result passed on to OrderSuccessActivity.
		 */
		private void queryPayState(final DialogInterface dialog){
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("appserialno", userinfo);
			LlJsonHttp request=new LlJsonHttp(this, "http://www.shop-pay.example/checkOnlineSettlementResult.action",
					1, map, 
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(null!=jsonObject&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
								dialog.dismiss();
								String obj = jsonObject.getString("obj");
								Intent intent = new Intent();
							    intent.setClass(DingDanThirdPartyPaymentActivity.this,
								OrderSuccessActivity.class);
								intent.putExtra("ORDEROKRESULT", obj);
								intent.putExtra("wayMoney", 3);
								intent.putExtra("return_integral", return_integral);
								startActivity(intent);
								finish();
							}else{
								dialog.dismiss();
								btn_submit.setClickable(true);
								// Any non-zero flat shows the server's desc text; a missing desc
								// throws JSONException and falls through to the generic message
								// below.
								ToastUtil.show(DingDanThirdPartyPaymentActivity.this, jsonObject.getString("desc"));
							}
							
							} catch (JSONException e) {
								e.printStackTrace();
								dialog.dismiss();
								btn_submit.setClickable(true);
								ToastUtil.show(DingDanThirdPartyPaymentActivity.this, "查询支付状态失败");
							}

						}
					},new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On network failure only the submit button is restored, so the user
							// can start again.
							btn_submit.setClickable(true);
							ToastUtil.show(DingDanThirdPartyPaymentActivity.this, "网络异常");
						}
					});
			rq.add(request);
		}
		
		/**
		 * The argument is the download URL opened by the install button, not the dialog text; the
		 * decline button just lets the dialog close.
		 */
		private void showDialog(final String message){
			AlertDialog dialog=
					new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("您还没有安装银联手机支付服务，建议您先安装该服务！")
					.setNegativeButton("不安装", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton("安装", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent= new Intent();        
					        intent.setAction("android.intent.action.VIEW");    
					        Uri content_url = Uri.parse(message);   
					        intent.setData(content_url);  
					        startActivity(intent);
						}
					})
					.create();
			dialog.show();
		}
	
	
}
