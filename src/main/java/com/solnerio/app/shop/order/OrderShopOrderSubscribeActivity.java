/*
 * Shows a paged list of orders fetched from the TownOemorderListServlet endpoint, filtered by
 * state 3 and the warehouse id stored in ShopSP. onResume and onRefresh reset the page to 1 and
 * call loadData, while onLoadMore moves forward only while the page is below the total page count
 * from the last response. loadData's listener turns the returned datas array into Order beans,
 * replacing the shared list on page 1 and appending to it on later pages. On page 1 it builds a
 * new adapter; on later pages it pushes the grown list to that adapter. A failed request steps the
 * page counter back so the same page is asked for again. Tapping a row copies that order's fields
 * into extras and opens DianpuOrderDetailActivity, and a selection change reported by the adapter
 * reloads from page 1.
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
import android.widget.ImageView;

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
import com.solnerio.app.qrcode.CaptureActivity;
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

public class OrderShopOrderSubscribeActivity extends Fragment implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
    /**
     * Set in onAttach, which runs before onCreateView, so findAndSetOn can already use it to get
     * the request queue.
     */
    private Activity mActivity;
    private int markingJin;
    private final String markingJinKey = "markingJin";
    private XListView mXListView;
    /**
     * Created on the first successful response and shared with the adapter; onItemClicked indexes
     * into it by row position.
     */
    private List<Order> list;
    private OrderSudiOrderSubscribeAdapter mOrderSubscribeAdapter;
    private RequestQueue rq;
    private SolnerioApplication app;
    private int tuan;
    private final int pageSize = 2;
    /**
     * 1-based page last requested; it moves back by one when a later page fails, so the next
     * load-more asks for that page again.
     */
    private int page = 1;
    /**
     * Stays -1 until the first successful response sets it from totalPage. While it is -1, a
     * load-more before any data arrives only stops the footer.
     */
    private int total = -1;
    private ImageView imageView;
    private ProgressLinearLayout mProgressLinearLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_shop_order_subscribe, container, false);
        findAndSetOn(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    /**
     * Reloads from page 1, including on first display, so the list is replaced rather than
     * appended to.
     */
    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        loadData(page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // No response has set total yet, so the footer is stopped without asking for a page that
        // may not exist.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {
            page++;
            loadData(page);
        } else {
            ToastUtil.show(mActivity, "已加载全部");
            mXListView.stopLoadMore();
        }


    }

    /**
     * The progress view stays up until the first response calls showContent or shows an error
     * text.
     */
    private void findAndSetOn(View rootView) {
        mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
        mXListView = (XListView) rootView.findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        mProgressLinearLayout.showProgress();
        rq = VolleyHttp.getAppRequestQueue(mActivity);
    }

    /**
     * Any change reported by the adapter re-fetches the whole list from page 1 rather than
     * updating one row.
     */
    @Override
    public void onItemSelectedChanged(int position, boolean selected) {
        onRefresh();
    }

    @Override
    public void onItemClicked(int position) {
        // position is used directly as an index into list, so it assumes the adapter rows are in
        // the same order as list.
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
        in.setClass(mActivity, DianpuOrderDetailActivity.class);
        startActivity(in);

    }

    @Override
    public void onClick(View v) {
        // Only imageView2 is handled; it opens the scanner with action 1.
        switch (v.getId()) {
            case R.id.imageView2:
                Intent intent = new Intent();
                intent.setClass(mActivity, CaptureActivity.class);
                intent.putExtra("action", 1);
                startActivity(intent);

                break;
            default:
                break;
        }

    }

    /**
     * The page argument is captured by both listeners, so a rollback uses the page this request
     * was for, even if the field has changed since.
     */
    private void loadData(int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("whid", ShopSP.getwhid(mActivity));
        reMap.put("state",3);
        LlJsonHttp request = new LlJsonHttp(mActivity, Request.Method.POST, "yixianyipin/TownOemorderListServlet",
                reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Both pull indicators are stopped before parsing, so they clear even if the body
                // turns out to be bad JSON.
                mProgressLinearLayout.showContent();
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                try {

                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject dataObject = new JSONObject(jsonObject.getString("obj"));
                        // Refreshed on every successful response, so onLoadMore always compares
                        // against the latest page count.
                        total = dataObject.getInt("totalPage");
                        JSONArray jArray = new JSONArray(dataObject.getString("datas"));

                        int len = jArray.length();

                        // Page 1 clears the existing list so a refresh replaces the rows; later
                        // pages keep the old rows and append.
                        if (list == null) {
                            list = new ArrayList<Order>();
                        } else if (page == 1) {
                            list.clear();
                        }
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            // An item Gson cannot map is dropped without notice, so a page can add
                            // fewer rows than datas holds.
                            try {
                                Order nBean = VolleyHttp.getGson().fromJson(json.toString(), Order.class);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {

                            }
                        }
                        // Page 1 with no rows shows the empty-order text instead of an adapter.
                        // Otherwise a new adapter is attached together with this fragment as its
                        // selection listener.
                        if (page == 1) {

                            if (list == null || list.size() == 0) {
                                mProgressLinearLayout.showErrorText("暂无订单");
                            } else {
                                mOrderSubscribeAdapter = new OrderSudiOrderSubscribeAdapter(mActivity, list);
                                mOrderSubscribeAdapter.setOnItemSelectedChangeListener(OrderShopOrderSubscribeActivity.this);
                                mXListView.setAdapter(mOrderSubscribeAdapter);
                                mOrderSubscribeAdapter.setRequestQueue(rq);
                            }
                        } else {
                            // Later pages reuse the adapter made on page 1 and pass it the whole
                            // grown list.
                            mOrderSubscribeAdapter.notiDataChange(list);
                            mOrderSubscribeAdapter.notifyDataSetInvalidated();
                        }

                    } else {
                        // A missing or non-zero flat shows the server's desc text, and the list
                        // and page counter are left unchanged.
                        ToastUtil.show(mActivity, jsonObject.getString("desc"));
                    }

                } catch (JSONException e) {
                    // A JSON error, such as a missing obj or datas key, shows the empty text only
                    // when nothing has been loaded yet.
                    if (list == null || list.size() == 0) {
                        mProgressLinearLayout.showErrorText("暂无订单");
                    }
                    // For example, if page 3 fails, the field goes back to 2, so the next
                    // load-more asks for page 3 again.
                    if (page > 1) {
                        OrderShopOrderSubscribeActivity.this.page = page - 1;
                    }
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                if (page > 1) {
                    OrderShopOrderSubscribeActivity.this.page = page - 1;
                }
                // The network-error text replaces the list area only when there are no rows;
                // otherwise the rows stay and only a toast is shown.
                if (list == null || list.size() == 0) {
                    mProgressLinearLayout.showErrorText("网络错误");
                }
                ToastUtil.show(mActivity, "网络错误");
            }
        });
        rq.add(request);
    }
}
