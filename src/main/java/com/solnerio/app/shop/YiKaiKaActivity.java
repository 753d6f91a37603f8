/*
 * Lists first-level member card records for the shop, paged and optionally filtered by a mobile
 * number, fetched by POST from shop/ChlyisCardServlet. onCreate wires the search, hidden and back
 * buttons and makes the first request itself. Later loads come from search, pull-to-refresh,
 * load-more, or from onResume when the shared RefreshUtil flag is 1. Every path goes through
 * loadData, whose callback merges rows into the shared list, builds a new adapter for page 1 and
 * updates the existing one for later pages. The page field moves forward before a load-more
 * request and back when that request fails or cannot be parsed.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.YiKaiKaAdapter;
import com.solnerio.app.bean.YiKaiKaBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.fragment.RefreshUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一级会员统计
 */
public class YiKaiKaActivity extends Activity implements
        XListView.IXListViewListener, ItemSelectedListener {

    private RequestQueue rq;
    private XListView mXListView;
    private final int MK = 1;
    private EditText edmobile;
    /**
     * Accumulated rows, created up front; page 1 clears it, later pages append, and the same list
     * object goes to each adapter.
     */
    private List<YiKaiKaBean> list = new ArrayList<YiKaiKaBean>();
    private int page = 1;
    /**
     * The total value from the last successful response. onLoadMore compares the page number
     * against it directly, so it acts as the last page number; it is zero until a response
     * arrives.
     */
    private int total;
    private SolnerioApplication app;
    YiKaiKaAdapter yiKaiKaAdapter;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_hyjh_yikaika);

        // Keeps the keyboard closed on entry even though the screen opens with a text field.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        TextView title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("一级会员统计");

        // Mobile-number filter, read again on every loadData call.
        edmobile = (EditText) findViewById(R.id.textView1);
        mXListView = (XListView) findViewById(R.id.listview_hyjh_hascard);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        app = (SolnerioApplication) getApplication();
        Button bt = (Button) findViewById(R.id.button5);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Searching goes back to page 1.
                page = 1;
                loadData(page);
            }
        });

        Button button = (Button) findViewById(R.id.button1);
        // While this stays GONE, the user cannot tap it, so the listener below does not run from
        // this screen.
        button.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(YiKaiKaActivity.this, HuiYuanJiHuoOperateActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The initial load happens here, not in onResume, which reloads only when the refresh flag
        // is set.
        loadData(page);
    }

    /**
     * Every call, including refresh and load-more, uses whatever is in the mobile field at that
     * moment. Editing the text without pressing search therefore changes the filter for the next
     * page too.
     */
    private void loadData(int page) {

        String mobile = edmobile.getText().toString();

        // The queue is fetched on the first load and reused afterwards.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);

        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", ShopSP.getQianyueid(this));
        reMap.put("marking", 1);
        reMap.put("page", page);
        // An empty field leaves the mobile key out, so the request carries no mobile parameter at
        // all.
        if (mobile != null && !mobile.equals("")) {
            reMap.put("mobile", mobile);
        }
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "shop/ChlyisCardServlet", reMap,

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Loading indicators close before parsing so they stop even if parsing
                        // throws.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // jsonObject cannot be null after the constructor, so flat alone
                            // decides success; only 0 succeeds, and anything else shows desc.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(
                                        jsonObject.getString("obj"));
                                // total is stored before listCard is parsed, so it is updated even
                                // when listCard then throws.
                                total = jsonObject2.getInt("total");

                                JSONArray jArray = new JSONArray(
                                        jsonObject2.getString("listCard"));
                                int len = jArray.length();
                                // Page 1 replaces the rows; later pages are appended to them.
                                if (list == null) {
                                    list = new ArrayList<YiKaiKaBean>();
                                } else if (page == 1) {
                                    list.clear();
                                }

                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        // Rows Gson rejects are dropped silently, so a page may
                                        // add fewer rows than listCard holds.
                                        YiKaiKaBean nBean = VolleyHttp.getGson()
                                                .fromJson(json.toString(),
                                                        YiKaiKaBean.class);
                                        Log.i("CardNum", "" + nBean.getCardNum());
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }

                                // A new adapter is built and set for every page-1 response,
                                // including refreshes and searches, always over the same list
                                // object.
                                if (page == 1) {
                                    yiKaiKaAdapter = new YiKaiKaAdapter(YiKaiKaActivity.this, list, ShopSP.getQianyueid(YiKaiKaActivity.this));
                                    yiKaiKaAdapter.setOnItemSelectedChangeListener(YiKaiKaActivity.this);
                                    mXListView.setAdapter(yiKaiKaAdapter);
                                    yiKaiKaAdapter.notiDataChange(list);
                                    yiKaiKaAdapter.notifyDataSetChanged();
                                } else {
                                    // Later pages push the grown list to the adapter that the
                                    // page-1 response created.
                                    yiKaiKaAdapter.notiDataChange(list);
                                    yiKaiKaAdapter.notifyDataSetChanged();
                                }

                            } else {
                                ToastUtil.show(
                                        YiKaiKaActivity.this,
                                        jsonObject
                                                .getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Here page is the requested page, not the field. Setting the field to
                            // page - 1 makes the next load-more ask for the same page again; for
                            // example, a failed page 3 leaves the field at 2.
                            if (page > 1) {
                                YiKaiKaActivity.this.page = page - 1;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // Same roll-back as the parse failure; a failed page 1 leaves the field at 1 and
                // the activity stays open.
                if (page > 1) {
                    YiKaiKaActivity.this.page = page - 1;
                }
                ToastUtil.show(YiKaiKaActivity.this, "网络请求失败！");
            }
        });
        rq.add(request);
    }

    /**
     * Adapter item events are accepted with no action.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    @Override
    public void onItemClicked(int value) {
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response rebuild the adapter over a cleared list.
        page = 1;
        loadData(page);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A value of 1 in this shared static flag triggers one page-1 reload; resetting it to 0
        // stops later resumes from reloading again.
        if (RefreshUtil.isYiKaiKaRefresh == 1) {
            page = 1;
            loadData(page);
            RefreshUtil.isYiKaiKaRefresh = 0;
        }
    }

    @Override
    public void onLoadMore() {
        // Example: with total 3, pages 1 and 2 request the next page; at page 3 the indicators
        // stop, a toast shows and the footer is hidden.
        if (page >= total) {
            mXListView.stopLoadMore();
            mXListView.stopRefresh();
            ToastUtil.show(YiKaiKaActivity.this, "没有更多数据了");
            mXListView.hideFootView();
        } else {
            // Incremented before the request; both failure paths in loadData undo it.
            page++;
            loadData(page);
        }
    }
}
