/*
 * Gates entry to SolnerioSudiActivity behind an agreement screen. When the launching Intent's
 * "isreadsupro" is 1, onCreate forwards straight to that activity and finishes; otherwise it shows
 * the agreement in a WebView with an agree button. Agreeing posts an empty parameter map to
 * "BrandSdProtocol". A JSON reply with "flat" equal to 0 toasts "desc", opens SolnerioSudiActivity
 * and closes this screen, while any other value only toasts "desc".
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.mobile.prodmanager.SolnerioSudiActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinlangxieyiActivity extends Activity implements
        OnClickListener {
    private long qianYuId;
    private LoadingDialog mLoadingDialog;
    private int isreadsupro;
    private RequestQueue rq;
    private Button btn_update_income;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sudi_xieyi);
        // A missing extra reads as 0, which takes the agreement path.
        isreadsupro = getIntent().getIntExtra("isreadsupro",0);
        if (isreadsupro==1){
            Intent intent = new Intent();
            intent.setClass(this,SolnerioSudiActivity.class);
            // Finishing right after starting the next activity removes this screen from the back
            // stack, so pressing back from SolnerioSudiActivity does not return here.
            startActivity(intent);
            finish();
        }else {
            // setView runs only on this branch, so the views and listeners are set up only when
            // the agreement is actually displayed.
            setView();
        }
    }
    private void getdate() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("初始化中");
        }
        // The parameter map is left empty; anything else the request sends is decided inside
        // LlJsonHttp.
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "BrandSdProtocol", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLoadingDialog.dismiss();
                        try {
                            Log.e("response", response);
                            // Invalid JSON, or a reply without "desc", throws JSONException, which
                            // is caught below and shown as the generic retry toast.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                String obj = jsonObject.getString("desc");
                                ToastUtil.show(
                                        LinlangxieyiActivity.this, obj);
                                Intent intent = new Intent();
                                intent.setClass(LinlangxieyiActivity.this,SolnerioSudiActivity.class);
                                startActivity(intent);
                                // As in onCreate, finishing keeps this agreement screen off the
                                // back stack once the server has confirmed.
                                finish();
                            } else {
                                String desc = jsonObject.getString("desc");
                                ToastUtil.show(
                                        LinlangxieyiActivity.this, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(
                                    LinlangxieyiActivity.this, "网络错误，请重试");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley routes transport and HTTP status failures here; no navigation
                        // happens, so the user can tap agree again.
                        mLoadingDialog.dismiss();
                        ToastUtil.show(
                                LinlangxieyiActivity.this, "网络错误，请重试");
                    }
                });
        rq.add(request);
    }
    String str;
    protected void setView() {
        View tvTitleBack = findViewById(R.id.shop_title_back);
        tvTitleBack.setOnClickListener(this);

        TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
        tvTitleName.setOnClickListener(this);
        tvTitleName.setText("速递协议");
        btn_update_income = (Button) findViewById(R.id.btn_update_income);
        btn_update_income.setText("同意");
        btn_update_income.setVisibility(View.VISIBLE);
        btn_update_income.setOnClickListener(this);
        WebView tView =(WebView) findViewById(R.id.webView1);
        // The plain WebViewClient keeps page navigation inside this view, and JavaScript is
        // enabled before the fixed rules page is loaded.
        tView.setWebViewClient(new WebViewClient());
        WebSettings settings = tView.getSettings();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        settings.setJavaScriptEnabled(true);
        tView.loadUrl("http://app.mall.example/view/sudiguize.html");
    }

    @Override
    public void onClick(View v) {
        // Back and bu_no close the screen without contacting the server; the title text has a
        // listener but no case here, so its taps do nothing.
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();

                break;
            case R.id.btn_update_income:
                getdate();


                break;
            case R.id.bu_no:
                finish();

                break;

            default:
                break;
        }
    }
}
