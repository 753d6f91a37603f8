/*
 * Shows a management screen with two tappable rows and a back button in the title bar. The first
 * row sends a parameterless GET to "jmstore/CreatJMStoreServlet", and the response listener
 * decides what happens next. A "flat" of 0 opens XinzengJimaiDianActivity with "mark" 1 and a
 * parsed bean when "obj" is present, or "mark" 0 when it is not. A "flat" of 99 calls
 * ToastUtil.reLogin, and any other value toasts "desc". The second row opens
 * lizhangYaoyueDianzhangActivity directly.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.XinzengJimaiDianActivity;
import com.solnerio.app.shop.lizhangYaoyueDianzhangActivity;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinlangcangGuanliActivity extends Activity implements View.OnClickListener {
    private TextView title;
    private RequestQueue rq;
    private RelativeLayout rl_1, rl_2;
    private TextView tv_1, tv_2;
    /**
     * Holds the result of the latest fetch: it is reset to null and refilled every time a response
     * with "obj" arrives, then handed to the next screen.
     */
    private LizhangWeihuiXinxiBean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xiaofeishang);
        // The shared app queue is fetched once here; HuoquXinxi fetches it again only if it is
        // still null.
        rq = VolleyHttp.getAppRequestQueue(this);

        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("邻郎仓管理");
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_1.setOnClickListener(this);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_2.setOnClickListener(this);
        // Set explicitly so the second row shows whatever visibility the layout declares for it.
        rl_2.setVisibility(View.VISIBLE);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_1.setText("我的邻郎仓");
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_2.setText("绑定店长");
        // 返回键
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        // No click listener is attached to this view, so it is hidden rather than left inert.
        findViewById(R.id.saomiao1).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.rl_1:// 我的邻郎仓
                HuoquXinxi();
                break;
            case R.id.rl_2:// 店长
                Intent in21 = new Intent();
                in21.setClass(LinlangcangGuanliActivity.this, lizhangYaoyueDianzhangActivity.class);
                startActivity(in21);
                break;
            default:
                break;
        }
    }

    /**
     * 获取信息
     */
    private void HuoquXinxi() {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        // Empty map, so the request carries no parameters.
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(LinlangcangGuanliActivity.this, Request.Method.GET, "jmstore/CreatJMStoreServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            // If "flat" is absent, the else-if getInt below throws JSONException.
                            // The catch at the end swallows it, so the user sees nothing.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                if (jsonObject.has("obj")) {
                                    // getString returns the text of a nested object as well, so
                                    // re-parsing works whether "obj" and "datas" arrive as JSON
                                    // objects or as JSON strings.
                                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));

                                    JSONArray array = new JSONArray(jsonObject2.getString("datas"));
                                    int size = array.length();
                                    // Each element overwrites bean, so only the last entry that
                                    // parses is passed on. An empty datas array or a failed parse
                                    // leaves bean null.
                                    bean = null;
                                    for (int i = 0; i < size; i++) {
                                        JSONObject json = array.getJSONObject(i);
                                        // Catching per element means one malformed entry is
                                        // skipped while the loop continues with the rest.
                                        try {
                                            bean = VolleyHttp.getGson().fromJson(json.toString(), LizhangWeihuiXinxiBean.class);
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    Intent in19 = new Intent();
                                    in19.setClass(LinlangcangGuanliActivity.this, XinzengJimaiDianActivity.class);
                                    Bundle bundle = new Bundle();
                                    // A null bean is stored as a null extra; the receiving screen
                                    // tells the cases apart by "mark".
                                    bundle.putSerializable("bean", bean);
                                    bundle.putInt("mark", 1);
                                    in19.putExtras(bundle);
                                    startActivity(in19);
                                } else {
                                    Intent in19 = new Intent();
                                    in19.setClass(LinlangcangGuanliActivity.this, XinzengJimaiDianActivity.class);
                                    // With no "obj" the next screen gets "mark" 0 and no "bean"
                                    // extra at all.
                                    in19.putExtra("mark", 0);
                                    startActivity(in19);
                                }
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(LinlangcangGuanliActivity.this, true);
                            } else if (jsonObject.getInt("flat") == 1) {
                                // Both this branch and the final else toast "desc". A response
                                // without "desc" makes get throw JSONException, which is caught
                                // below.
                                ToastUtil.show(LinlangcangGuanliActivity.this, jsonObject.get("desc").toString());
                            } else {
                                ToastUtil.show(LinlangcangGuanliActivity.this, jsonObject.get("desc").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {// 返回错误
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Covers transport and HTTP failures; a reply that parses but carries an
                        // error code goes through onResponse instead.
                        ToastUtil.show(LinlangcangGuanliActivity.this, "网络错误！");
                    }
                });
        // Volley sends the request asynchronously and delivers both listeners on the main thread,
        // so they can start activities and show toasts.
        rq.add(request);// 发送请求
    }
}
