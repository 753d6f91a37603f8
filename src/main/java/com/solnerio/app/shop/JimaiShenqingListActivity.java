/*
 * Shows a paged, pull-to-refresh list of application records and opens a review screen for a
 * tapped record. loadData sends a GET for one page. A page-1 reply replaces listAll and builds a
 * new adapter; later pages append to listAll and notify the existing adapter. The server's total
 * limits how far onLoadMore goes, and a failed load moves page back so the same page is requested
 * again. A confirmation dialog can also post an approve or reject decision for a record and close
 * the screen on success.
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
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShangxiajiaShenqinglistAdapter;
import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.mobile.prodmanager.ShenheCaozuoActivity;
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

public class JimaiShenqingListActivity extends Activity implements XListView.IXListViewListener,ItemSelectedListener,View.OnClickListener {

    private TextView title;    //标题
    private XListView mXListView;
    private RequestQueue rq;
    private LlJsonHttp request;
    private LoadingDialog mLoadingDialog;
    /**
     * total stays -1 until a successful reply sets it; onLoadMore treats -1 as unknown and only
     * closes the footer.
     */
    private int page = 1, total = -1;
    private List<ShopsBean> listAll;  //查询的所有集合
    private ShangxiajiaShenqinglistAdapter shangxiajiaShenqinglistAdapter;
    private int flat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_xlistview);
        findViewById(R.id.shop_title_back).setOnClickListener(this);

        title = (TextView) findViewById(R.id.shop_title_tv);
        title.setText("申请记录");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // The first page is loaded once here; after that, onRefresh and onLoadMore drive loading.
        loadData(page);
    }


    private void loadData(final int page) {
        // Cancelling the in-flight request keeps a late reply for an older page from being merged
        // into the list.
        if (request != null) {
            request.cancel();
        }
        if (page == 1) {
            // A load-more request just cancelled would have ended the footer itself.
            mXListView.stopLoadMore();
        }
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        request = new LlJsonHttp(JimaiShenqingListActivity.this, Method.GET, "jmstore/SQJMPListServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Stopping only the indicator that matches this request's kind leaves the
                    // other gesture's state alone.
                    if (page != 1) {
                        mXListView.stopLoadMore();
                    } else {
                        mXListView.stopRefresh();
                    }
                    // listAll is created even when the reply is an error, so onItemClicked can
                    // check its size.
                    if (listAll == null) {
                        listAll = new ArrayList<ShopsBean>();
                    }

                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        JSONArray array = new JSONArray(obj.getString("sqjmpList"));
                        // onLoadMore compares total with page, so total works as a page count.
                        total = obj.getInt("total");
                        if (listAll == null) {
                            listAll = new ArrayList<ShopsBean>();
                        }else if (page == 1) {
                            listAll.clear();
                        }
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject json = array.getJSONObject(i);
                            try {
                                ShopsBean bean= VolleyHttp.getGson().fromJson(json.toString(), ShopsBean.class);
                                listAll.add(bean);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // Later pages reuse the adapter created by a page-1 reply and give it the
                        // whole accumulated list.
                        if (page == 1) {
                            shangxiajiaShenqinglistAdapter = new ShangxiajiaShenqinglistAdapter(JimaiShenqingListActivity.this, listAll);
                            shangxiajiaShenqinglistAdapter.setOnItemSelectedChangeListener(JimaiShenqingListActivity.this);
                            mXListView.setAdapter(shangxiajiaShenqinglistAdapter);
                        }else {
                            shangxiajiaShenqinglistAdapter.notiDataChange(listAll);
                            shangxiajiaShenqinglistAdapter.notifyDataSetChanged();
                        }

                    } else {
                        // A missing "flat" makes getInt throw, which goes to the catch block: both
                        // indicators stop and page is moved back.
                        if (jsonObject.getInt("flat") == 99) {
                            ToastUtil.reLogin(JimaiShenqingListActivity.this, true);
                        } else {
                            ToastUtil.show(JimaiShenqingListActivity.this, jsonObject.getString("desc"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mXListView.stopLoadMore();
                    mXListView.stopRefresh();
                    // For example, if page 2 fails, page returns to 1, so the next load-more asks
                    // for page 2 again.
                    if (page != 1) {
                        JimaiShenqingListActivity.this.page = page - 1;
                    }
                    ToastUtil.show(JimaiShenqingListActivity.this, "加载失败，解析数据异常！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                if (page != 1) {
                    JimaiShenqingListActivity.this.page = page - 1;
                }
                ToastUtil.show(JimaiShenqingListActivity.this, "网络错误");
            }
        });
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        rq.add(request);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the reply clear listAll and rebuild the adapter.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // For example, with total 3: at page 2 another page loads; at page 3 the "已加载全部" toast
        // appears.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {
            page++;
            loadData(page);
        } else {
            ToastUtil.show(JimaiShenqingListActivity.this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }



    @Override
    public void onItemSelectedChanged(int position, boolean selected) {
    }

    @Override
    public void onItemClicked(int position) {
        // The check stops an empty or not-yet-loaded list from being indexed.
        if(listAll!=null && listAll.size()!=0)
        {
            ShopsBean bean=listAll.get(position);
            Intent in=new Intent();
            in.setClass(this,ShenheCaozuoActivity.class);
            // The review screen receives the record's fields as separate extras under these keys.
            in.putExtra("funcid",bean.getFuncid());
            in.putExtra("applyamount",bean.getApplyamount());
            in.putExtra("stockres",bean.getStockres());
            in.putExtra("name",bean.getName());
            in.putExtra("price",bean.getNewprice());
            in.putExtra("prodid",bean.getProdid());
            in.putExtra("unit",bean.getUnit());
            in.putExtra("guige",bean.getGuige());
            in.putExtra("jmid",bean.getJmid());
            startActivity(in);
        }
    }

    /**
     * "拒绝" sends a flat of 1, which becomes status -1; "确定" sends 0, which becomes status 1.
     */
    private void ShengheDialog(final int position)
    {
        AlertDialog dialog =new AlertDialog.Builder(this).setTitle("是否审核通过")
                .setMessage("该产品为执行里长添加，是否审核通过")
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Shenheshanghu(position,1);
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Shenheshanghu(position,0);
                    }
                }).create();
        dialog.show();
    }

    private void Shenheshanghu(final int position,final int flat)
    {
        if (rq == null) {
            rq = VolleyHttp.getAppRequestQueue(this);
        }
        if (mLoadingDialog == null) {
            // Created once and made non-cancelable, so the user can't dismiss it while the
            // decision is being submitted.
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setCancelable(false);
        }
        mLoadingDialog.setTitle("提交中");
        mLoadingDialog.show();

        Map<String,Object> reMap=new HashMap<>();
        reMap.put("dealershipId",listAll.get(position).getDEALERSHIPID());
        reMap.put("act",2);
        if(flat==1)
        {
            reMap.put("status",-1);  //拒绝
        }else{
            reMap.put("status",1);  //通过
        }
        LlJsonHttp request = new LlJsonHttp(JimaiShenqingListActivity.this, Method.POST, "lizhang/LiZhangManageCheck", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                        // The dialog is dismissed before parsing, so a malformed reply doesn't
                        // leave it on screen.
                        mLoadingDialog.dismiss();
                        JSONObject jsonObject = new JSONObject(response);
                        if(jsonObject!=null && jsonObject.has("flat") && jsonObject.getInt("flat")==0){
                            ToastUtil.show(JimaiShenqingListActivity.this, jsonObject.getString("desc"));
                            // On success the screen closes after the server's message is shown.
                            finish();
                        }else{
                            ToastUtil.show(JimaiShenqingListActivity.this, jsonObject.getString("desc"));
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only removes the loading dialog; no message is shown.
                mLoadingDialog.dismiss();
            }
        });
        rq.add(request);
    }

    @Override
    public void onClick(View v) {
        // Only the title-bar back button is handled; it closes the screen.
        switch(v.getId())
        {
            case R.id.shop_title_back:   // 返回
                finish();
                break;
        }
    }
}
