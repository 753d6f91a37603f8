/*
 * Shows a paged list of brand service-agency applications for the contract id read from ShopSP,
 * fetching each page with a POST on the app's Volley queue. onCreate wires the views and requests
 * page 1. Pull-to-refresh resets page to 1, and load-more advances page while it is below the
 * total the server returned. Each response appends the parsed entries to the shared list, clearing
 * it first when page is 1. Page 1 builds a new adapter, later pages push the grown list into the
 * existing one, and tapping a row opens the detail screen with that entry's id.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShopApplyBrandListAdapter;
import com.solnerio.app.bean.ShopApplyBrandBean;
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
 * 直营服务代理申请列表
 */
public class LiZhangCheckBrandApplyListActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {
    /**
     * Fetched once in findAndSetOn before the first loadData, which adds to it directly without a
     * null check.
     */
    private RequestQueue rq;
    private TextView tvTitle;
    private XListView mXListView;
    private ShopApplyBrandListAdapter mShopApplyBrandListAdapter;
    //用来保存获取到的申请记录
    private List<ShopApplyBrandBean> list;
    /**
     * Page last requested, reset to 1 by pull-to-refresh. total starts at -1, so a load-more
     * before the first response only stops the footer.
     */
    private int page = 1;
    /**
     * Overwritten from obj.total on every well-formed response, and onLoadMore compares page
     * against it, so it works as the last page number.
     */
    private int total = -1;
    /**
     * Read once in onCreate and sent as qianyueid with every page request.
     */
    private long qianId;
    private ProgressLinearLayout mProgressLinearLayout;
    private RelativeLayout sele;
    private PopSelectAboutOrder mPopSelectAboutOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_findfun);
        qianId = ShopSP.getQianyueid(this);
        findAndSetOn();
    }

    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        // Stays in progress until the first response calls showContent or showErrorText.
        mProgressLinearLayout.showProgress();
        sele = (RelativeLayout) findViewById(R.id.shop_title_select);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        sele.setVisibility(View.GONE);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("直营服务代理申请列表");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        //设置可以上拉加载更多
        mXListView.setPullLoadEnable(true);
        // 设置可以下拉刷新
        mXListView.setPullRefreshEnable(true);
        // Must be set before loadData, which calls rq.add directly.
        rq = VolleyHttp.getAppRequestQueue(this);
        loadData(page);
    }


    @Override
    public void onRefresh() {
        // With page back at 1, the response clears the list and rebuilds the adapter instead of
        // appending.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // A total of -1 ends the load-more without sending a request.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {
            //如果没有到达最大页数，就把当前页数+1
            //total在loadData()方法里赋值
            page++;
            // page is raised before the request, and a parse failure in the response lowers it
            // again so the same page is retried. Example: total 3 and page 2 sends page 3, and the
            // next load-more finds 3 < 3 false and shows the all-loaded toast.
            loadData(page);
        } else {
            //到达最大页数，提示用户
            ToastUtil.show(this, "已加载全部");
            // No request is sent on this path, so the footer has to be stopped here.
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
     * 请求申请列表
     *
     * @param page 当前页数
     */
    private void loadData(int page) {
        // The body carries only the contract id and the requested page number.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("qianyueid", qianId);
        reMap.put("page", page);
        LlJsonHttp request = new LlJsonHttp(this,
                Request.Method.POST, "shop/ListTBrandSpecialGoodsServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Header, footer and progress are ended before parsing, so they also end when the
                // flag reports failure or the JSON is malformed.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                mProgressLinearLayout.showContent();
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing flat or any nonzero value counts as failure: desc is toasted, and
                    // neither list nor total changes.
                    if (!jsonObject.has("flat") || jsonObject.getInt("flat") != 0) {
                        ToastUtil.show(LiZhangCheckBrandApplyListActivity.this, jsonObject.getString("desc"));
                        return;
                    }
                    // obj and list are read with getString and parsed again, which accepts them
                    // either as nested JSON or as JSON text inside a string.
                    JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                    JSONArray jArray = new JSONArray(jsonObject2.getString("list"));
                    total = jsonObject2.getInt("total");
                    int len = jArray.length();

                    /** 如果保存申请记录的list为空，
                     * 就新建一个空列表，准备往里装数据
                     */
                    if (list == null)
                        list = new ArrayList<ShopApplyBrandBean>();
                    else {
                        //如果list不为空，且page==1,就把他清空
                        if (page == 1) {
                            // page here is loadData's parameter captured by the listener, not the
                            // field, so it reflects the page this request asked for.
                            list.clear();
                        }
                    }
                    // Each entry goes through Gson on its own, so one malformed entry is dropped
                    // without losing the rest of the page.
                    for (int i = 0; i < len; i++) {
                        JSONObject json = jArray.getJSONObject(i);
                        try {
                            ShopApplyBrandBean nBean = VolleyHttp.getGson().fromJson(
                                    json.toString(), ShopApplyBrandBean.class);
                            list.add(nBean);
                        } catch (JsonSyntaxException e) {
                            //无法解析的条目直接跳过
                        }

                    }
                    // Only the first page creates the adapter and registers this activity for row
                    // selection and click callbacks.
                    if (page == 1) {
                        //如果list==null或者list.size()==0,就显示提示信息
                        if (list == null || list.size() == 0) {
                            // An empty first page shows this text in place of the list.
                            mProgressLinearLayout.showErrorText("暂无申请记录");
                        } else {
                            //否则，就把申请记录数据放入适配器
                            mShopApplyBrandListAdapter = new ShopApplyBrandListAdapter(LiZhangCheckBrandApplyListActivity.this, list);
                            mShopApplyBrandListAdapter.setOnItemSelectedChangeListener(LiZhangCheckBrandApplyListActivity
                                    .this);
                            mXListView.setAdapter(mShopApplyBrandListAdapter);
                        }
                    } else {
                        // Later pages hand the whole accumulated list to the existing adapter,
                        // then invalidate the view.
                        mShopApplyBrandListAdapter.notiDataChange(list);
                        mShopApplyBrandListAdapter.notifyDataSetInvalidated();
                    }

                } catch (JSONException e) {
                    // The placeholder appears only when nothing has been loaded yet.
                    if (list == null || list.size() == 0) {
                        mProgressLinearLayout.showErrorText("暂无记录");
                    }
                    if (page > 1) {
                        // The parameter shadows the field, so the outer this is needed to roll the
                        // field back one page.
                        LiZhangCheckBrandApplyListActivity.this.page = page - 1;
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // Any network error closes the whole screen, not just the refresh.
                finish();
                //显示网络错误
                ToastUtil.show(LiZhangCheckBrandApplyListActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    /**
     * Selection changes from the adapter are ignored on this screen.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean isSelected) {

    }

    @Override
    public void onItemClicked(int position) {
        Intent in = new Intent();
        in.setClass(this, ShopApplyBrandDetailActivity.class);
        // position indexes the same list the adapter was given, and the entry's id is passed as a
        // long extra named id.
        long id = list.get(position).getId();
        in.putExtra("id", id);
        startActivity(in);

    }
}
