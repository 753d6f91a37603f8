/*
 * Lists applications fetched page by page by POST to shop/LiZhangExamChainServlet for the id that
 * ShopSP.getQianyueid returns. A ProgressLinearLayout shows a spinner until the first reply, then
 * the list or an empty-state text. Refresh reloads page 1, and load-more raises page up to the
 * server's total. A click on a row opens ShopApplyDetailActivity with that row's id, and any
 * network error closes the screen.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopApplyListAdapter;
import com.solnerio.app.bean.ShopApplyBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopSelectAboutOrder;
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
 * 直营商品代理申请列表
 */
public class LiZhangCheckApplyListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,
        ItemSelectedListener{
    private RequestQueue rq;
    private TextView tvTitle;
    private RelativeLayout sele;
    /**
     * Sent as qianYueId with every page request; it is read once in onCreate.
     */
    private long qianId;
    /**
     * Rows loaded so far; null until a successful reply, and the list that onItemClicked indexes.
     */
    private List<ShopApplyBean> list;
    private ShopApplyListAdapter mShopApplyListAdapter;
    private XListView mXListView;
    private ProgressLinearLayout mProgressLinearLayout;
    private PopSelectAboutOrder mPopSelectAboutOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_findfun);
        SolnerioApplication application = (SolnerioApplication) getApplication();
        qianId = ShopSP.getQianyueid(this);
        findAndSetOn();
    }

    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();
        sele = (RelativeLayout) findViewById(R.id.shop_title_select);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        sele.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("直营商品代理申请列表");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // rq must be set before loadData runs, because loadData adds to it directly. The first
        // page is requested as soon as the views are wired.
        rq = VolleyHttp.getAppRequestQueue(this);
        loadData(page);
    }



    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }
    /**
     * total is the server's "total", compared against page in onLoadMore. At -1, before any
     * success, load-more only stops the footer.
     */
    private int page = 1;
    private int total = -1;

    @Override
    public void onLoadMore() {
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
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
        }
    }

    /**
     * Only qianYueId and page are sent. Earlier requests are not cancelled, so replies are handled
     * in whatever order they arrive.
     */
    private void loadData(int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianYueId", qianId);
        reMap.put("page", page);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "shop/LiZhangExamChainServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The footer, header and spinner are reset before parsing, so they stop even when
                // the reply is an error or not JSON.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                mProgressLinearLayout.showContent();
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(jsonObject2.getString("list"));
                        // total drives onLoadMore: with total 4 and page 4, load-more only shows
                        // the all-loaded toast.
                        total = jsonObject2.getInt("total");
                        int len = jArray.length();
                        if (list == null) {
                            list = new ArrayList<>();
                        } else if (page == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {
                                ShopApplyBean nBean = VolleyHttp.getGson()
                                        .fromJson(json.toString(), ShopApplyBean.class);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        if (page == 1) {
                            // An empty page 1 shows the empty-state text, and no adapter is
                            // created for it.
                            if (list != null && list.size() != 0) {
                                mShopApplyListAdapter = new ShopApplyListAdapter(LiZhangCheckApplyListActivity.this, list);
                                mShopApplyListAdapter.setOnItemSelectedChangeListener(LiZhangCheckApplyListActivity.this);
                                mXListView.setAdapter(mShopApplyListAdapter);
                            } else {
                                mProgressLinearLayout.showErrorText("暂无申请记录");
                           }
                        } else {
                            // Later pages give the adapter the same list after the new rows are
                            // appended.
                            mShopApplyListAdapter.notiDataChange(list);
                            mShopApplyListAdapter.notifyDataSetInvalidated();
                        }
                    } else {
                        ToastUtil.show(LiZhangCheckApplyListActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    // On bad JSON the empty-state text appears only when nothing has been loaded
                    // yet. A failed page is given back: if page 2 fails, page becomes 1, so the
                    // next load-more retries 2.
                    if (list == null || list.size() == 0) {
                        mProgressLinearLayout.showErrorText("暂无记录");
                    }
                    if (page > 1) {
                        LiZhangCheckApplyListActivity.this.page = page - 1;
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // Any network failure, whether on refresh or on load-more, stops both indicators
                // and then closes the screen.
                finish();
                ToastUtil.show(LiZhangCheckApplyListActivity.this, "网络错误");
            }
        });
        rq.add(request);

    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {
        // position indexes list directly, and the row's id travels as the long extra "id".
        Intent in = new Intent();
        in.setClass(this, ShopApplyDetailActivity.class);
        long id = list.get(position).getId();
        in.putExtra("id", id);
        startActivity(in);
    }
}
