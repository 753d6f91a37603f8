/*
 * Shows a remote notice page in a WebView under a fixed title, reusing the agreement layout; the
 * only tap it handles is the back view, which closes the screen.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.smtt.sdk.WebView;

public class SolnerioJingyingServerActivity extends Activity implements
        OnClickListener {
    private long qianYuId;
    private LoadingDialog mLoadingDialog;
    private int making,isreadsupro;
    private RequestQueue rq;
    private Button btn_update_income;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sudi_xieyi);
        // setView must come after setContentView, because each findViewById call in it reads the
        // layout that was just set.
        setView();
    }
    String str;
    protected void setView() {
        View tvTitleBack = findViewById(R.id.shop_title_back);
        tvTitleBack.setOnClickListener(this);

        TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
        // The title is given this activity as its listener, but onClick has no case for it, so its
        // taps fall to default.
        tvTitleName.setOnClickListener(this);
        tvTitleName.setText("免责告示");

        WebView tView =(WebView) findViewById(R.id.webView1);

        // JavaScript is switched on before the page is loaded, so the page's scripts run on its
        // first load.
        tView.getSettings().setJavaScriptEnabled(true);
        tView.loadUrl("http://app.mall.example//view/lljygz.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();

                break;

            default:
                break;
        }
    }
}
