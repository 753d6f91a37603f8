/*
 * Edits the WeChat and QQ contacts from a HangjialishouBean passed in as "bean", along with
 * whether each contact is shown, and posts them to "AddTExpertinformationPrivacy". Each checkbox
 * is the inverse of its flag: checked means the flag is 0 and unchecked means 1. findAndSetOn
 * fills the fields and boxes from the bean, and the change listeners keep the flags in step.
 * Submitting runs checkData, then apply, then commet; commet sends the request behind a loading
 * dialog and closes the screen on success.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.HangjialishouBean;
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

/**
 * 信息维护
 */
public class XinxiWeihuActivity extends Activity implements View.OnClickListener {
    private EditText edweixin;
    private EditText edqq;
    private CheckBox Cweixin;
    private CheckBox Cqq;
    private TextView tvtitle;
    private RequestQueue rq;
    private boolean isChecked1;
    private boolean isChecked2;
    private boolean isChecked3;
    private int isopenWeChat;
    private int isopenqq;
    private String mobile;
    private String qq;
    private String WeChat;
    private HangjialishouBean mBean;
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xinxiweihu);
        // findAndSetOn reads this bean directly, so the screen expects the "bean" extra to be
        // present.
        mBean = (HangjialishouBean) this.getIntent().getSerializableExtra("bean");
        rq = VolleyHttp.getAppRequestQueue(this);
        findAndSetOn();

    }

    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        tvtitle = (TextView) findViewById(R.id.shop_title_tv);
        tvtitle.setText("信息维护");
        edweixin = (EditText) findViewById(R.id.ed_weixin);
        edweixin.setText(mBean.getWechat());
        edqq = (EditText) findViewById(R.id.ed_qq);
        edqq.setText(mBean.getQq());
        // The mobile number is not editable here; it is taken from the bean and sent back
        // unchanged in commet.
        mobile = mBean.getMobile();
        Cweixin = (CheckBox) findViewById(R.id.checkBox_weixin);
        Cqq = (CheckBox) findViewById(R.id.checkBox_qq);
        Cweixin.setOnClickListener(this);
        Cqq.setOnClickListener(this);
        // Example: a bean with isopenqq 1 gives an unchecked box and flag 1. Any other value gives
        // a checked box and flag 0.
        if (mBean.getIsopenqq() == 1) {
            isChecked3 = false;
            Cqq.setChecked(false);
            isopenqq = 1;

        } else {
            isChecked3 = true;
            Cqq.setChecked(true);
            isopenqq = 0;
        }
        if (mBean.getIsopenWeChat() == 1) {
            isChecked2 = false;
            Cweixin.setChecked(false);
            isopenWeChat = 1;
        } else {
            isChecked2 = true;
            Cweixin.setChecked(true);
            isopenWeChat = 0;
        }
        findViewById(R.id.commet).setOnClickListener(this);
        // The change listeners are attached after the initial setChecked calls, so filling in the
        // boxes from the bean does not trigger them.
        Cweixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isopenWeChat = 0;
                } else {
                    isopenWeChat = 1;
                }

            }
        });
        Cqq.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    isopenqq = 0;
                } else {
                    isopenqq = 1;
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            // commet is the submit button's id.
            case R.id.commet:
                checkData();
                break;
        }
    }

    private void commet() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("mobile", mobile);
        reMap.put("qq", qq);
        reMap.put("wechat", WeChat);
        reMap.put("isopenqq", isopenqq);
        reMap.put("isopenWeChat", isopenWeChat);
        // The mobile-visibility flag is always sent as 0.
        reMap.put("isopenmobile", 0);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "AddTExpertinformationPrivacy", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        mLoadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On "flat" 0 the server's message is shown and the screen closes.
                            // Otherwise the message is shown and the input stays for correction.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(XinxiWeihuActivity.this, jsonObject.getString("desc"));
                                finish();
                            } else {
                                ToastUtil.show(XinxiWeihuActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(XinxiWeihuActivity.this, "网络错误");
                        // Dismissing on network errors lets the user submit again.
                        mLoadingDialog.dismiss();
                    }
                });
        rq.add(request);
    }

    private void checkData() {
        // Recomputes both flags from the text and the box state, replacing whatever the listeners
        // set. An empty field forces its flag to 0 whatever the box shows; for example, a blank QQ
        // with an unchecked box still sends isopenqq 0.
        WeChat = edweixin.getText().toString();
        if (StringUtil.isEmpty(WeChat)) {
            isopenWeChat = 0;
        } else {
            isopenWeChat = Cweixin.isChecked() ? 0 : 1;
        }
        qq = edqq.getText().toString();
        if (StringUtil.isEmpty(qq)) {
            isopenqq = 0;
        } else {
            isopenqq = Cqq.isChecked() ? 0 : 1;
        }
        apply();
    }

    private void apply() {
        // The dialog is created on the first submit and reused on later ones.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(XinxiWeihuActivity.this);
            mLoadingDialog.setTitle("提交申请");
        }

        mLoadingDialog.show();
        commet();
    }
}
