/*
 * Shows the member card's vouchers in a pull-to-refresh list, fetched page by page from
 * card/TmemberCouponsServlet with the card id. A progress layout covers the screen until the first
 * response, then gives way to the list or an empty-state message. The response carries no total,
 * so each page's row count decides whether load-more may ask for another page. A network error
 * closes the screen after a toast.
 */
package com.solnerio.app.wode;

import android.app.Activity;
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
import com.solnerio.app.adapter.KaQuanAdapter;
import com.solnerio.app.bean.KaQuanBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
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
 * 我的代金券明细界面
 */
public class KaQuanDetailActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {

    private ProgressLinearLayout mProgressLinearLayout;
    private XListView mXListView;

    private List<KaQuanBean> list;
    private KaQuanAdapter mKaQuanAdapter;
    /**
     * Last requested page; 1 at start and after refresh, raised by load-more.
     */
    private int page = 1;
    private long cardId;
    /**
     * Derived in onResponse from the row count rather than read from the server; -1 until the
     * first successful response.
     */
    private int total = -1;

    private RequestQueue rq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xlistview);
        // Card id read once and sent with every request.
        cardId = CommonUtil.getVipId(this);
        findAndSetOn();
    }

    private void findAndSetOn() {
        mProgressLinearLayout =
                (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        // The progress view stays until onResponse calls showContent or showErrorText.
        mProgressLinearLayout.showProgress();

        findViewById(R.id.shop_title_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.shop_title_tv)).setText("我的代金券");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        rq = VolleyHttp.getAppRequestQueue(this);
        // The first page loads as soon as the views are wired.
        loadData(page);
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1, whose response clears the list and builds a new adapter.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        if (page == -1) {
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
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("cardId", cardId);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "card/TmemberCouponsServlet", reMap,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        // Both indicators stop and the progress view is swapped for content before
                        // parsing, so the progress view is gone even when parsing fails.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        mProgressLinearLayout.showContent();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // flat 0 marks success; other values, or a missing flat, show the
                            // server's desc as a toast.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat")==0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(
                                        jsonObject2
                                                .getString("memberCouponslist"));
                                int len = jArray.length();
                                // Example: page 1 with 10 rows gives total 2, so the next pull
                                // fetches page 2. If page 2 returns 0 rows, total stays 2 and the
                                // following pull shows the all-loaded toast, since 2 is not below
                                // 2.
                                total = len > 0 ? page + 1 : page;
                                // Page 1 replaces the rows and later pages append to them.
                                if (list == null) {
                                    list = new ArrayList<KaQuanBean>();
                                } else {
                                    if (page == 1) {
                                        list.clear();
                                    }
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // A row Gson cannot map is skipped, and the rest still load.
                                    try {
                                        KaQuanBean nBean = VolleyHttp.getGson()
                                                .fromJson(json.toString(),
                                                        KaQuanBean.class);

                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {

                                    }
                                }
                                if (page == 1) {
                                    // An empty first page shows the message in place of the list,
                                    // and no adapter is created.
                                    if (list == null || list.size() == 0) {
                                        mProgressLinearLayout
                                                .showErrorText("您还没有代金券哦，快去您常逛的店铺领取吧！");
                                    } else {
                                        mKaQuanAdapter = new KaQuanAdapter(
                                                KaQuanDetailActivity.this, list);
                                        mXListView
                                                .setAdapter(mKaQuanAdapter);
                                    }
                                } else {
                                    // Later pages hand the whole grown list to the adapter and
                                    // invalidate the list view's data so the rows are rebuilt.
                                    mKaQuanAdapter.setData(list);
                                    mKaQuanAdapter.notifyDataSetInvalidated();
                                }
                            } else {
                                ToastUtil.show(KaQuanDetailActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // For malformed JSON the message appears only if nothing is listed
                            // yet; rows already loaded stay.
                            if (list == null || list.size() == 0) {
                                mProgressLinearLayout
                                        .showErrorText("您还没有代金券哦，快去您常逛的店铺领取吧！");
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network error, including one on a later page, stops the indicators, finishes
                // the activity and shows a toast.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                KaQuanDetailActivity.this.finish();
                ToastUtil.show(KaQuanDetailActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    @Override
    public void onItemClicked(int position) {
    }
}
