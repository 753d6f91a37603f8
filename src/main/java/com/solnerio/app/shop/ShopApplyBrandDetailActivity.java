/*
 * Shows one brand special-goods application, looked up by the "id" intent extra, and lets the user
 * approve or reject it. findViewSetOn binds the views and at once POSTs to
 * "shop/LoadTBrandSpecialGoodsServlet". The response fills mShopApplyBean and the text views.
 * Approving goes through a confirm dialog, and rejecting goes through EditTextPopOfReason, whose
 * onButtonOkClicked callback supplies the reason. Both paths call transfer with state 2 or 3,
 * which POSTs to "shop/ExamTBrandSpecialGoodsServlet" and closes the screen on flat 0. Both
 * actions read mShopApplyBean.getId(), so they rely on the detail having loaded first.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopApplyBrandBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EditTextPopOfReason;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopApplyBrandDetailActivity extends Activity implements View.OnClickListener, ButtonOkClickedListener {

    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    private ProgressLinearLayout mProgressLinearLayout;
    private long id;
    private TextView tvTime, tvFullName, tvShopName, tvShopPhone;
    private ShopApplyBrandBean mShopApplyBean;
    private EditTextPopOfReason mEditTextPopOfReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_apply_detail);
        // Defaults to 0L when the extra is missing, and that value is still sent to the server.
        id = getIntent().getLongExtra("id", 0L);
        findViewSetOn();
    }

    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.btn_agree).setOnClickListener(this);
        findViewById(R.id.btn_refuse).setOnClickListener(this);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.pll);
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvShopName = (TextView) findViewById(R.id.tv_name);
        tvShopPhone = (TextView) findViewById(R.id.tv_mobile);
        tvFullName = (TextView) findViewById(R.id.tv_fullname);
        tvTime = (TextView) findViewById(R.id.tv_time);

        tvTitle.setText("申请详情");

        // The detail request starts as soon as the views are bound. There is no refresh after this
        // point.
        getDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                this.finish();
                break;

            case R.id.btn_agree:
                queRen();
                break;

            case R.id.btn_refuse:
                // The popup is built once with this activity as both its context and its OK
                // listener, then anchored to the progress layout.
                if (mEditTextPopOfReason == null) {
                    mEditTextPopOfReason = new EditTextPopOfReason(this, this);
                }
                mEditTextPopOfReason.show(mProgressLinearLayout);

                break;
            default:
                break;
        }
    }

    private void getDetail() {
        // The progress view stays up until a response arrives. flat 0 switches to the content, and
        // any other flat shows the error text.
        mProgressLinearLayout.showProgress();
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("id", id);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/LoadTBrandSpecialGoodsServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        mProgressLinearLayout.showContent();
                        String obj = jsonObject.getString("obj");
                        // "obj" holds a JSON string that the shared Gson instance turns into the
                        // bean kept for later approve or reject calls.
                        mShopApplyBean = VolleyHttp.getGson().fromJson(obj, ShopApplyBrandBean.class);
                        tvTime.setText("申请时间：" + mShopApplyBean.getCreatetime());
                        // getState also switches the agree/refuse row and the reason view, so it
                        // must run after mShopApplyBean is set, because state 3 reads
                        // getVerifierdesc from it.
                        tvFullName.setText("当前状态：" + getState(mShopApplyBean.getState()));
                        tvShopName.setText("申请店铺：" + mShopApplyBean.getShopname());
                        tvShopPhone.setText("商品名称：" + mShopApplyBean.getProdname());

                    } else {
                        mProgressLinearLayout.showErrorText("未找到相应店铺，请检查手机号是否正确");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a JSON error only a toast is shown, and the progress view is not
                    // replaced.
                    ToastUtil.show(ShopApplyBrandDetailActivity.this, "JSONException");
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressLinearLayout.showErrorText("网络错误！");
                // mLoadingDialog exists only if transfer has already run, hence the null check.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                ToastUtil.show(ShopApplyBrandDetailActivity.this, "网络错误！");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * Maps state codes to labels: 1 is pending and shows the buttons, 2 is approved and 3 is
     * rejected. Both 2 and 3 hide the buttons with INVISIBLE, which keeps their space. Case 3
     * fills the reason text but leaves its visibility as the layout set it. Any other code returns
     * "未知" and changes no views.
     */
    private String getState(int state) {
        String str = "未知";
        TextView tvReason = (TextView) findViewById(R.id.tv_reason);
        switch (state) {
            case 1:
                findViewById(R.id.view_agree_refuse).setVisibility(View.VISIBLE);
                tvReason.setVisibility(View.GONE);
                str = "待审核";
                break;

            case 2:
                findViewById(R.id.view_agree_refuse).setVisibility(View.INVISIBLE);
                tvReason.setVisibility(View.GONE);
                str = "已同意";
                break;
            case 3:
                findViewById(R.id.view_agree_refuse).setVisibility(View.INVISIBLE);
                tvReason.setText("拒绝理由：" + mShopApplyBean.getVerifierdesc());

                str = "已拒绝";
                break;
            default:
                break;
        }
        return str;
    }

    private void transfer(long id, int state, String reason) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }

        // Any state other than 2 gets the rejecting title.
        if (state == 2) {
            mLoadingDialog.setTitle("同意中");
        } else {
            mLoadingDialog.setTitle("拒绝中");
        }

        mLoadingDialog.show();

        Map<String, Object> reMap = new HashMap<>();
        reMap.put("id", id);
        // The reason is sent only for rejection. Approval passes null, and that null never enters
        // the map.
        if (state == 3) {
            reMap.put("verifierdesc", reason);
        }

        reMap.put("state", state);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/ExamTBrandSpecialGoodsServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    // The dialog is dismissed first, so it closes even when parsing fails.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        // On success the screen closes and desc is shown. On any other flat only
                        // desc is shown, and the screen stays open.
                        finish();
                        ToastUtil.show(ShopApplyBrandDetailActivity.this, jsonObject.getString("desc"));
                    } else {
                        ToastUtil.show(ShopApplyBrandDetailActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(ShopApplyBrandDetailActivity.this, "JSONException");
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopApplyBrandDetailActivity.this, "网络错误！");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * Called by the reason popup with the text the user entered, and always sends state 3.
     */
    @Override
    public void onButtonOkClicked(String s) {
        //拒绝理由
        transfer(mShopApplyBean.getId(), 3, s);
    }

    private void queRen() {
        // Cancel does nothing beyond closing the dialog. Confirm approves with state 2 and no
        // reason.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("您确定同意该申请？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        transfer(mShopApplyBean.getId(), 2, null);
                    }
                })
                .create();
        dialog.show();
    }
}
