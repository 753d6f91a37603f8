/*
 * Shows a paged list of frozen-fund records. loadData posts the page number and signing id to
 * shop/FindFreeze, and the JSON "dataset" is converted into ShopFreezeBean items held in one
 * shared list. A first-page response replaces the list and creates a fresh adapter, while later
 * pages append and notify the existing adapter. Pull-to-refresh and filter selection reset page to
 * 1, and load-more advances page until it reaches the server's total. page, total and list are
 * shared between these listeners and each response handler.
 */
package com.solnerio.app.shop.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.BillFilterAdapter;
import com.solnerio.app.adapter.ShopFreezeAdapter;
import com.solnerio.app.bean.ShopFreezeBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopFilterBill;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;
import com.solnerio.app.view.textdrawable.BillFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 冻结资金明细
 *
 */
public class ShopWalletFreezeBillActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener, BillFilterAdapter.OnBillFilterSelected {
    /**
     * Signing id read once from ShopSP and sent with every request.
     */
    private long qianId;
    private long cardId;
    /**
     * The 1-based page last requested. Load-more advances it, and a parse failure on a later page
     * rolls it back.
     */
    private int page = 1;
    /**
     * Compared with page as a page count. It stays -1 until the first successful response and is
     * overwritten by each one after that.
     */
    private int total = -1;

    private TextView tvTitle;

    private RequestQueue rq;
    private XListView mXListView;
    private ShopFreezeAdapter mAdapter;
    /**
     * Shared by all responses. It is created by the first success and cleared when a later page-1
     * response arrives.
     */
    private List<ShopFreezeBean> list;
    private ProgressLinearLayout mProgressLinearLayout;
    private RelativeLayout sele;

    private PopFilterBill mPopSelectAboutOrder;

    String name;

    /**
     * Filter key replaced by onBillFilterSelected.
     */
    private String mark = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除头
        setContentView(R.layout.activity_shop_bill);
        SolnerioApplication application = (SolnerioApplication) getApplication();
        qianId = ShopSP.getQianyueid(this);
        cardId = ShopSP.getCardid(this);

        findAndSetOn();
    }

    private void findAndSetOn() {
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();
        View iv_back = findViewById(R.id.shop_title_back);
        iv_back.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        tvTitle.setText("冻结资金明细");

        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        rq = VolleyHttp.getAppRequestQueue(this);
        // The first page loads at startup, and the progress view set above stays until a response
        // arrives.
        loadData(page);
    }

    @Override
    public void onRefresh() {
        // The list is cleared when the page-1 response is parsed, not here, so the old rows stay
        // visible until then.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // A total of -1 stops load-more without sending a request.
        if (total == -1) {
            mXListView.stopLoadMore();
            return;
        } else if (page < total) {
            page++;
            loadData(page);
        } else {
            ToastUtil.show(this, "已加载全部");
            mXListView.stopLoadMore();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_title_back:
                finish();
                break;
            case R.id.shop_title_select:
                if (mPopSelectAboutOrder == null) {
                    mPopSelectAboutOrder = new PopFilterBill(this, this);
                }
                mPopSelectAboutOrder.show(sele);
                break;
            default:
                break;
        }
    }

    private void loadData(final int page1) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("currentPage", page1);
        reMap.put("qianyueid", qianId);
        LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
                "shop/FindFreeze", reMap, new Response.Listener<String>() {
            // The listener keeps the page it asked for, so a response is handled by its own page
            // even if the field has since changed.
            int page = page1;

            @Override
            public void onResponse(String response) {
                // Both spinners are stopped whichever gesture started the request, and the
                // progress view is replaced before parsing.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                mProgressLinearLayout.showContent();
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // flat 0 is success. Any other value shows the server's "desc" text, and a
                    // missing "desc" throws into the catch below.
                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                        JSONArray jArray = new JSONArray(jsonObject2.getString("dataset"));
                        total = jsonObject2.getInt("total");
                        int len = jArray.length();
                        // Clearing on a page-1 response makes refresh and filtering replace the
                        // rows instead of appending to them.
                        if (list == null) {
                            list = new ArrayList<ShopFreezeBean>();
                        } else if (page == 1) {
                            list.clear();
                        }

                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            // An item Gson cannot convert is skipped, so the rest of the page
                            // still loads.
                            try {
                                ShopFreezeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), ShopFreezeBean.class);
                                list.add(nBean);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // For page 1 a new adapter is built, or an empty list shows the no-records
                        // text. Later pages push the whole list into the existing adapter.
                        if (page == 1) {
                            if (list == null || list.size() == 0) {
                                mProgressLinearLayout.showErrorText("暂无该类型明细");
                            } else {
                                mAdapter = new ShopFreezeAdapter(ShopWalletFreezeBillActivity.this, list);
                                mXListView.setAdapter(mAdapter);
                            }
                        } else {
                            mAdapter.notiDataChange(list);
                            mAdapter.notifyDataSetChanged();
                        }

                    } else {

                        ToastUtil.show(ShopWalletFreezeBillActivity.this, jsonObject.getString("desc"));
                    }

                } catch (JSONException e) {
                    // This rolls page back after a failed parse. For example, if page 3 fails the
                    // field returns to 2, so the next load-more asks for 3 again.
                    if (page > 1) {
                        ShopWalletFreezeBillActivity.this.page = page - 1;
                    }
                    if (list == null || list.size() == 0) {
                        mProgressLinearLayout.showErrorText("暂无记录");
                    }
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // A network error closes the whole screen rather than keeping the rows already
                // loaded.
                finish();
                ToastUtil.show(ShopWalletFreezeBillActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {

    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onBillFilterSelected(BillFilter filter) {
        // A null filter is ignored. Otherwise the title shows the filter's name and the first page
        // reloads behind the progress view.
        if (filter != null) {
            tvTitle.setText(filter.getFilterName());
            mark = filter.getFilter();
            page = 1;
            mProgressLinearLayout.showProgress();
            loadData(page);
        }
    }

}
