/*
 * Shows the shop's profit-share income records as a list that loads further pages on pull-up and
 * restarts from page 1 on pull-down. onCreate reads the shop id from ShopSP, then findAndSetOn
 * wires the list and asks loadData for page 1. Each response parses the "dataset" array into
 * SplitBean items in list and records the server's page count in total. It then either installs a
 * new SplitAdapter (page 1) or hands the grown list to the existing one.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.solnerio.app.adapter.SplitAdapter;
import com.solnerio.app.bean.SplitBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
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
 * 分利收益明细
 */
public class ShopSplitDetailActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener
{
    private RequestQueue rq;
    // 翻页 | 总页数
    private int page = 1, total = -1;
    /**
     * Holds all records loaded so far; cleared only when a page-1 response arrives, so a refresh
     * keeps the old rows on screen until new ones are parsed.
     */
    private List<SplitBean> list;
    private XListView mXListView;
    // 半透明的加载动画
    private ProgressLinearLayout mProgressLinearLayout;

    private long qianId;
    /**
     * Replaced on every page-1 response that has items; later pages only update it.
     */
    private SplitAdapter mSplitAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 无标题栏
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xlistview);
        qianId = ShopSP.getQianyueid(this);
        // 初始化控件
        findAndSetOn();
    }

    /**
     * 初始化控件
     */
    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();

        findViewById(R.id.shop_title_back).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.shop_title_tv);
        tv.setText("分利收益明细");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        rq = VolleyHttp.getAppRequestQueue(this);

        // Same request onRefresh makes, since the page field already starts at 1.
        loadData(1);
    }

    @Override
    public void onRefresh() {
        // Paging is reset before the request, so a following load-more continues from page 2.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // total is -1 until a response has parsed it, so load-more is ignored before then.
        // Example: on page 1 of total 2, page 2 is requested; at page 2 the toast reports
        // everything loaded.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {// 没有加载完 继续+1
            page++;
            loadData(page);
        } else {
            ToastUtil.show(ShopSplitDetailActivity.this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
            default:
                break;
        }
    }

    /**
     * 请求网络 加载数据
     */
    private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        // Keys here are pageNo and qianYueId, so they differ from the product-selection request.
        reMap.put("pageNo", page);
        reMap.put("qianYueId", qianId);

        LlJsonHttp request = new LlJsonHttp(
                ShopSplitDetailActivity.this,
                Request.Method.POST,
                "shop/SplitRecordListServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Both spinners stop and the overlay shows content before parsing, so a
                        // later parse failure can still bring the empty text back.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        mProgressLinearLayout.showContent();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(
                                    response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {

                                JSONObject jsonObject2 = new JSONObject(
                                        jsonObject.getString("obj"));
                                // 转化成JSONArray
                                JSONArray jArray = new JSONArray(
                                        jsonObject2
                                                .getString("dataset"));

                                total = jsonObject2.getInt("total");

                                int len = jArray.length();
                                // The list is emptied only for page 1, whether from the first load
                                // or a refresh.
                                if (list == null) {
                                    list = new ArrayList<SplitBean>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray
                                            .getJSONObject(i);
                                    // Records Gson cannot map are skipped without notice.
                                    try {
                                        SplitBean nBean = VolleyHttp.getGson()
                                                .fromJson(json.toString(),
                                                        SplitBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // On page 1 an empty result shows "暂无信息" instead of a list;
                                // otherwise a fresh adapter is set on the list view.
                                if (page == 1) {
                                    if (list == null
                                            || list.size() == 0) {
                                        mProgressLinearLayout
                                                .showErrorText("暂无信息");
                                    } else {
                                        mSplitAdapter = new SplitAdapter(
                                                ShopSplitDetailActivity.this,
                                                list);
                                        mXListView
                                                .setAdapter(mSplitAdapter);
                                    }
                                } else {
                                    // For later pages the existing adapter gets the whole list and
                                    // is invalidated, so the list view redraws every row.
                                    mSplitAdapter.setData(list);
                                    mSplitAdapter
                                            .notifyDataSetInvalidated();
                                }
                            } else {
                                ToastUtil
                                        .show(ShopSplitDetailActivity.this,
                                                jsonObject
                                                        .getString("desc"));
                            }
                        } catch (JSONException e) {
                            // A parse failure shows the empty text only when nothing was loaded
                            // yet, and rolls page back by one so the next load-more asks for the
                            // same page.
                            if (list == null
                                    || list.size() == 0) {
                                mProgressLinearLayout
                                        .showErrorText("暂无信息");
                            }
                            if (page > 1) {
                                ShopSplitDetailActivity.this.page = page - 1;
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        // Any network failure, even during load-more or refresh, closes the screen
                        // after stopping the spinners; the toast still tells the user why.
                        finish();
                        ToastUtil.show(ShopSplitDetailActivity.this,
                                "网络错误");
                    }
                });
        rq.add(request);
    }

}
