/*
 * Shows the dishes of one existing dining order and, for an order still open, lets the guest add
 * dishes or go to payment. onCreate reads the order id, table, shop and state from the launching
 * Intent, builds the list with a footer, and then calls loadData. loadData posts the order id to
 * the order-detail service and fills the list, the heading and the total from the reply. The click
 * handlers forward those Intent values, plus the total that loadData stored, to the next screen.
 * Commet is a separate request that generates an order and opens the confirm page.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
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

public class GukeJiesuanDingdanActivity extends Activity implements OnClickListener {
    private RequestQueue rq;
    /**
     * Order state from the Intent, or -1 when the extra is absent; only 0 shows the add-dishes and
     * checkout controls.
     */
    private int state;

    private LinearLayout footerLayout;

    private TextView totle_price;
    private ListView mXListView;

    private Button but_juesuan;
    private Button but_jiacai;

    private Button but_xiadan;

    private TextView title;

    private String orderId;

    private List<BrandProductBean> list3;
    private GukeXiadanAdapter adapter;

    private String tableid;

    private TextView tv;

    /**
     * Order total copied from the first returned row in loadData and later sent as the payment
     * price; it stays 0.0 until a non-empty reply arrives.
     */
    private double total;

    private double ordermoney;
    private String sjdpxurl;

    private TextView tv_zhuohao;

    private String sjname;

    private TextView tv_time;
    private String createtime;
    /**
     * Dish rows of the last reply; the same list is cleared and refilled on each load rather than
     * replaced.
     */
    List<BrandProductBean> list;
    private long sjdpid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guke_dingdan_caidan);
        rq = VolleyHttp.getAppRequestQueue(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("订单");

        orderId = getIntent().getStringExtra("orderId");
        state = getIntent().getIntExtra("state", -1);

        tableid = getIntent().getStringExtra("tableid");
        sjdpxurl = getIntent().getStringExtra("sjdpxurl");

        sjname = getIntent().getStringExtra("sjname");
        createtime = getIntent().getStringExtra("createtime");
        // A missing shop id becomes 0 and is forwarded as-is to both follow-up screens.
        sjdpid = getIntent().getLongExtra("sjdpid", 0);
        ordermoney = getIntent().getDoubleExtra("ordermoney", 0);
        tv_zhuohao = (TextView) findViewById(R.id.tv_zhuohao);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(createtime);

        // The footer holds the total and a hint. It is added before any adapter is set, which
        // older ListView versions require for footers to appear.
        footerLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.guke_jiesuan_foodter, null);
        mXListView = (ListView) findViewById(R.id.listview_service);
        mXListView.addFooterView(footerLayout);

        totle_price = (TextView) footerLayout.findViewById(R.id.totle_price);

        tv = (TextView) footerLayout.findViewById(R.id.tv);

        but_xiadan = (Button) footerLayout.findViewById(R.id.but_xiadan);
        // The order button in the shared footer layout is never shown on this screen.
        but_xiadan.setVisibility(View.GONE);

        but_juesuan = (Button) findViewById(R.id.but_juesuan);
        but_jiacai = (Button) findViewById(R.id.but_jiacai);

        // State 0 is treated as an open order: both action buttons and the hint are shown and
        // wired to onClick. Any other state, including -1, hides them along with the whole bottom
        // bar.
        if (state == 0) {
            but_juesuan.setVisibility(View.VISIBLE);
            but_jiacai.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            but_juesuan.setOnClickListener(this);
            but_jiacai.setOnClickListener(this);
        } else {
            but_juesuan.setVisibility(View.GONE);
            but_jiacai.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
            findViewById(R.id.ll_footer).setVisibility(View.GONE);
        }

        loadData();

    }

    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        // One request asks for up to 100 rows; no further pages are fetched.
        reMap.put("pageSize", 100);
        reMap.put("orderId", orderId);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/MyMsOrderDetailServlet",
                reMap, new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {

                                // "obj" and its "datas" are read as strings and re-parsed. Either
                                // a nested object or a JSON-encoded string in the reply parses the
                                // same way.
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));

                                JSONArray array = new JSONArray(jsonObject2.getString("datas"));

                                if (list == null) {
                                    list = new ArrayList<BrandProductBean>();
                                } else {
                                    list.clear();
                                }

                                int size = array.length();
                                for (int i = 0; i < size; i++) {

                                    JSONObject json = array.getJSONObject(i);

                                    BrandProductBean bean = null;

                                    try {
                                        // A row Gson cannot map is logged and skipped, so the list
                                        // may be shorter than the array.
                                        bean = VolleyHttp.getGson().fromJson(
                                                json.toString(), BrandProductBean.class);

                                        list.add(bean);

                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                }

                                if (list.size() > 0) { // 有菜单数据
                                    // The heading uses only the first row. Tabletype 1 shows the
                                    // room name, anything else the table number; for example,
                                    // sjname "A" with tableno 5 gives "A5号桌菜单". With no rows it
                                    // shows just the shop name.
                                    if (list.get(0).getTabletype() == 1) { // 包间
                                        tv_zhuohao.setText(sjname + list.get(0).getRoomname()
                                                + "包间菜单");
                                    } else {

                                        tv_zhuohao.setText(sjname
                                                + String.valueOf(list.get(0).getTableno())
                                                + "号桌菜单");

                                    }
                                } else {
                                    tv_zhuohao.setText(sjname);
                                }

                                // An empty list only shows a toast. The adapter is not set, so the
                                // list stays as it was, and total keeps its previous value.
                                if (list == null || list.size() == 0) {
                                    ToastUtil.show(GukeJiesuanDingdanActivity.this, "暂无记录!");

                                } else {
                                    if (list != null && list.size() != 0) {
                                        // The total is the first row's ordermoney, not a sum of
                                        // the rows. If the rows carry 58.5, the footer shows
                                        // "共计:¥" followed by that value kept to two decimals.
                                        total = list.get(0).getOrdermoney();
                                        totle_price.setText("共计:¥"
                                                + DoubleUtil.keepTwoDecimal(list.get(0).getOrdermoney()));
                                        adapter = new GukeXiadanAdapter(
                                                GukeJiesuanDingdanActivity.this, list);
                                        mXListView.setAdapter(adapter);
                                        // The adapter gets the shared request queue after it is
                                        // attached, so it can issue its own requests.
                                        adapter.setRequestQueue(rq);
                                    } else {
                                        ToastUtil.show(GukeJiesuanDingdanActivity.this,
                                                "暂无记录!");
                                    }
                                }

                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(GukeJiesuanDingdanActivity.this, true);
                            } else {
                                ToastUtil.show(GukeJiesuanDingdanActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(GukeJiesuanDingdanActivity.this, "加载失败，解析数据异常！");
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(GukeJiesuanDingdanActivity.this, "网络开小差了，请重试！");
                    }
                });

        // Recreates the queue if it is null, so a later call to loadData can still send the
        // request.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);

    }

    // 生成订单，成功后进入确认菜单页
    public void Commet() {
        // Sends no parameters; the request carries only what LlJsonHttp adds itself.
        Map<String, Object> reMap = new HashMap<String, Object>();
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ms/GenerateMsOrdersServlet",
                reMap, new Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // On success, opens the confirm-menu screen with no extras; this
                            // screen stays open.
                            if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {// 成功

                                Intent in = new Intent(GukeJiesuanDingdanActivity.this,
                                        GukeQuerenCaidanActivity.class);
                                startActivity(in);

                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(GukeJiesuanDingdanActivity.this, true);
                            } else {
                                ToastUtil.show(GukeJiesuanDingdanActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(GukeJiesuanDingdanActivity.this, "网络开小车了，请重试！");
                    }
                });

        // Uses the queue set in onCreate; unlike loadData, there is no null check here.
        rq.add(request);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.but_jiacai:// 加菜
                // Add dishes: passes the order id under the lowercase key "orderid" together with
                // table and shop details. finish() then removes this screen from the back stack.
                Intent in = new Intent(GukeJiesuanDingdanActivity.this, GukeXiadanActivity.class);
                in.putExtra("orderid", orderId);
                in.putExtra("tableid", tableid);
                in.putExtra("sjname", sjname);
                in.putExtra("sjdpid", sjdpid);
                startActivity(in);
                finish();
                break;

            case R.id.but_juesuan:// 确认结账--去付款
                // Checkout: sends the order and shop details plus total as "price". If pressed
                // before loadData has filled total, price is 0.0. This screen then finishes.
                Intent payIn = new Intent(GukeJiesuanDingdanActivity.this,
                        QuerenZhifuActivity.class);
                payIn.putExtra("orderid", orderId);
                payIn.putExtra("mark", 1);
                payIn.putExtra("sjdpid", sjdpid);
                payIn.putExtra("sjdpxurl", sjdpxurl);
                payIn.putExtra("sjname", sjname);
                payIn.putExtra("price", total);
                startActivity(payIn);
                finish();
                break;

            default:
                break;
        }
    }

}
