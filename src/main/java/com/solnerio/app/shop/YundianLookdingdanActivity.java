/*
 * Shows a paged, pull-to-refresh list of shop orders for the warehouse id passed in the launching
 * intent, and opens a detail screen when an order is tapped. onCreate reads the extras and wires
 * the views. onResume, onRefresh and onItemSelectedChanged restart at page 1, while onLoadMore
 * moves forward only up to the page count the server last reported. loadData posts the request,
 * and its listener fills the shared list, building a new adapter on page 1 and refreshing the
 * existing one on later pages. onItemClicked reads the tapped row from that same list to fill the
 * detail screen's extras.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.YundianLookdingdanAdapter;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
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
 * 
 * 类说明：我的订单
 * 
 */
public class YundianLookdingdanActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
        ItemSelectedListener {
    private XListView mXListView;
    /**
     * Backing rows for the adapter. It stays null until the first successful response creates it,
     * and page-1 responses clear it before refilling.
     */
    private List<ShopBillBean> list;
    private RequestQueue rq;
    /**
     * One-based index of the last requested page. onLoadMore increments it, and a failed parse
     * rolls it back.
     */
    private int page = 1;
    /**
     * Page count from the last successful response. It is -1 until then, which makes onLoadMore
     * stop without requesting anything.
     */
    private int total = -1;
    private ProgressLinearLayout mProgressLinearLayout;
    private YundianLookdingdanAdapter mYundianLookdingdanAdapter;
    private TextView tvTitle, tv_xiaofei;

    private String mark = "";

    private long whid;
    String name;

    private LinearLayout shop_title_select;

    private long qianId;
    private String title;

    private RelativeLayout sele;

    /**
     * Intent value that defaults to 0. onItemClicked uses it to decide whether the detail screen
     * receives whid or flag.
     */
    private int flag;

    private String begindate;
    private String enddate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_shop_bill);
        // Falls back to 0 when the caller sends no id. The value is then sent as the whid request
        // parameter.
        whid = getIntent().getLongExtra("whid", 0);
        flag = getIntent().getIntExtra("flag", 0);
        title = getIntent().getStringExtra("title");

        findAndSetOn();

    }

    private void findAndSetOn() {

        // 筛选
        shop_title_select = (LinearLayout) findViewById(R.id.shop_title_select);
        shop_title_select.setOnClickListener(this);
        shop_title_select.setVisibility(View.GONE);

        // 消费清单
        tv_xiaofei = (TextView) findViewById(R.id.tv_xiaofei);
        tv_xiaofei.setVisibility(View.GONE);
        tv_xiaofei.setOnClickListener(this);

        // 加载界面进度条
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        // The progress view stays up until the first response calls showContent or showErrorText.
        mProgressLinearLayout.showProgress();
        // 返回键
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        // A missing or empty title extra falls back to the default heading.
        if (StringUtil.isNotEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText("订单管理");
        }

        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        // 设置可以进行上下刷新功能
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);

        // onCreate sets the queue before onResume runs, so loadData always has a queue to add to.
        rq = VolleyHttp.getAppRequestQueue(YundianLookdingdanActivity.this);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The list reloads from page 1 every time the screen returns to the foreground, so changes
        // made on the detail screen show up here.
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
        // When no page count is known yet, this branch only hides the footer spinner. With
        // total=3, page 2 advances to 3 and loads it, while page 3 shows the "all loaded" toast.
        if (total == -1) {
            mXListView.stopLoadMore();
            return;
        } else if (page < total) {
            ++page;
            loadData(page);
        } else {
            ToastUtil.show(YundianLookdingdanActivity.this, "已加载全部");
            mXListView.stopLoadMore();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.tv_xiaofei:
                Intent intent = new Intent();

                intent.setClass(YundianLookdingdanActivity.this, HuiyuanXiaofeimingxiActivity.class);

                startActivity(intent);
                break;
            default:
                break;

        }

    }

    /**
     * The parameter shadows the field. The listeners capture the page that was requested, so
     * clearing and error rollback act on that page even if the field has changed since. Each
     * request asks for 12 rows.
     */
    private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("whid", whid);
        reMap.put("qianyueid", ShopSP.getQianyueid(this));

        LlJsonHttp request = new LlJsonHttp(YundianLookdingdanActivity.this, Method.POST,
                "zm/ZmShopCartOrderListServlet", reMap, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Both indicators are stopped whatever gesture started the load, since one
                        // handler serves refresh, load-more and resume.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        mProgressLinearLayout.showContent();

                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A flat value of 0 marks success. Any other value, or a missing flat,
                            // shows the server's desc text as a toast instead.
                            if ((jsonObject != null) && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));

                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                // The page count is refreshed on every success, so onLoadMore's
                                // limit follows the server if orders are added or removed.
                                total = jsonObject2.getInt("totalPage");
                                int len = jArray.length();

                                // The first response creates the list. A later page-1 response
                                // empties it so a refresh replaces rows instead of appending
                                // duplicates.
                                if (YundianLookdingdanActivity.this.list == null) {
                                    list = new ArrayList<ShopBillBean>();
                                } else if (page == 1) {
                                    YundianLookdingdanActivity.this.list.clear();
                                }

                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // A row that Gson cannot map is skipped without notice, so a
                                    // page can add fewer than 12 items.
                                    try {
                                        ShopBillBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
                                                ShopBillBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {

                                    }
                                }
                                // Page 1 builds a fresh adapter with this activity as its item
                                // listener, or shows the empty message when no rows arrived. Later
                                // pages hand the grown list to the existing adapter.
                                if (page == 1) {
                                    if ((list == null) || (list.size() == 0)) {
                                        mProgressLinearLayout.showErrorText("您还没有订单");
                                    } else {
                                        mYundianLookdingdanAdapter = new YundianLookdingdanAdapter(YundianLookdingdanActivity.this,
                                                list);
                                        mYundianLookdingdanAdapter.setOnItemSelectedListener(YundianLookdingdanActivity.this);
                                        mXListView.setAdapter(mYundianLookdingdanAdapter);
                                    }
                                } else {
                                    mYundianLookdingdanAdapter.notiDataChange(list);
                                    mYundianLookdingdanAdapter.notifyDataSetChanged();
                                }

                            } else {
                                ToastUtil.show(YundianLookdingdanActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // Malformed JSON steps the page back so the next load-more asks for
                            // the same page again. For example, a failed page 3 sets the field
                            // back to 2.
                            if (page > 1) {
                                YundianLookdingdanActivity.this.page = page - 1;
                            }
                            // The empty message is shown only when nothing is loaded, so a failed
                            // later page keeps the rows already on screen.
                            if ((list == null) || (list.size() == 0)) {
                                mProgressLinearLayout.showErrorText("您还没有订单");
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        YundianLookdingdanActivity.this.mXListView.stopLoadMore();
                        YundianLookdingdanActivity.this.mXListView.stopRefresh();
                        // Any transport error closes the screen after stopping the indicators. The
                        // toast is shown using the finishing activity as context.
                        finish();

                        ToastUtil.show(YundianLookdingdanActivity.this, "网络错误");

                    }

                });

        rq.add(request);

    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // A selection change reported by the adapter reloads from page 1, so the rows reflect the
        // new state.
        onRefresh();

    }

    @Override
    public void onItemClicked(int position) {
        // Both branches copy the same order fields. The flag==0 branch sends whid to the detail
        // screen, and the other branch sends flag instead. The position indexes list directly.
        if (flag == 0) {
            Intent in5 = new Intent();
            in5.setClass(YundianLookdingdanActivity.this, ShangjialookdingdanXinxiActivity.class);
            in5.putExtra("createtime", list.get(position).getCreatetime());
            in5.putExtra("booktime", list.get(position).getBooktime());

            in5.putExtra("whid", whid);
            in5.putExtra("orderid", list.get(position).getId());
            in5.putExtra("state", list.get(position).getState());
            in5.putExtra("name", list.get(position).getName());
            in5.putExtra("username", list.get(position).getUsername());
            in5.putExtra("phone", list.get(position).getPhone());
            in5.putExtra("personnum", list.get(position).getPersonnum());
            in5.putExtra("note", list.get(position).getNote());

            in5.putExtra("ordernums", list.get(position).getOrdernums());

            startActivity(in5);

        } else {

            Intent in5 = new Intent();
            in5.setClass(YundianLookdingdanActivity.this, ShangjialookdingdanXinxiActivity.class);
            in5.putExtra("createtime", list.get(position).getCreatetime());
            in5.putExtra("booktime", list.get(position).getBooktime());
            in5.putExtra("flag", flag);
            in5.putExtra("orderid", list.get(position).getId());
            in5.putExtra("state", list.get(position).getState());
            in5.putExtra("name", list.get(position).getName());
            in5.putExtra("username", list.get(position).getUsername());
            in5.putExtra("phone", list.get(position).getPhone());
            in5.putExtra("personnum", list.get(position).getPersonnum());
            in5.putExtra("note", list.get(position).getNote());

            in5.putExtra("ordernums", list.get(position).getOrdernums());

            startActivity(in5);

        }

    }

}
