/*
 * Lists the comments for the product id passed as "CURID", fetched page by page from
 * ProductCommentListServlet. onCreate sets up an XListView that allows pull-up loading only, then
 * loadPl(false) fetches page 1 into plBeans. onLoadMore bumps curPage and calls loadPl(true),
 * which appends. Each response is parsed from obj.commList row by row; rows that Gson rejects are
 * skipped, and the adapter is then notified. The top-right menu rebuilds the adapter over plBeans
 * or a filtered copy, keyed on each comment's appraise value.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.PlAdapter;
import com.solnerio.app.bean.PingLunBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlActivity extends Activity implements View.OnClickListener,
        XListView.IXListViewListener, PopupMenu.OnMenuItemClickListener {
    private XListView listView;
    private PlAdapter plAdapter;
    /**
     * Built once in onCreate from the app queue and shared image cache, and handed to every
     * PlAdapter created here.
     */
    protected ImageLoader imageLoader = null;
    /**
     * Master list that loadPl fills; the "all" filter shows it directly, while the other filters
     * copy matching entries out of it.
     */
    private List<PingLunBean> plBeans;
    private RequestQueue rq;
    /**
     * Starts at -1; onLoadMore only requests another page when this is above 1 and the next page
     * does not exceed it.
     */
    private int totalPage = -1;
    /**
     * 1-based page number sent to the server; raised before each append and reset to 1 when a
     * filter is chosen.
     */
    private int curPage = 1;
    /**
     * Set in onLoadMore before a request and cleared when the response arrives, so repeated
     * pull-ups during a load only show a toast.
     */
    private boolean isLoading = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_onlinegoods);
        Button back = (Button) findViewById(R.id.main_back_btn);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.main_title_tv);
        tv.setText(R.string.pl_title);
        Button main_topright_btn = (Button) findViewById(R.id.main_topright_btn);
        main_topright_btn.setOnClickListener(this);
        listView = (XListView) findViewById(R.id.listview_onlinegoods);
        // 开启上拉加载
        listView.setPullLoadEnable(true);
        // 关闭下拉刷新
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        rq = VolleyHttp.getAppRequestQueue(this);
        imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());

        plBeans = new ArrayList<PingLunBean>();
        plAdapter = new PlAdapter(this, imageLoader);
        plAdapter.setNlbList(plBeans);
        listView.setAdapter(plAdapter);

        loadPl(false);

    }

    /**
     * When ret is true, results are appended and the load-more footer is stopped; when false, the
     * list is replaced.
     */
    public void loadPl(final boolean ret) {

        // Falls back to 0 when no "CURID" extra was passed.
        long id = getIntent().getLongExtra("CURID", 0);
        Map<String, Object> reMap = new HashMap<String, Object>();

        reMap.put("productId", id);
        reMap.put("curPage", curPage);

        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "ProductCommentListServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        Log.e("response", response);
                        isLoading = false;

                        // The list is cleared before parsing, so a fresh load whose body fails to
                        // parse leaves the list empty.
                        if (!ret) {
                            plBeans.clear();

                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Without "obj" or "commList", no rows are added and the code falls
                            // through to the empty-list check.
                            if (jsonObject != null && jsonObject.has("obj")) {

                                JSONObject json = new JSONObject(
                                        jsonObject.getString("obj"));

                                if (json != null && json.has("commList")) {

                                    JSONArray jsonArray = new JSONArray(
                                            json.getString("commList"));

                                    int len = jsonArray.length();

                                    for (int i = 0; i < len; i++) {

                                        JSONObject row = jsonArray
                                                .getJSONObject(i);

                                        // The per-row try drops only the row Gson rejects; the
                                        // rest of the page is still added.
                                        try {
                                            PingLunBean ogb = VolleyHttp
                                                    .getGson()
                                                    .fromJson(
                                                            row.toString(),
                                                            PingLunBean.class);

                                            plBeans.add(ogb);
                                        } catch (JsonSyntaxException e) {
                                            // Json解析异常，忽略该条
                                        }
                                    }
                                }

                            }
                            // Checks the whole list, so an append that adds nothing to a non-empty
                            // list shows no toast.
                            if (plBeans.size() == 0) {
                                ToastUtil.show(PlActivity.this, "没有评价信息！");
                            }
                            plAdapter.notifyDataSetChanged();
                            if (ret) {
                                listView.stopLoadMore();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (ret) {
                                listView.stopLoadMore();
                            }
                        }
                    }
                }, null);
        rq.add(request);

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // Example: with totalPage 3 and curPage 2, page 3 is requested; with curPage 3, "no more
        // data" is shown and the footer is stopped.
        if (totalPage > 1 && curPage + 1 <= totalPage) {
            if (isLoading) {
                ToastUtil.show(PlActivity.this, "正在加载……");
                listView.stopLoadMore();
            } else {

                isLoading = true;
                curPage = curPage + 1;
                loadPl(true);
            }

        } else {
            ToastUtil.show(PlActivity.this, "没有更多数据！");

            listView.stopLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_back_btn) {
            finish();
        }

        if (v.getId() == R.id.main_topright_btn) {
            PopupMenu popup = new PopupMenu(this, v);
            popup.setOnMenuItemClickListener(this);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.menu_comment_dis, popup.getMenu());
            popup.show();
        }
    }

    /**
     * 评价筛选
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Resets paging so later loads start from the first page again.
        curPage = 1;
        if (item.getItemId() == R.id.all_comment) {

            // The "all" adapter wraps plBeans itself, not a copy.
            plAdapter = new PlAdapter(this, imageLoader);
            plAdapter.setNlbList(plBeans);
            listView.setAdapter(plAdapter);

        } else if (item.getItemId() == R.id.high_comment) {
            // 筛选好评
            List<PingLunBean> Beans = new ArrayList<PingLunBean>();
            for (PingLunBean pinglun : plBeans) {
                // Appraise 1 is a good review, 2 a middling one, and 0 or 3 a poor one, as the
                // filter comments mark.
                if (pinglun.getAppraise() == 1) {
                    Beans.add(pinglun);
                }
            }
            plAdapter = new PlAdapter(this, imageLoader);
            plAdapter.setNlbList(Beans);
            listView.setAdapter(plAdapter);

        } else if (item.getItemId() == R.id.middle_comment) {
            // 筛选中评
            List<PingLunBean> Beans = new ArrayList<PingLunBean>();
            for (PingLunBean pinglun : plBeans) {
                if (pinglun.getAppraise() == 2) {
                    Beans.add(pinglun);
                }
            }
            plAdapter = new PlAdapter(this, imageLoader);
            plAdapter.setNlbList(Beans);
            listView.setAdapter(plAdapter);

        } else if (item.getItemId() == R.id.low_comment) {
            // 筛选差评
            List<PingLunBean> Beans = new ArrayList<PingLunBean>();
            for (PingLunBean pinglun : plBeans) {
                if (pinglun.getAppraise() == 0 || pinglun.getAppraise() == 3) {
                    Beans.add(pinglun);
                }
            }
            plAdapter = new PlAdapter(this, imageLoader);
            plAdapter.setNlbList(Beans);
            listView.setAdapter(plAdapter);
        }
        // Returns false, which tells the PopupMenu the click was not consumed.
        return false;
    }
}
