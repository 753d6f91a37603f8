/*
 * Shows one consignment application, loaded by the id passed in the starting Intent, and lets the
 * reviewer approve or reject it while it is still pending. onCreate reads the id, and
 * findViewSetOn shows the progress view and calls search. When search gets a response it fills
 * bean and hands off to setView, which fills the text views and wires the agree and refuse buttons
 * only for state 0. Those buttons go through checkData, which requires a non-empty review note,
 * and then apply, which posts the decision and closes the screen on success. Both requests share
 * one Volley queue that is fetched the first time it is needed.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopApplyJiMaiDetail;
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
 * 申请详情
 *
 */
public class ApplyDetailActivity extends Activity implements OnClickListener {
    /**
     * Application details parsed from the load response; null until search succeeds, and read only
     * by setView.
     */
    private ShopApplyJiMaiDetail bean;
    /**
     * Review note input; it is assigned in setView, so it stays null until the details have
     * loaded.
     */
    private EditText editMessage;
    private RequestQueue rq;
    /**
     * getId holds the "id" Intent extra, 0 when the extra is absent, and is sent as "id" in both
     * the load and the submit requests.
     */
    private long id, getId;// getId申请id
    private ProgressLinearLayout mProgressLinearLayout;
    private String lizhangName;
    /**
     * Created on the first submit and reused for any later submit.
     */
    private LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_jimai_detail);
        getId = getIntent().getLongExtra("id", 0);
        findViewSetOn();

    }

    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.pll);
        // Progress is shown before the request starts, so the content area stays hidden until
        // search switches it to content or to an error text.
        mProgressLinearLayout.showProgress();
        TextView tv = (TextView) findViewById(R.id.shop_title_tv);
        tv.setText("申请详情");

        search();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_agree:
                // Agree and refuse map to states 1 and 2 from the javadoc on apply; these cases
                // can only fire after setView has attached listeners for a pending application.
                checkData(1);
                break;
            case R.id.btn_refuse:
                checkData(2);
                break;

            default:
                break;
        }
    }

    private void search() {
        mProgressLinearLayout.setVisibility(View.VISIBLE);
        mProgressLinearLayout.showProgress();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", getId);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "shop/LoadTApplyConSignMentByIdServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // Success is signalled by a "flat" field equal to 0; a missing field
                            // or any other value shows the error text instead of content.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                mProgressLinearLayout.showContent();

                                JSONObject obj = jsonObject
                                        .getJSONObject("obj");

                                // The "obj" object is turned back into a string so the shared Gson
                                // instance can map it onto the bean class.
                                bean = VolleyHttp.getGson().fromJson(
                                        obj.toString(),
                                        ShopApplyJiMaiDetail.class);
                                setView();

                            } else {
                                mProgressLinearLayout
                                        .showErrorText("网络出小差了");
                            }

                        } catch (JSONException e1) {
                            // A malformed body or a missing "obj" ends up here and shows the same
                            // error text as a non-zero flat.
                            e1.printStackTrace();
                            mProgressLinearLayout.showErrorText("网络出小差了");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(ApplyDetailActivity.this, "网络出小差了！");

                    }
                });
        // The queue is fetched on first use and kept in rq, which apply reuses.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    private void checkData(int state) {

        // editMessage is non-null here because the only clicks that lead here come from buttons
        // wired inside setView after it is assigned.
        String describe = editMessage.getText().toString();

        // An empty note stops the submit; for example, pressing agree with a blank box shows a
        // toast and sends nothing.
        if (StringUtil.isEmpty(describe)) {
            ToastUtil.show(this, "请输入审核意见");
            return;
        }
        apply(state, describe);

    }

    private void thisFinish() {
        Intent intent = getIntent();
        intent.putExtra("lizhang_name", lizhangName);
        setResult(22, intent);
        finish();
    }

    private void setView() {
        TextView tvState = (TextView) findViewById(R.id.tv_state);
        TextView tvProductName = (TextView) findViewById(R.id.jm_detail_product_name);
        TextView tvPrice = (TextView) findViewById(R.id.jm_detail_product_price);
        TextView tvPinPai = (TextView) findViewById(R.id.tv_pinpai);
        TextView tvStock = (TextView) findViewById(R.id.tv_stock);
        TextView tvApplyName = (TextView) findViewById(R.id.jm_detail_shop_name);
        TextView tvApplyNote = (TextView) findViewById(R.id.jm_detail_apply_note);
        TextView tvMobile = (TextView) findViewById(R.id.jm_detail_apply_mobile);
        TextView tvFeiyong = (TextView) findViewById(R.id.jm_feiyong);
        TextView tvJimaiTime = (TextView) findViewById(R.id.jm_time);
        TextView tvReturnable = (TextView) findViewById(R.id.tv_isreturnable);
        TextView tvReturnRules = (TextView) findViewById(R.id.tv_return_rules);
        editMessage = (EditText) findViewById(R.id.editText1);

        // Only state 0 (pending) attaches the agree and refuse listeners. States 1 and 2 show the
        // stored note as read-only text, states 3 and 4 hide the note box, and all four hide the
        // button row. Any other state leaves the layout defaults.
        switch (bean.getState()) {
            case 0:
                tvState.setText("状态：待审核");
                findViewById(R.id.btn_agree).setOnClickListener(this);
                findViewById(R.id.btn_refuse).setOnClickListener(this);

                break;
            case 1:
                tvState.setText("状态：审核通过");
                editMessage.setText("审核意见：" + bean.getAuditnote());
                editMessage.setEnabled(false);
                findViewById(R.id.view_agree_refuse).setVisibility(View.GONE);

                break;
            case 2:
                tvState.setText("状态：审核驳回");
                editMessage.setText("审核意见：" + bean.getAuditnote());
                editMessage.setEnabled(false);
                findViewById(R.id.view_agree_refuse).setVisibility(View.GONE);
                break;
            case 3:
                tvState.setText("状态：取消寄卖");
                editMessage.setVisibility(View.GONE);
                findViewById(R.id.view_agree_refuse).setVisibility(View.GONE);
                break;
            case 4:
                tvState.setText("状态：已退回剩余货物");
                editMessage.setVisibility(View.GONE);
                findViewById(R.id.view_agree_refuse).setVisibility(View.GONE);
                break;
            default:
                break;
        }
        tvProductName.setText("产品名称：" + bean.getProdname());
        tvPrice.setText("会员价：" + bean.getNewprice() + "元");
        tvStock.setText("库存：" + bean.getStock());
        tvApplyName.setText("申请者：" + bean.getApplyname());
        tvMobile.setText("联系方式：" + bean.getApplymobile());
        tvApplyNote.setText("申请原因：" + bean.getApplynote());
        tvFeiyong.setText("寄卖费用：" + bean.getConsignmoney() + "元");
        tvJimaiTime.setText("申请时间：" + bean.getApplytime());
        // The brand row is hidden when the brand value is empty.
        if (!StringUtil.isEmpty(bean.getPinpai())) {
            tvPinPai.setText("品牌：" + bean.getPinpai());
        } else {
            tvPinPai.setVisibility(View.GONE);
        }
        // A returnable value of 0 means returns are not accepted and hides the rules row; any
        // other value shows the return rules.
        if (bean.getReturnable() == 0) {
            tvReturnable.setText("商品不支持退货");
            tvReturnRules.setVisibility(View.GONE);
        } else {
            tvReturnable.setText("商品支持退货");
            tvReturnRules.setText("退货规则：" + bean.getReturnrules());
        }

    }

    /**
     * 提交
     *
     * @param state 寄卖申请状态 0待审核 1审核通过 2审核驳回 3取消寄卖 4已退回剩余货物
     * @param auditnote 审核意见
     */
    private void apply(int state, String auditnote) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("提交中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        // The same application id is sent with the chosen state and the note, so the server
        // updates the record that search loaded.
        reMap.put("id", getId);
        reMap.put("state", state);
        reMap.put("auditnote", auditnote);

        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "shop/ExamTApplyConSignMentServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        // The dialog is dismissed before parsing, so it closes whether or not the
                        // body turns out to be valid JSON.
                        mLoadingDialog.dismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(ApplyDetailActivity.this, "提交成功");

                                // Closing returns to the list screen, which reloads page 1 in
                                // onResume when it opened a pending entry.
                                finish();
                            } else {
                                // On failure the server's "desc" is shown; if that field is
                                // absent, getString throws and the catch shows "JSONException"
                                // instead.
                                ToastUtil.show(ApplyDetailActivity.this,
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.show(ApplyDetailActivity.this,
                                    "JSONException");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is also closed on transport errors, so a failed submit can be
                        // retried.
                        mLoadingDialog.dismiss();
                        ToastUtil.show(ApplyDetailActivity.this, "网络错误！");

                    }
                });

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

}
