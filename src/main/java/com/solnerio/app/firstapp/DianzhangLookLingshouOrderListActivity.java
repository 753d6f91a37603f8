/*
 * Shows a paged, pull-to-refresh list of orders fetched by POST from DZviewLsOrderServlet for the
 * jmdid passed in the launching intent. Pull-to-refresh, load-more and a resume-time flag all go
 * through loadData. Its listeners fill one shared list, which the adapter displays. The field page
 * is the last page requested and total is the count the server reports; load-more compares the two
 * to decide whether to fetch again. Tapping a row opens the order detail screen with request code
 * 19, and the list is redrawn from memory when that screen returns data.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.solnerio.app.adapter.LingshouLookOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.DianzhangLookOrderDetailActivity;
import com.solnerio.app.util.ShopSP;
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
 * 零售经营
 */
public class DianzhangLookLingshouOrderListActivity extends Activity implements android.view.View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {
    private XListView mXListView;
    private ProgressLinearLayout mProgressLinearLayout;
    private LingshouLookOrderAdapter mLingshouLookOrderAdapter;
    /**
     * Starts at 1 and is reset to 1 on refresh, raised by load-more, and lowered again when a
     * load-more request fails.
     */
    private int page = 1;// 第几页
    /**
     * Stays -1 until the first successful response, so load-more does nothing before any data has
     * arrived.
     */
    private int total = -1;
    /**
     * Stays null until the first successful response; the adapter is built on this same list
     * object, so later appends and clears show up after a notify call.
     */
    private List<BrandOrderBean> list;
    private int position;
    private com.android.volley.RequestQueue rq;
    private long qianId;
    /**
     * Sent with every page request; it defaults to 0 when the launching intent has no jmdid extra.
     */
    private long jmdid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dailidingdan);

        jmdid = getIntent().getLongExtra("jmdid", 0);

        findAndSetOn();

    }

    /**
     * Builds and shows a two-button dialog: the negative button only closes it, and the positive
     * one opens HuiYuanApplyForShopActivity with action 2.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还不是股东会员，是否去完善会员信息！")
                .setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("立即完善", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(DianzhangLookLingshouOrderListActivity.this, HuiYuanApplyForShopActivity.class);
                        intent.putExtra("action", 2);
                        startActivity(intent);
                    }
                }).create();
        dialog.show();
    }

    /**
     * The request queue must be assigned before loadData runs, because loadData adds its request
     * to rq; the progress view stays up until the first response or error arrives.
     */
    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);

        findViewById(R.id.shop_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.shop_title_tv)).setText("零售经营订单");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        rq = VolleyHttp.getAppRequestQueue(this);
        mProgressLinearLayout.showProgress();
        loadData(page);

    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored fresh flag of 4 is reset to 0 and forces one reload of page 1.
        // onResume also runs right after onCreate, so with flag 4 the first page is requested
        // twice.
        if (ShopSP.getfresh(this) == 4) {
            ShopSP.setfresh(this, 0);
            this.onRefresh();
        }

    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the response handler clear the list and build a fresh adapter
        // instead of appending.
        page = 1;
        loadData(page);

    }

    @Override
    public void onLoadMore() {
        if (total == -1) {
            mXListView.stopLoadMore();
        } else {

            // The total from the server is compared with the page number.
            if (page < total) {
                // With total 3, load-more fetches page 2 and then page 3, and the next pull shows
                // the toast without sending a request.
                page++;
                loadData(page);
            } else {
                ToastUtil.show(this, "已加载全部");
                mXListView.stopLoadMore();
            }

        }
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

    /**
     * Takes the page to fetch as a parameter; the listeners below use this value, not the field,
     * to decide whether to replace or append rows.
     */
    private void loadData(int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize ", 12);
        reMap.put("jmdid", jmdid);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "DZviewLsOrderServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mProgressLinearLayout.showContent();
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();

                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a flat value of 0 is treated as success; the payload is the obj
                            // string, which is parsed again to get listProd and total.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("listProd"));
                                // Overwritten on every successful response, so the load-more limit
                                // follows the server's latest count.
                                total = jsonObject2.getInt("total");
                                int len = jArray.length();

                                // A page 1 response clears the existing rows and later pages
                                // append, so a refresh replaces the list rather than duplicating
                                // it.
                                if (list == null) {
                                    list = new ArrayList<BrandOrderBean>();

                                } else {
                                    if (page == 1) {
                                        list.clear();
                                    }
                                }

                                for (int i = 0; i < len; i++) {

                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        BrandOrderBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
                                                BrandOrderBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                        // entries that fail to parse are skipped
                                    }

                                }

                                // A page 1 result builds a new adapter, or shows the no-data text
                                // when nothing parsed; later pages reuse the adapter made for page
                                // 1.
                                if (page == 1) {
                                    if (list == null || list.size() == 0) {

                                        mProgressLinearLayout.showErrorText("暂无数据");
                                    } else {
                                        mLingshouLookOrderAdapter = new LingshouLookOrderAdapter(
                                                DianzhangLookLingshouOrderListActivity.this, list);

                                        mXListView.setAdapter(mLingshouLookOrderAdapter);
                                        mLingshouLookOrderAdapter.setOnItemSelectedChangeListener(
                                                DianzhangLookLingshouOrderListActivity.this);
                                        mLingshouLookOrderAdapter.setRequestQueue(rq);
                                    }

                                } else {
                                    mLingshouLookOrderAdapter.notiDataChange(list);
                                    mLingshouLookOrderAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // A flat value of 99 triggers ToastUtil.reLogin; any other
                                // non-zero value, or a missing flat, shows the query-failed text.
                                if (jsonObject.getInt("flat") == 99) {
                                    ToastUtil.reLogin(DianzhangLookLingshouOrderListActivity.this, true);
                                } else {
                                    mProgressLinearLayout.showErrorText("查询失败");
                                }
                            }

                        } catch (JSONException e) {
                            // On malformed JSON, rows that are already shown stay visible; the
                            // error text appears only when there is nothing to show.
                            if (list == null || list.size() == 0) {
                                mProgressLinearLayout.showErrorText("查询订单失败");
                            }

                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        // The rollback runs only if no other call has moved the field since this
                        // request. Example: load-more sets page to 3, the request fails, and page
                        // drops back to 2, so the next pull asks for page 3 again. If a refresh
                        // has already reset page to 1, it is left alone.
                        if (page > 1 && DianzhangLookLingshouOrderListActivity.this.page == page) {
                            DianzhangLookLingshouOrderListActivity.this.page = page - 1;
                        }
                        // Progress is hidden first so the error text or existing rows become
                        // visible; the network toast is shown in both cases.
                        mProgressLinearLayout.showContent();
                        if (list == null || list.size() == 0) {
                            mProgressLinearLayout.showErrorText("网络错误");
                        }

                        ToastUtil.show(DianzhangLookLingshouOrderListActivity.this, "网络错误");

                    }
                });
        rq.add(request);

    }

    /**
     * Selection changes from the adapter are ignored; only clicks are handled.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {
        // The row index is used directly on list, which holds the same rows in the same order as
        // the adapter.
        this.position = position;

        Intent in = new Intent();
        in.setClass(this, DianzhangLookOrderDetailActivity.class);
        in.putExtra("orderId", list.get(position).getOrderid());
        // Request code 19 is the one onActivityResult checks to redraw the list.
        startActivityForResult(in, 19);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 19:
                // The list is redrawn from the rows already in memory when the detail screen
                // returns data; no new request is sent.
                if (data != null) {
                    data.getIntExtra("state", 0);
                    mLingshouLookOrderAdapter.notiDataChange(list);
                    mLingshouLookOrderAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }

    }
}
