/*
 * Shows a paged list of products fetched from the server, sending the device's coordinates with
 * each request. onCreate sets up the views and starts the Baidu location client. Each location fix
 * stores the longitude and latitude and calls loadData, which posts the page number, a page size
 * of 12 and the coordinates, then parses the JSON into the shared list and binds or updates the
 * adapter. Pull-to-refresh resets page to 1, and load-more increments it until totalPage is
 * reached. The dialog helpers flip a product's on-shelf state through a second endpoint and then
 * reload the current page.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ZhaoshangchanpinListAdapter;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.GongyingshangchanpinrenzhengActivity;
import com.solnerio.app.firstapp.GongyingshangxiugaichanpinActivity;
import com.solnerio.app.firstapp.LinlangcangProductDetail1Activity;
import com.solnerio.app.firstapp.LinlangcangProductDetailActivity;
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
 * 招商加盟产品列表
 */
public class ZhaoshangchanpinListActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {

    private XListView mXListView;
    private ZhaoshangchanpinListAdapter mZhaoshangchanpinListAdapter;
    private RequestQueue rq;
    private TextView tvTitle, shudizuobiao;
    /**
     * Holds the rows shown by the adapter. It stays null until the first successful response, and
     * a page-1 response clears it before parsing so a refresh replaces the rows instead of adding
     * to them.
     */
    private List<NearLifeBean1> list;
    /**
     * Keeps the most recent list request so the next loadData can cancel it, leaving at most one
     * list request pending.
     */
    private LlJsonHttp request;
    /**
     * One-based number of the last page requested. onLoadMore increments it, onRefresh resets it
     * to 1, and a failed load may roll it back.
     */
    private int page = 1;
    /**
     * Stays at -1 until a response has been parsed successfully; while it is -1, onLoadMore only
     * stops the footer and requests nothing.
     */
    private int totalPage = -1;
    /**
     * Read from the launching intent, defaulting to 0 when the extra is absent, and passed on to
     * the adapter and the edit screen.
     */
    private long whid;
    /**
     * Longitude and latitude as strings. They are null until the first location fix and are sent
     * in every list request as they are.
     */
    private String xpoint, ypoint;
    private ProgressDialog mpDialog;
    private LocationClient mLocationClient;
    private Button pa_bu_approve;// 商品入驻
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_leixing);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        rq = VolleyHttp.getAppRequestQueue(this);
        mXListView = (XListView) findViewById(R.id.listview_service);
        // The list calls back onRefresh and onLoadMore on this activity, which drive all paging.
        mXListView.setXListViewListener(this);//刷新和加载自动
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("招商加盟");

        pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
        pa_bu_approve.setVisibility(View.GONE);
        pa_bu_approve.setOnClickListener(this);

        shudizuobiao = (TextView) findViewById(R.id.shudizuobiao);
        shudizuobiao.setVisibility(View.GONE);
        whid = getIntent().getLongExtra("whid", 0);

        // No list request is sent here; the first load waits until the location listener delivers
        // a fix.
        initLocation();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stopping the client ensures no more location callbacks reach the listener and start
        // requests once the activity is gone.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private void initLocation() {
        // A client that already exists is stopped and reused; otherwise a new one is created and
        // configured.
        if (mLocationClient != null) {
            mLocationClient.stop();
        } else {
            mLocationClient = new LocationClient(this);// 初始化百度地图
            // BmapUtil.initLocation returns the configured client, and that return value replaces
            // the field.
            mLocationClient = BmapUtil.initLocation(mLocationClient);
        }
        // 注册定位监听
        mLocationClient.registerLocationListener(new MyLocationListenner());
        // Fixes arrive asynchronously in MyLocationListenner.onReceiveLocation.
        mLocationClient.start();
    }

    /**
     * Turns each location fix into a list load. A null fix is ignored, so the previous coordinates
     * and list remain.
     */
    class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (mpDialog != null && mpDialog.isShowing()) {
                mpDialog.dismiss();
            }
            if (location == null) {
                return;
            }
            xpoint = String.valueOf(location.getLongitude());
            ypoint = String.valueOf(location.getLatitude());
            // Uses the page field, so a fix arriving after paging reloads the current page, not
            // page 1.
            loadData(page);
        }
    }

    /**
     * 加载数据
     *
     * @param page
     */
    private void loadData(final int page) {
        // With Volley, a cancelled request delivers neither of its listeners, so an older response
        // cannot overwrite a newer one.
        if (request != null) {
            request.cancel();
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("pageSize", 12);
        reMap.put("xpoint", xpoint);
        reMap.put("ypoint", ypoint);
        // The final page parameter captured by the callbacks is the page of this request, which
        // can differ from the page field by the time the response arrives.
        request = new LlJsonHttp(this, Method.POST, "zm/ProdListForDaiLiServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            // Stops the footer for load-more requests and the header for page 1,
                            // matching the gesture that started the request.
                            if (page != 1) {
                                mXListView.stopLoadMore();
                            } else {
                                mXListView.stopRefresh();
                            }
                            if (page == 1 && list != null) {
                                list.clear();
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // Only a flat value of 0 counts as success. Any other value, or a
                            // missing flat, shows the desc text, and a missing desc throws
                            // JSONException into the catch below.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                // getString returns the text of a nested object or array as well
                                // as a plain string, so obj and datas parse in either form.
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
                                totalPage = jsonObject2.getInt("totalPage");
                                int len = jArray.length();
                                if (list == null) {
                                    list = new ArrayList<NearLifeBean1>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                // Rows are appended in server order after any rows already loaded.
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    // A row that Gson cannot map is skipped, so the list may be
                                    // shorter than datas.
                                    try {
                                        NearLifeBean1 nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean1.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // Page 1 always builds a new adapter. The item listener and
                                // request queue are attached only when the list is non-empty, so
                                // an empty first page shows no rows and reports no selections.
                                if (page == 1) {
                                    if (list != null && list.size() != 0) {
                                        mZhaoshangchanpinListAdapter = new ZhaoshangchanpinListAdapter(ZhaoshangchanpinListActivity.this, list, whid);
                                        mXListView.setAdapter(mZhaoshangchanpinListAdapter);
                                        mZhaoshangchanpinListAdapter.setOnItemSelectedChangeListener(ZhaoshangchanpinListActivity.this);
                                        mZhaoshangchanpinListAdapter.setRequestQueue(rq);
                                    } else {
                                        mZhaoshangchanpinListAdapter = new ZhaoshangchanpinListAdapter(ZhaoshangchanpinListActivity.this, list, whid);
                                        mXListView.setAdapter(mZhaoshangchanpinListAdapter);
                                        mZhaoshangchanpinListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // Later pages hand the grown list back to the existing adapter
                                    // and redraw it.
                                    mZhaoshangchanpinListAdapter.notiDataChange(list);
                                    mZhaoshangchanpinListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                ToastUtil.show(ZhaoshangchanpinListActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // Rolls the page back only when the field still equals this request's page. For
                // example, if page 3 fails while the field is 3, it becomes 2 and the next
                // load-more asks for 3 again; if a refresh has already set it to 1, it is left
                // alone.
                if (page > 1 && ZhaoshangchanpinListActivity.this.page == page) {
                    ZhaoshangchanpinListActivity.this.page = page - 1;
                }
                ToastUtil.show(ZhaoshangchanpinListActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    @Override
    public void onRefresh() {//下拉
        // Resets paging, and loadData cancels any pending load-more.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {//上拉
        if (totalPage == -1) {
            mXListView.stopLoadMore();
        } else {
            // The next page is loaded only while the current page is below totalPage. For example,
            // with totalPage 3 and page 3 it stops.
            if (page < totalPage) {
                page++;
                loadData(page);
            } else {
                ToastUtil.show(ZhaoshangchanpinListActivity.this, "已加载全部");
                mXListView.stopLoadMore();
            }
        }
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // Any checked-state change from the adapter reloads the list from page 1.
        onRefresh();
    }

    @Override
    public void onItemClicked(int position) {
        // Assumes position indexes the list. It passes the row's id and reduceurl to the detail
        // screen.
        Intent intent2 = new Intent();
        intent2.setClass(ZhaoshangchanpinListActivity.this, LinlangcangProductDetail1Activity.class);
        intent2.putExtra("prodid", list.get(position).getId());
        intent2.putExtra("reduceurl", list.get(position).getReduceurl());
        startActivity(intent2);
    }

    // 提示框 查看或修改产品
    private void showDialog2(final NearLifeBean1 bean) {
        // The negative button opens the detail screen with flag1 set to 1. The positive button
        // opens the edit screen with the whole bean and whid.
        AlertDialog dialog = new AlertDialog.Builder(ZhaoshangchanpinListActivity.this)
                .setTitle("提示")
                .setMessage("查看产品详细或修改产品信息")
                .setNegativeButton("查看产品详情",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent2 = new Intent();
                                intent2.setClass(ZhaoshangchanpinListActivity.this, LinlangcangProductDetailActivity.class);
                                intent2.putExtra("prodid", bean.getId());
                                intent2.putExtra("reduceurl", bean.getReduceurl());
                                intent2.putExtra("flag1", 1);
                                startActivity(intent2);
                            }
                        })
                .setPositiveButton("修改产品信息", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent in = new Intent();
                        in.setClass(ZhaoshangchanpinListActivity.this, GongyingshangxiugaichanpinActivity.class);
                        in.putExtra("bean", bean);
                        in.putExtra("whid", whid);
                        startActivity(in);

                    }
                }).create();

        dialog.show();
    }

    // 提示框 上架或下架确认
    private void showDialog(final NearLifeBean1 bean) {
        // The action text follows updown: 0 gives the put-on-shelf wording, and any other value
        // gives the take-off-shelf wording.
        String st = "";
        if (bean.getUpdown() == 0) {
            st = "上架该产品！";
        } else {
            st = "下架该产品！";
        }
        AlertDialog dialog = new AlertDialog.Builder(ZhaoshangchanpinListActivity.this)
                .setTitle("提示")
                .setMessage("是否确定" + st)
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only confirming sends the toggle request; the negative button just
                        // closes the dialog.
                        jiedanOrjujue(bean);

                    }
                }).create();

        dialog.show();
    }

    // 提示框 上架或下架（未使用）
    private void showDialog1(final NearLifeBean1 bean) {
        // Builds the same choice as showDialog with a different layout. The button labelled with
        // the action does nothing, and only the confirm button calls jiedanOrjujue.
        String st = "";
        if (bean.getUpdown() == 0) {
            st = "上架产品";
        } else {
            st = "下架产品";
        }
        AlertDialog dialog = new AlertDialog.Builder(ZhaoshangchanpinListActivity.this)
                .setTitle("是否" + st)
                .setMessage("取消")
                .setNegativeButton(st,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        jiedanOrjujue(bean);
                    }
                }).create();

        dialog.show();
    }

    // 上架或下架
    private void jiedanOrjujue(final NearLifeBean1 bean) {

        Map<String, Object> reMap = new HashMap<String, Object>();
        // Uses getProdid here, while the click and detail paths pass getId.
        reMap.put("prodid", bean.getProdid());

        // Sends the opposite state. For example, updown 0 sends 1, and any non-zero value, such as
        // 1 or 2, sends 0.
        if (bean.getUpdown() == 0) {
            reMap.put("updown", 1);
        } else {
            reMap.put("updown", 0);
        }
        // A local request is not stored in the field, so loadData never cancels it.
        LlJsonHttp request = new LlJsonHttp(ZhaoshangchanpinListActivity.this, Method.POST, "zm/ProdUpDownServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(ZhaoshangchanpinListActivity.this, jsonObject.getString("desc"));
                                // On success, the current page is reloaded so the row shows its
                                // new state.
                                loadData(page);
                            } else {
                                ToastUtil.show(ZhaoshangchanpinListActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(ZhaoshangchanpinListActivity.this, "网络错误");
                // A network error on the toggle also closes this screen.
                finish();
            }
        });
        rq.add(request);
    }

    @Override
    public void onClick(View v) {
        // The back control closes the screen, and pa_bu_approve opens the product certification
        // screen.
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;

            case R.id.pa_bu_approve:
                Intent in = new Intent();
                in.setClass(ZhaoshangchanpinListActivity.this, GongyingshangchanpinrenzhengActivity.class);
                startActivity(in);
                break;
            default:
                break;
        }
    }
}
