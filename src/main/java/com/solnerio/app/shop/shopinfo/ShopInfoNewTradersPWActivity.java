/*
 * Changes the trade password using a verification code, a new password and a confirmation of it.
 * Each of the three text watchers stores its field's text into yzm, newPass1 or newPass2 and then
 * runs the same check, which enables the confirm button only when all three are non-empty and the
 * two passwords are equal. A click then requires the confirmation to be at least six characters
 * before start runs. start sends qianYueId, the code and MD5.md5crypt of the new password by GET
 * to UpdateDelalPwdServlet, and the reply's "flat" decides whether the screen closes.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p/>
 * ShopInfoNewTradersPWActivity
 * <p/>
 * 功能: 修改交易密码
 *
 */
public class ShopInfoNewTradersPWActivity extends Activity implements View.OnClickListener{
	private SolnerioApplication app;

	private EditText editOldPass, editNewPass, editReNewPass;
	/**
	 * Filled only by the text watchers; each stays null until its field is first edited, so the
	 * button cannot turn on before every field has been typed into.
	 */
	private String newPass1, newPass2, yzm;
	private Button buOk;
    private LoadingDialog mLoadingDialog;
    private RequestQueue rq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView or the title bar cannot be
		// removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_new_traders_pw);
		findViewSetOn();
        app = (SolnerioApplication) this.getApplication();

		// Placed after findViewSetOn because setOnClickListener makes the button clickable; this
		// forces the disabled state.
		buOk.setClickable(false);
		buOk.setBackgroundResource(R.drawable.btn_select_press);
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setText("填写新交易密码");

		buOk = (Button) findViewById(R.id.button1);
		
		// This field is the code input despite its name: its text goes into yzm.
		editOldPass = (EditText) findViewById(R.id.si_chang_login_pass_edit_reinput);// 验证码
		editNewPass = (EditText) findViewById(R.id.si_chang_login_pass_edit_new);// 新的交易密码
		// The confirmation field; its text goes into newPass2, which is the value hashed and sent.
		editReNewPass = (EditText) findViewById(R.id.si_chang_login_pass_edit_old);// 确认新的交易密码

		buOk.setOnClickListener(this);

        editNewPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPass1 = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: new "abc123", confirmation "abc123", code "" keeps the button off;
                // typing "8" as the code turns it on. equals is exact and case-sensitive, so
                // "Abc123" against "abc123" stays off.
                if (newPass1 == null || yzm == null || newPass2 == null
                        || newPass1.equals("") || yzm.equals("")
                        || newPass2.equals("")) {
                    changeButton(false);
                } else {
                    if (newPass1.equals(newPass2)) {
                        changeButton(true);
                    } else {
                        changeButton(false);
                    }
                }
            }
        });

        // Same check as the new-password watcher, so editing any of the three fields re-evaluates
        // the button.
        editOldPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                yzm = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPass1 == null || yzm == null || newPass2 == null
                        || newPass1.equals("") || yzm.equals("")
                        || newPass2.equals("")) {
                    changeButton(false);
                } else {
                    if (newPass1.equals(newPass2)) {
                        changeButton(true);
                    } else {
                        changeButton(false);
                    }
                }
            }
        });

        // Same check again, run when the confirmation changes.
        editReNewPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPass2 = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPass1 == null || yzm == null || newPass2 == null
                        || newPass1.equals("") || yzm.equals("")
                        || newPass2.equals("")) {
                    changeButton(false);
                } else {
                    if (newPass1.equals(newPass2)) {
                        changeButton(true);
                    } else {
                        changeButton(false);
                    }
                }
            }
        });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back:// 返回
				finish();
				break;
            case R.id.button1:// 点击确定
                // Reads the confirmation field directly; because the button is clickable only when
                // both passwords are equal, the length rule covers both.
                String newpass = editReNewPass.getText().toString();

                if (buOk.isClickable()) {
                    // Length is enforced only here, not in the watchers, so a matching
                    // five-character pair enables the button but is refused on click with a toast
                    // and no request.
                    if (newpass.length() < 6) {
                        ToastUtil.show(this, "密码长度不能小于6位！");
                    } else {
                        start();
                    }
                }

                break;
		}
	}

	public void changeButton(boolean isClickable){
		if(buOk.isClickable() != isClickable){
			buOk.setClickable(isClickable);
			if(isClickable){
				buOk.setBackgroundResource(R.drawable.login_btn_select);
			}else{
				buOk.setBackgroundResource(R.drawable.btn_select_press);
			}
		}
	}

    // 发起修改请求
    private void start() {
        if (rq == null)
            rq = VolleyHttp.getAppRequestQueue(ShopInfoNewTradersPWActivity.this);

        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(ShopInfoNewTradersPWActivity.this);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setTitle("修改中,请稍等");
        mLoadingDialog.show();


        Map<String, Object> reMap = new HashMap();

        reMap.put("qianYueId", app.getUser_2().getQianYueId());
        reMap.put("proving", yzm);
        // newPass2 is sent only in hashed form, and it matches newPass1 whenever this path is
        // reached through a clickable button.
        reMap.put("passWord", MD5.md5crypt(newPass2));

        LlJsonHttp request = new LlJsonHttp(ShopInfoNewTradersPWActivity.this, Request.Method.GET,
                "shop/UpdateDelalPwdServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    // Dismissed before parsing, so a reply that is not valid JSON still hides the
                    // dialog before the catch shows the service-error toast.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // "flat" 0 is success and closes the screen; any other value, or a missing
                    // key, shows desc and keeps the form open for another try.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                        ToastUtil.show(ShopInfoNewTradersPWActivity.this, jsonObject.getString("desc"));
                        ShopInfoNewTradersPWActivity.this.finish();

                    } else {
                        ToastUtil.show(ShopInfoNewTradersPWActivity.this, jsonObject.getString("desc"));
                    }


                } catch (JSONException e) {
                    // Also reached when "desc" is missing, since getString throws for an absent
                    // key.
                    ToastUtil.show(ShopInfoNewTradersPWActivity.this, "服务异常");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopInfoNewTradersPWActivity.this, "网络连接失败");
            }
        });

        rq.add(request);
    }

}
