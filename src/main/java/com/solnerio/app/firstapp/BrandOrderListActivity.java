/*
 * Lists wholesale orders for the signed-up id stored in ShopSP, paged by POST to
 * "part/TOemorderListServlet". Each loadData call reads that id again; a negative id opens a
 * dialog that leads to member registration instead of sending a request. The reply callback stops
 * both list indicators, parses orders into the shared list, builds an adapter on page 1 and
 * appends on later pages. Failed pages roll page back by one so they can be asked for again.
 * Tapping a row opens the order detail for a result, and the state it returns is written into that
 * row.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BrandOrderAdapter;
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.chainstore.BrandOrderDetailActivity;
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
 * 该类描述：品牌订单列表
 */
public class BrandOrderListActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {

    private XListView mXListView;
    private List<BrandOrderBean> list;
    private BrandOrderAdapter mBrandOrderAdapter;
    private RequestQueue rq;
    /**
     * Read again from ShopSP on every loadData; a negative value blocks the request.
     */
    private long qianId;
    /**
     * Current page; every failure path lowers it by one when it is above 1.
     */
    private int page = 1;
    /**
     * Stays -1 until a response arrives, so load-more before then only stops the footer.
     */
    private int total = -1;
    /**
     * Row last opened for detail, used by onActivityResult to know which order to update.
     */
    private int position;

    private ProgressLinearLayout mProgressLinearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dailidingdan);
        findAndSetOn();
    }


    /**
     * The negative button only closes the dialog; the positive one opens
     * HuiYuanApplyForShopActivity with action 2.
     */
    private void showDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("您还不是股东会员，是否去完善会员信息！")
                .setNegativeButton("稍后完善",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .setPositiveButton("立即完善",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                intent.setClass(BrandOrderListActivity.this,
                                        HuiYuanApplyForShopActivity.class);
                                intent.putExtra("action", 2);
                                startActivity(intent);
                            }
                        }).create();
        dialog.show();
    }

    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.shop_title_tv)).setText("批发订单");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);

        rq = VolleyHttp.getAppRequestQueue(this);

        // The progress view stays up until a reply arrives or loadData finds no usable id; both
        // then call showContent.
        mProgressLinearLayout.showProgress();

        loadData(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh flag of 3 is reset to 0 and reloads page 1 once.
        if (ShopSP.getfresh(this) == 3) {
            ShopSP.setfresh(this, 0);
            onRefresh();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        if (total == -1) {
            mXListView.stopLoadMore();
            return;
        }
        // For example, with total 3 and page 2 the next load fetches page 3; at page 3 the
        // all-loaded toast shows.
        if (page < total) {
            page = page + 1;
            loadData(page);
        } else {
            ToastUtil.show(this, "已加载全部");
            mXListView.stopLoadMore();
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

    private void loadData(final int page) {
        qianId = ShopSP.getQianyueid(this);
        // With no usable id, both indicators are stopped so a pull gesture does not keep spinning
        // while the dialog is shown.
        if (qianId < 0) {
            showDialog();
            mProgressLinearLayout.showContent();
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
        } else {
            Map<String, Object> reMap = new HashMap<String, Object>();
            reMap.put("page", page);
            reMap.put("qianYueId", qianId);
            LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/TOemorderListServlet", reMap,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Runs before parsing, so the indicators stop even when the reply
                            // turns out to be a failure.
                            mProgressLinearLayout.showContent();
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            try {
                                Log.e("response", response);
                                JSONObject jsonObject = new JSONObject(response);
                                // flat equal to 0 is success; 99 sends the user to sign in again
                                // and any other value shows "查询失败".
                                if (jsonObject != null && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 0) {// 请求成功
                                    JSONObject jsonObject2 = new JSONObject(jsonObject
                                            .getString("obj"));
                                    JSONArray jArray = new JSONArray(
                                            jsonObject2.getString("list"));
                                    // onLoadMore compares page with this value; once it is set,
                                    // load-more sends requests instead of only stopping the
                                    // footer.
                                    total = jsonObject2.getInt("total");// 总页数
                                    int len = jArray.length();
                                    // The list is created on the first reply; a page-1 reply
                                    // clears it so a refresh replaces rather than appends.
                                    if (list == null) list = new ArrayList<BrandOrderBean>();
                                    else if (page == 1) list.clear();
                                    for (int i = 0; i < len; i++) {
                                        JSONObject json = jArray.getJSONObject(i);
                                        // Entries Gson cannot map are dropped, so a page can add
                                        // fewer rows than the array holds.
                                        try {
                                            BrandOrderBean nBean = VolleyHttp.getGson().fromJson(
                                                    json.toString(), BrandOrderBean.class);
                                            list.add(nBean);

                                        } catch (JsonSyntaxException e) {
                                            // 跳过无法解析的条目
                                        }
                                    }

                                    // An empty page 1 shows "暂无订单" and leaves any earlier adapter
                                    // in place.
                                    if (page == 1) {
                                        if (null != list && list.size() != 0) {
                                            mBrandOrderAdapter = new BrandOrderAdapter(
                                                    BrandOrderListActivity.this, list);
                                            mXListView.setAdapter(mBrandOrderAdapter);
                                            mBrandOrderAdapter
                                                    .setOnItemSelectedChangeListener(BrandOrderListActivity.this);
                                            mBrandOrderAdapter.setRequestQueue(rq);
                                        } else {
                                            mProgressLinearLayout.showErrorText("暂无订单");
                                        }
                                    } else {
                                        // Later pages pass the whole grown list to the existing
                                        // adapter and redraw it.
                                        mBrandOrderAdapter.notiDataChange(list);
                                        mBrandOrderAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Rolls back the page asked for. For example, a failed page 3
                                    // sets page to 2, so the next load-more asks for 3 again; page
                                    // 1 is never lowered.
                                    if (page > 1) BrandOrderListActivity.this.page = page - 1;
                                    if (jsonObject.getInt("flat") == 99) {
                                        // 重新登录
                                        ToastUtil.reLogin(BrandOrderListActivity.this, true);
                                    } else mProgressLinearLayout.showErrorText("查询失败");
                                }
                            } catch (JSONException e) {
                                // A reply that is not valid JSON rolls the page back the same way,
                                // and shows an error only when no rows are on screen yet.
                                if (page > 1) BrandOrderListActivity.this.page = page - 1;
                                if (null == list || list.size() == 0) mProgressLinearLayout.showErrorText("查询订单失败");
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    // Network failures roll back the same way as bad replies, and report through a
                    // toast instead of the error text.
                    if (page > 1) BrandOrderListActivity.this.page = page - 1;
                    ToastUtil.show(BrandOrderListActivity.this, "网络开小差了，请重试！");
                }
            });

            rq.add(request);
        }
    }

    @Override
    public void onItemSelectedChanged(int position, boolean isSelected) {
    }

    @Override
    public void onItemClicked(int position) {
        // Kept so the result from the detail screen can be written to the row that was opened.
        this.position = position;
        Intent in = new Intent();
        in.setClass(this, BrandOrderDetailActivity.class);
        in.putExtra("orderId", list.get(position).getOrderid());
        // Request code 19 must match the case handled in onActivityResult.
        startActivityForResult(in, 19);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 19:
                // A result that carries data puts its state on the row that was opened and
                // redraws the rows from the current list. No new request is sent.
                if (data != null) {
                    // A missing "state" extra writes 0 into the row.
                    list.get(position).setState(data.getIntExtra("state", 0));
                    mBrandOrderAdapter.notiDataChange(list);
                    mBrandOrderAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }

}
