/*
 * Sends one dealership entry, identified by the DEALERSHIPID extra, to a person picked from
 * LizhangAddShopsListActivity, along with an optional remark. The picker is started for result
 * with request code 4, and the name and mobile it returns fill the name and mobile fields. commet
 * does nothing but warn until a name is set. Otherwise it POSTs mobile, dealershipId and remark to
 * LiZhangManageDealership behind a non-cancellable loading dialog. A flat 0 response toasts and
 * finishes, flat 99 asks for login again, and other values show the server's desc.
 */
package com.solnerio.app.shop;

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
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhushouChanpinZhuanrangActivity extends Activity implements View.OnClickListener {
    private TextView text2;
    private EditText message;
    private int flat;
    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    private String name;
    private String id;
    private String productname;
    private TextView title, text1;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chanpin_zhuanrang);
        // The key is uppercase DEALERSHIPID here, unlike the lowercase dealershipId used by the
        // opinion screen.
        id = getIntent().getStringExtra("DEALERSHIPID");
        productname = getIntent().getStringExtra("productname");
        text1 = (TextView) findViewById(R.id.count1);
        text2 = (TextView) findViewById(R.id.count2);
        message = (EditText) findViewById(R.id.editTextMessage);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("产品授权");
        findViewById(R.id.rl_2).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.button1).setOnClickListener(this);
        // An absent or empty product name leaves the label blank instead of showing null.
        if (StringUtil.isNotEmpty(productname)) {
            text1.setText(productname);
        } else {
            text1.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                commet();
                break;
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.rl_2:
                Intent in = new Intent();
                in.setClass(this, LizhangAddShopsListActivity.class);
                // The extra key here is flag, not flat, with the value 1.
                in.putExtra("flag", 1);
                // Request code 4 is the value onActivityResult matches.
                startActivityForResult(in, 4);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and non-null data are checked, so any returned extras update the
        // chosen person.
        if (requestCode == 4 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                // name gates submission and is shown, while mobile is what is actually sent.
                name = bundle.getString("name");
                text2.setText(name);
                mobile = bundle.getString("mobile");
            }
        }
    }

    private void commet() {
        // Both a null and an empty name stop the submission with a prompt.
        if (name == null || "".equals(name)) {
            ToastUtil.show(ZhushouChanpinZhuanrangActivity.this, "请选择要转让人！");
        } else {
            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(ZhushouChanpinZhuanrangActivity.this);
                mLoadingDialog.setCancelable(false);
            }
            mLoadingDialog.setTitle("提交");
            mLoadingDialog.show();
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("mobile", mobile);
            reMap.put("dealershipId", id);
            // The remark may be empty; no check is made on it.
            reMap.put("remark", message.getText().toString());

            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "lizhang/LiZhangManageDealership", reMap,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("response", response);
                                // Dismissed before parsing so the dialog closes even if the body
                                // is not valid JSON.
                                mLoadingDialog.dismiss();
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject != null && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    ToastUtil.show(ZhushouChanpinZhuanrangActivity.this,
                                            jsonObject.getString("desc"));
                                    finish();
                                } else {
                                    // A missing flat key makes getInt throw here, and the catch
                                    // only logs it, leaving the screen open with no message.
                                    if (jsonObject.getInt("flat") == 99) {
                                        ToastUtil.reLogin(ZhushouChanpinZhuanrangActivity.this, true);
                                    } else {
                                        ToastUtil.show(ZhushouChanpinZhuanrangActivity.this,
                                                jsonObject.getString("desc"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only closes the dialog; no message is shown and the form
                    // stays as filled in for another try.
                    mLoadingDialog.dismiss();
                }
            });
            rq.add(request);
        }

    }
}
