/*
 * Hosts two order tabs as fragments in one container and the batch button that switches page one
 * into checkbox mode. onCreate first reuses any fragments found by tag, then initTextView selects
 * tab 0. Through showFragment, that creates page one before any button, back key or resume handler
 * can reach view1. Page one calls back into submitDataToQrc to open the QR code screen with the
 * selected order ids. The back key and the batch button both keep isSelected, the button text and
 * page one's checkboxes in step.
 */
package com.solnerio.app.wode;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.android.volley.RequestQueue;

public class YuYueXinXiAcitivity extends ActionBarActivity {

    private TextView textView1;
    private TextView textView2;

    private final String YELLOW = "#FF8830";
    private final String GRAY = "#808080";

    // 当前索引页
    private int currIndex = 0;

    private YuYuePage1 view1;

    private YuYuePage2 view2;

    private FragmentManager fm;
    private Button btn_qrc;
    /**
     * True while page one is in batch mode, with checkboxes shown and the button reading "取消".
     */
    private boolean isSelected = false;

    private RequestQueue rq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yuyuexinxi_activity);
        btn_qrc = (Button) findViewById(R.id.submitBtn);
        btn_qrc.setVisibility(View.VISIBLE);
        rq = VolleyHttp.getAppRequestQueue(this);
        fm = getFragmentManager();
        // After the activity is recreated, the fragment manager may already hold the tagged
        // fragments. Reusing them keeps showFragment from adding duplicates.
        view1 = (YuYuePage1) fm.findFragmentByTag("page1");
        view2 = (YuYuePage2) fm.findFragmentByTag("page2");
        findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Toggles batch mode. Leaving it hides the checkboxes but does not clear flags already set
        // on the orders.
        btn_qrc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!isSelected) {
                    isSelected = true;
                    btn_qrc.setText("取消");
                    view1.setItemCheckBoxVisiable(true);
                } else {
                    isSelected = false;
                    btn_qrc.setText("批量");
                    view1.setItemCheckBoxVisiable(false);
                }
            }
        });
        initTextView();
    }

    /**
     * Hides both pages, then shows the chosen one. A page is created and added under its tag the
     * first time it is needed. Indexes other than 0 and 1 leave both pages hidden.
     */
    public void showFragment(int index) {
        FragmentTransaction ft = fm.beginTransaction();
        hideFragments(ft);
        switch (index) {
        case 0:
            if (view1 != null) {
                ft.show(view1);
            } else {
                view1 = new YuYuePage1();
                ft.add(R.id.viewpager, view1, "page1");
            }
            break;
        case 1:
            if (view2 != null) {
                ft.show(view2);
            } else {
                view2 = new YuYuePage2();
                ft.add(R.id.viewpager, view2, "page2");
            }
            break;
        default:
            break;
        }
        ft.commit();
    }

    /**
     * Called from page one's submit button. An empty id string means no order is selected, so only
     * a toast appears; otherwise the comma-joined ids go to DisplayQRC as "erWeiUrl".
     */
    public void submitDataToQrc() {
        // 生成二维码
        String content = view1.getOidsStr();
        if ("".equals(content)) {
            ToastUtil.show(this, "请选择订单！");
        } else {
            Intent intent = new Intent();
            intent.setClass(this, DisplayQRC.class);
            intent.putExtra("erWeiUrl", content);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both refresh flags are cleared together whenever either one is set, and page one is
        // reloaded; page two reloads on each resume by itself.
        if (SolnerioApplication.isrefreshfortousu || SolnerioApplication.isrefreshforchesu) {
            SolnerioApplication.isrefreshfortousu = false;
            SolnerioApplication.isrefreshforchesu = false;
            view1.onRefresh();
        }
    }

    public void cancelSelect() {
        isSelected = false;
        view1.setItemCheckBoxVisiable(false);
        btn_qrc.setText("批量");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isSelected) {
                cancelSelect();
                view1.cancelSelect();
            } else {
                finish();
            }
        }

        return false;
    }

    /**
     * 初始化头标
     */
    private void initTextView() {
        textView1 = (TextView) findViewById(R.id.main_textview1);
        textView2 = (TextView) findViewById(R.id.main_textview2);

        textView1.setOnClickListener(new TextViewClickListener());
        textView2.setOnClickListener(new TextViewClickListener());

        // Starting from -1 makes setIndex(0) pass its change check, so the first tab is styled and
        // shown on startup.
        currIndex = -1;
        setIndex(0);
    }

    /**
     * Repeated clicks on the current tab do nothing. Switching to tab 1 makes the batch button
     * invisible but keeps its layout space, and the active tab's title turns YELLOW while the
     * other turns GRAY.
     */
    private void setIndex(int index) {
        if (currIndex != index) {
            currIndex = index;
            if (currIndex == 0) {
                btn_qrc.setVisibility(View.VISIBLE);
                textView1.setTextColor(Color.parseColor(YELLOW));
                textView2.setTextColor(Color.parseColor(GRAY));
            } else {
                btn_qrc.setVisibility(View.INVISIBLE);
                textView1.setTextColor(Color.parseColor(GRAY));
                textView2.setTextColor(Color.parseColor(YELLOW));
            }
            showFragment(currIndex);
        }

    }

    /**
     * 头标点击监听
     */
    class TextViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.main_textview1:
                setIndex(0);
                break;
            case R.id.main_textview2:
                setIndex(1);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Only fragments that already exist are hidden, so this is safe to call before either page has
     * been created.
     */
    public void hideFragments(FragmentTransaction ft) {
        if (view1 != null) {
            ft.hide(view1);
        }
        if (view2 != null) {
            ft.hide(view2);
        }
    }

}
