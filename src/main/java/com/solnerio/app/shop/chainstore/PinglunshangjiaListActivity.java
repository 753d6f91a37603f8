/*
 * Shows a paged list of comments for the store whose id comes in the "sjdpid" intent extra, and
 * lets a logged-in member post a new comment. Pull-to-refresh, load-more and a successful post all
 * go through loadData, which POSTs the current page to "menu/ListOfCommentServlet" twelve at a
 * time. Its callback rebuilds the adapter when page 1 arrives and hands the grown list to the
 * existing adapter for later pages. The fields page, totalPage and list are shared between these
 * paths, and failure callbacks roll page back so the same page can be asked for again.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShangjiaPinglunListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PinglunshangjiaListActivity extends Activity implements
        View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
    private XListView mXListView;

    private TextView tvTitle;
    /**
     * Holds beans from every loaded page in order; it is created on the first successful response
     * and cleared whenever page 1 comes back.
     */
    private List<NearLifeBean> list;
    private ShangjiaPinglunListAdapter mShangjiaPinglunListAdapter;
    /**
     * Read once from the intent, 0 when the extra is absent, and sent with both the list and the
     * post requests.
     */
    private long sjdpid;
    private RequestQueue rq;
    /**
     * One-based page index that loadData sends; onRefresh and a successful post reset it to 1, and
     * onLoadMore raises it before the request is answered.
     */
    private int page = 1;
    /**
     * Stays -1 until the first successful response, so load-more before then only stops the
     * footer without sending a request.
     */
    private int totalPage = -1;
    /**
     * Set from editText9 in onClick right before Connmet reads it.
     */
    private String cont;
    private PopBottomSelectRegist mPopBottomSelectRegist1;
    private Button button6;
    private EditText editText9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shangjia_pinglun);
        // The queue must exist before findAndSetOn, because findAndSetOn calls loadData, which
        // adds a request to rq.
        rq = VolleyHttp.getAppRequestQueue(this);
        sjdpid = getIntent().getLongExtra("sjdpid", 0);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        findAndSetOn();
    }

    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("评论信息");

        button6 = (Button) findViewById(R.id.button6);
        button6.setOnClickListener(this);
        editText9 = (EditText) findViewById(R.id.editText9);
        // The first page is requested only after mXListView is bound, so the callback can always
        // stop its indicators.
        loadData();

    }

    private void loadData() {
        // Request body is page, pageSize 12 and sjdpid; the callback reads page when the response
        // arrives, not when the request was sent.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("sjdpid", sjdpid);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "menu/ListOfCommentServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            // Page 1 means an initial load or a refresh, so only that indicator is
                            // stopped; any other page means load-more.
                            if (page != 1)
                                mXListView.stopLoadMore();
                            else
                                mXListView.stopRefresh();
                            if (page == 1)
                                if (list != null)
                                    list.clear();
                            JSONObject jsonObject = new JSONObject(response);
                            // "flat" equal to 0 marks success with the payload under "obj"; any
                            // other value shows the server's "desc" text.
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(
                                        jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2
                                        .getString("datas"));
                                // Stored on every success so onLoadMore can compare page against
                                // it.
                                totalPage = jsonObject2.getInt("totalPage");
                                int len = jArray.length();
                                if (list == null) {
                                    list = new ArrayList<NearLifeBean>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                // Each entry goes through Gson separately; one that throws
                                // JsonSyntaxException is skipped, so a page of 12 with one bad
                                // entry adds 11 beans.
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try {
                                        NearLifeBean nBean = VolleyHttp
                                                .getGson().fromJson(
                                                        json.toString(),
                                                        NearLifeBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e1) {
                                        continue;
                                    }
                                }

                                // Page 1 installs a new adapter over the same list; only the
                                // non-empty branch also sets the item listener and request queue
                                // on it.
                                if (page == 1) {
                                    if (list != null && list.size() != 0) {
                                        mShangjiaPinglunListAdapter = new ShangjiaPinglunListAdapter(
                                                PinglunshangjiaListActivity.this,
                                                list);
                                        mXListView
                                                .setAdapter(mShangjiaPinglunListAdapter);
                                        mShangjiaPinglunListAdapter
                                                .setOnItemSelectedChangeListener(PinglunshangjiaListActivity.this);
                                        mShangjiaPinglunListAdapter.setRequestQueue(rq);

                                    } else {
                                        mShangjiaPinglunListAdapter = new ShangjiaPinglunListAdapter(
                                                PinglunshangjiaListActivity.this,
                                                list);
                                        mXListView
                                                .setAdapter(mShangjiaPinglunListAdapter);
                                        mShangjiaPinglunListAdapter
                                                .notifyDataSetChanged();
                                    }

                                } else {
                                    // An adapter already exists here, because a later page is only
                                    // requested after totalPage is set, and totalPage is set only
                                    // by a page-1 success.
                                    mShangjiaPinglunListAdapter
                                            .notiDataChange(list);
                                    mShangjiaPinglunListAdapter
                                            .notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.show(
                                        PinglunshangjiaListActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // A parse failure undoes the page advance, so from page 3 the page
                            // drops to 2 and the next load-more asks for page 3 again. Both
                            // indicators are stopped, since which one is running is not tracked.
                            e.printStackTrace();
                            if (page > 1) page--;
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failure gets the same rollback and stops both indicators before
                        // the toast.
                        if (page > 1) page--;
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        ToastUtil.show(PinglunshangjiaListActivity.this,
                                "网络错误");
                    }
                });
        rq.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.button6:
                // A vip id of zero or less counts as not logged in and opens the register and
                // login popup instead of posting.
                if (CommonUtil.getVipId(PinglunshangjiaListActivity.this) <= 0) {
                    showPop2();
                } else {
                    cont = editText9.getText().toString();
                    // Empty input shows a toast and leaves the switch, so no request is sent.
                    if (StringUtil.isEmpty(cont)) {
                        ToastUtil
                                .show(PinglunshangjiaListActivity.this,
                                        "请输入评价内容！");
                        break;
                    }
                    Connmet();

                }
                break;
            default:
                break;
        }
    }

    private void showPop2() {// 注册登录界面
        // The popup is built once and reused, anchored to the submit button.
        if (mPopBottomSelectRegist1 == null) {
            mPopBottomSelectRegist1 = new PopBottomSelectRegist(
                    PinglunshangjiaListActivity.this, "", -1L, 3L);
        }
        mPopBottomSelectRegist1.show(button6);

    }

    // 提交评论
    public void Connmet() {
        // Posts cont and sjdpid. A "flat" of 0 shows "desc" and reloads from page 1, 99 sends the
        // user to log in again, and any other value shows "desc". A response without "flat" makes
        // getInt throw and ends in the parse-error toast.
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("cont", cont);
        reMap.put("sjdpid", sjdpid);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "menu/HyplServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil
                                        .show(PinglunshangjiaListActivity.this,
                                                jsonObject.getString("desc"));
                                // Resetting page first makes the reload take the page-1 path,
                                // which clears the list and rebuilds the adapter so the new
                                // comment shows.
                                page = 1;
                                loadData();
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(
                                        PinglunshangjiaListActivity.this, true);
                            } else {
                                ToastUtil
                                        .show(PinglunshangjiaListActivity.this,
                                                jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(PinglunshangjiaListActivity.this,
                                    R.string.data_parse_error);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(PinglunshangjiaListActivity.this,
                                "error!");
                    }
                });
        rq.add(request);
    }

    @Override
    public void onRefresh() {
        // Restarts from the first page; the page-1 response clears list before adding the fresh
        // entries.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // With totalPage 3, page 1 becomes 2, then 3, and a third call shows the all-loaded toast.
        // Before any success, totalPage is still -1, so the footer just stops.
        if (totalPage == -1) {
            mXListView.stopLoadMore();
        } else if (page < totalPage) {
            page++;
            loadData();
        } else {
            ToastUtil.show(this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }

    /**
     * Both ItemSelectedListener callbacks are empty, so adapter selection and clicks cause nothing
     * on this screen.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {

    }
}
