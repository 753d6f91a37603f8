/*
 * Shows a product list in a pull-to-refresh XListView, fetched twelve at a time from
 * lizhang/ProductMixListServlet, and lets the user submit which products are switched on or off.
 * onResume and pull-refresh reset page to 1 and call loadData, while load-more advances page up to
 * the totalPage from the last response. Each response rebuilds or extends listAll, the list the
 * adapter shows. Every PutAwayBean gets flag and refalg, both set from isselected at load; on
 * submit, onClick collects the products whose refalg no longer equals flag, and commet posts them
 * as on and off id lists, closing the screen on success.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShangPinProductAdapter;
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
 * Acts as its own list listener for refresh and load-more, as the click listener for the back and
 * submit views, and as the adapter's item listener.
 */
public class ShangpinListActivity extends Activity implements XListView.IXListViewListener,
        View.OnClickListener , ItemSelectedListener{

    private XListView mXListView;

    /**
     * The list request in flight; loadData cancels it before issuing the next, so only the newest
     * page's response updates the list.
     */
    private LlJsonHttp request;

    /**
     * Every product loaded so far across pages, in server order; null until the first response
     * arrives, and cleared whenever page 1 is loaded again.
     */
    private List<PutAwayBean> listAll;

    private ShangPinProductAdapter mShangPinProductAdapter;
    /**
     * Last page requested, starting at 1; rolled back by one when a later page fails, so the next
     * load-more asks for the same page again.
     */
    private int page = 1;

    private TextView title;
    private RequestQueue rq;

    /**
     * Stays -1 until a response reports totalPage. Until then load-more only stops the footer and
     * fetches nothing.
     */
    private int total = -1;
    private ImageView tijiao;

    /**
     * Ids gathered on submit: prodIds for products switched on, delprodIds for those switched off;
     * both are rebuilt on each tap.
     */
    private List prodIds;
    private List delprodIds;

    private ArrayList itemBuffer = new ArrayList();
    private Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xlistview);
        tijiao = (ImageView) findViewById(R.id.tijiao);
        tijiao.setVisibility(View.VISIBLE);
        tijiao.setOnClickListener(this);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("禾木产品");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);

    }



    /**
     * The page argument, captured by the listeners, decides clearing and rollback for this
     * response even if the page field changes before the response arrives.
     */
    private void loadData(final int page) {
        if (request != null) {
            request.cancel();
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("pageNo", page);
        reMap.put("pageSize", 12);

        request = new LlJsonHttp(this, Request.Method.GET,
                "lizhang/ProductMixListServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);

                try {
                    // Both indicators are stopped, so a load-more or refresh whose request
                    // this one cancelled does not keep spinning.
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    // A page-1 response empties the list and tells the adapter before the status
                    // is checked, so a refresh that returns an error shows an empty list rather
                    // than stale rows.
                    if (listAll == null) {
                        listAll = new ArrayList<PutAwayBean>();
                    } else {
                        if (page == 1) {
                            listAll.clear();
                            if (mShangPinProductAdapter != null) {
                                mShangPinProductAdapter.notiDataChange(listAll);
                                mShangPinProductAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    JSONObject jsonObject = new JSONObject(response);

                    // flat 0 marks success; 99 sends the user to log in again, and any other value
                    // shows the server's desc text.
                    if (jsonObject == null || !jsonObject.has("flat")
                            || jsonObject.getInt("flat") != 0) {

                        if (jsonObject.getInt("flat") == 99) { // token失效
                            ToastUtil.reLogin(ShangpinListActivity.this, true);
                        } else {
                            ToastUtil.show(ShangpinListActivity.this, jsonObject.getString("desc"));
                        }
                    } else {

                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));

                        JSONArray array = new JSONArray(jsonObject2.getString("datas"));


                        // Stored for onLoadMore; for example, totalPage 3 allows pages 2 and 3 to
                        // be requested.
                        total = jsonObject2.getInt("totalPage");
                        if (listAll == null) {
                            listAll = new ArrayList<PutAwayBean>();
                        } else {
                            if (page == 1) {
                                listAll.clear();
                            }
                        }

                        // An item Gson cannot map is logged and skipped, and the rest of the page
                        // is still added.
                        for (int i = 0, size = array.length(); i < size; i++) {

                            JSONObject json = array.getJSONObject(i);
                            PutAwayBean besBean = null;
                            try {
                                besBean = VolleyHttp.getGson().fromJson(json.toString(), PutAwayBean.class);
                                // isselected 0 gives flag 0 and refalg 0, and any other value
                                // gives 1 and 1, so each bean starts unchanged; submit later
                                // compares the two.
                                if (besBean.getIsselected() == 0) {
                                    besBean.setFlag(0);
                                    besBean.setRefalg(0);
                                } else {
                                    besBean.setFlag(1);
                                    besBean.setRefalg(1);
                                }

                                listAll.add(besBean);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        // With nothing loaded at all, a toast is shown and no adapter is created
                        // or updated.
                        if (listAll == null || listAll.size() == 0) {
                            ToastUtil.show(ShangpinListActivity.this, "暂无产品!");
                            return;
                        } else {
                            if (page == 1) {
                                if (listAll == null || listAll.size() == 0) {
                                    ToastUtil.show(ShangpinListActivity.this, "暂无产品!");
                                    return;
                                } else {

                                    // Page 1 always gets a fresh adapter, wired to this activity
                                    // for item callbacks and to the shared request queue.
                                    mShangPinProductAdapter = new ShangPinProductAdapter(
                                            ShangpinListActivity.this, listAll);

                                    mXListView.setAdapter(mShangPinProductAdapter);

                                    mShangPinProductAdapter.setOnItemSelectedChangeListener(ShangpinListActivity.this);
                                    mShangPinProductAdapter.setRequestQueue(rq);
                                }
                            } else {
                                // Later pages append to listAll and hand the grown list to the
                                // existing adapter.
                                mShangPinProductAdapter.notiDataChange(listAll);
                                mShangPinProductAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    ToastUtil.show(ShangpinListActivity.this, "加载失败，解析数据异常！");
                    // Rolls back so load-more retries this page: a failed page 3 sets page to 2,
                    // and the next onLoadMore asks for page 3 again.
                    if (page != 1) {
                        ShangpinListActivity.this.page = page - 1;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                ToastUtil.show(ShangpinListActivity.this, "网络错误");
                if (page != 1) {
                    ShangpinListActivity.this.page = page - 1;
                }

            }
        });

        // The app queue is fetched once, reused by commet and passed to the adapter.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }

        rq.add(request);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // Example: with total 3, a load-more from page 2 loads page 3, while a load-more from page
        // 3 only shows the all-loaded toast and stops the footer.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else {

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
    protected void onResume() {
        super.onResume();
        // Returning to the screen always reloads from page 1, dropping any pages appended by
        // load-more.
        page = 1;
        loadData(page );

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shop_title_back:
                finish();
                break;

            case R.id.tijiao:

                // Both id lists are reused and cleared on each tap, so ids from an earlier submit
                // are not sent twice.
                if(prodIds == null){
                    prodIds  = new ArrayList();
                }else{
                    prodIds.clear();
                }

                if(delprodIds == null){
                    delprodIds  = new ArrayList();
                }else{
                    delprodIds.clear();
                }


                // With no list loaded, the loop runs zero times and commet sends two empty lists.
                for (int i = 0,size = listAll == null ? 0 : listAll.size();  i < size; i++) {
                    try {
                        if (listAll.get(i).getRefalg() != listAll.get(i).getFlag()) {

                            // A changed entry with refalg 1 goes to the on list and any other
                            // changed entry goes to the off list; unchanged entries are not sent.
                            if (listAll.get(i).getRefalg() == 1) {

                                // Stored as Long so that Gson writes the ids as JSON numbers.
                                prodIds.add(Long.valueOf(listAll.get(i).getProdid()));
                            } else {
                                delprodIds.add(Long.valueOf(listAll.get(i).getProdid()));
                            }

                        }
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                }

                commet();

                break;
        }

    }

    /**
     * Posts the collected ids with type 0; each list travels as a JSON array string such as [5,9],
     * or as an empty string when it holds nothing.
     */
    private void commet() {


        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("type", 0);

        if(prodIds.size() > 0) {
            String json = gson.toJson(prodIds);
            reMap.put("onProdIds", json);
        }else{
            reMap.put("onProdIds", "");
        }
        if(delprodIds.size() > 0) {
            String json1 = gson.toJson(delprodIds);
            reMap.put("offProdIds", json1);
        }else{
            reMap.put("offProdIds", "");
        }

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "lizhang/AddLZProductListServlet", reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);

                try {
                    // Only the indicator matching the current page is stopped.
                    if (page != 1) {
                        mXListView.stopLoadMore();
                    } else {
                        mXListView.stopRefresh();
                    }

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject == null || !jsonObject.has("flat")
                            || jsonObject.getInt("flat") != 0) {

                        if (jsonObject.getInt("flat") == 99) { // token失效
                            ToastUtil.reLogin(ShangpinListActivity.this, true);
                        } else {
                            ToastUtil.show(ShangpinListActivity.this, jsonObject.getString("desc"));
                        }
                    } else {
                        // On success the server's desc is shown and the screen closes; on any
                        // failure it stays open so the user can submit again.
                        ToastUtil.show(ShangpinListActivity.this, jsonObject.getString("desc"));
                        ShangpinListActivity.this.finish();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    ToastUtil.show(ShangpinListActivity.this, "加载失败，解析数据异常！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                ToastUtil.show(ShangpinListActivity.this, "网络错误");

            }
        });

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }

        rq.add(request);

    }

    /**
     * The adapter's item callbacks are ignored; submit reads the selection from the beans' refalg
     * values instead.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean isSelected) {

    }

    @Override
    public void onItemClicked(int position) {
    }
}
