/*
 * Shows one brand-invitation application and lets the user approve or refuse it. onCreate reads
 * the record id from the intent, and findViewSetOn wires the buttons and calls getDetail, which
 * POSTs the id and fills the text views from the parsed ShopApplyBean. getState turns the bean's
 * state into a label and toggles the approve/refuse panel. Approving goes through the queRen
 * confirmation dialog, and refusing goes through the reason popup, whose OK callback lands in
 * onButtonOkClicked; both end in transfer, which POSTs the new state and closes the screen when
 * the server reports success. getDetail and transfer share one Volley queue, fetched on first use.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopApplyBean;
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

public class ShopApplyDetailActivity extends Activity implements
        View.OnClickListener, ButtonOkClickedListener {
    /**
     * Obtained lazily from VolleyHttp on the first request and then reused by both getDetail and
     * transfer.
     */
    private RequestQueue rq;
    /**
     * Application id from the launching intent; it is 0 when the extra is absent.
     */
    private long id;
    private LoadingDialog mLoadingDialog;
    private EditTextPopOfReason mEditTextPopOfReason;
    /**
     * Set only after getDetail succeeds; the review calls read their id from this bean, not from
     * the intent id.
     */
    private ShopApplyBean mShopApplyBean;
    private TextView tvShopName, tvShopPhone, tvFullName, tvTime;
    private ProgressLinearLayout mProgressLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_apply_detail);
        id = getIntent().getLongExtra("id", 0);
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
        getDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.btn_agree:
                queRen();
                break;
            case R.id.btn_refuse:
                // The popup is created once and reused for later refusals; this activity is its
                // ButtonOkClickedListener, so the confirmed text arrives in onButtonOkClicked.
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
        // The progress view stays up until the response switches the layout to content or to an
        // error text.
        mProgressLinearLayout.showProgress();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", id);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/LoadTBrandinviteServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A "flat" of 0 marks success; a missing key or any other value falls through
                    // to the error text.
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        mProgressLinearLayout.showContent();
                        String obj = jsonObject.getString("obj");
                        // The "obj" field carries the record as a JSON string, which Gson turns
                        // into the bean.
                        mShopApplyBean = VolleyHttp.getGson().fromJson(obj,
                                ShopApplyBean.class);
                        tvTime.setText("申请时间：" + mShopApplyBean.getInvitetime());
                        // getState also changes view visibility and, for state 3, reads the reason
                        // from mShopApplyBean, so it must run after the bean is assigned above.
                        tvFullName.setText("当前状态："
                                + getState(mShopApplyBean.getState()));
                        tvShopName.setText("申请店铺："
                                + mShopApplyBean.getShopname());
                        tvShopPhone.setText("品牌名称："
                                + mShopApplyBean.getBrandname());

                    } else {
                        mProgressLinearLayout
                                .showErrorText("未找到相应店铺，请检查手机号是否正确");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(ShopApplyDetailActivity.this, "JSONException");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The loading dialog exists only once transfer has run, so the check avoids a null
                // dialog on a first-load failure.
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                mProgressLinearLayout.showErrorText("网络错误！");
                ToastUtil.show(ShopApplyDetailActivity.this, "网络错误！");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * Turns the state code into a label and adjusts the views as a side effect. Code 1 shows the
     * approve/refuse panel and hides the reason. Code 2 hides the panel (INVISIBLE keeps its
     * space) and the reason. Code 3 hides the panel and fills the reason text. Any other code
     * leaves the views unchanged and returns the default "unknown" label.
     */
    private String getState(int state) {
        String str = "未知";
        TextView tvReason = (TextView) findViewById(R.id.tv_reason);
        switch (state) {
            case 1:// 申请中
                findViewById(R.id.view_agree_refuse)
                        .setVisibility(View.VISIBLE);
                tvReason.setVisibility(View.GONE);
                str = "待审核";
                break;
            case 2:// 已同意
                findViewById(R.id.view_agree_refuse).setVisibility(View.INVISIBLE);
                tvReason.setVisibility(View.GONE);
                str = "已同意";
                break;
            case 3:// 已拒绝
                findViewById(R.id.view_agree_refuse).setVisibility(View.INVISIBLE);
                tvReason.setText("拒绝理由：" + mShopApplyBean.getReason());
                str = "已拒绝";
                break;
        }
        return str;
    }

    /**
     * Sends the review decision: state 2 approves and 3 refuses with the given reason. The loading
     * dialog is created once, reused across calls and retitled for each decision.
     */
    private void transfer(long id, final int state, String reason) {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        if (state == 2) {
            mLoadingDialog.setTitle("同意中");
        } else {
            mLoadingDialog.setTitle("拒绝中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", id);
        // The reason is sent only for a refusal; approval passes null and adds no key.
        if (state == 3) {
            reMap.put("reason", reason);
        }
        reMap.put("state", state);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/ExamTBrandinviteServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // On success the screen closes. The server's "desc" text is toasted in
                        // either case, so on failure the user sees it while the screen stays open.
                        finish();
                    }
                    ToastUtil.show(ShopApplyDetailActivity.this,
                            jsonObject.getString("desc"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(ShopApplyDetailActivity.this, "JSONException");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(ShopApplyDetailActivity.this, "网络错误！");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    @Override
    public void onButtonOkClicked(String s) {
        // Refusal path: the text confirmed in the popup becomes the reason sent with state 3.
        transfer(mShopApplyBean.getId(), 3, s);
    }

    /**
     * Asks for confirmation before approving. Only the positive button calls transfer with state
     * 2, and the negative button finishes the whole screen rather than just closing the dialog.
     * Because the dialog is not cancelable, Back cannot dismiss it, so one of the two buttons must
     * be chosen.
     */
    private void queRen() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setCancelable(false)
                .setMessage("您确定同意该申请？")
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                            }
                        })
                .setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                transfer(mShopApplyBean.getId(), 2, null);
                            }
                        }).create();
        dialog.show();
    }
}
