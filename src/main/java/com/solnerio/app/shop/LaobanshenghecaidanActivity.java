/*
 * Shows a paged, pull-to-refresh list of menu items for the store id passed in the "sjdpid" extra.
 * It fetches them by GET from menu/CreateMenuServlet and holds them in listAll behind a
 * ShangjiaLookCaidanListAdapter. Every resume and refresh reloads page 1, and load-more raises
 * page until it reaches totalPage; a failed page request steps page back. Clicking an item whose
 * shstate is 0 opens a two-button dialog whose answer is POSTed to menu/SHCDServlet, after which
 * the list reloads from page 1. The tv_shezhi header text calls menu/CloseMenuServlet and, on
 * success, opens CaidanshezhiActivity with the returned menustate.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.solnerio.app.adapter.ShangjiaLookCaidanListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老板菜单审核
 */
public class LaobanshenghecaidanActivity extends Activity implements
        View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
    private XListView mXListView;
    private ShangjiaLookCaidanListAdapter mShangjiaLookCaidanListAdapter;
    /**
     * Holds the latest list request so loadData can cancel it before sending the next one; the two
     * Shenghe methods build their own local requests, which are not stored here.
     */
    private LlJsonHttp request;
    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    private TextView shop_title_tv, tv_shezhi;
    private Button pa_bu_approve;

    /**
     * Store id from the launching intent, 0 when the extra is absent. It is sent as fdid when
     * listing and as sjdpid to CloseMenuServlet, and it is forwarded to the screens opened from
     * here.
     */
    private long sjdpid;
    /**
     * Last menustate returned by CloseMenuServlet. It keeps its previous value (0 at first) when a
     * successful reply lacks the field, and it is passed on to CaidanshezhiActivity.
     */
    private int menustate;
    /**
     * All rows loaded so far across pages. It is null until the first list reply arrives, and it
     * is the list the adapter shows and onItemClicked indexes by position.
     */
    private List<NearLifeBean> listAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shangjia_add_caidan_list);
        sjdpid = this.getIntent().getLongExtra("sjdpid", 0);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
        // The approve button from the shared layout is hidden, and tv_shezhi is shown in its place
        // as the header action that triggers Shenghe().
        pa_bu_approve.setVisibility(View.GONE);
        tv_shezhi = (TextView) findViewById(R.id.tv_shezhi);
        tv_shezhi.setVisibility(View.VISIBLE);
        tv_shezhi.setOnClickListener(this);
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        // Both pull gestures are enabled; they arrive in onRefresh and onLoadMore below.
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("审核菜单");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate reloads the list from page 1 every time the screen
        // comes back to the front, for example after returning from CaidanshezhiActivity.
        page = 1;
        loadData(page);
    }

    /**
     * page is the last requested 1-based page; it is reset to 1 by onResume and onRefresh and
     * raised by onLoadMore.
     */
    private int page = 1;
    private int total = -1;

    /**
     * Requests one page of 12 rows. The parameter shadows the field, so the callbacks test the
     * page that was requested. On failure they write page - 1 back to the field, so the next
     * load-more asks for the same page again.
     */
    private void loadData(final int page) {
        // Cancelling the pending request keeps an older page's reply from landing after a newer
        // one, for example when a refresh overtakes a slow load-more.
        if (request != null)
            request.cancel();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("fdid", String.valueOf(sjdpid));

        request = new LlJsonHttp(this, Method.GET,
                "menu/CreateMenuServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Both indicators are stopped, so a load-more or refresh whose request
                            // this one cancelled does not keep spinning.
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            // On the first reply the list is created. On a page-1 reply the old
                            // rows are dropped and the adapter is told at once, before parsing, so
                            // stale rows disappear even when the reply is an error or not valid
                            // JSON.
                            if (listAll == null) {
                                listAll = new ArrayList<NearLifeBean>();
                            } else if (page == 1) {
                                listAll.clear();
                                if (mShangjiaLookCaidanListAdapter != null) {
                                    mShangjiaLookCaidanListAdapter.notiDataChange(listAll);
                                    mShangjiaLookCaidanListAdapter.notifyDataSetChanged();
                                }
                            }
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // flat 0 means success, 99 starts the re-login flow, and any other
                            // value shows the server's desc text. A reply without flat makes the
                            // getInt in the else-if throw, which lands in the catch below.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(obj.getString("datas"));
                                // totalPage is kept in total for onLoadMore.
                                total = obj.getInt("totalPage");
                                if (listAll == null) {
                                    listAll = new ArrayList<NearLifeBean>();
                                } else if (page == 1) {
                                    listAll.clear();
                                }
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // A row that Gson cannot map is logged and skipped, so one bad
                                    // item does not fail the whole page.
                                    try {
                                        NearLifeBean bean = VolleyHttp.getGson().fromJson(
                                                json.toString(), NearLifeBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Page 1 builds a fresh adapter over listAll and registers this
                                // activity for item clicks. Later pages reuse that adapter and
                                // hand it the grown list, since the rows were appended to the same
                                // list object.
                                if (page == 1) {
                                    mShangjiaLookCaidanListAdapter = new ShangjiaLookCaidanListAdapter(
                                            LaobanshenghecaidanActivity.this, listAll);
                                    mShangjiaLookCaidanListAdapter.setOnItemSelectedChangeListener(LaobanshenghecaidanActivity.this);
                                    mXListView.setAdapter(mShangjiaLookCaidanListAdapter);
                                } else {
                                    mShangjiaLookCaidanListAdapter
                                            .notiDataChange(listAll);
                                    mShangjiaLookCaidanListAdapter.notifyDataSetChanged();
                                }
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(LaobanshenghecaidanActivity.this, true);
                            } else {
                                ToastUtil.show(LaobanshenghecaidanActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Gives the failed page back: if the request for page 3 fails, the
                            // field returns to 2, so the next load-more asks for 3 again. Page 1
                            // is never decremented.
                            if (page > 1) {
                                LaobanshenghecaidanActivity.this.page = page - 1;
                            }
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            ToastUtil.show(LaobanshenghecaidanActivity.this,
                                    "加载失败，解析数据异常！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (page > 1) {
                    LaobanshenghecaidanActivity.this.page = page - 1;
                }
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                ToastUtil.show(LaobanshenghecaidanActivity.this, "网络错误");
            }
        });
        // The queue is fetched once and reused for every request from this screen.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    /**
     * Sends sjdpid to menu/CloseMenuServlet behind a loading dialog. On flat 0 it reads menustate
     * from obj and opens CaidanshezhiActivity with both values; flat 99 starts re-login, and any
     * other value toasts desc.
     */
    private void Shenghe( ) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("获取中");
        mLoadingDialog.show();
        reMap.put("sjdpid",  sjdpid);
        LlJsonHttp request = new LlJsonHttp(this, Method.GET,
                "menu/CloseMenuServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The dialog is dismissed before parsing, so it also closes when the
                            // reply is not valid JSON.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                if (obj.has("menustate")) {
                                    menustate = obj.getInt("menustate");
                                }
                                Intent intent = new Intent();
                                intent.putExtra("sjdpid", sjdpid);
                                intent.putExtra("menustate", menustate);
                                intent.setClass(LaobanshenghecaidanActivity.this,
                                        CaidanshezhiActivity.class);
                                startActivity(intent);
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(LaobanshenghecaidanActivity.this, true);
                            } else if (jsonObject.getInt("flat") == 1) {
                                ToastUtil.show(LaobanshenghecaidanActivity.this, jsonObject.getString("desc"));
                              } else {
                                ToastUtil.show(LaobanshenghecaidanActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(LaobanshenghecaidanActivity.this,
                                    "加载失败，解析数据异常！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(LaobanshenghecaidanActivity.this,
                        "网络错误，请退出重试");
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
            // 申请添加菜单
            case R.id.pa_bu_approve:
                Intent in = new Intent();
                in.putExtra("sjdpid", sjdpid);
                in.setClass(this, AddCaidanActivity.class);
                startActivity(in);
                break;
            case R.id.tv_shezhi:
                Shenghe( );
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1; loadData cancels any load-more still in flight.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // total is totalPage from the last successful reply. With total 3 and page 2, page becomes
        // 3 and is loaded. With page 3, the all-loaded toast shows and the footer stops. Before
        // any success, total is -1 and only the footer stops.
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
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    /**
     * Posts the decision for one menu item: cdId is the item's id, and state is 2 from the
     * dialog's negative button or 1 from its positive button. On flat 0 the list reloads from page
     * 1 so the item's new shstate shows, and desc is toasted. A JSONException is only logged, and
     * the dialog has already been dismissed by then.
     */
    private void Shenghe(final int id, final int state) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setTitle("获取数据中");
        mLoadingDialog.show();
        reMap.put("cdId", id);
        reMap.put("state", state);
        LlJsonHttp request = new LlJsonHttp(this, Method.POST,
                "menu/SHCDServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("response", response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // obj is parsed only as a check: a success reply without a usable
                                // obj throws here, so it skips both the refresh and the toast.
                                new JSONObject(jsonObject.getString("obj"));
                                onRefresh();
                                ToastUtil.show(LaobanshenghecaidanActivity.this,jsonObject.getString("desc"));
                            }else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(LaobanshenghecaidanActivity.this, true);
                            }else if (jsonObject.getInt("flat") == 1) {
                                ToastUtil.show(LaobanshenghecaidanActivity.this, jsonObject.getString("desc"));
                            } else {
                                ToastUtil.show(LaobanshenghecaidanActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(LaobanshenghecaidanActivity.this, "网络错误，请退出重试");
            }
        });
        rq.add(request);
    }

    private void ShenheTishi(final int id) {
        // Asks for a decision on item id. The negative button sends state 2 and the positive
        // button sends state 1, both through Shenghe(int, int); closing the dialog any other way
        // sends nothing.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("确认通过该菜品吗？")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Shenghe(id, 2);
                    }
                })
                .setPositiveButton("通过", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Shenghe(id, 1);
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onItemClicked(int position) {
        // Only rows with shstate 0 open the dialog; any other state is reported as already
        // handled. position indexes listAll directly, the same list the adapter shows.
        if (listAll.get(position).getShstate() == 0) {
            ShenheTishi(listAll.get(position).getId());
        } else {
            ToastUtil.show(LaobanshenghecaidanActivity.this, "您已操作过该菜品！");
        }
    }

}
