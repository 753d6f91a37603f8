/*
 * Shows the member's stored-value balance and sends a transfer of a typed amount to the server.
 * onCreate shows a loading dialog and calls initView, which calls getMyInfo. getMyInfo posts to
 * "CardWalletServlet"; on success it writes the balance into stored and the account view, and
 * attaches an input watcher once. The watcher keeps jinE in step with the field and clears any
 * entry above stored. Tapping the submit button calls trunOk, which posts jinE to
 * "shop/MemoryCardTransfer" and, on success, reloads the balance through getMyInfo. The request
 * queue rq is created lazily in getMyInfo, so trunOk depends on getMyInfo having run first.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.SolneRioDismissListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuiYuanZhuanChuToShopActivity extends Activity implements OnClickListener, SolneRioDismissListener {
	private RequestQueue rq;
	private TextView tvAccount;
	private EditText etJine;
	private LoadingDialog mLoadingDialog;
	/**
	 * jinE is the amount last parsed from the input by the watcher, and is 0 when the field is
	 * empty or unparsable; stored is the balance from the last successful getMyInfo response.
	 */
	private double jinE, stored;
	private long userId;
	/**
	 * getMyInfo runs again after every successful transfer, so this flag keeps the input from
	 * collecting a second watcher.
	 */
	private boolean jineWatcherAdded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_huiyuan_zhuanchu);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView)findViewById(R.id.shop_title_tv)).setText("转储到里长");
		findViewById(R.id.shop_logout_btn).setOnClickListener(this);
		userId = CommonUtil.getVipId(this);
		initView();
		mLoadingDialog = new LoadingDialog(this);
		// The dialog stays up until the first getMyInfo response or error arrives.
		mLoadingDialog.show();
	}

	protected void initView() {
		tvAccount = (TextView)findViewById(R.id.TextView031);
		etJine = (EditText)findViewById(R.id.editTextMessage0);
		getMyInfo();
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.shop_title_back){
			finish();
		}else if(v.getId() == R.id.shop_logout_btn){
			String str = etJine.getText().toString();
			// This only checks that the field is not blank; the amount actually sent is jinE,
			// which the watcher has already parsed and capped.
			if(str == null || "".equals(str.trim())){
				ToastUtil.show(this, "请输入转储金额");
			}else{
				trunOk();
			}
		}
	}

	private void trunOk() {
		if(mLoadingDialog==null){
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("转储中");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", userId);
		reMap.put("mobile", "123456");
		// The money value comes from jinE rather than from re-reading the field, so it is the
		// watcher's last accepted value.
		reMap.put("money", jinE);
		reMap.put("pwd", "123456");
		LlJsonHttp request = new LlJsonHttp(HuiYuanZhuanChuToShopActivity.this, Method.POST, "shop/MemoryCardTransfer", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(
									response);
							String desc = jsonObject.getString("desc");
							// getString("desc") on the line above throws when desc is missing, so
							// such a reply goes to the catch block even when flat is 0.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject
											.getInt("flat") == 0) {

								ToastUtil.show(HuiYuanZhuanChuToShopActivity.this, desc);
								etJine.setText("");
								// Clearing the field sets jinE back to 0 through the watcher, and
								// reloading refreshes stored so the next cap uses the new balance.
								getMyInfo();
							} else {
								ToastUtil.show(HuiYuanZhuanChuToShopActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Failing to parse the reply leaves the transfer's outcome unknown, so
							// the user is told to check the balance and the balance is reloaded.
							ToastUtil.show(HuiYuanZhuanChuToShopActivity.this, "转储结果未知，请查看余额");
							getMyInfo();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(HuiYuanZhuanChuToShopActivity.this, "网络访问异常");
					}
				});

		// rq is assigned in getMyInfo, which initView calls from onCreate.
		rq.add(request);
	}
	
	@Override
	public void onNotiDismiss(String mg) {
		
	}
	
	public void getMyInfo(){
		// The queue is created on the first call and reused by both requests.
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(HuiYuanZhuanChuToShopActivity.this);
			}
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("id",userId);
			LlJsonHttp request = new LlJsonHttp(
					HuiYuanZhuanChuToShopActivity.this, Method.POST,
					"CardWalletServlet", reMap,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							mLoadingDialog.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject != null
											&& jsonObject.has("flat")
											&& jsonObject
													.getInt("flat") == 0) {
										// obj arrives as a nested JSON string, so it is parsed a
										// second time.
										JSONObject json = new JSONObject(jsonObject.getString("obj"));
										stored = json.getDouble("stored");
										tvAccount.setText(DoubleUtil.keepTwoDecimal(stored));
										if (!jineWatcherAdded) {
										jineWatcherAdded = true;
										etJine.addTextChangedListener(new TextWatcher() {
											@Override
											public void onTextChanged(CharSequence s, int start, int before,
													int count) {
												String str = s.toString();
												if(str != null && !str.equals("")){
													try{
														// For example, "12.5" gives 12.5, while "." throws,
														// which resets jinE to 0 and clears the field.
														jinE = Double.parseDouble(str);
													}catch(Exception  e){
														jinE = 0;
														etJine.setText("");
														return;
													}
													// For example, with stored at 100.00, typing "150"
													// shows the limit toast and clears the field; that
													// setText("") fires this method again with empty
													// text, which sets jinE to 0.
													if(jinE > stored){
														ToastUtil.show(HuiYuanZhuanChuToShopActivity.this,"输入的金额不能超过您当前储值总额");
														etJine.setText("");
													}
												}else{
													jinE = 0;
												}
											}
											@Override
											public void beforeTextChanged(CharSequence s, int start, int count,
													int after) {
											}
											@Override
											public void afterTextChanged(Editable s) {
											}
										});
										}
									} else {
										// Any flat other than 0 closes the screen and shows the
										// server's desc.
										finish();
										String desc = jsonObject.getString("desc");
										ToastUtil.show(HuiYuanZhuanChuToShopActivity.this, desc);
									}
								} catch (JSONException e) {
									finish();
									ToastUtil.show(HuiYuanZhuanChuToShopActivity.this, "JSONExceptionInfo");
									e.printStackTrace();
								}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network failure while loading the balance closes the screen.
							finish();
							ToastUtil.show(HuiYuanZhuanChuToShopActivity.this, "error");
						}
					});
			rq.add(request);
	}
}
