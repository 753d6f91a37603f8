/*
 * Submits a verification code to change either the shop's mobile number or its email, chosen by
 * the int extra "action", which indexes the parallel titles and urls arrays. The confirm button
 * starts unclickable, and a text watcher turns it on once the typed code reaches six characters. A
 * click calls start only while the button is clickable. start reuses or creates the request queue
 * and loading dialog, then sends qianYueId and the code by GET through LlJsonHttp. A "flat" of 0
 * shows the server's desc and closes the screen; any other reply shows desc and stays.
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

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p/>
 * ShopInfoNewPhoneEmailActivity
 * <p/>
 * 功能: 修改手机号码，修改邮箱
 *
 */
public class ShopInfoNewPhoneEmailActivity extends Activity implements View.OnClickListener{
	private SolnerioApplication app;
    /**
     * Parallel to urls: index 0 is the phone change and index 1 the email change, so action must
     * be 0 or 1 or the lookups throw ArrayIndexOutOfBoundsException.
     */
    static private final String[] titles = {"修改手机号", "修改邮箱"};
    static private final String[] urls = {"shop/UpdateMoblezxServlet", "shop/UpdateEmailzxServlet"};
    private int action = 0;

	private EditText editYZM;
	/**
	 * Holds the latest code text from the watcher and stays null until the field is first edited.
	 */
	private String yzm;
	private Button buOk;

    private LoadingDialog mLoadingDialog;
    private RequestQueue rq;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_info_new_phone_email);
		findViewSetOn();
        app = (SolnerioApplication) this.getApplication();

		// Must run after findViewSetOn, because setOnClickListener makes the button clickable
		// again; the background matches the disabled branch of changeButton.
		buOk.setClickable(false);
		buOk.setBackgroundResource(R.drawable.btn_select_press);
	}

	private void findViewSetOn() {
		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		
		buOk = (Button) findViewById(R.id.button1);
		


        // getInt returns 0 when the key is absent, so a launch without "action" opens the phone
        // variant; an intent with no extras at all makes getExtras() null and this line throws.
        action = this.getIntent().getExtras().getInt("action");
        tvTitleName.setText(titles[action]);

		editYZM = (EditText) findViewById(R.id.si_chang_login_pass_edit_check);// 验证码


		buOk.setOnClickListener(this);

		editYZM.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				yzm = s.toString();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked: "12345" keeps the button off, "123456" or anything
				// longer turns it on.
				if(yzm != null && yzm.length() >= 6){
					changeButton(true);
				}else{
					changeButton(false);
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
                // Guard that mirrors the enabled state, so a click while disabled sends nothing.
                if (buOk.isClickable()) {
                    start();
                }
                break;
		}
	}

	public void changeButton(boolean isClickable){
		// Acts only on a real change, so typing more characters does not reapply the same
		// background.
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
            rq = VolleyHttp.getAppRequestQueue(ShopInfoNewPhoneEmailActivity.this);

        if (mLoadingDialog == null)
            mLoadingDialog = new LoadingDialog(ShopInfoNewPhoneEmailActivity.this);
        // Not cancelable, so the user cannot dismiss it mid-request; both response listeners
        // dismiss it.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setTitle("修改中,请稍等");
        mLoadingDialog.show();


        Map<String, Object> reMap = new HashMap();

        reMap.put("qianYueId", app.getUser_2().getQianYueId());
        reMap.put("proving", yzm);//验证码

        LlJsonHttp request = new LlJsonHttp(ShopInfoNewPhoneEmailActivity.this, Request.Method.GET,
                urls[this.action], reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    // Dismissed before parsing, so a JSONException from a malformed reply still
                    // hides the dialog.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "flat" or any value other than 0 takes the else branch; if "desc"
                    // is also missing, getString throws and the catch only prints the trace.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                        ToastUtil.show(ShopInfoNewPhoneEmailActivity.this, jsonObject.getString("desc"));
                        ShopInfoNewPhoneEmailActivity.this.finish();

                    } else {
                        ToastUtil.show(ShopInfoNewPhoneEmailActivity.this, jsonObject.getString("desc"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopInfoNewPhoneEmailActivity.this, "网络连接失败");
            }
        });

        rq.add(request);
    }



}
