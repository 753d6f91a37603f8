/*
 * Lets the shop user replace an email address. Two text fields feed yuanEmail and email through
 * TextWatchers, which enable the confirm button only while both are non-empty. Clicking the
 * enabled button runs start(), which checks both addresses with StringUtil.emailFormat and checks
 * that they differ. It then sends them, with the qianYueId of app.getUser_2(), as a GET to
 * shop/UpdateEmailServlet through Volley, behind a loading dialog the user cannot cancel. A reply
 * with flat equal to 0 opens a NotiDialog whose dismissal, in onNotiDismiss, starts
 * ShopInfoNewPhoneEmailActivity and closes this screen; any other reply shows its desc as a toast.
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

import com.android.volley.Request.Method;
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

public class ShopInfoChangeEmailActivity extends Activity implements
		View.OnClickListener,SolneRioDismissListener {

	private EditText editemail;
	private Button buOk;
	private EditText editYuanemail;
	private String email,yuanEmail;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because a window feature cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_change_email);
		findViewSetOn();
		app = (SolnerioApplication) getApplication();
		// Both fields are empty at start, so the button begins disabled; changeButton treats
		// isClickable as the current state and compares later requests against this false.
		buOk.setClickable(false);
		buOk.setBackgroundResource(R.drawable.btn_select_press);
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.shop_title_tv);
		title_tv.setText(R.string.title_activity_shop_info_change_email);
		
		buOk = (Button) findViewById(R.id.button1);
		buOk.setOnClickListener(this);
		editYuanemail = (EditText) findViewById(R.id.si_chang_login_pass_edit_old);
		editemail = (EditText) findViewById(R.id.si_chang_login_pass_edit_new);
	
		editemail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Caches the whole text so that afterTextChanged, and the other field's watcher,
				// can read this field's current value.
				email = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A field that has never been edited still holds null here, and that counts as
				// empty just like "".
				if (yuanEmail == null || yuanEmail.equals("") ||  email == null
						|| email.equals("") ) {
					changeButton(false);
				} else {
					changeButton(true);
				}
			}
		});
		editYuanemail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				yuanEmail = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (email == null || email.equals("")
						||  yuanEmail == null || yuanEmail.equals("")) {
					changeButton(false);
				} else {
					changeButton(true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Re-checks the state set by changeButton, so start() runs only while both fields are
			// filled.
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
		// Acts only when the state actually flips, so repeated keystrokes don't reset the
		// background each time.
		if (buOk.isClickable() != isClickable) {
			buOk.setClickable(isClickable);
			if (isClickable) {
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			} else {

				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}

	private void start() {
		// Checks run in order: old format, new format, then equality; the first failure shows a
		// toast and returns before any request is built.
		if(!StringUtil.emailFormat(yuanEmail)){
			ToastUtil.show(this, "原邮箱格式不正确");
			return;
		}
		if(!StringUtil.emailFormat(email)){
			ToastUtil.show(this, "新邮箱格式不正确");
			return;
		}
		if (yuanEmail.equals(email)) {
			ToastUtil.show(ShopInfoChangeEmailActivity.this, "新邮箱与原邮箱不能一样！");
			return;
		}
		// The queue and dialog are created on the first submit and reused on later ones.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.setTitle("修改中,请稍等");
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		// app.getUser_2() must return a user here, or this line throws NullPointerException.
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("yuanEmail", yuanEmail);
		reMap.put("email", email);
		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				"shop/UpdateEmailServlet", reMap,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							// Dismissing before parsing closes the dialog even when the reply is
							// not valid JSON; a JSONException is only printed.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							// Only a flat of exactly 0 takes the success path; a missing flat or
							// any other value falls to the toast. A missing desc makes getString
							// throw into the catch below.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// The activity is passed both as the context and as the
								// SolneRioDismissListener, so onNotiDismiss below continues the
								// flow.
								NotiDialog dialog = new NotiDialog(ShopInfoChangeEmailActivity.this, ShopInfoChangeEmailActivity.this, jsonObject.getString("desc"));
								dialog.show();
							} else {
								ToastUtil.show(ShopInfoChangeEmailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopInfoChangeEmailActivity.this, "网络异常,请稍后重试");
					}
				});
		rq.add(request);

	}

	@Override
	public void onNotiDismiss(String message) {
		// The message argument is not used; the next screen receives only the action value 1 in
		// its extras.
		Intent in = new Intent();
		in.setClass(this, ShopInfoNewPhoneEmailActivity.class);
		Bundle b = new Bundle();
		b.putInt("action", 1);
		in.putExtras(b);
		startActivity(in);
		finish();
	}
}
