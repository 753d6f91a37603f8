/*
 * Lets the user replace the shop's phone number by typing the current and the new number, then
 * sends both to the server. Each keystroke copies the field's text into yuanMobiel or mobile, and
 * both watchers enable the OK button only while both strings are non-empty. A click on the enabled
 * button runs start, which checks the format and the difference locally, sends a GET with the
 * contract id taken from the application's user, and reports the reply. A success reply opens a
 * NotiDialog with this activity as its listener, and its dismissal moves on to
 * ShopInfoNewPhoneEmailActivity.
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
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.NotiDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改手机号码
 * 
 */
public class ShopInfoChangePhoneNumberActivity extends Activity implements View.OnClickListener,SolneRioDismissListener {

	/**
	 * Null until the old-number field is first edited; start is only reached once both this and
	 * mobile are non-empty.
	 */
	private String yuanMobiel;//原手机号
	private Button buOk;
	private EditText editYuanMobiel;
	private EditText editMobiel;
	/**
	 * New number, copied from editMobiel by its watcher in the same way.
	 */
	private String mobile;
	/**
	 * Created on the first submit and reused for later ones.
	 */
	private RequestQueue rq;
	private SolnerioApplication app;
	private LoadingDialog mLoadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_change_phone_number);
		findViewSetOn();
		app = (SolnerioApplication) getApplication();
		// Must come after findViewSetOn: setOnClickListener makes a view clickable, so the button
		// would start enabled unless it is switched off here, with the disabled background to
		// match.
		buOk.setClickable(false);
		buOk.setBackgroundResource(R.drawable.btn_select_press);
	}
	
	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tv = (TextView)findViewById(R.id.shop_title_tv);
		tv.setText(R.string.title_activity_shop_info_change_phone);
		
		 buOk= (Button) findViewById(R.id.button1);
		 buOk.setOnClickListener(this);
		 
		 editYuanMobiel = (EditText)findViewById(R.id.si_chang_login_pass_edit_old);
		 editMobiel = (EditText)findViewById(R.id.si_chang_login_pass_edit_new);
		 editYuanMobiel.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// onTextChanged runs before afterTextChanged, so the field already holds the
					// new text when the check below reads it.
					yuanMobiel = s.toString();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					// Both watchers apply the same rule, so editing either field re-evaluates the
					// pair; e.g. clearing the new number while the old one is filled disables the
					// button.
					if (mobile != null
							&& !mobile.equals("")&&
							yuanMobiel != null
							&& !yuanMobiel.equals("")) {
						changeButton(true);
					} else {
						changeButton(false);
					}
				}
			});
		 editMobiel.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					 mobile = s.toString();
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if (mobile != null
							&& !mobile.equals("")&&
							yuanMobiel != null
							&& !yuanMobiel.equals("")) {
						changeButton(true);
					} else {
						changeButton(false);
					}
				}
			});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Second guard, so a click while the button is marked not clickable does nothing.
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
	
	/**
	 * Compares with the current state first, so repeated calls with the same value on every
	 * keystroke do not reset the background.
	 */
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
	
	//更新手机号
	private void start() {
		// Checks run in order and stop at the first failure: old format, new format, then
		// equality; a failed check only shows a toast and leaves the button enabled, and only when
		// all pass is a request sent.
		if(!StringUtil.isMobileNO(yuanMobiel)){
			ToastUtil.show(this, "原手机号格式不正确");
		}else if(!StringUtil.isMobileNO(mobile)){
			ToastUtil.show(this, "新手机号格式不正确");
		}else if(yuanMobiel.equals(mobile)){
			ToastUtil.show(this, "新手机号与原手机号不能一样！");
		}else {
			if (rq == null) {
				this.rq = VolleyHttp.getAppRequestQueue(ShopInfoChangePhoneNumberActivity.this);
			}
			if(mLoadingDialog == null){
				mLoadingDialog = new LoadingDialog(ShopInfoChangePhoneNumberActivity.this);
			}
			// The dialog is shown before the request is queued, and each callback dismisses it.
			mLoadingDialog.setTitle("修改中,请稍等");
			mLoadingDialog.show();
			
			Map<String, Object> reMap = new HashMap<String, Object>();
			// The contract id comes from the user object held by the application.
			reMap.put("qianYueId",app.getUser_2().getQianYueId());
			reMap.put("yuanMobiel", yuanMobiel);
			reMap.put("mobile", mobile);
			
			// GET to the shop/UpdateMobileServlet path with the three map entries; one of the two
			// listeners below handles the outcome.
			LlJsonHttp request = new LlJsonHttp(ShopInfoChangePhoneNumberActivity.this, Request.Method.GET, "shop/UpdateMobileServlet", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						Log.e("response", response);
						// Dismissed before parsing, so a reply that is not JSON still clears the
						// loading dialog.
						mLoadingDialog.dismiss();
						JSONObject jsonObject = new JSONObject(response);
						// A flat value of 0 means success; any other value, or no flat key, shows
						// desc as a toast and stays on this screen.
						if(jsonObject != null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0){
							// Passing this activity as the second argument makes it the listener
							// that receives onNotiDismiss.
							NotiDialog dialog = new NotiDialog(ShopInfoChangePhoneNumberActivity.this, ShopInfoChangePhoneNumberActivity.this, jsonObject.getString("desc"));
							dialog.show();
						}else {
							ToastUtil.show(ShopInfoChangePhoneNumberActivity.this, jsonObject.getString("desc"));
						}
					
					} catch (JSONException e) {
						// Only the stack trace is printed; the user sees no message for an
						// unparsable reply.
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// Network or server errors clear the dialog and show a generic toast; the
					// fields keep their text for another try.
					mLoadingDialog.dismiss();
					ToastUtil.show(ShopInfoChangePhoneNumberActivity.this, "网络请求异常！");
				}
			});

			rq.add(request);
		}
		
		
	}
	@Override
	public void onNotiDismiss(String message) {
		// Reached after the success dialog is dismissed; it opens the next screen with action 0 in
		// the extras and finishes so Back does not return here.
		Intent in = new Intent();
		in.setClass(ShopInfoChangePhoneNumberActivity.this, ShopInfoNewPhoneEmailActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("action", 0);
		in.putExtras(bundle);
		startActivity(in);
		finish();
	}
}
