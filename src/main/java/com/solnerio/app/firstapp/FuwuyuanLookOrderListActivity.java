/*
 * Shows a paged list of orders for the waiter whose id arrives in the launching intent, fetched by
 * POST to the waiter order servlet through the app's shared Volley queue. Resume, pull-to-refresh
 * and load-more all lead to loadData, whose response handler parses the JSON reply into
 * MymeishiBean rows kept in one list. The list is cleared for page 1 and appended to on later
 * pages. The page and total fields are shared between the scroll callbacks and the response
 * handlers to decide whether more pages remain. Tapping a row opens an order detail screen with
 * that row's fields passed as extras.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.FuwuyuanLookOrderAdapter;
import com.solnerio.app.bean.MymeishiBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.meishi.FuwuyuanlookDingdanActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务员查看订单列表
 */
public class FuwuyuanLookOrderListActivity extends Activity implements
        View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
    /**
     * page is the 1-based page last requested; total holds the server's totalPage and stays -1
     * until a successful response sets it.
     */
    private int page = 1, total = -1;
    private XListView mXListView;
    private FuwuyuanLookOrderAdapter mFuwuyuanLookOrderAdapter;
    private ProgressLinearLayout mProgressLinearLayout;
    private TextView tv_daizhifu, tv_zengsongjifen;
    /**
     * Created on the first successful response, so it is null until then and may still be null
     * when a row is tapped or a result returns.
     */
    private List<MymeishiBean> list;
    private RequestQueue rq;
    private int position;
    /**
     * id is the waiter id sent as waiterid in every request.
     */
    private long id, qianId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_fuwuyuan_lookorder);
        // Falls back to 0 when the launching intent carries no "id" extra.
        id = getIntent().getLongExtra("id", 0);
        findAndSetOn();
    }

    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.shop_title_tv)).setText("服务订单查询");
        tv_daizhifu = (TextView) findViewById(R.id.tv_daizhifu);
        tv_zengsongjifen = (TextView) findViewById(R.id.tv_zengsongjifen);
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        // With both pull directions enabled, the list calls onRefresh and onLoadMore on this
        // activity.
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // The queue is kept so loadData can add requests and each new adapter can be given the
        // same queue.
        rq = VolleyHttp.getAppRequestQueue(this);// 创建volley请求队列
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen resumes, the list is reloaded from the first page.
        page = 1;
        loadData(page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // Loads the next page while page is below total, e.g. page 2 with total 3 requests page 3.
        // Since total starts at -1, a load-more before the first response only stops the footer.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {
            page++;
            loadData(page);
        } else {
            ToastUtil.show(this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title back button is handled; it closes this screen.
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the page field, and the callbacks use this argument. A response is
     * therefore handled for the page it asked for, not for the field's current value. Each request
     * asks for 12 rows with type 1.
     */
    private void loadData(int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("waiterid", id);
        reMap.put("type", 1);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "waiter/WaiterMsorderServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators are stopped first so they end even when parsing throws
                        // or a branch returns early.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // The status key "flat" selects the outcome: 0 means data, 99 means
                            // log in again, anything else gives a failure toast. If "flat" is
                            // absent, the getInt in the else-if throws JSONException, which
                            // reaches the catch below.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                // total is refreshed on every successful page, so the next
                                // load-more compares against the latest page count.
                                total = jsonObject2.getInt("totalPage");// 总页数
                                int len = jArray.length();
                                // For example, a successful page 2 with 12 rows grows a 12-row
                                // list to 24, while page 1 first empties it.
                                if (list == null) {
                                    list = new ArrayList<>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // A row that Gson cannot map is skipped without notice, so the
                                    // list can gain fewer rows than datas holds.
                                    try {
                                        MymeishiBean nBean = VolleyHttp.getGson().fromJson(json.toString(), MymeishiBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                if (page == 1) {
                                    // An empty first page stops here; the amount labels are left
                                    // untouched and an existing adapter is told the list is empty.
                                    if (list == null || list.size() == 0) {
                                        if (mFuwuyuanLookOrderAdapter != null) {
                                            mFuwuyuanLookOrderAdapter.notiDataChange(list);
                                            mFuwuyuanLookOrderAdapter.notifyDataSetChanged();
                                        }
                                        ToastUtil.show(FuwuyuanLookOrderListActivity.this, "暂无订单");
                                        return;
                                    }
                                    // Both amount labels use only the first row's totals,
                                    // formatted to two decimals.
                                    tv_zengsongjifen.setText("总金额:" + DoubleUtil.keepTwoDecimal(list.get(0).getTotlemoney()));
                                    tv_daizhifu.setText("实付金额:" + DoubleUtil.keepTwoDecimal(list.get(0).getShifumoney()));
                                    // Every first page builds a new adapter over the same list and
                                    // attaches it, replacing any earlier one. The new adapter
                                    // receives this activity as item listener and the shared
                                    // queue.
                                    mFuwuyuanLookOrderAdapter = new FuwuyuanLookOrderAdapter(FuwuyuanLookOrderListActivity.this,
                                            list);
                                    mXListView.setAdapter(mFuwuyuanLookOrderAdapter);
                                    mFuwuyuanLookOrderAdapter.setOnItemSelectedChangeListener(FuwuyuanLookOrderListActivity.this);
                                    mFuwuyuanLookOrderAdapter.setRequestQueue(rq);
                                } else {
                                    // Later pages reuse the adapter built by page 1 and hand it
                                    // the grown list.
                                    mFuwuyuanLookOrderAdapter.notiDataChange(list);
                                    mFuwuyuanLookOrderAdapter.notifyDataSetChanged();
                                }
                            } else if (jsonObject.getInt("flat") == 99) {// 重新登录
                                ToastUtil.reLogin(FuwuyuanLookOrderListActivity.this,
                                        true);
                            } else {
                                ToastUtil.show(FuwuyuanLookOrderListActivity.this, "查询失败");
                            }
                        } catch (JSONException e) {
                            // A parse failure toasts only when nothing is shown yet, so rows
                            // already on screen stay without a message.
                            if (list == null || list.size() == 0) {
                                ToastUtil.show(FuwuyuanLookOrderListActivity.this, "查询失败");
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // A failed load rolls the page field back so the next load-more retries the same
                // page. For example, a failed page 3 sets page to 2, and load-more then asks for 3
                // again. A failed page 1 leaves page at 1.
                if (page > 1) {
                    FuwuyuanLookOrderListActivity.this.page = page - 1;
                }
                ToastUtil.show(FuwuyuanLookOrderListActivity.this, "网络开小差了，请重试！");
            }
        });
        // Volley runs the request in the background and delivers both callbacks on the main
        // thread.
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {
        this.position = position;
        Intent in = new Intent();
        in.setClass(FuwuyuanLookOrderListActivity.this,
                FuwuyuanlookDingdanActivity.class);
        // position indexes the same list the adapter shows, so each extra comes from the tapped
        // row.
        in.putExtra("orderId", list.get(position).getId());
        in.putExtra("state", list.get(position).getState());
        in.putExtra("tableid", list.get(position).getTableid());
        in.putExtra("tableno", list.get(position).getTableno());
        in.putExtra("sjname", list.get(position).getSjname());
        in.putExtra("sjdpxurl", list.get(position).getSjdpxurl());
        in.putExtra("sjdpid", list.get(position).getSjdpid());
        in.putExtra("createtime", list.get(position).getCreatetimes());
        in.putExtra("Ordermoney", list.get(position).getOrdermoney());
        startActivity(in);
    }

    /**
     * With request code 19 and non-null data, the rows are redrawn from the current list;
     * mFuwuyuanLookOrderAdapter must already have been built by a first page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 19:
                if (data != null) {
                    data.getIntExtra("state", 0);
                    // The redraw passes the current list unchanged, so rows are refreshed from
                    // data already held rather than reloaded.
                    mFuwuyuanLookOrderAdapter.notiDataChange(list);
                    mFuwuyuanLookOrderAdapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
