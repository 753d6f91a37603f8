/*
 * Checks the login password instead of the trade password, as another way to reach the screen that
 * sets a new trade password. It reuses the trade-password layout, relabels the field and its hint,
 * and hides the forgot link. The rest of the flow is the same: the watcher enables OK at six
 * characters, the paired check boxes set checkMarking, start posts to shop/UpdateDealServlet with
 * marking 1, and dismissing the success NotiDialog opens ShopInfoNewTradersPWActivity.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.SolneRioDismissListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.NotiDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//通过登录密码修改交易密码
public class ShopInfoChangeTradersPWByLoginActivity extends Activity implements View.OnClickListener,SolneRioDismissListener {

	private EditText editPass;
	private String pass;
	private Button buOk;
	private CheckBox cbPhone;
	private CheckBox cbEmail;
	private RequestQueue rq;
	private SolnerioApplication app;
	private LoadingDialog mLoadingDialog;
	/**
	 * 1 marks yuanPwd as the login password in the request.
	 */
	final private int marking = 1;// 0 交易密码 1 登录密码
	private int checkMarking = 0;// 0 手机 1 邮箱

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Same layout as the trade-password screen, so the view ids and the relabelling in
		// findViewSetOn rely on it.
		setContentView(R.layout.activity_shop_info_change_traders_pw);
		findViewSetOn();
		app = (SolnerioApplication) getApplication();
		buOk.setClickable(false);
		buOk.setBackgroundResource(R.drawable.btn_select_press);
	}
	
	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tv = (TextView)findViewById(R.id.shop_title_tv);
		tv.setText(R.string.title_activity_shop_info_change_traders_pw);
		TextView pw = (TextView)findViewById(R.id.textView1);	
		// The label and hint are overwritten because the shared layout is worded for the trade
		// password.
		pw.setText("登陆密码");
		// Hidden because this screen is itself the forgot path; onClick has no case for this view.
		findViewById(R.id.textView4).setVisibility(View.GONE);//忘记交易密码
		
		cbEmail= (CheckBox)findViewById(R.id.checkBox2);
		cbPhone= (CheckBox)findViewById(R.id.checkBox1);
		editPass= (EditText)findViewById(R.id.si_chang_login_pass_edit_old);
		editPass.setHint("请输入登录密码");
		
		 buOk= (Button) findViewById(R.id.button1);
		 buOk.setOnClickListener(this);
		 
		 cbPhone.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A CheckBox toggles before this listener runs, so tapping an already-ticked
					// box unticks it and the first branch ticks it again; this box always ends
					// ticked and the other cleared.
					checkMarking = 0;
					if (!cbPhone.isChecked()) {
						cbPhone.setChecked(true);
						cbEmail.setChecked(false);
					} else {
						cbEmail.setChecked(false);
					}
				}
			});
			
			cbEmail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Same as the phone handler with the roles swapped, recording 1.
					checkMarking = 1;
					if (!cbEmail.isChecked()) {
						cbEmail.setChecked(true);
						cbPhone.setChecked(false);
					} else {
						cbPhone.setChecked(false);
					}
				}
			});
		 editPass.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// e.g. "abc12" (5 characters) keeps the button disabled; "abc123" enables it.
					pass = s.toString();
					if (pass != null
							&& !pass.equals("")&&pass.length()>=6) {
						changeButton(true);
					} else {
						changeButton(false);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// start runs only once the length rule has enabled the button.
			if (buOk.isClickable()) {
				start();
			}
			break;
		case R.id.shop_title_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	public void changeButton(boolean isClickable) {
		if (buOk.isClickable() != isClickable) {
			buOk.setClickable(isClickable);
			if (isClickable) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			} else {
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}
	
	//提交登录密码
	private void start() {
		// Queue and dialog are created on first use and reused on later submits.
		if (rq == null) {
			this.rq = VolleyHttp.getAppRequestQueue(ShopInfoChangeTradersPWByLoginActivity.this);
		}
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(ShopInfoChangeTradersPWByLoginActivity.this);
		}
		mLoadingDialog.setTitle("请求发送中");
		mLoadingDialog.show();
		
		Map<String, Object> reMap = new HashMap<String, Object>();
		// pass has at least six characters here, because the button was enabled.
		reMap.put("qianYueId",app.getUser_2().getQianYueId());
		reMap.put("checkMarking",checkMarking);//0 手机 1邮箱
		reMap.put("marking",marking);//0 交易密码 1 登录密码
		// The login password goes under the same yuanPwd key, as its MD5.md5crypt value; marking
		// tells the two cases apart.
		reMap.put("yuanPwd",MD5.md5crypt(pass));
		
		LlJsonHttp request = new LlJsonHttp(ShopInfoChangeTradersPWByLoginActivity.this, Request.Method.POST, "shop/UpdateDealServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					// Dismissed before parsing so a bad reply cannot leave the dialog showing.
					mLoadingDialog.dismiss();
					JSONObject jsonObject = new JSONObject(response);
					// A flat value of 0 opens the dialog with desc; any other value shows desc as
					// a toast and stays here.
					if(jsonObject != null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
						NotiDialog dialog = new NotiDialog(ShopInfoChangeTradersPWByLoginActivity.this, ShopInfoChangeTradersPWByLoginActivity.this, jsonObject.getString("desc"));
						dialog.show();
					}else {
						ToastUtil.show(ShopInfoChangeTradersPWByLoginActivity.this, jsonObject.getString("desc"));
					}
				
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure logs the trace and shows a short failure toast.
					ToastUtil.show(ShopInfoChangeTradersPWByLoginActivity.this, "请求失败");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Clears the dialog; the field keeps its text for another try.
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopInfoChangeTradersPWByLoginActivity.this, "网络连接失败");
			}
		});

		rq.add(request);
	}
	
	@Override
	public void onNotiDismiss(String message) {
		// Same next screen as the trade-password path, so both routes end on the new trade
		// password page.
		Intent in = new Intent(ShopInfoChangeTradersPWByLoginActivity.this,ShopInfoNewTradersPWActivity.class);
		startActivity(in);
		finish();
	}
}
