/*
 * Changes the shop login password. Three fields (old, new, repeated new) are cached through
 * TextWatchers, and the confirm button is enabled only while all three are non-empty and the new
 * and repeated values match. Clicking the enabled button checks for a minimum length of 6 and that
 * the old value differs from the new one. It then sends the qianYueId and MD5.md5crypt digests of
 * the old and new passwords as a GET to shop/UpdateLogPwdServlet through Volley. On a reply with
 * flat 0 the activity finishes and saves the new password with ShopSP.setShopLoginPass; otherwise,
 * or on a network error, a toast informs the user.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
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
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopInfoChangeLoginPWActivity extends Activity implements
		View.OnClickListener {

	private Button buOk;
	private EditText editOldPass;
	private EditText editNewPass;
	private EditText editReNewPass;
	private String oldPass, newPass, reNewPass;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;
	private SolnerioApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_change_login_pw);
		findViewSetOn();
		app = (SolnerioApplication) getApplication();
		// The button starts disabled because all three fields are empty, and changeButton compares
		// later requests against this state.
		buOk.setClickable(false);
		buOk.setBackgroundResource(R.drawable.btn_select_press);
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView title_tv = (TextView) findViewById(R.id.shop_title_tv);
		title_tv.setText(R.string.title_activity_shop_info_change_login_pw);
		
		buOk = (Button) findViewById(R.id.button1);
		editOldPass = (EditText) findViewById(R.id.si_chang_login_pass_edit_old);
		editNewPass = (EditText) findViewById(R.id.si_chang_login_pass_edit_new);
		editReNewPass = (EditText) findViewById(R.id.si_chang_login_pass_edit_reinput);
		buOk.setOnClickListener(this);
		editNewPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				newPass = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any field never edited is still null and counts as empty, so all three must have
				// been typed into before the button can enable.
				if (newPass == null || oldPass == null || reNewPass == null || newPass.equals("") || oldPass.equals("") || reNewPass.equals("") ) {
					changeButton(false);
				} else if(newPass.length() == reNewPass.length()){
					if(newPass.equals(reNewPass)){
						changeButton(true);
					}else{
						changeButton(false);
						ToastUtil.show(ShopInfoChangeLoginPWActivity.this, "2次输入的密码不一致");
					}
				}else if(newPass.length() < reNewPass.length()){
					changeButton(false);
					ToastUtil.show(ShopInfoChangeLoginPWActivity.this, "2次输入的密码不一致");
				}else{
					changeButton(false);
				}
			}
		});
		editOldPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				oldPass = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (newPass == null || oldPass == null || reNewPass == null || newPass.equals("") || oldPass.equals("") || reNewPass.equals("") ) {
					changeButton(false);
				} else if(newPass.equals(reNewPass)){
						changeButton(true);
				}else{
					changeButton(false);
				}
			}
		});
		editReNewPass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				reNewPass = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the same rules as the new-password watcher. While the repeat is still
				// shorter than the new value, the user sees no warning mid-typing; once it reaches
				// or passes the new length, every differing keystroke shows the mismatch toast.
				if (newPass == null || oldPass == null || reNewPass == null || newPass.equals("") || oldPass.equals("") || reNewPass.equals("") ) {
					changeButton(false);
				} else if(newPass.length() == reNewPass.length()){
					if(newPass.equals(reNewPass)){
						changeButton(true);
					}else{
						changeButton(false);
						ToastUtil.show(ShopInfoChangeLoginPWActivity.this, "2次输入的密码不一致");
					}
				}else if(newPass.length() < reNewPass.length()){
					changeButton(false);
					ToastUtil.show(ShopInfoChangeLoginPWActivity.this, "2次输入的密码不一致");
				}else{
					changeButton(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Reads the field directly; since an enabled button implies newPass equals reNewPass,
			// this length check covers both entries.
			String newpass = editNewPass.getText().toString();
			if (buOk.isClickable()) {
				if (newpass.length() < 6) {
					ToastUtil.show(ShopInfoChangeLoginPWActivity.this,
							"密码长度不能小于6位！");
				} else {
					start();
				}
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

	private void start() {
		// reNewPass stands in for the new password here, which is equivalent because start() runs
		// only when it equals newPass.
		if (oldPass.equals(reNewPass)) {
			ToastUtil.show(ShopInfoChangeLoginPWActivity.this, "新旧密码不能一样的哦！");
			return;
		}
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
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		// Both passwords go out as MD5.md5crypt digests, not as the typed text.
		reMap.put("password", MD5.md5crypt(oldPass));
		reMap.put("pwd", MD5.md5crypt(reNewPass));
		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				"shop/UpdateLogPwdServlet", reMap,new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// finish() only schedules the activity's end, so the context is
								// still usable for saving the new password and showing the success
								// toast.
								finish();
								ShopSP.setShopLoginPass(ShopInfoChangeLoginPWActivity.this, reNewPass);
								ToastUtil.show(ShopInfoChangeLoginPWActivity.this, jsonObject.getString("desc"));
							} else {
								ToastUtil.show(ShopInfoChangeLoginPWActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network failure the fields keep their contents, so the user can
						// retry with one tap.
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopInfoChangeLoginPWActivity.this, "修改失败,请检查网络后重试");
					}
				});
		rq.add(request);

	}

}
