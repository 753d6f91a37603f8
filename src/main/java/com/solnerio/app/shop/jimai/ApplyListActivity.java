/*
 * Lists the consignment applications for the signed-in user's qianyue id, one page at a time, in a
 * pull-to-refresh XListView. loadData posts the page number; its response replaces the list for
 * page 1 or appends to it for later pages, then binds or refreshes the ShenHeJimaiAdapter. The
 * page and total fields are shared with onRefresh and onLoadMore, which use them to decide what to
 * request next. Tapping a row opens ApplyDetailActivity with that entry's id, and if the entry was
 * pending the list reloads from page 1 when this screen resumes.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShenHeJimaiAdapter;
import com.solnerio.app.bean.ShopApplyJiMai;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.TipsUtils;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请列表
 *
 */
public class ApplyListActivity extends Activity implements OnClickListener, IXListViewListener, ItemSelectedListener {
    /**
     * Entries from all loaded pages. It is created on the first successful response and cleared
     * when page 1 is reloaded; onItemClicked indexes into it by row position.
     */
    private List<ShopApplyJiMai> list;
    private XListView mXListView;
    private ShenHeJimaiAdapter mAdapter;
    /**
     * The most recently requested page, starting at 1; loadData's callbacks move it back by one
     * when a later page fails.
     */
    private int page = 1;
    /**
     * Page count from the last successful response; it stays -1 until then, which makes onLoadMore
     * do nothing.
     */
    private int total = -1;
    private long qId;
    private RequestQueue rq;
    /**
     * Set when a pending entry is opened, so onResume reloads page 1 once and then clears it.
     */
    private boolean isGotoDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_order_complain);
        SolnerioApplication app = (SolnerioApplication) getApplication();
        // This id is sent as "qianyueid" with every page request.
        qId = app.getUser_2().getQianYueId();
        findAndSetOn();
    }

    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.shop_title_tv);
        tv.setText("寄卖申请");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // The queue is fetched before the first load because loadData adds to rq without a null
        // check.
        rq = VolleyHttp.getAppRequestQueue(this);
        loadData(page);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGotoDetail) {
            page = 1;
            loadData(page);
            isGotoDetail = false;
        }

    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // Before any successful load the page count is unknown, so only the footer indicator is
        // stopped.
        if (total == -1) {
            mXListView.stopLoadMore();
            return;
        }
        // total is compared as a page count: with total 3, pulls load pages 2 and 3, and a further
        // pull at page 3 reports that everything is loaded.
        if (page < total) {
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

    /**
     * The parameter shadows the page field. The callbacks read this parameter, so they act on the
     * page they actually requested even if the field has changed since.
     */
    private void loadData(int page) {

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("qianyueid", qId);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "shop/ListTApplyConSignMentServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both indicators are stopped first so they end whatever the outcome of
                        // parsing.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject;
                            jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(
                                        jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(
                                        jsonObject2.getString("list"));
                                total = jsonObject2.getInt("total");
                                int len = jArray.length();
                                // The list is created on the first response and emptied only when
                                // page 1 arrives, so later pages append to it.
                                if (list == null) {
                                    list = new ArrayList<ShopApplyJiMai>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        ShopApplyJiMai nBean = VolleyHttp.getGson()
                                                .fromJson(json.toString(),
                                                        ShopApplyJiMai.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                        // An entry that Gson cannot map is skipped, and the
                                        // remaining entries are still added.
                                        continue;
                                    }
                                }
                                // For page 1, a new adapter is bound whenever entries exist. If
                                // the page is empty, any existing adapter is given the emptied
                                // list and a "暂无申请" tip is added to list_root.
                                if (page == 1) {
                                    if (list != null && list.size() != 0) {
                                        mAdapter = new ShenHeJimaiAdapter(
                                                ApplyListActivity.this, list);
                                        mXListView
                                                .setAdapter(mAdapter);
                                        mAdapter
                                                .setOnItemSelectedChangeListener(ApplyListActivity.this);
                                        mAdapter.setRequestQueue(rq);

                                    } else {
                                        if (mAdapter != null) {
                                            mAdapter.notiDataChange(list);
                                            mAdapter.notifyDataSetChanged();
                                        }
                                        TipsUtils
                                                .addTipsView(
                                                        ApplyListActivity.this,
                                                        "暂无申请",
                                                        (LinearLayout) findViewById(R.id.list_root));
                                    }
                                } else {
                                    // Later pages reuse the adapter bound on page 1 and refresh it
                                    // with the grown list.
                                    mAdapter.notiDataChange(list);
                                    mAdapter.notifyDataSetChanged();
                                }

                            } else {
                                ToastUtil.show(ApplyListActivity.this,
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e1) {

                            // After a parse error the empty-state tip is added only if nothing has
                            // been loaded yet.
                            if (list == null || list.size() == 0) {
                                TipsUtils.addTipsView(ApplyListActivity.this,
                                        "暂无申请", (LinearLayout) findViewById(R.id.list_root));
                            }
                            e1.printStackTrace();
                            // The field is moved back so the next load-more asks for the same page
                            // again; for example, a failure on page 3 leaves page at 2.
                            if (page > 1) {
                                ApplyListActivity.this.page = page - 1;
                            }

                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors use the same rollback as parse errors, so a retry
                        // requests the failed page again.
                        if (page > 1) {
                            ApplyListActivity.this.page = page - 1;
                        }
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        ToastUtil.show(ApplyListActivity.this, "网络错误");

                    }
                });

        rq.add(request);

    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {
        ShopApplyJiMai shopApplyJiMai = list.get(position);
        // Only pending entries (state 0) can be reviewed on the detail screen, so only they
        // trigger a reload when this screen resumes.
        if (shopApplyJiMai.getState() == 0) {
            isGotoDetail = true;
        }
        Intent in = new Intent();
        in.setClass(this, ApplyDetailActivity.class);
        in.putExtra("id", shopApplyJiMai.getId());
        startActivity(in);

    }
}
