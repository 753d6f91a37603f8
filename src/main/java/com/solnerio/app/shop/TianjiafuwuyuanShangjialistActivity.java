/*
 * Shows a pull-to-refresh, load-more list of shops fetched page by page from "ms/FSJListServlet".
 * Clicking a row opens the staff list for that shop. onCreate requests page 1, onRefresh resets to
 * page 1 and onLoadMore advances the page field; all three go through loadData, which cancels any
 * earlier request before sending a new one. The reply handler appends parsed rows to listAll, the
 * list read by both the adapter and onItemClicked, and records the page count in total. Every
 * failed reply calls rollBackPage, so the page counter points back at the last page that loaded.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.DituiJinglinShangjiaListAdapter;
import com.solnerio.app.bean.NearLifeBean;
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

public class TianjiafuwuyuanShangjialistActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {

    private RequestQueue rq;
    private LlJsonHttp request;
    private TextView shop_title_tv;
    private XListView mXListView;
    /** 管理店铺列表数据显示的Adapter */
    private DituiJinglinShangjiaListAdapter mDituiJinglinShangjiaListAdapter;
    /** 管理店铺列表总数据 */
    private List<NearLifeBean> listAll;
    /**
     * 1-based page number. onLoadMore raises it before the request is sent, and rollBackPage
     * lowers it again if that request fails.
     */
    private int page = 1;
    /**
     * Set from "totalPage" only on a reply with flat 0. While it is still -1, onLoadMore only stops
     * the footer.
     */
    private int total = -1;
    /**
     * Hidden in onCreate, though its click handler still opens AddCaidanActivity.
     */
    private Button pa_bu_approve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shangjia_add_caidan_list);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
        pa_bu_approve.setOnClickListener(this);
        pa_bu_approve.setVisibility(View.GONE);
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("店铺列表");
        loadData(page);
    }

    /**
     * The final page parameter is captured by both callbacks. They therefore act on the page this
     * request asked for, even if the page field changes before the reply arrives. Cancelling the
     * previous request first stops an older reply from being delivered on top of the newer one.
     */
    private void loadData(final int page) {
        if (request != null) {
            request.cancel();
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("type", String.valueOf(2));

        request = new LlJsonHttp(TianjiafuwuyuanShangjialistActivity.this, Method.POST, "ms/FSJListServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            // Both indicators are stopped, so a load-more or refresh whose request
                            // this one cancelled does not keep spinning.
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            // On page 1 the list is emptied here, before flat is checked, so a
                            // failed refresh leaves the view with no rows. The adapter is notified
                            // at once so it does not keep drawing the removed rows.
                            if (listAll == null) {
                                listAll = new ArrayList<NearLifeBean>();
                            } else if (page == 1) {
                                listAll.clear();
                                if (mDituiJinglinShangjiaListAdapter != null) {
                                    mDituiJinglinShangjiaListAdapter.notifyDataSetChanged();
                                }
                            }
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(obj.getString("datas"));
                                // Example: totalPage 3 lets onLoadMore request pages 2 and 3,
                                // after which it reports that everything has loaded.
                                total = obj.getInt("totalPage");
                                if (listAll == null) {
                                    listAll = new ArrayList<NearLifeBean>();
                                } else if (page == 1) {
                                    listAll.clear();
                                }
                                int size = array.length();

                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // A row Gson cannot map is skipped on its own. A JSONException
                                    // from getJSONObject ends the whole loop in the outer catch,
                                    // and rows added before it stay in listAll.
                                    try {
                                        NearLifeBean bean = VolleyHttp.getGson().fromJson(
                                                json.toString(),
                                                NearLifeBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }

                                }
                                // Page 1 builds a fresh adapter over listAll and registers this
                                // activity for its row callbacks. Later pages hand the grown list
                                // to the existing adapter. That adapter exists because a later
                                // page can only be requested once total is set, and the first
                                // reply with flat 0 is always for page 1.
                                if (page == 1) {
                                    mDituiJinglinShangjiaListAdapter = new DituiJinglinShangjiaListAdapter(
                                            TianjiafuwuyuanShangjialistActivity.this, listAll);
                                    mDituiJinglinShangjiaListAdapter
                                            .setOnItemSelectedChangeListener(TianjiafuwuyuanShangjialistActivity.this);
                                    mXListView
                                            .setAdapter(mDituiJinglinShangjiaListAdapter);
                                } else {
                                    mDituiJinglinShangjiaListAdapter
                                            .notiDataChange(listAll);
                                    mDituiJinglinShangjiaListAdapter
                                            .notifyDataSetChanged();
                                }
                            } else if (jsonObject.getInt("flat") == 99) {
                                rollBackPage(page);
                                ToastUtil.reLogin(TianjiafuwuyuanShangjialistActivity.this, true);
                            } else {
                                rollBackPage(page);
                                ToastUtil.show(TianjiafuwuyuanShangjialistActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            rollBackPage(page);
                            ToastUtil.show(TianjiafuwuyuanShangjialistActivity.this, "加载失败，解析数据异常！");
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        rollBackPage(page);
                        ToastUtil.show(TianjiafuwuyuanShangjialistActivity.this, "网络错误");
                    }
                });

        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(TianjiafuwuyuanShangjialistActivity.this);
        }
        rq.add(request);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.shop_title_back:
                finish();
                break;
            case R.id.pa_bu_approve:
                Intent in=new Intent();
                in.setClass(TianjiafuwuyuanShangjialistActivity.this, AddCaidanActivity.class);
                startActivity(in);
                break;
            default:
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Resetting page before loading makes the reply take the page-1 path: clear listAll and
        // rebuild the adapter.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {

        // total stays -1 until a reply with flat 0 arrives, so nothing is requested before then.
        // Example: at page 2 of total 3 this loads page 3; at page 3 the toast reports everything
        // loaded.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {
            page++;
            loadData(page);
        } else {
            ToastUtil.show(TianjiafuwuyuanShangjialistActivity.this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }

    /**
     * Undoes only a page advanced by onLoadMore. failedPage 3 sets page to 2, so the next
     * load-more asks for page 3 again; page 1 is left as is.
     */
    private void rollBackPage(int failedPage) {
        if (failedPage != 1) {
            page = failedPage - 1;
        }
    }

    /**
     * No-op; only row clicks are acted on.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    /**
     * position is used as an index into listAll, the list the adapter was built from, to pick the
     * sjdpid passed to FuwuyuanListActivity.
     */
    @Override
    public void onItemClicked(int position) {
        Intent in=new Intent();
        in.setClass(TianjiafuwuyuanShangjialistActivity.this, FuwuyuanListActivity.class);
        in.putExtra("sjdpid", listAll.get(position).getSjdpid());
        startActivity(in);
    }

}
