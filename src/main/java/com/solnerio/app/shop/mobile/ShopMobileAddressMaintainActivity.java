/*
 * Lets a seller edit the satellite shop's service promise and phone number. On create, getDate
 * fetches the current values with a GET, and updateView copies the non-blank ones into the fields.
 * Submitting checks that both fields are filled, then POSTs them with the seller's qianYueId and
 * marking 2. The screen closes only when the response's flat is 0. Both requests share one
 * mLoadingDialog, and a parsed response's desc text is shown as a toast whichever way it turns
 * out.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.InfoHadSubmit;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ListOfFuzzyAddressPop;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卫星店铺服务承诺维护（marking 2）
 * 
 */
public class ShopMobileAddressMaintainActivity extends Activity implements View.OnClickListener,
		ListOfFuzzyAddressPop.OnAddressSelectedListener {

	private EditText editServicePromise, editPhone;

	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;
	private RequestQueue rq;
	protected InfoHadSubmit bean;
	/**
	 * Included in the submit request as address only when non-null.
	 */
	private String location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_mobile_address_maintain);
		findViewSetOn();
		rq = VolleyHttp.getAppRequestQueue(this);
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this,findViewById(R.id.parent));
		app = (SolnerioApplication) getApplicationContext();
		// getDate must follow the app assignment, because it reads the seller id from app.
		getDate();
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.paab_bu_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setText("服务承诺");

		findViewById(R.id.imageView1).setOnClickListener(this);
		
		editServicePromise = (EditText) findViewById(R.id.edit_service_promise);
		editPhone = (EditText) findViewById(R.id.edit_phone);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView1://提交按钮
			submintData();
			break;
		case R.id.paab_bu_back:
			finish();
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submintData() {
		String phone = editPhone.getEditableText().toString();
		// Only an exactly empty string is rejected, so text made only of spaces passes both
		// checks.
		if (phone == null || phone.equals("")) {
			ToastUtil.show(this, "请填写手机号");
			return;
		}
		String promise = editServicePromise.getEditableText().toString();
		if (promise == null || promise.equals("")) {
			ToastUtil.show(this, "请填写服务承诺");
			return;
		}

		// getDate already created the dialog in onCreate, so this branch runs only while the field
		// is still null; otherwise the existing dialog is reused.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("提交中");
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		if (location != null) {
			reMap.put("address", location);// 地址
		}

		reMap.put("qianYueId", ((SolnerioApplication) this.getApplication()).getUser_2().getQianYueId());// 店铺卖家编号
		reMap.put("mobile", phone);// 店铺电话
		reMap.put("acceptance", promise);// 店铺服务承诺
		reMap.put("marking", 2);// 卫星店铺标志
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/UpdateChlmoveServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The dialog is dismissed before parsing, so a malformed body, which only
						// prints a stack trace, does not leave it showing.
						mLoadingDialog.dismiss();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 counts as success: the desc message is shown and the screen
							// closes. Any other value shows desc and keeps the form open for
							// another try.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShopMobileAddressMaintainActivity.this, jsonObject.getString("desc"));
								finish();
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ShopMobileAddressMaintainActivity.this, desc);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopMobileAddressMaintainActivity.this, "网络错误，请重试");
					}
				});
		rq.add(request);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSecoundTypeItemClick(int action, int id) {

	}

	private void getDate() {
		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("信息初始化");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());// 卖家编号
		LlJsonHttp request = new LlJsonHttp(this, Method.GET, "shop/TChlmoveInfoServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// obj is read as a string, reparsed, then mapped onto
								// InfoHadSubmit by Gson. A missing obj or desc throws
								// JSONException, which is only printed.
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								bean = VolleyHttp.getGson().fromJson(obj.toString(), InfoHadSubmit.class);
								updateView();
							} else {
								ToastUtil.show(ShopMobileAddressMaintainActivity.this, jsonObject.getString("desc"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopMobileAddressMaintainActivity.this, "网络错误");
					}
				});
		rq = VolleyHttp.getAppRequestQueue(this);
		rq.add(request);
	}

	/** 刷新界面 */
	protected void updateView() {
		// Server values that are null or blank after trimming leave the field unchanged, so text
		// already in the field is not cleared.
		if (bean != null) {
			if (bean.getMobile() != null && !"".equals(bean.getMobile().trim())) {
				editPhone.setText(bean.getMobile());
			}
			if (bean.getAcceptance() != null && !"".equals(bean.getAcceptance().trim())) {
				editServicePromise.setText(bean.getAcceptance());
			}

		}
	}

}
