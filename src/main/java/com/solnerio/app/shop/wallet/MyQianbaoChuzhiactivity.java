/*
 * Shows the stored-value wallet page. onCreate binds the title, the text views and the tile
 * listeners. Every onResume posts the qianYueId from ShopSP to the channel-node endpoint and
 * writes the returned curmone and integralcount into two text views. The fetched curmone is kept
 * in a field and forwarded as an extra to the withdrawal and transfer screens, so they receive
 * whatever the last successful load returned, or 0.0 before any. The other tiles just open their
 * screens.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.HuiyuanTixianActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.JIfenXiaofeiActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyQianbaoChuzhiactivity extends Activity implements OnClickListener {

    private RequestQueue rq;
    private TextView shop_title_tv;
    private TextView tv_jine, tv_shuliang, tv_mingxi;
    private RelativeLayout view_mingxi;
    private double curmone;
    private double integralcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_qianbao_chuzhi);

        // The queue is obtained up front, so loadData's own null check finds it already set.
        rq = VolleyHttp.getAppRequestQueue(MyQianbaoChuzhiactivity.this);
        shop_title_tv = (TextView) this.findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("我的钱包");
        // tv_shuliang is bound here, but tv_jine only inside the success branch, so tv_jine stays
        // null until a load returns curmone.
        tv_shuliang = (TextView) findViewById(R.id.tv_shuliang);

        findViewById(R.id.view_chongzhi).setOnClickListener(this);
        findViewById(R.id.view_tixian).setOnClickListener(this);
        findViewById(R.id.view_zhuanchu).setOnClickListener(this);
        findViewById(R.id.view_zhaunlinlangbi).setOnClickListener(this);
        // The link text and its row are both registered and share one case in onClick.
        findViewById(R.id.tv_mingxi).setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        findViewById(R.id.view_linlangbi).setOnClickListener(this);
        findViewById(R.id.view_mingxi).setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() {

        Map<String, Object> reMap = new HashMap<String, Object>();
        // The id is read from ShopSP on each load, so a value saved elsewhere is used on the next
        // resume.
        reMap.put("qianYueId", ShopSP.getQianyueid(MyQianbaoChuzhiactivity.this));

        LlJsonHttp request = new LlJsonHttp(MyQianbaoChuzhiactivity.this,
                Method.POST, "shop/TChannelnodeServlet", reMap, new Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // The payload is nested under obj and parsed again from its string form.
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        // A missing key leaves both its field and its view at their earlier
                        // values; the fields start at 0.0.
                        if (obj.has("curmone")) {
                            curmone = obj.getDouble("curmone");
                            tv_jine = (TextView) findViewById(R.id.tv_jine);
                            tv_jine.setText(DoubleUtil.keepTwoDecimal(curmone));
                        }
                        if (obj.has("integralcount")) {
                            integralcount = obj.getDouble("integralcount");
                            tv_shuliang.setText(DoubleUtil.keepTwoDecimal(integralcount));
                        }

                    } else {
                        // Any non-zero flat shows desc, with no re-login case for 99. A reply
                        // lacking desc or flat throws here and the catch swallows it.
                        ToastUtil.show(MyQianbaoChuzhiactivity.this,
                                jsonObject.getString("desc"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(MyQianbaoChuzhiactivity.this, "网络错误，请退出重试");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(MyQianbaoChuzhiactivity.this);
        }
        rq.add(request);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 点击返回按钮
            case R.id.shop_title_back:
                finish();
                break;

            case R.id.view_chongzhi:
                Intent in = new Intent();
                in.setClass(MyQianbaoChuzhiactivity.this, ShopWalletStoresActivity.class);
                startActivity(in);
                break;

            case R.id.view_tixian:
                Intent in8 = new Intent();
                in8.setClass(MyQianbaoChuzhiactivity.this, HuiyuanTixianActivity.class);
                // This is the cached value from the last successful load: 0.0 if the tile is
                // tapped before the first response arrives.
                in8.putExtra("curmone", curmone);
                startActivity(in8);
                break;
            case R.id.view_zhaunlinlangbi:
                Intent in5 = new Intent();
                in5.setClass(MyQianbaoChuzhiactivity.this, ChuzhiZhuanJifenActivity.class);
                in5.putExtra("curmone", curmone);
                startActivity(in5);
                break;
            case R.id.view_zhuanchu:
                Intent in2 = new Intent();
                in2.setClass(MyQianbaoChuzhiactivity.this, QuerenzhuangchuActivity.class);
                startActivity(in2);
                break;
            case R.id.view_linlangbi:
                Intent in4 = new Intent();
                in4.setClass(MyQianbaoChuzhiactivity.this, JIfenXiaofeiActivity.class);
                startActivity(in4);
                break;
            // The two cases fall through, so the link text and its row open the same screen.
            case R.id.tv_mingxi:
            case R.id.view_mingxi:
                Intent in3 = new Intent();
                in3.setClass(MyQianbaoChuzhiactivity.this, ShopFindFunActivity.class);
                startActivity(in3);
                break;

        }
    }
}
