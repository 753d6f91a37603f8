/*
 * Lets the user change a note, prefilled from the "Yourname" extra, for the contact given by
 * "mobile". The new text is posted to "shop/ModifyNote" together with a qianyueid read from
 * ShopSP. checkData rejects empty input, apply shows a loading dialog, and commet sends the
 * request. A response with "flat" 0 closes the screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiugaiBeizhuActivity extends Activity implements View.OnClickListener {
    private String beizhu;
    private EditText oldbeizhu;
    private long qianyueid;
    private String mobile;
    private String xinbeizhu;
    private User user;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xiugaibeizhu);
        Intent intent = getIntent();
        beizhu = intent.getStringExtra("Yourname");
        mobile = intent.getStringExtra("mobile");
        user = ((SolnerioApplication) getApplication()).getUser_2();
        qianyueid = ShopSP.getQianyueid(XiugaiBeizhuActivity.this);
        findViewSetOn();
    }

    private void findViewSetOn() {
        oldbeizhu = (EditText) findViewById(R.id.ed_xiugai);
        oldbeizhu.setOnClickListener(this);
        findViewById(R.id.commet).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        // Prefills the editor with the current note so the user edits it rather than retyping it.
        oldbeizhu.setText(beizhu);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.commet:
                checkData();
                break;
        }
    }

    private void commet() {
        // Set to 1 before the request is queued, whatever the outcome turns out to be.
        RefreshUtil.isYiKaiKaRefresh=1;
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("yourname", xinbeizhu);
        reMap.put("mobile", mobile);
        reMap.put("qianyueid  ", qianyueid);
        LlJsonHttp request = new LlJsonHttp(XiugaiBeizhuActivity.this,
                Method.POST, "shop/ModifyNote", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is checked for null before dismissing.
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success shows the server's "desc" and closes the screen. Any other
                            // "flat" shows "desc" and keeps the input.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(XiugaiBeizhuActivity.this, jsonObject.getString("desc"));
                                finish();
                            } else {
                                ToastUtil.show(XiugaiBeizhuActivity.this, jsonObject.getString("desc"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error only closes the dialog; no message is shown, and the
                        // typed note stays for another try.
                        mLoadingDialog.dismiss();
                    }
                });
        RequestQueue rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
    }

    private void checkData() {
        xinbeizhu = oldbeizhu.getText().toString();
        // Empty input shows "请填写新备注" and sends nothing.
        if (StringUtil.isEmpty(xinbeizhu)) {
            ToastUtil.show(XiugaiBeizhuActivity.this, "请填写新备注");
        } else {
            apply(xinbeizhu);
        }
    }

    private void apply(String describe) {
        // Created on the first submit and reused on later ones.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(XiugaiBeizhuActivity.this);
            mLoadingDialog.setTitle("提交修改");
        }
        mLoadingDialog.show();
        commet();


    }
}
