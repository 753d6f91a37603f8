/*
 * Shows a paged, pull-to-refresh list of order records for the shop's qianyueid, fetched by POST
 * from CardOrderStateServlet. The id is read once in onCreate, but the first request comes from
 * onResume, so every return to the screen reloads page 1. Refresh, resume and load-more all go
 * through loadData. Its response callback merges rows into the shared list, then either builds a
 * new adapter for page 1 or pushes the grown list into the existing one. The page field is
 * advanced before a load-more request and stepped back when that page's body cannot be parsed; a
 * network error closes the screen.
 */
package com.solnerio.app.shop;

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
import com.solnerio.app.adapter.YewuDongtaiAdapter;
import com.solnerio.app.bean.User;
import com.solnerio.app.bean.YeWuBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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
 * 业务动态查询
 */
public class YeWuDongTaiActivity extends Activity implements
        XListView.IXListViewListener, View.OnClickListener,ItemSelectedListener {
    private RequestQueue rq;
    private TextView tvTitle;
    private XListView mXListView;
    /**
     * Current page number, starting at 1; onLoadMore bumps it before requesting, and the
     * parse-failure path in loadData steps it back.
     */
    private int page = 1;
    private ProgressLinearLayout mProgressLinearLayout;
    private YewuDongtaiAdapter yewuadapter;
    private User user;
    /**
     * Page count from the last successful response; zero until then, so a load-more before any
     * response shows the all-loaded toast (1 < 0 is false).
     */
    private int totalPage;
    /**
     * Rows accumulated across pages; created on the first successful response, cleared when page 1
     * arrives again, and handed whole to the adapter.
     */
    private List<YeWuBean> list;
    private YeWuBean bean;
    /**
     * Shop id from ShopSP, sent with every request and passed to the adapter.
     */
    private long qianyueid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_yewudongtai);
        qianyueid = ShopSP.getQianyueid(this);
        findAndSetOn();
    }

    private void findAndSetOn() {
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("关联会员在途订单查询");
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        // Progress stays visible until the first response callback switches to content.
        mProgressLinearLayout.showProgress();
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        rq = VolleyHttp.getAppRequestQueue(this);
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes the response replace the rows rather than append to them.
        page = 1;
        loadData(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so this is both the screen's initial load and a
        // reload on each return.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // A page of -1 makes load-more only close the footer, without a request.
        if (page == -1) {
            mXListView.stopLoadMore();
            return;
        }
        // Example: with totalPage 3, pages 1 and 2 each request the next page; at page 3 the toast
        // is shown instead.
        if (page < totalPage) {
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
        }
    }


    /**
     * Sends qianYueId and pageNow. Inside the callbacks, page means this parameter, not the field,
     * so a response is handled as the page it was requested for.
     */
    private void loadData(int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", qianyueid);
        reMap.put("pageNow", page);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,"CardOrderStateServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Footer, header and progress are reset first so they close whatever the
                        // parse outcome.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        mProgressLinearLayout.showContent();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Only flat equal to 0 counts as success. A missing flat falls to the
                            // desc toast, and a missing desc throws into the JSONException
                            // handler.
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // obj and list arrive as strings holding JSON, so each is parsed a
                                // second time.
                                JSONObject jsonObject2 = new JSONObject(
                                        jsonObject.getString("obj"));
                                JSONArray jsonArray = new JSONArray(
                                        jsonObject2.getString("list"));
                                totalPage = jsonObject2.getInt("totalPage");
                                int len = jsonArray.length();
                                if (list == null) {
                                    list = new ArrayList<YeWuBean>();
                                } else if (page == 1) {
                                    list.clear();
                                }

                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jsonArray
                                            .getJSONObject(i);
                                    try {
                                        // An item Gson cannot map is skipped, so the list may gain
                                        // fewer rows than the array holds.
                                        bean = VolleyHttp.getGson()
                                                .fromJson(json.toString(), YeWuBean.class);
                                        list.add(bean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // Page 1 installs a fresh adapter; an empty first page shows the
                                // empty-record text instead.
                                if (page == 1) {
                                    if (list == null || list.size() == 0) {
                                        mProgressLinearLayout
                                                .showErrorText("暂无记录");
                                    } else {
                                        yewuadapter = new YewuDongtaiAdapter(
                                                YeWuDongTaiActivity.this, list,qianyueid);
                                        yewuadapter
                                                .setOnItemSelectedChangeListener(YeWuDongTaiActivity.this);
                                        mXListView.setAdapter(yewuadapter);
                                    }
                                } else {
                                    // Later pages hand the whole accumulated list to the existing
                                    // adapter, then invalidate its views.
                                    yewuadapter.notiDataChange(list);
                                    yewuadapter.notifyDataSetInvalidated();
                                }
                            } else {
                                ToastUtil.show(YeWuDongTaiActivity.this,jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // The empty text is shown only if nothing is loaded, so a bad later
                            // page keeps earlier rows on screen.
                            if (list == null || list.size() == 0) {
                                mProgressLinearLayout
                                        .showErrorText("暂无记录");
                            }
                            // Rolls the field back so the next load-more retries this page; for
                            // example, a failed page 3 leaves the field at 2.
                            if (page > 1) {
                                YeWuDongTaiActivity.this.page = page - 1;
                            }

                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        // Any network failure, on any page, closes the activity rather than
                        // keeping the loaded rows.
                        finish();
                        ToastUtil.show(YeWuDongTaiActivity.this, "网络错误");
                    }
                });
        rq.add(request);
    }

    /**
     * Item events from the adapter are accepted but not acted on.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    @Override
    public void onItemClicked(int value) {
    }

}
