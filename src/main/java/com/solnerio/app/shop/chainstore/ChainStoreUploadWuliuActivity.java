/*
 * Collects a courier company and a tracking number for a return or exchange order and posts them
 * to part/ChlDeliveryServlet. onCreate reads orderId from the intent, defaulting to -1, before
 * binding the views. submitOrder checks both fields, then reuses the reMap field for the
 * parameters along with a lazily created loading dialog and request queue. When the reply has flat
 * 0, the activity returns result code 10 with isRefresh true to its caller and finishes; other
 * replies show the server's desc and keep the screen open.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
 * @Description
 *         上传物流信息页面
 */
public class ChainStoreUploadWuliuActivity extends Activity implements View.OnClickListener {

    private EditText editContext, editTextMessage;
    private TextView tvTitle;
    private Button buSubmit;
    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    /**
     * Order being updated; it is -1 when the launching intent carries no orderId.
     */
    private long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_chain_store_uoload_wuliu);
        orderId = getIntent().getLongExtra("orderId", -1);
        findViewSetOn();
    }

    private void findViewSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);// 返回键

        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("填写退换货物流信息");

        // editContext holds the courier company, sent as fastmailshop, and editTextMessage holds
        // the tracking number, sent as wayballshop, as the validation toasts show.
        editContext = (EditText) findViewById(R.id.editTextMessage);
        editTextMessage = (EditText) findViewById(R.id.editTextMessage1);
        buSubmit = (Button) findViewById(R.id.shop_logout_btn);
        buSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回键
            case R.id.shop_title_back:
                finish();
                break;

            case R.id.shop_logout_btn:
                submitOrder();
                break;
            case R.id.editTextMessage1:
                Intent in = new Intent();
                in.setClass(ChainStoreUploadWuliuActivity.this, ChainStoreSelectOrderActivity.class);
                in.putExtra("orderId", orderId);
                this.startActivityForResult(in, 17);
                break;

            default:
                break;
        }
    }

    /**
     * Both fields must be non-empty; the courier is checked first, then the tracking number, and
     * only the first failure shows a toast.
     */
    private void submitOrder() {
        // 提交物流信息
        String context = editContext.getText().toString();
        String remark = editTextMessage.getText().toString();
        if (context == null || "".equals(context)) {
            ToastUtil.show(ChainStoreUploadWuliuActivity.this, "请输入物流公司");
        } else if (remark == null || "".equals(remark)) {
            ToastUtil.show(ChainStoreUploadWuliuActivity.this, "请输入物流单号");
        } else {

            // reMap is kept between submissions and is cleared before reuse, so keys from an
            // earlier attempt do not carry over.
            if (reMap == null) {
                reMap = new HashMap<String, Object>();
            } else {
                reMap.clear();
            }
            reMap.put("orderId", orderId);
            reMap.put("wayballshop", remark);
            reMap.put("fastmailshop", context);

            // The loading dialog is created once and shown again for each submission.
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(this);
                mLoadingDialog.setTitle("提交中");
            }
            mLoadingDialog.show();

            LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                    "part/ChlDeliveryServlet", reMap, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                Log.e("response", response);
                                // The dialog is dismissed before parsing, so a parse failure still
                                // hides it.
                                mLoadingDialog.dismiss();

                                JSONObject jsonObject = new JSONObject(response);

                                if (jsonObject != null && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {
                                    // Reuses the launching intent as the result data and adds
                                    // isRefresh true under result code 10, so the caller can tell
                                    // that it should reload.
                                    Intent intent = getIntent();
                                    intent.putExtra("isRefresh", true);
                                    setResult(10, intent);
                                    ChainStoreUploadWuliuActivity.this.finish();
                                } else {
                                    // On failure the screen stays open, so the user can correct
                                    // the fields and submit again.
                                    ToastUtil.show(ChainStoreUploadWuliuActivity.this,
                                            jsonObject.getString("desc"));
                                }

                            } catch (JSONException e) {
                                // A reply that is not valid JSON, or that lacks flat or desc, ends
                                // up here with a toast.
                                ToastUtil.show(ChainStoreUploadWuliuActivity.this,
                                        "网络错误:JSONException");
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mLoadingDialog.dismiss();
                            ToastUtil.show(ChainStoreUploadWuliuActivity.this, "网络错误");
                        }
                    });

            // The queue is obtained lazily on the first submission and reused after that.
            if (rq == null) {
                rq = VolleyHttp.getAppRequestQueue(this);
            }
            rq.add(request);

        }

    }

    // http请求传递参数
    Map<String, Object> reMap;

}
