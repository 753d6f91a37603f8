/*
 * Lets the user pick a time and then a table of a shop to reserve. Every onResume opens a
 * DateDialog. The picked time is stored in arrivetime, shown in tv_time and passed to loadData,
 * which posts it with the shop id and fills a grid from the reply. Each reply rebuilds listAll and
 * three parallel label lists, and lstImageItem maps are built from those lists for a
 * SimpleAdapter. Tapping a cell asks for confirmation; on yes it opens YudingcanzhuoActivity with
 * the table id, the time and the seat count, and closes this screen.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyGridView;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.CanzhuoweihuActivity;
import com.solnerio.app.util.DateDialog;
import com.solnerio.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KongxianCanzhuolistActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * From the sjdpid intent extra, 0 when absent; sent with every table request.
     */
    private long sjdpid;
    /**
     * Last request sent, kept so loadData can cancel it before sending a new one.
     */
    private LlJsonHttp request;
    private RequestQueue rq;
    /**
     * Never changed in this class, so it stays 1 and every reply clears listAll.
     */
    private int page = 1;
    private MyGridView mGridView;
    private Button pa_bu_approve;
    /**
     * Tables of the latest reply. Grid cell i is built from entry i, which onItemClick relies on.
     */
    private List<NearLifeBean> listAll;
    private TextView shop_title_tv, time;
    private TextView tv_time;
    private List<HashMap<String, Object>> lstImageItem;
    private SimpleAdapter saImageItems;
    /**
     * Parallel label lists filled by index in the reply loop; they are not cleared between loads.
     */
    private ArrayList listname = new ArrayList();
    private ArrayList listrenshu = new ArrayList();
    private ArrayList liststart = new ArrayList();
    private final String[] ITEM_NAMES = new String[] {};
    private final String[] ITEM_RENSHU = new String[] {};
    private final String[] ITEM_START = new String[] {};
    /**
     * Set only by the date dialog callback. It is null until the first pick, but the grid cannot
     * be tapped before a pick has loaded it.
     */
    private String arrivetime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_canzhuo_list);
        sjdpid = getIntent().getLongExtra("sjdpid", 0);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        lstImageItem = new ArrayList<HashMap<String, Object>>();
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setVisibility(View.VISIBLE);
        shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
        shop_title_tv.setText("选择预定餐桌");
        mGridView = (MyGridView) findViewById(R.id.gridview);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The time dialog opens on every resume, including the first start, so no request is sent
        // until a time is picked.
        showdialog();
    }

    private void loadData(String arrivetime) {
        // Cancelling the earlier request keeps a late reply for a previously picked time from
        // replacing the grid for the current one.
        if (request != null) {
            request.cancel();
        }

        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        // Up to 200 tables come in one reply, as no later page is ever requested.
        reMap.put("pageSize", 200);
        reMap.put("sjdpid", sjdpid);
        reMap.put("arrivetime", arrivetime);
        request = new LlJsonHttp(this, Method.POST,
                "ms/CheckTableListServlet", reMap,
                new Response.Listener<String>() {

                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {

                            // These clears run before flat is checked, so a reply with a nonzero
                            // flat also empties listAll and lstImageItem.
                            if (listAll == null) {
                                listAll = new ArrayList<NearLifeBean>();
                            } else if (page == 1) {
                                listAll.clear();
                            }
                            if (lstImageItem.size() > 0) {
                                lstImageItem.clear();
                            }
                            // A non-JSON body or a missing obj or datas throws JSONException,
                            // which is caught below with a parse-failure toast. A missing flat
                            // throws from the getInt in the else-if branch.
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(obj
                                        .getString("datas"));
                                if (listAll == null) {
                                    listAll = new ArrayList<NearLifeBean>();
                                } else if (page == 1) {
                                    listAll.clear();
                                }
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    try {
                                        NearLifeBean bean = VolleyHttp
                                                .getGson()
                                                .fromJson(
                                                        json.toString(),
                                                        NearLifeBean.class);
                                        listAll.add(bean);
                                        // add(i, …) inserts at index i, so on a reload the new
                                        // labels take indexes 0 to size-1 ahead of the older ones,
                                        // and that is the range the next loop reads.
                                        listname.add(i, listAll.get(i)
                                                .getTableno());
                                        listrenshu.add(i,
                                                "最多" + listAll.get(i).getSeatnum()
                                                        + "人");
                                        liststart.add(i, "可预订");
                                    } catch (JsonSyntaxException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // One map per table. The keys must match the from array of the
                                // SimpleAdapter below, which binds them to ItemText1, ItemText and
                                // textView1 in grid_item1.
                                for (int i = 0; i < size; i++) {

                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("ItemText1", liststart.get(i));
                                    map.put("ItemText", listname.get(i));
                                    map.put("textView1", listrenshu.get(i));
                                    lstImageItem.add(map);
                                }

                                // A new adapter over lstImageItem is set on each successful reply.
                                // The click listener is also set here, so no cell can be tapped
                                // before the first table list arrives.
                                saImageItems = new SimpleAdapter(
                                        KongxianCanzhuolistActivity.this,
                                        lstImageItem, R.layout.grid_item1,
                                        new String[] {"ItemText1", "ItemText",
                                                "textView1"},
                                        new int[] {R.id.ItemText1, R.id.ItemText,
                                                R.id.textView1});
                                mGridView.setAdapter(saImageItems);
                                mGridView.setOnItemClickListener(KongxianCanzhuolistActivity.this);

                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(
                                        KongxianCanzhuolistActivity.this,
                                        true);
                            } else {
                                ToastUtil.show(
                                        KongxianCanzhuolistActivity.this,
                                        jsonObject.getString("desc"));
                            }

                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            ToastUtil.show(KongxianCanzhuolistActivity.this,
                                    "加载失败，解析数据异常！");
                        }

                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure leaves the current grid and lists as they were.
                ToastUtil.show(KongxianCanzhuolistActivity.this,
                        "网络开小差了，请重试！");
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
                Intent in = new Intent();
                in.setClass(this, CanzhuoweihuActivity.class);
                startActivity(in);
                break;
            // Reopens the same time dialog as onResume; picking a time reloads the grid.
            case R.id.time:
                showdialog();
                break;
        }
    }

    /**
     * Builds a new dialog on each call. The callback sets arrivetime before calling loadData, so
     * the confirmation step forwards the time the grid was loaded for.
     */
    private void showdialog() {
        DateDialog dateDialog = new DateDialog(this, "选择预定时间", 1,
                new DateDialog.InterfaceDateDialog() {
                    @Override
                    public void getTime(String time) {
                        arrivetime = time;
                        tv_time.setText(time + "可预订餐桌");
                        loadData(time);
                    }
                });
        dateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dateDialog.show();
    }

    /**
     * tableno is the table number and appears only in the prompt. tableid, arrivetime and seatnum
     * go to YudingcanzhuoActivity.
     */
    private void xuanzefuwucanzhuo(final long tableid, int tableno, final String seatnum) {

        // 设定一个AlertDialog构造器AlertDialog.Builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设定标题
        builder.setTitle("提示");
        // 设置一条简单的提示消息
        builder.setMessage("是否确定预定" + String.valueOf(tableno) + "号桌");
        // 设置一个确认按钮
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chosen table, the time and seatnum go to YudingcanzhuoActivity, and
                        // finish removes this screen, so going back later does not return here.
                        Intent in = new Intent();
                        in.setClass(KongxianCanzhuolistActivity.this,
                                YudingcanzhuoActivity.class);
                        in.putExtra("tableid", tableid);
                        in.putExtra("arrivetime", arrivetime);
                        in.putExtra("seatnum", seatnum);
                        startActivity(in);
                        finish();
                    }
                });
        // 设置一个取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            // Empty handler: the button still closes the dialog, as AlertDialog buttons do by
            // default.
            @Override
            public void onClick(DialogInterface dialog, int which) {

            } });
        // 使用builder创建出对话框对象
        AlertDialog alertDialog = builder.create();
        // 显示出该对话框
        alertDialog.show();

    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listAll directly, which holds the tables in the order their grid cells
        // were built.
        xuanzefuwucanzhuo(listAll.get(position).getTableid(), listAll.get(position).getTableno(), listAll.get(position).getSeatnum());
    }
}
