/*
 * Plays a video page inside a Tencent X5 WebView, loading the URL from the "videourl" intent
 * extra, with the "name" extra or a default text as the title. The WebView's resume, pause and
 * destroy calls follow the activity lifecycle, and both the hardware back key and the title back
 * button close the screen.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.util.StringUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class Pingpaishiping extends Activity implements View.OnClickListener {

    private WebView tView;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sudi_xieyi);
        name = getIntent().getStringExtra("name");
        View back = findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);
        setView();
    }

    protected void setView() {
        TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
        tvTitleName.setOnClickListener(this);
        // A null or empty name falls back to the default title.
        if (StringUtil.isNotEmpty(name)) {
            tvTitleName.setText(name);
        } else {
            tvTitleName.setText("查看视频");
        }
        tView = (WebView) findViewById(R.id.webView1);
        // 在当前WebView内打开页面
        tView.setWebViewClient(new WebViewClient());
        WebSettings settings = tView.getSettings();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The bundle asks X5 for full-screen playback without the small floating window, as the
        // inline notes state.
        Bundle data = new Bundle();
        data.putBoolean("standardFullScreen", false);// false表示X5全屏
        data.putBoolean("supportLiteWnd", false);// false：关闭小窗
        data.putInt("DefaultVideoScreen", 2);// 2：以全屏开始播放
        // The null check skips the video settings when no X5 extension is present, and the page
        // still loads.
        if (tView.getX5WebViewExtension() != null) {
            tView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }
        tView.getView().setOverScrollMode(ScrollView.OVER_SCROLL_ALWAYS);
        // 支持javascript
        settings.setJavaScriptEnabled(true);
        // 加载需要显示的网页
        tView.loadUrl(getIntent().getStringExtra("videourl"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        tView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        tView.onPause();

    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity is still valid.
        tView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 改写物理按键——返回的逻辑
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the activity at once instead of stepping back through pages opened
            // inside the WebView.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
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
