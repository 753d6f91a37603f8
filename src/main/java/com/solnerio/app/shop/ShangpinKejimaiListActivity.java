/*
 * Shows a paged, pull-to-refresh list of products from "lizhang/ProductMixListServlet", requested
 * 12 per page with isSelected set to 1. onResume and onRefresh reset page to 1, while onLoadMore
 * advances page while it is below total; each of these calls loadData. loadData cancels any
 * request still in flight, so only the latest page request can reply. On flat 0, the "obj.datas"
 * items are parsed into PutAwayBean and appended to listAll. A page-1 reply binds a new adapter,
 * and later pages push the grown list into the existing one. On failure page is stepped back so
 * the same page is asked for again.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.YixuanShangPinProductAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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
 * 邻郎仓 可寄卖 商品列表
 */
public class ShangpinKejimaiListActivity extends Activity implements
        XListView.IXListViewListener, View.OnClickListener, ItemSelectedListener {

    private XListView mXListView;
    private TextView main_header, title;
    /**
     * Accumulates every loaded page in order; it is cleared whenever a page-1 reply arrives.
     */
    private List<PutAwayBean> listAll; // 所有的产品
    /**
     * Last requested page number, 1-based; it is incremented before a load-more request and
     * decremented again if that request fails.
     */
    private int page = 1;
    /**
     * -1 until the first successful reply sets it from "totalPage"; while it is -1, load-more only
     * stops the spinner.
     */
    private int total = -1;
    private Gson gson = new Gson();
    private ArrayList itemList = new ArrayList();
    private YixuanShangPinProductAdapter mShangPinProductAdapter;
    private RequestQueue rq;
    private List prodIds, delprodIds;
    private LlJsonHttp request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xlistview);
        main_header = (TextView) findViewById(R.id.main_header);
        main_header.setVisibility(View.VISIBLE);
        main_header.setText("更多");
        main_header.setTextSize(16);
        main_header.setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("可寄卖产品");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
    }

    /**
     * The page parameter shadows the field and is captured by the reply.
     */
    private void loadData(final int page) {

        // Cancelling the earlier request stops a slow reply for an old page from appending after a
        // refresh has started over.
        if (this.request != null)
            this.request.cancel();

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("pageNo", page);
        reMap.put("pageSize", 12);
        reMap.put("isSelected", 1);

        this.request = new LlJsonHttp(this,
                Request.Method.GET,
                "lizhang/ProductMixListServlet",
                reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                // Both indicators are stopped, so a load-more or refresh whose request this one
                // cancelled does not keep spinning.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                try {
                    // On page 1 the list is cleared before the flat code is checked, so an error
                    // reply still empties listAll.
                    if (listAll == null) {
                        listAll = new ArrayList<PutAwayBean>();
                    } else {
                        if (page == 1)
                            listAll.clear();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONObject data = new JSONObject(jsonObject
                                .getString("obj"));
                        JSONArray array = new JSONArray(data
                                .getString("datas"));

                        // "totalPage" is stored for onLoadMore to compare against page.
                        total = data.getInt("totalPage");

                        if (listAll == null) {
                            listAll = new ArrayList<PutAwayBean>();
                        } else {
                            if (page == 1) {
                                listAll.clear();
                            }
                        }

                        int length = array.length();

                        for (int i = 0; i < length; i++) {
                            JSONObject object = array.getJSONObject(i);

                            // Each item is parsed in its own try, so one malformed entry is
                            // skipped while the rest are still added.
                            try {
                                PutAwayBean putAwayBean = VolleyHttp
                                        .getGson()
                                        .fromJson(
                                                object.toString(),PutAwayBean.class);
                                // Items whose prodid is 600 are left out. The flag is copied from
                                // isselected so each row's selection starts from the server's
                                // value.
                                if (putAwayBean.getProdid() != 600) {
                                    putAwayBean
                                            .setFlag(putAwayBean
                                                    .getIsselected());
                                    listAll.add(putAwayBean);
                                }
                            } catch (JsonSyntaxException e2) {
                                e2.printStackTrace();
                            }
                        }
                        if (listAll == null || listAll.size() == 0) {
                            ToastUtil.show(
                                    ShangpinKejimaiListActivity.this,
                                    "暂无产品!");
                        } else {
                            // A page-1 reply builds a fresh adapter and hands it this listener and
                            // the shared queue; rq is already set because loadData assigns it
                            // before queuing the request.
                            if (page == 1) {
                                if (listAll == null || listAll.size() == 0) {
                                    ToastUtil.show(
                                            ShangpinKejimaiListActivity.this,
                                            "暂无产品!");
                                } else {
                                    mShangPinProductAdapter = new YixuanShangPinProductAdapter(
                                            ShangpinKejimaiListActivity.this,
                                            listAll);
                                    mXListView
                                            .setAdapter(mShangPinProductAdapter);
                                    mShangPinProductAdapter
                                            .setOnItemSelectedChangeListener(ShangpinKejimaiListActivity.this);
                                    mShangPinProductAdapter
                                            .setRequestQueue(rq);
                                }
                            } else {
                                // Later pages give the whole accumulated listAll to the existing
                                // adapter and then refresh it.
                                mShangPinProductAdapter.notiDataChange(listAll);
                                mShangPinProductAdapter.notifyDataSetChanged();
                            }


                        }
                    } else if (jsonObject.getInt("flat") == 99) {
                        ToastUtil
                                .reLogin(ShangpinKejimaiListActivity.this, true);

                    } else {
                        ToastUtil.show(ShangpinKejimaiListActivity.this,
                                jsonObject.getString("desc"));
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    // The rollback uses the captured parameter, not the field: if page 3 fails,
                    // the field becomes 2, so the next load-more asks for page 3 again.
                    if (page != 1)
                        ShangpinKejimaiListActivity.this.page = page - 1;
                    ToastUtil.show(ShangpinKejimaiListActivity.this,
                            "加载失败，解析数据异常！");
                }

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                if (page != 1)
                    ShangpinKejimaiListActivity.this.page = page - 1;
                ToastUtil.show(ShangpinKejimaiListActivity.this, "网络错误");
            }
        });
        if (rq == null)
            rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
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

        } else {
            // With total 3 and page 3, no request is made and the all-loaded toast is shown.
            if (page < total) {
                page++;
                loadData(page);

            } else {
                ToastUtil.show(this, "已加载全部");
                mXListView.stopLoadMore();

            }
        }

    }

    @Override
    public void onItemSelectedChanged(int position, boolean ischecked) {

    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen, for example back from the full product list, reloads from
        // page 1.
        page = 1;
        loadData(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.main_header:
                // 显示所有可卖产品
                Intent shangpinIntent = new Intent();
                shangpinIntent.setClass(this, ShangpinListActivity.class);
                startActivity(shangpinIntent);
                break;
        }
    }
}
