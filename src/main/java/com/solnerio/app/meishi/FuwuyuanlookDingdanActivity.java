/*
 * Shows staff a read-only list of the dishes in one order. onCreate reads the order and shop
 * details from the launching Intent, hides the order, add-dish and settle controls, and calls
 * loadData. loadData posts the order id to the detail servlet. Its listener parses the returned
 * rows into BrandProductBean items, titles the screen from the first row, shows the order total
 * and binds GukeXiadanAdapter. The loaded total and the Intent values are passed on by onClick
 * when it opens the add-dish or payment screens. Every response carries a numeric flat code: 0 is
 * success, 99 triggers re-login, and any other value shows the server's desc text.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.GukeXiadanAdapter;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务员看订单详情
 */
public class FuwuyuanlookDingdanActivity extends Activity implements
        View.OnClickListener {

    private TextView title;
    private ListView mXListView;
    private LinearLayout footerLayout;
    private TextView totle_price, tv;
    private GukeXiadanAdapter adapter;
    private Button but_xiadan, but_juesuan, but_jiacai;
    private double ordermoney;
    /**
     * Package-private row list, created on the first successful load and cleared on later loads
     * rather than replaced.
     */
    List<BrandProductBean> list;
    private List<BrandProductBean> list3;
    private RequestQueue rq;
    /**
     * Defaults to 0 when the launching Intent has no orderId, and is sent to the server unchanged.
     */
    private long orderId;
    private long sjdpid;
    private int state;
    private String tableid;
    private String sjdpxurl, sjname, createtime;
    private int tableno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guke_dingdan_caidan);
        // The queue is fetched before loadData runs; loadData and Commet both post through it.
        rq = VolleyHttp.getAppRequestQueue(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("订单");
        // Missing extras fall back to 0L for ids, -1 for state and 0 for tableno.
        orderId = getIntent().getLongExtra("orderId", 0L);
        state = getIntent().getIntExtra("state", -1);
        tableid = getIntent().getStringExtra("tableid");
        tableno = getIntent().getIntExtra("tableno", 0);
        sjdpxurl = getIntent().getStringExtra("sjdpxurl");
        sjname = getIntent().getStringExtra("sjname");
        createtime = getIntent().getStringExtra("createtime");
        sjdpid = getIntent().getLongExtra("sjdpid", 0L);
        ordermoney = getIntent().getDoubleExtra("ordermoney", 0);
        tv_zhuohao = (TextView) findViewById(R.id.tv_zhuohao);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(createtime);
        // The footer is inflated with no parent so the ListView lays it out, and it is added
        // before any adapter is set, which older ListView versions require.
        footerLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.guke_jiesuan_foodter, null);
        mXListView = (ListView) findViewById(R.id.listview_service);
        mXListView.addFooterView(footerLayout);
        totle_price = (TextView) footerLayout.findViewById(R.id.totle_price);
        tv = (TextView) footerLayout.findViewById(R.id.tv);
        but_xiadan = (Button) footerLayout.findViewById(R.id.but_xiadan);
        // The footer button, the bottom bar and its two buttons are hidden, so staff can only view
        // the order here.
        but_xiadan.setVisibility(View.GONE);
        but_juesuan = (Button) findViewById(R.id.but_juesuan);
        but_jiacai = (Button) findViewById(R.id.but_jiacai);
        but_juesuan.setVisibility(View.GONE);
        but_jiacai.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
        findViewById(R.id.ll_footer).setVisibility(View.GONE);
        // The request is asynchronous; the list, header and total stay empty until the response
        // arrives.
        loadData();//获取订单的后台数据
    }

    /**
     * 获取订单的后台数据
     */
    private void loadData() {
        // Posted form fields are pageSize 100 and the order id.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("pageSize", 100);
        reMap.put("orderId", orderId);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "ms/MyMsOrderDetailServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Logs the whole raw response at error level for every reply.
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject == null) {
                                return;
                            }
                            // If flat is missing, has() fails, so the else-if's getInt throws
                            // JSONException and the catch below shows the parse-failure toast.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {//请求成功
                                // getString returns a nested object's JSON text, so re-parsing
                                // works whether obj arrives as a nested object or as a string.
                                JSONObject objJson = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(objJson.getString("datas"));
                                if (list == null) {
                                    list = new ArrayList<BrandProductBean>();
                                } else {
                                    list.clear();
                                }
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    BrandProductBean bean;
                                    // Each row is parsed separately: if three rows arrive and the
                                    // second is malformed, it is logged and skipped and the list
                                    // holds two.
                                    try {
                                        bean = VolleyHttp.getGson().fromJson(
                                                json.toString(),
                                                BrandProductBean.class);
                                        list.add(bean);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (list.size() > 0) {
                                    // The header comes from the first row. Tabletype 1 shows the
                                    // room name plus "包间菜单"; any other value shows the table
                                    // number, e.g. tableno 5 gives "5号桌菜单".
                                    if (list.get(0).getTabletype() == 1) {
                                        tv_zhuohao.setText(list.get(0).getRoomname() + "包间菜单");
                                    } else {
                                        tv_zhuohao.setText(list.get(0).getTableno() + "号桌菜单");
                                    }
                                } else {
                                    // With no rows, the header falls back to the shop name from
                                    // the Intent.
                                    tv_zhuohao.setText(sjname);
                                }
                                if (list == null || list.size() == 0) {
                                    ToastUtil.show(FuwuyuanlookDingdanActivity.this, "暂无记录!");
                                } else {
                                    if (list == null
                                            || list.size() == 0) {
                                        ToastUtil.show(FuwuyuanlookDingdanActivity.this, "暂无记录!");
                                    } else {
                                        // The order total is read from the first row only and kept
                                        // in total for the settle action's price extra.
                                        total = list.get(0).getOrdermoney();
                                        totle_price.setText("共计:¥" + DoubleUtil.keepTwoDecimal(list.get(0).getOrdermoney()));
                                        // A new adapter is built on each successful load, and it
                                        // is given the shared request queue after being attached.
                                        adapter = new GukeXiadanAdapter(FuwuyuanlookDingdanActivity.this, list);
                                        mXListView.setAdapter(adapter);
                                        adapter.setRequestQueue(rq);
                                    }
                                }
                            } else if (jsonObject.getInt("flat") == 99) {
                                // Code 99 sends the user to log in again instead of showing an
                                // error.
                                ToastUtil.reLogin(FuwuyuanlookDingdanActivity.this, true);
                            } else {//请求错误
                                ToastUtil.show(FuwuyuanlookDingdanActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // Any JSON failure, including a missing obj, datas or desc key, is
                            // reported with the same parse-failure toast.
                            e.printStackTrace();
                            ToastUtil.show(FuwuyuanlookDingdanActivity.this, "加载失败，解析数据异常！");

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the screen keeps whatever it already showed; no retry is
                // scheduled.
                ToastUtil.show(FuwuyuanlookDingdanActivity.this, "网络开小差了，请重试！");
            }
        });

        // Guards against a missing queue before posting.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);// 发送请求
    }

    /**
     * 重新下订单的后台数据
     */
    public void Commet() {
        // Posts an empty parameter map to the order-generation servlet. On flat 0 it opens
        // GukeQuerenCaidanActivity without finishing this screen; JSON errors here are only
        // printed, with no toast.
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "ms/GenerateMsOrdersServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {//请求成功
                                Intent in = new Intent(FuwuyuanlookDingdanActivity.this, GukeQuerenCaidanActivity.class);
                                startActivity(in);
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(FuwuyuanlookDingdanActivity.this, true);
                            } else {//请求错误
                                ToastUtil.show(FuwuyuanlookDingdanActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(FuwuyuanlookDingdanActivity.this, "网络开小车了，请重试！");
            }
        });

        // Relies on onCreate having already set rq, since there is no null check here.
        rq.add(request);// 发送请求
    }


    /**
     * Stays 0 until a load succeeds with at least one row.
     */
    private double total;

    private TextView tv_zhuohao;
    private TextView tv_time;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.but_jiacai:
                // Add-dish passes the order id under the lowercase key "orderid", plus table, shop
                // name and shop id, then finishes this screen so Back does not return to a stale
                // order.
                Intent in = new Intent(this, GukeXiadanActivity.class);
                in.putExtra("orderid", orderId);
                in.putExtra("tableid", tableid);
                in.putExtra("sjname", sjname);
                in.putExtra("sjdpid", sjdpid);
                startActivity(in);
                finish();
                break;
            case R.id.but_juesuan://jiesuan
                // Settle opens the payment screen with mark 1 and the loaded total as price, then
                // finishes; if the load had not yet succeeded, the price sent is 0.
                Intent juesuanIntent = new Intent(this,
                        QuerenZhifuActivity.class);
                juesuanIntent.putExtra("orderid", orderId);
                juesuanIntent.putExtra("mark", 1);
                juesuanIntent.putExtra("sjdpid", sjdpid);
                juesuanIntent.putExtra("sjdpxurl", sjdpxurl);
                juesuanIntent.putExtra("sjname", sjname);
                juesuanIntent.putExtra("price", total);
                startActivity(juesuanIntent);
                finish();
                break;
        }

    }

}
