/*
 * Shows the tables of one store, identified by the sjdpid extra, as a grid and returns the tapped
 * table to the caller. Every onResume posts a request to the table-list servlet. A successful
 * reply is parsed into NearLifeBean objects in listAll and into parallel lists of table number,
 * seat text and the faren value, which a SimpleAdapter binds to the grid. Tapping a cell writes
 * that table's faren, tableno and waiterid into the launching intent and finishes with result code
 * 84. A result for request code 9 posts a waiter/table binding to a second servlet and reloads the
 * grid.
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

public class JiesuanXuanzezhuolistActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {
    private MyGridView mGridView;
    private TextView shop_title_tv;
    /**
     * Nothing in this class changes page, so every load asks for page 1.
     */
    private int page = 1;
    /**
     * Starts as the "id" extra, default 0, and is overwritten by the result bundle in
     * onActivityResult before a binding request.
     */
    private long id;
    private Button pa_bu_approve;
    /**
     * Sent with every table-list request; it is 0 when the launching intent has no "sjdpid" extra.
     */
    private long sjdpid;
    /**
     * A value of 2 selects the dining-table title; any other value, including the default 0,
     * selects the waiter-binding title.
     */
    private int mark;
    private long tableid;
    private String faren;
    private RequestQueue rq;
    private List<NearLifeBean> listAll;
    private LlJsonHttp request;
    private SimpleAdapter saImageItems;
    /**
     * listname, listrenshu and liststart are parallel: index n in each holds the number, seat text
     * and faren of the same parsed bean.
     */
    private ArrayList listname = new ArrayList();
    private ArrayList listrenshu = new ArrayList();
    private ArrayList liststart = new ArrayList();
    /**
     * Rows handed to the SimpleAdapter; each map's keys are matched to view ids in grid_item1.
     */
    private List<HashMap<String, Object>> lstImageItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_canzhuo_list);
        id = getIntent().getLongExtra("id", 0);
        sjdpid= getIntent().getLongExtra("sjdpid", 0);
        mark=getIntent().getIntExtra("mark",0);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        lstImageItem = new ArrayList<>();
        tv_time1 = (TextView)findViewById(R.id.tv_time1);
        // The time view is hidden but still wired to the click handler, which opens the date
        // dialog.
        tv_time1.setVisibility(View.GONE);
        tv_time1.setOnClickListener(this);
        shop_title_tv=(TextView)findViewById(R.id.shop_title_tv);
        if(mark==2){
            shop_title_tv.setText("选择就餐餐桌");
        }else{
            shop_title_tv.setText("餐桌绑定服务员");
        }
        mGridView=(MyGridView) findViewById(R.id.gridview);
        }


    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the grid when the user returns from
        // another activity.
        loadData(page);
    }

    private void loadData(final int page) {
        // Cancelling the previous request keeps a stale response from rebuilding the grid after a
        // newer load.
        if(request!=null){
            request.cancel();
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        // A single page of up to 200 tables is fetched.
        reMap.put("pageSize", 200);
        reMap.put("sjdpid", sjdpid);
        request = new LlJsonHttp(JiesuanXuanzezhuolistActivity.this,Method.POST, "ms/FtableListServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    // On page 1 the list is cleared so a reload replaces the previous tables
                    // instead of appending to them.
                    if(listAll==null) {
                        listAll = new ArrayList<NearLifeBean>();
                    }else if(page==1){
                        listAll.clear();
                    }
                    if( lstImageItem.size()>0){
                        lstImageItem.clear();
                    }
                    JSONObject jsonObject = new JSONObject(response);
                    // A "flat" of 0 means success. The "obj" field arrives as a JSON string and is
                    // parsed a second time, as is "datas" inside it.
                    if(jsonObject!=null && jsonObject.has("flat") && jsonObject.getInt("flat")==0){
                        JSONObject obj =new JSONObject(jsonObject.getString("obj"));
                        JSONArray array = new JSONArray(obj.getString("datas"));
                        if(listAll==null) {
                            listAll = new ArrayList<NearLifeBean>();
                        }else if(page==1){
                            listAll.clear();
                        }
                        int len = array.length();
                        // n counts only the beans Gson parsed. A JsonSyntaxException skips the
                        // entry before anything is added, so listAll and the three lists stay
                        // aligned.
                        int n = 0;
                        for (int i = 0; i < len; i++) {
                            JSONObject json = array.getJSONObject(i);
                            try
                            {
                                NearLifeBean bean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
                                listAll.add(bean);
                                String name = "";
                                // Inserting at index n places this load's entries at positions
                                // 0..n-1, which are the positions the row loop below reads.
                                listname.add(n, bean.getTableno());
                                // For example, a seatnum of 4 gives the text "最多4人".
                                listrenshu.add(n, "最多" + bean.getSeatnum()+ "人");
                                // A table without a faren value gets an empty label instead of
                                // null.
                                if(StringUtil.isNotEmpty(bean.getFaren()))
                                {
                                    name=bean.getFaren();
                                }
                                liststart.add(n,name);
                                n++;
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }

                        for (int i = 0; i < n; i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("ItemText1", liststart.get(i));
                            map.put("ItemText", listname.get(i));
                            map.put("textView1", listrenshu.get(i));
                            lstImageItem.add(map);
                        }
                        // A new adapter is built on each load and replaces the grid's previous
                        // one.
                        saImageItems = new SimpleAdapter(JiesuanXuanzezhuolistActivity.this,
                                lstImageItem,
                                R.layout.grid_item1,
                                new String[] { "ItemText1","ItemText","textView1"},
                                new int[] { R.id.ItemText1,R.id.ItemText,R.id.textView1}
                        );
                        mGridView.setAdapter(saImageItems);
                        mGridView.setOnItemClickListener(JiesuanXuanzezhuolistActivity.this);
                    }else{
                        // If "flat" is missing, getInt throws JSONException, and the catch below
                        // shows the parse-failure toast.
                        if(jsonObject.getInt("flat")==99){
                            ToastUtil.reLogin(JiesuanXuanzezhuolistActivity.this, true);
                        }else {
                            ToastUtil.show(JiesuanXuanzezhuolistActivity.this, jsonObject.getString("desc"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(JiesuanXuanzezhuolistActivity.this, "加载失败，解析数据异常！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(JiesuanXuanzezhuolistActivity.this, "网络开小差了，请重试！");
            }
        });
        // The app-wide queue is fetched lazily and reused by later requests.
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    private TextView tv_time1;
    private String arrivetime;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            // Opens the table maintenance screen.
            case R.id.pa_bu_approve:
                Intent in=new Intent();
                in.setClass(this,CanzhuoweihuActivity.class);
                startActivity(in);
                break;
            case R.id.tv_time1:
                showdialog();
                break;
        }
    }
    private void showdialog()
    {
        // When a time is picked, it is stored in arrivetime and shown in tv_time1, and the grid is
        // reloaded.
        DateDialog dateDialog = new DateDialog(this, "选择时间",2,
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
     * Posts waiterid and tableid to the binding servlet. On success it shows the server's desc
     * text and reloads the grid.
     */
    private void Commet(long  id,long tableid) {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("waiterid", id);
        reMap.put("tableid", tableid);
        LlJsonHttp request = new LlJsonHttp(JiesuanXuanzezhuolistActivity.this, Method.POST, "ms/BDWaitersServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        ToastUtil.show(JiesuanXuanzezhuolistActivity.this, jsonObject.getString("desc"));
                        loadData(page);
                    } else {
                        if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(JiesuanXuanzezhuolistActivity.this, true);
                        } else {
                            ToastUtil.show(JiesuanXuanzezhuolistActivity.this, jsonObject.getString("desc"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.show(JiesuanXuanzezhuolistActivity.this, "解析数据异常！");
                    // The grid is reloaded even when the reply can't be parsed, so it reflects
                    // whatever the server now holds.
                    loadData(page);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtil.show(JiesuanXuanzezhuolistActivity.this, "网络错误！");
            }
        });
        rq.add(request);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 9 are handled, and only when both the intent and its
        // extras are present.
        if (requestCode == 9) {
            if(data!=null) {
                Bundle bundle = data.getExtras();
                if(bundle!=null){
                        faren =bundle.getString("faren");
                        // Bundle.getLong returns 0 for a missing key, so a missing id or tableid
                        // is sent as 0.
                        id=bundle.getLong("id");
                    tableid=bundle.getLong("tableid");
                    Commet(id,tableid);
                }
            }
        }
    }
    private final String[] ITEM_NAMES = new String[] {};
    private final String[] ITEM_RENSHU =new String[]{};
    private final String[] ITEM_START =new String[]{};

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Reusing the launching intent means the original extras (id, sjdpid, mark) go back to the
        // caller together with the new ones.
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        // The position indexes listAll, which holds the same parsed beans in the same order as the
        // grid rows.
        bundle.putString("faren", listAll.get(position).getFaren());
        bundle.putInt("tableno", listAll.get(position).getTableno());
        bundle.putLong("waiterid", listAll.get(position).getWaiterid());
        intent.putExtras(bundle);
        // The caller must check for result code 84 to read these extras.
        setResult(84, intent);
        finish();

    }
}
