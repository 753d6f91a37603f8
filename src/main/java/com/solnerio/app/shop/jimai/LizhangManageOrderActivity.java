/*
 * Shows one shop application held in a LizhangManageBean that the launching Intent passes in, and
 * lets the reviewer approve or reject it. onCreate reads the bean. findViewSetOn binds the views
 * and calls setView, which fills the labels and, only for state 1, wires the agree and refuse
 * buttons to onClick. onClick turns a tap into apply(2) or apply(3). apply posts the decision and
 * the typed opinion to shop/AuditPostApplyServlet through the app's Volley queue, and closes the
 * screen when the server answers with flat 0 or 1.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.LizhangManageBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请审核详情
 */
public class LizhangManageOrderActivity extends Activity implements View.OnClickListener {

    private LizhangManageBean bean;
    private EditText editMessage;
    private LoadingDialog mLoadingDialog;
    private ProgressLinearLayout mProgressLinearLayout;
    private RequestQueue rq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_lizhangmanager_deatil);
        // Precondition: the launching Intent must carry a LizhangManageBean under "bean", because
        // setView reads its state and fields with no null check.
        bean = (LizhangManageBean) getIntent().getSerializableExtra("bean");
        findViewSetOn();
    }

    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.pll);
        editMessage = (EditText) findViewById(R.id.editText1);
        // setView runs only after editMessage is bound here, and it binds editMessage again itself
        // before using it.
        setView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            // Approve sends status 2 without asking for an opinion, so the posted reason may be an
            // empty string. Reject sends 3, but only once the text box holds something. These
            // codes match the states 2 and 3 that setView shows as passed and not passed.
            case R.id.btn_agree:
                apply(2);
                break;
            case R.id.btn_refuse:
                String describe = editMessage.getText().toString();
                // StringUtil.isEmpty decides what counts as blank. On a blank opinion a toast asks
                // for one and no request is sent.
                if (StringUtil.isEmpty(describe)) {
                    ToastUtil.show(LizhangManageOrderActivity.this,"请输入审核意见");
                    return;
                }
                apply(3);
                break;
            default:
                break;
        }
    }

    private void setView() {
        TextView tv_state = (TextView) findViewById(R.id.tv_state);
        TextView jm_detail_product_name = (TextView) findViewById(R.id.jm_detail_product_name);
        TextView jm_detail_product_address = (TextView) findViewById(R.id.jm_detail_product_address);
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        TextView jm_detail_reson = (TextView) findViewById(R.id.jm_detail_reson);
        TextView jm_detail_apply_time = (TextView) findViewById(R.id.jm_detail_apply_time);
        TextView btnAgree = (TextView) findViewById(R.id.btn_agree);
        TextView btnRefuse = (TextView) findViewById(R.id.btn_refuse);
        editMessage = (EditText) findViewById(R.id.editText1);
        // The state decides which controls stay live. Only 1 (pending) registers the agree and
        // refuse listeners. States 2 and 3 write a fixed opinion, lock the box and hide the button
        // row. State 4 hides both the box and the button row. Any other value leaves the inflated
        // layout as it is, with no listeners, so taps on its buttons do nothing.
        switch (bean.getState()) {
            case 1:
                tv_state.setText("状态：待审核");
                findViewById(R.id.btn_agree).setOnClickListener(this);
                findViewById(R.id.btn_refuse).setOnClickListener(this);
                break;

            case 2:

                tv_state.setText("状态：审核通过");
                editMessage.setText("审核意见：已审核");
                editMessage.setEnabled(false);
                findViewById(R.id.view_agree_refuse).setVisibility(View.GONE);
                break;
            case 3:

                tv_state.setText("状态：不通过");
                editMessage.setText("审核意见：不通过");
                editMessage.setEnabled(false);
                findViewById(R.id.view_agree_refuse).setVisibility(View.GONE);

                break;
            case 4:

                tv_state.setText("状态：冻结");
                editMessage.setVisibility(View.GONE);
                findViewById(R.id.view_agree_refuse).setVisibility(View.GONE);

                break;
            default:
                break;
        }
        // These labels are filled for every state, each as a fixed prefix followed by the bean
        // value turned into text.
        jm_detail_product_name.setText("店铺名称："+bean.getName());
        jm_detail_product_address.setText("地址："+bean.getAddress());
        tv_phone.setText("手机号："+bean.getMobile());
        jm_detail_reson.setText("申请原因："+bean.getApplyreason());
        jm_detail_apply_time.setText("提交时间："+bean.getApplytime());

    }

    private void apply(int state) {
        // The dialog is built on the first submit and then reused, so repeated submits show the
        // same instance.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();
        // The box's current text is sent for both approve and reject.
        String refucusReason = editMessage.getText().toString();
        Map<String, Object> reMap = new HashMap<String, Object>();
        // The body carries the application id, the status code chosen in onClick (2 or 3) and the
        // opinion text.
        reMap.put("applyId", bean.getApplyid());
        reMap.put("auditstatus", state);
        reMap.put("refucusReason", refucusReason);
        LlJsonHttp request = new LlJsonHttp(this, com.android.volley.Request.Method.POST,
                "shop/AuditPostApplyServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        mLoadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // flat 0 and flat 1 both toast the server's desc and close the screen,
                            // whether or not obj is present. Any other flat value, or a missing
                            // one, only dismisses the dialog and leaves the screen open for
                            // another try.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(LizhangManageOrderActivity.this, jsonObject.getString("desc"));
                                finish();
                            } else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 1) {
                                if (jsonObject.has("obj")) {
                                    ToastUtil.show(LizhangManageOrderActivity.this, jsonObject.getString("desc"));
                                    finish();
                                } else {
                                    ToastUtil.show(LizhangManageOrderActivity.this, jsonObject.getString("desc"));
                                    finish();
                                }
                            }

                        } catch (JSONException e) {
                            // A body that is not valid JSON, or one missing desc in a branch that
                            // reads it, ends up here after the dialog has already been dismissed.
                            e.printStackTrace();
                            ToastUtil.show(LizhangManageOrderActivity.this, "JSONException");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures dismiss the dialog and keep the screen open, so the
                // reviewer can submit again.
                mLoadingDialog.dismiss();
                ToastUtil.show(LizhangManageOrderActivity.this, "网络错误！");
            }
        });

        // The shared queue is fetched on the first submit and kept in rq for later ones.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

}
