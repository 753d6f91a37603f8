/*
 * Shows a shop's tables in a grid and lets the user bind a waiter to one of them. Each resume
 * loads page 1 (200 rows) of tables for sjdpid from ms/FtableListServlet through Volley. The rows
 * go into listAll and three index-aligned label lists, and a new SimpleAdapter is built from them.
 * Tapping a cell opens FuwuyuanListActivity with that table's id under request code 9. Its result
 * carries a waiter id and the table id, which Commet posts to ms/BDWaitersServlet before reloading
 * the grid. A reply's "flat" code of 0 means success and 99 forces a re-login; any other value
 * shows "desc".
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyGridView;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DateDialog;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCanzhuolistActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Starts as the "id" intent extra. A request-9 result overwrites it with the waiter id before
     * Commet is called.
     */
    private long id;
    /**
     * Sent with every table-list request and passed on to the waiter picker.
     */
    private long sjdpid;
    private TextView tv_time1;
    private String arrivetime;
    /**
     * Kept so that loadData can cancel a pending list request before sending a new one. Commet
     * builds its own local request, which is never cancelled.
     */
    private LlJsonHttp request;
    private RequestQueue rq;
    private List<NearLifeBean> listAll;

    /**
     * listname, listrenshu and liststart are index-aligned raw lists holding the table number, the
     * seat label and the "faren" text for each parsed row.
     */
    private ArrayList listname;
    private ArrayList listrenshu;
    private ArrayList liststart;
    /**
     * Row maps for the adapter, rebuilt on every list reply.
     */
    private List<HashMap<String, Object>> lstImageItem;
    private SimpleAdapter saImageItems;
    private TextView shop_title_tv;
    private String faren;
    private long tableid;

    private final String[] ITEM_NAMES = new String[]{};
    private final String[] ITEM_RENSHU = new String[]{};
    private final String[] ITEM_START = new String[]{};
    private MyGridView mGridView;
    private int mark;
    /**
     * Nothing shown changes this from 1, so every load takes the page-1 branches that clear
     * listAll.
     */
    private int page = 1;
    private Button pa_bu_approve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_canzhuo_list);
        // Both longs default to 0 when the launching intent lacks them.
        id = getIntent().getLongExtra("id", 0);
        sjdpid = getIntent().getLongExtra("sjdpid", 0);
        mark = getIntent().getIntExtra("mark", 0);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        listname = new ArrayList();
        listrenshu = new ArrayList();
        liststart = new ArrayList();
        lstImageItem = new ArrayList<HashMap<String, Object>>();
        tv_time1 = (TextView) findViewById(R.id.tv_time1);
        tv_time1.setVisibility(View.GONE);
        tv_time1.setOnClickListener(this);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("餐桌绑定服务员");
        mGridView = (MyGridView) findViewById(R.id.gridview);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, including the return from the waiter picker.
        loadData(page);
    }

    private void loadData(final int page) {
        // Cancelling here stops a slower earlier reply from rebuilding the grid after a newer load
        // has started.
        if (request != null)
            request.cancel();

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        // With a page size of 200, a shop with up to 200 tables fits in the single page this
        // screen requests.
        reMap.put("pageSize", 200);
        reMap.put("sjdpid", sjdpid);


        request = new LlJsonHttp(this, Request.Method.POST,
                "ms/FtableListServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    // The clearing happens before the reply is parsed, so a reply with a non-zero
                    // flat or bad JSON still empties listAll and lstImageItem.
                    if (listAll == null) {
                        listAll = new ArrayList<NearLifeBean>();
                    } else if (page == 1) {
                        listAll.clear();
                    }
                    if (lstImageItem.size() > 0) {

                        lstImageItem.clear();
                    }

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")) {
                        if (jsonObject.getInt("flat") == 0) {
                            // "obj" and then "datas" are JSON encoded as strings, so each one is
                            // read as a string and parsed again.
                            String obj = jsonObject.getString("obj");
                            JSONObject mList = new JSONObject(obj);
                            JSONArray msgList = new JSONArray(mList.getString("datas"));
                            if (listAll == null) {
                                listAll = new ArrayList<NearLifeBean>();
                            } else if (page == 1) {
                                listAll.clear();
                            }
                            int len2 = msgList.length();
                            int added = 0;
                            for (int i = 0; i < len2; i++) {
                                JSONObject list2 = msgList.getJSONObject(i);
                                try {
                                    // A row that fails to parse is left out of listAll and of
                                    // the grid.
                                    NearLifeBean table = VolleyHttp.getGson().fromJson(
                                            list2.toString(), NearLifeBean.class);
                                    listAll.add(table);
                                    // listname, listrenshu and liststart are never cleared between
                                    // loads. Inserting at the count of rows parsed so far puts this
                                    // response's rows at the front, so indices 0 to that count
                                    // minus 1 always hold the newest rows.
                                    listname.add(added, table.getTableno());
                                    listrenshu.add(added, "最多" + table.getSeatnum() + "人");
                                    String start = "";
                                    if (StringUtil.isNotEmpty(table.getFaren())) {
                                        start = table.getFaren();
                                    }
                                    liststart.add(added, start);
                                    added++;
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            // By the insertion rule, indices 0 to added minus 1 hold exactly this
                            // reply's rows, in reply order. Because listAll skips the same failed
                            // rows, grid positions line up with listAll. For example, with 3 rows
                            // where the second fails, added is 2 and both lists hold rows 1 and 3.
                            for (int i = 0; i < added; i++) {

                                HashMap<String, Object> map = new HashMap<String, Object>();
                                map.put("ItemText1", liststart.get(i));// 负责人
                                map.put("ItemText", listname.get(i));// 餐桌号
                                map.put("textView1", listrenshu.get(i));// 人数
                                lstImageItem.add(map);
                            }
                            // 生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
                            saImageItems = new SimpleAdapter(
                                    AllCanzhuolistActivity.this, lstImageItem,// 数据来源
                                    R.layout.grid_item1,// grid_item1的XML实现

                                    // 动态数组与ImageItem对应的子项
                                    new String[]{"ItemText1", "ItemText",
                                            "textView1"},

                                    // grid_item1里对应的控件ID
                                    new int[]{R.id.ItemText1, R.id.ItemText,
                                            R.id.textView1});
                            // 添加并且显示
                            mGridView.setAdapter(saImageItems);
                            mGridView.setOnItemClickListener(AllCanzhuolistActivity.this);
                        } else if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(
                                    AllCanzhuolistActivity.this, true);
                        } else {
                            ToastUtil.show(AllCanzhuolistActivity.this,
                                    jsonObject.getString("desc"));
                        }

                    } else {
                        ToastUtil
                                .show(AllCanzhuolistActivity.this,
                                        "加载失败，解析数据异常！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil
                            .show(AllCanzhuolistActivity.this, "加载失败，解析数据异常！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error the grid keeps the last rows it was given.
                ToastUtil.show(AllCanzhuolistActivity.this, "网络开小差了，请重试！");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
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
                Intent approveIntent = new Intent();
                approveIntent.setClass(AllCanzhuolistActivity.this, CanzhuoweihuActivity.class);
                startActivity(approveIntent);
                break;
            case R.id.tv_time1:
                showdialog();
                break;
        }

    }

    @SuppressWarnings("deprecation")
    private void showdialog() {
        // Mode 2 of DateDialog. The chosen time is stored in arrivetime, shown in tv_time1, and
        // then the list is reloaded.
        DateDialog dateDialog = new DateDialog(AllCanzhuolistActivity.this,
                "选择时间", 2,
                new DateDialog.InterfaceDateDialog() {

                    @Override
                    public void getTime(String time) {
                        arrivetime = time;
                        tv_time1.setText(time);
                        loadData(page);
                    }
                });
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.show();
    }

    /**
     * 绑定服务员到餐桌
     *
     * @param id      服务员id
     * @param tableid 餐桌id
     */
    private void Commet(long id, long tableid) {

        // The queue is normally already set by onResume's load. It is fetched here only if that
        // has not happened yet.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(AllCanzhuolistActivity.this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("waiterid", id);
        reMap.put("tableid", tableid);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "ms/BDWaitersServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without "flat" or "desc" shows a parse-error message.
                    if (jsonObject.has("flat")) {
                        if (jsonObject.getInt("flat") == 0) {
                            ToastUtil.show(AllCanzhuolistActivity.this,
                                    jsonObject.getString("desc"));
                            // A successful bind reloads page 1, so the grid shows the server's
                            // updated table data.
                            loadData(page);
                        } else if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(AllCanzhuolistActivity.this, true);
                        } else {
                            ToastUtil.show(AllCanzhuolistActivity.this,
                                    jsonObject.getString("desc"));
                        }
                    } else {
                        ToastUtil.show(AllCanzhuolistActivity.this, "解析数据异常！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(AllCanzhuolistActivity.this, "解析数据异常！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(AllCanzhuolistActivity.this, "网络错误！");
            }
        });
        rq.add(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 9 comes from onItemClick. Missing long extras read as 0 and are still posted.
        // faren is stored but is not used by the bind request.
        if (requestCode == 9) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    faren = bundle.getString("faren");
                    id = bundle.getLong("id");
                    tableid = bundle.getLong("tableid");
                    Commet(id, tableid);
                }
            }
        }
    }


    //绑定服务员
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        intent.setClass(AllCanzhuolistActivity.this,
                FuwuyuanListActivity.class);
        intent.putExtra("sjdpid", sjdpid);
        intent.putExtra("mark", 1);
        // position indexes listAll directly. This is valid because the grid rows and listAll share
        // the same order, and the table id sent here is the one returned in the result.
        intent.putExtra("tableid", listAll.get(position).getTableid());
        startActivityForResult(intent, 9);
    }
}
