/*
 * Lists the coupons a shop offers, page by page, and lets the user pick one to hand back to the
 * caller. onCreate reads the shop id, the shop name and sjdpxurl from the launching intent and
 * requests page 1. Pull-to-refresh goes back to page 1, and pull-up asks for the next page while
 * page is below the totalPage the server last reported. Each successful reply rebuilds listAll,
 * with getBool() == 1 coupons ahead of the rest within each page, and sets a new adapter on the
 * list. A page that fails is undone by rollBackPage so it can be asked for again, and tapping a
 * usable coupon returns its id and mz with result code 84.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.KeyongYouhuiquanListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyongYouhuiQuanActivity extends Activity implements
        OnClickListener, IXListViewListener, ItemSelectedListener {
    /**
     * Shared queue from VolleyHttp; loadData fetches it again if it is null.
     */
    private RequestQueue rq;
    private XListView mXListView;
    /**
     * Last page asked for: onLoadMore raises it before loading and rollBackPage lowers it when
     * that page fails, so it names the last page that loaded or is still loading.
     */
    private int page = 1;
    /**
     * Stays -1 until the first successful response stores totalPage. Until then onLoadMore only
     * stops the footer.
     */
    private int total = -1;
    /**
     * Coupons of all loaded pages in display order; the adapter is built on this list and
     * onItemClicked indexes it by position, so it must match what the list shows.
     */
    private List<NearLifeBean> listAll;
    private KeyongYouhuiquanListAdapter mKeyongYouhuiquanListAdapter;
    private TextView title;
    private RelativeLayout back;
    private long sjdpid;
    private String sjname;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rq = VolleyHttp.getAppRequestQueue(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_jingxuan_lizhang_list);
        back = (RelativeLayout) findViewById(R.id.shop_title_back);
        back.setOnClickListener(this);
        // Defaults to 0 when the caller passes no sjdpid; it is sent as a string in every request.
        sjdpid = this.getIntent().getLongExtra("sjdpid", 0);
        sjdpxurl = this.getIntent().getStringExtra("sjdpxurl");

        sjname = this.getIntent().getStringExtra("sjname");
        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("可用优惠券");
        title.setOnClickListener(this);
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        // Both gestures call back into this class through IXListViewListener, reaching onRefresh
        // and onLoadMore.
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);

        loadData(1);

    }

    /**
     * The parameter shadows the page field, so the callbacks judge each reply by the page that was
     * asked for, not by the value page holds when the reply arrives.
     */
    private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 50);
        reMap.put("sjdpid", String.valueOf(sjdpid));
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
                "menu/LoadHYCouponServlet", reMap,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {

                            // Page 1 comes from onCreate or onRefresh and any other page from
                            // onLoadMore, so only the matching header or footer indicator is
                            // stopped.
                            if (page != 1) {
                                mXListView.stopLoadMore();
                            } else {
                                mXListView.stopRefresh();
                            }
                            if (listAll == null) {
                                listAll = new ArrayList<NearLifeBean>();
                            } else if (page == 1) {
                                listAll.clear();
                                if (mKeyongYouhuiquanListAdapter != null) {
                                    mXListView.setAdapter(mKeyongYouhuiquanListAdapter);
                                }
                            }
                            Log.e("response", response);
                            // A body that is not JSON, or that has flat 0 but lacks obj, datas or
                            // totalPage, throws JSONException and ends in the catch below. When
                            // flat is missing, the getInt in the else-if branch throws as well.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(obj
                                        .getString("datas"));
                                // Stored on every successful page so onLoadMore stops at the
                                // server's last page.
                                total = obj.getInt("totalPage");
                                if (listAll == null) {
                                    listAll = new ArrayList<NearLifeBean>();
                                } else if (page == 1) {
                                    listAll.clear();
                                }
                                // The array is walked twice and each item is parsed in both
                                // passes: the first pass keeps getBool() == 1 items and the second
                                // keeps the rest. On page 2, those items therefore come after all
                                // of page 1.
                                int size = array.length();
                                // 先放可用的优惠券，再放其余的
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    try {

                                        NearLifeBean bean = VolleyHttp
                                                .getGson()
                                                .fromJson(
                                                        json.toString(),
                                                        NearLifeBean.class);
                                        if (bean.getBool() == 1)
                                            listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                        // An item Gson cannot map is skipped in that pass. A
                                        // non-object entry instead throws JSONException from
                                        // getJSONObject, which ends the whole reply in the outer
                                        // catch.
                                        e.printStackTrace();
                                    }
                                }
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    try {
                                        NearLifeBean bean = VolleyHttp
                                                .getGson()
                                                .fromJson(
                                                        json.toString(),
                                                        NearLifeBean.class);
                                        if (bean.getBool() != 1)
                                            listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A new adapter is made for every successful page, given the shop
                                // name and sjdpxurl from the intent, with this activity receiving
                                // its item callbacks.
                                mKeyongYouhuiquanListAdapter=new KeyongYouhuiquanListAdapter(KeyongYouhuiQuanActivity.this, listAll,sjname,sjdpxurl);
                                mKeyongYouhuiquanListAdapter.setOnItemSelectedChangeListener(KeyongYouhuiQuanActivity.this);
                                mXListView.setAdapter(mKeyongYouhuiquanListAdapter);
                            }else if (jsonObject.getInt("flat") == 99) {
                                rollBackPage(page);
                                ToastUtil.reLogin(
                                        KeyongYouhuiQuanActivity.this,
                                        true);
                            }else  {
                                rollBackPage(page);
                                ToastUtil.show(
                                        KeyongYouhuiQuanActivity.this,
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            // A reply that cannot be parsed is treated like a failed request: the
                            // page is undone so the next pull-up asks for it again.
                            rollBackPage(page);
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            ToastUtil.show(KeyongYouhuiQuanActivity.this,
                                    "网络开小差了，请重试！");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: the page is undone and both indicators are stopped,
                // since the failed request may have been a refresh or a load-more.
                rollBackPage(page);
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                ToastUtil.show(KeyongYouhuiQuanActivity.this,
                        "网络开小差了，请重试");
            }
        });

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * Undoes the increment onLoadMore made for a page that failed. Page 1 is never rolled back,
     * and nothing changes if page has moved on since, e.g. a refresh set it to 1 while page 3 was
     * loading. Example: page 3 fails while page is 3, so page becomes 2 and the next pull-up asks
     * for page 3 again.
     */
    private void rollBackPage(int failedPage) {
        if (failedPage != 1 && page == failedPage) {
            page = failedPage - 1;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting before loading makes later onLoadMore calls count on from page 1.
        page = 1;

        loadData(page);

    }

    @Override
    public void onLoadMore() {
        // total is still -1 while no page has succeeded, so there is no limit yet to compare
        // against.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else {
            // Example: with totalPage 3 and page 2, the next pull-up loads page 3; with page 3, it
            // only shows the all-loaded toast.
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
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.shop_title_back:
                finish();
                break;
    }

    }

    /**
     * Set from the sjdpxurl intent extra in onCreate and passed to each new adapter.
     */
    private String sjdpxurl;
    @Override
    public void onItemSelectedChanged(int position, boolean state) {


    }

    @Override
    public void onItemClicked(int position) {
        // Only getBool() == 1 coupons can be chosen. position indexes listAll, the list the
        // adapter was built from.
        if (listAll.get(position).getBool()==1){
            // The launching intent is reused as the result, so its own extras such as sjdpid go
            // back along with couponid and mz. The caller has to check for result code 84.
            Intent intent = getIntent();
            Bundle bundle = new Bundle();
            bundle.putLong("couponid" ,listAll.get(position).getId());
            bundle.putDouble("mz", listAll.get(position).getMz());
            intent.putExtras(bundle);
            setResult(84, intent);
            finish();
        } else {
            ToastUtil.show(this, "该优惠券没有在使用有效期内！");
        }
    }
}
