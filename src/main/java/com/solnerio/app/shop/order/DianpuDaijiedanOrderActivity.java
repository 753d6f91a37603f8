/*
 * Fragment that lists state-1 orders for the shop id stored by ShopSP, with pull-to-refresh and
 * load-more paging. onResume, onRefresh and selection changes reset page to 1 and call loadData;
 * onLoadMore moves to the next page while it is below the totalPage from the last reply. loadData
 * posts through the shared Volley queue, and its callbacks rebuild or extend list, set up or
 * update the adapter, and move page back by one when a later page fails. Tapping a row copies that
 * order's fields into an Intent for DianpuOrderDetailActivity. onAttach must run before
 * onCreateView, because findAndSetOn needs mActivity to get the queue.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.OrderSudiOrderSubscribeAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianpuDaijiedanOrderActivity extends Fragment implements View.OnClickListener,
        XListView.IXListViewListener, ItemSelectedListener {
    private ProgressLinearLayout mProgressLinearLayout;
    private XListView mXListView;
    /**
     * Current 1-based page number, set ahead of each request and moved back when a request for a
     * later page fails.
     */
    private int page = 1;
    /**
     * Page count from the last successful reply's totalPage.
     */
    private int total = -1;
    private SolnerioApplication app;
    /**
     * Stays null until the first successful reply creates it; page-1 replies clear it and later
     * pages append to it.
     */
    private List<Order> list;
    private Activity mActivity;
    private OrderSudiOrderSubscribeAdapter mOrderSubscribeAdapter;
    private RequestQueue rq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_shop_order_subscribe, container, false);
        findAndSetOn(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The context is cast to Activity, which is then used for requests, toasts, the adapter
        // and the detail Intent.
        mActivity = (Activity) context;
    }
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新加载界面信息
        page = 1;
        loadData(page);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        // A total of -1, before the first reply, ends paging without a request.
        if (total == -1) {
            mXListView.stopLoadMore();
            return;
        } else if (page < total) {
            page += 1;
            loadData(page);
        } else {
            ToastUtil.show(mActivity, "已加载全部");
            mXListView.stopLoadMore();
        }

    }

    private void findAndSetOn(View rootView){
        mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
        mXListView = (XListView) rootView.findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // The progress view stays up until a reply arrives, and onResponse switches it to content.
        mProgressLinearLayout.showProgress();
        // This needs mActivity, so onAttach has to run before onCreateView.
        rq = VolleyHttp.getAppRequestQueue(mActivity);


    }



    /**
     * 选中状态变化后刷新列表
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        onRefresh();
    }

    /**
     * 跳转到订单的详情界面
     */
    @Override
    public void onItemClicked(int position) {
        Intent in = new Intent();
        in.putExtra("id", list.get(position).getId());
        in.putExtra("createtime", list.get(position).getCreatetime());
        in.putExtra("name", list.get(position).getName());
        in.putExtra("nums", list.get(position).getNums());
        in.putExtra("latitude", list.get(position).getLatitude());
        in.putExtra("ordernums", list.get(position).getOrdernums());
        in.putExtra("state", list.get(position).getState());
        in.putExtra("emsname", list.get(position).getEmsname());
        in.putExtra("emsnumber", list.get(position).getEmsnumber());
        in.putExtra("longitude", list.get(position).getLongitude());
        in.putExtra("prodname", list.get(position).getName());
        in.putExtra("oneprice", list.get(position).getOneprice());
        in.putExtra("orderallprice", list.get(position).getOrderallprice());
        // Intent extras keep the last value put for a key, so ordernums ends up carrying
        // getOrdernumber.
        in.putExtra("ordernums", list.get(position).getOrdernumber());
        in.putExtra("paytype", list.get(position).getPaytype());
        in.putExtra("paytype", list.get(position).getPaytype());
        in.putExtra("prodid", list.get(position).getProdid());
        in.putExtra("receivermobile", list.get(position).getReceivermobile());
        in.putExtra("receivername", list.get(position).getReceivername());
        in.putExtra("reduceurl", list.get(position).getReduceurl());
        in.putExtra("reduisurl", list.get(position).getReduisurl());
        in.putExtra("unit", list.get(position).getUnit());
        in.putExtra("unitone", list.get(position).getUnitone());
        in.putExtra("unitthird", list.get(position).getUnitthird());
        in.putExtra("vipaddr", list.get(position).getAddrs());
        in.putExtra("guige", list.get(position).getGuige());
        in.putExtra("guigethird", list.get(position).getGuigethird());
        in.putExtra("guigetwo", list.get(position).getGuigetwo());
        in.putExtra("nums1", list.get(position).getNums1());
        in.setClass(mActivity,DianpuOrderDetailActivity.class);
         startActivity(in);

    }

    @Override
    public void onClick(View v) {
        // No ids are handled, so every click falls through and does nothing.
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 加载订单数据
     */
    private void loadData(int page) {
        Map<String, Object> reMap = new HashMap<>();
        reMap.put("page", page);
        reMap.put("whid", ShopSP.getwhid(mActivity));
        // A fixed state of 1 limits the list to orders in that state.
        reMap.put("state",1);
        LlJsonHttp request = new LlJsonHttp(mActivity,
                Request.Method.POST, "yixianyipin/TownOemorderListServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mProgressLinearLayout.showContent();
                        // Both indicators are stopped because the same callback serves refresh and
                        // load-more.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A flat value of 0 means success; any other value shows the reply's
                            // desc in a toast.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

                                JSONObject objJson = new JSONObject(jsonObject.getString("obj"));
                                total = objJson.getInt("totalPage");
                                JSONArray dataArray = new JSONArray(objJson.getString("datas"));
                                int len = dataArray.length();
                                // For example, if page 2 returns 10 orders after a first page of
                                // 10, list grows to 20 and the adapter is updated.
                                if (list == null) {
                                    list = new ArrayList<Order>();
                                } else if (page == 1) {
                                    list.clear();
                                }
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = dataArray.getJSONObject(i);
                                    // Any item that Gson cannot parse is skipped without notice,
                                    // so a page can add fewer rows than the server sent.
                                    try {
                                        Order nBean = VolleyHttp.getGson().fromJson(
                                                json.toString(), Order.class);
                                        list.add(nBean);

                                    } catch (JsonSyntaxException e) {
                                    }
                                }


                                // A page-1 reply builds a new adapter on each refresh, while later
                                // pages pass the grown list to the existing adapter.
                                if (page == 1) {
                                    if (list == null || list.size() == 0) {
                                        mProgressLinearLayout.showErrorText("暂无订单");
                                    } else {
                                        mOrderSubscribeAdapter = new OrderSudiOrderSubscribeAdapter(mActivity, list);
                                        mOrderSubscribeAdapter.setOnItemSelectedChangeListener(DianpuDaijiedanOrderActivity.this);
                                        mXListView.setAdapter(mOrderSubscribeAdapter);
                                        mOrderSubscribeAdapter.setRequestQueue(rq);
                                    }
                                } else {
                                    mOrderSubscribeAdapter.notiDataChange(list);
                                    mOrderSubscribeAdapter.notifyDataSetInvalidated();
                                }

                            } else {
                                ToastUtil.show(mActivity,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // This branch also catches replies that lack flat-related keys such as
                            // obj, totalPage or datas, because the get calls throw JSONException.
                            if (list == null || list.size() == 0) {
                                mProgressLinearLayout.showErrorText("暂无订单");
                            }
                            e.printStackTrace();
                            // Moving page back lets the next load-more ask for the same page
                            // again.
                            if (page > 1) {
                                DianpuDaijiedanOrderActivity.this.page = page - 1;
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // For example, if load-more requests page 3 and the network fails, the field
                // returns to 2, so the next pull requests page 3 again.
                if (page > 1) {
                    DianpuDaijiedanOrderActivity.this.page = page - 1;
                }
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // The error text replaces the list only when nothing has loaded yet; otherwise the
                // rows already loaded stay visible and only the toast appears.
                if (list == null || list.size() == 0) {
                    mProgressLinearLayout.showErrorText("网络错误");
                }
                ToastUtil.show(mActivity, "网络错误");
            }
        }
        );

        // Volley delivers both callbacks on the main thread, so they can update the views
        // directly.
        rq.add(request);
    }

}
