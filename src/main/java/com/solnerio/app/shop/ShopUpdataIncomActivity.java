/*
 * Shows the shop's profit-share balance as three amounts and lets the user withdraw it. onCreate
 * reads the shop id and calls getDataFromNet(true); its first successful response runs initView,
 * which finds the three amount views, wires the withdraw button and fills them. The button posts
 * to the withdraw endpoint through updateIncome. When the server reports success,
 * getDataFromNet(false) refetches and setData redraws the amounts. The double fields are the only
 * state shared between the fetch and the display.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *提取分润收益
 */
public class ShopUpdataIncomActivity extends Activity implements
        View.OnClickListener {

    private ProgressLinearLayout mProgressLinearLayout;
    private LoadingDialog mLoadingDialog;
    private long qid;
    /**
     * Last amounts from the server; written only by a successful fetch and read by setData.
     */
    private double allMoney, agentMoney, recurMoney;
    private RequestQueue rq;
    /**
     * Null until initView runs, which happens only after the first successful fetch.
     */
    private TextView tvAllMoney, tvAgentMoney, tvRecurMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题栏
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_updata_income);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        TextView tvText = (TextView) findViewById(R.id.shop_title_tv);
        tvText.setText("提取分润收益");
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();

        qid = ShopSP.getQianyueid(this);
        // The amount views and the withdraw button are not bound yet; the first successful
        // response binds them.
        getDataFromNet(true);
    }

    /**
     * Must run before setData, which writes into these views. The withdraw button gets its
     * listener only here, so a withdrawal cannot start before amounts are shown.
     */
    protected void initView() {
        tvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        tvAgentMoney = (TextView) findViewById(R.id.tv_agent_money);
        tvRecurMoney = (TextView) findViewById(R.id.tv_recur_money);
        findViewById(R.id.shop_logout_btn).setOnClickListener(this);
        setData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.shop_title_back) {
            finish();
        } else if (v.getId() == R.id.shop_logout_btn) {
            updateIncome();
        }
    }

    /**
     * 从网络取得总的信息
     */
    private void getDataFromNet(final boolean isFirst) {
        // Created lazily here; updateIncome uses rq without this check, which works because the
        // button is wired only after this has run.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", qid);
        LlJsonHttp request = new LlJsonHttp(ShopUpdataIncomActivity.this,
                Request.Method.POST, "shop/ShopInComeMoneyServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mProgressLinearLayout.showContent();
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = jsonObject.getJSONObject("obj");
                                allMoney = obj.getDouble("allMoney");
                                agentMoney = obj.getDouble("agentMoney");
                                recurMoney = obj.getDouble("recurMoney");
                                // isFirst chooses between binding the views and only refreshing
                                // their text; passing false first would write to views not yet
                                // found.
                                if (isFirst) {
                                    // 第一次取得信息
                                    initView();
                                } else {// 更新数据
                                    setData();
                                }
                            } else {
                                // If the first fetch returns a non-zero "flat", the overlay shows
                                // content but initView never runs, so the amounts stay empty and
                                // the button has no listener.
                                ToastUtil.show(ShopUpdataIncomActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e1) {
                            ToastUtil.show(ShopUpdataIncomActivity.this,
                                    "数据解析异常");
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed fetch closes the screen, including the refetch after a
                        // successful withdrawal.
                        finish();
                        ToastUtil.show(ShopUpdataIncomActivity.this,
                                "网络访问异常");
                    }
                });
        rq.add(request);
    }

    /**
     * 设置金额
     */
    private void setData() {
        // Each amount is passed through DoubleUtil.keepOneDecimal before display.
        tvAgentMoney.setText(DoubleUtil.keepOneDecimal(agentMoney));
        tvAllMoney.setText(DoubleUtil.keepOneDecimal(allMoney));
        tvRecurMoney.setText(DoubleUtil.keepOneDecimal(recurMoney));
    }

    /**
     * 提取钱
     */
    public void updateIncome() {
        // The dialog is built once and reused for every withdrawal.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(ShopUpdataIncomActivity.this);
            mLoadingDialog.setTitle("提取中");
        }
        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", qid);
        LlJsonHttp request = new LlJsonHttp(ShopUpdataIncomActivity.this,
                Request.Method.POST, "shop/ShopUpdateInComeMoneyServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        // The dialog closes before parsing, so it is dismissed on every response,
                        // parsed or not.
                        mLoadingDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // On a non-zero "flat", the dialog is dismissed and the server's
                            // "desc" is shown, with no refetch.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // 更新成功
                                ToastUtil.show(ShopUpdataIncomActivity.this,
                                        jsonObject.getString("desc"));
                                // Only a successful withdrawal refetches, so the shown amounts
                                // change only after the server confirms.
                                getDataFromNet(false);
                            } else {
                                ToastUtil.show(ShopUpdataIncomActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e1) {
                            ToastUtil.show(ShopUpdataIncomActivity.this,
                                    "JSONExceptionInfo");
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network failure the dialog closes and the shown amounts stay as
                        // they were.
                        mLoadingDialog.dismiss();
                        ToastUtil.show(ShopUpdataIncomActivity.this, "网络错误");
                    }
                });
        rq.add(request);
    }

}
