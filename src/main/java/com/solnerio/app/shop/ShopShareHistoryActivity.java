/*
 * Shows a paged, pull-to-refresh list of share records for the contracted shop, either red packets
 * (action 0) or vouchers (any other action). onCreate reads the mode and shop id, then
 * findAndSetOn picks the title and the initial sign and requests page 1. The sign field picks one
 * of four record lists, and the title pop-up changes it through onPopItemSelected, which goes back
 * to page 1 and reloads. loadData posts page, shop id and sign, and its reply handler shares page,
 * total and list with onRefresh and onLoadMore, replacing the list on page 1 and appending to it
 * otherwise.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ShareHistoryAdapter;
import com.solnerio.app.bean.HongBaoBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.PopSelectAboutOrder;
import com.solnerio.app.view.ProgressLinearLayout;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发放的红包历史
 */
public class ShopShareHistoryActivity extends Activity implements android.view.View.OnClickListener, XListView.IXListViewListener,
        ItemSelectedListener, PopSelectAboutOrder.OnPopItemSelected {

    /**
     * Obtained in findAndSetOn before the first loadData call; every request is added to it.
     */
    private RequestQueue rq;

    private ProgressLinearLayout mProgressLinearLayout;

    private XListView mXListView;
    /**
     * Last page asked for: onRefresh and a filter change reset it to 1, onLoadMore raises it, and
     * a reply that fails to parse lowers it again.
     */
    private int page = 1;
    /**
     * Stays -1 until the first reply, so load-more before then only stops the footer.
     */
    private int total = -1;
    /**
     * Created on the first successful reply and handed to the adapter, so later pages append to
     * the same instance.
     */
    private List<HongBaoBean> list;
    private ShareHistoryAdapter mShareHistoryAdapter;
    /**
     * Contracted shop id from ShopSP, sent as qianyueid with every request.
     */
    private long qianId;
    String name;
    /**
     * Server filter: 1 or 2 in red packet mode, 3 or 4 in voucher mode, with the title text of
     * each pair being available, then revoked.
     */
    private int sign;

    private RelativeLayout sele;
    private PopSelectAboutOrder mPopSelectAboutOrder;
    private int action;// 0红包，其他代金券
    private TextView tvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_findfun);

        SolnerioApplication app = (SolnerioApplication) getApplication();
        // A missing extra gives 0, which is red packet mode.
        action = getIntent().getIntExtra("action", 0);
        qianId = ShopSP.getQianyueid(this);
        name = app.getUser_2().getName();

        findAndSetOn();
    }

    private void findAndSetOn() {

        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        mProgressLinearLayout.showProgress();


        sele = (RelativeLayout) findViewById(R.id.shop_title_select);
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        sele.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        // The screen always starts on the available list of its mode.
        if (action == 0) {
            sign = 1;
            tvTitle.setText("可用红包记录");
        } else {
            sign = 3;
            tvTitle.setText("可用代金券记录");
        }

        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);

        rq = VolleyHttp.getAppRequestQueue(this);

        loadData(page);
    }

    @Override
    public void onRefresh() {
        // With page back at 1, the reply clears the list instead of appending to it.
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // The server's total is compared with the page number as a page count; with total 3,
        // load-more fetches pages 2 and 3, then shows the all-loaded toast.
        if (total == -1) {
            mXListView.stopLoadMore();
        } else if (page < total) {
            page++;
            loadData(page);
        } else {
            ToastUtil.show(ShopShareHistoryActivity.this, "已加载全部");
            mXListView.stopLoadMore();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;

            case R.id.shop_title_back:
                finish();
                break;

            case R.id.shop_title_select:
                // Built once; action is fixed after onCreate, so the labels chosen here stay valid
                // for reuse.
                if (mPopSelectAboutOrder == null) {
                    if (action == 0) {
                        mPopSelectAboutOrder = new PopSelectAboutOrder("可用红包", "已撤销红包", ShopShareHistoryActivity.this,
                                ShopShareHistoryActivity.this);
                    } else {
                        mPopSelectAboutOrder = new PopSelectAboutOrder("可用代金券", "已撤销代金券", ShopShareHistoryActivity.this,
                                ShopShareHistoryActivity.this);
                    }
                }

                mPopSelectAboutOrder.show(sele);
                break;
        }
    }


    /**
     * The parameter shadows the field, so the reply handler works with the page this request was
     * made for, even if the field has changed since.
     */
    private void loadData(final int page) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        reMap.put("qianyueid", qianId);
        reMap.put("sign", sign);

        LlJsonHttp request = new LlJsonHttp(this, Method.POST, "RegUserShareListServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // Both indicators stop and the content view shows before parsing, whatever
                        // the outcome.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        mProgressLinearLayout.showContent();

                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A flat of 0 marks success; any other reply shows the server's desc
                            // text as a toast.
                            if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("sharelist"));

                                // Overwritten by each reply, so it follows the count for the
                                // current sign.
                                total = jsonObject2.getInt("total");
                                int len = jArray.length();
                                if (list == null) {
                                    list = new ArrayList<HongBaoBean>();
                                } else if (page == 1) {
                                    list.clear();
                                }

                                JSONObject json;
                                for (int i = 0; i < len; i++) {
                                    json = jArray.getJSONObject(i);
                                    // An item that Gson cannot map is skipped, so fewer than len
                                    // rows may be added.
                                    try {
                                        HongBaoBean nBean = VolleyHttp.getGson().fromJson(json.toString(), HongBaoBean.class);
                                        list.add(nBean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }

                                // Page 1 builds a fresh adapter and sets it on the list; later
                                // pages pass the grown list to the existing adapter.
                                if (page == 1) {
                                    if (list != null && list.size() != 0) {
                                        mShareHistoryAdapter = new ShareHistoryAdapter(ShopShareHistoryActivity.this, list, name);
                                        mXListView.setAdapter(mShareHistoryAdapter);
                                    } else {
                                        // An empty first page shows placeholder text instead of
                                        // the list.
                                        mProgressLinearLayout.showErrorText("暂无生产记录");
                                    }
                                } else {
                                    mShareHistoryAdapter.setData(list);
                                    mShareHistoryAdapter.notifyDataSetInvalidated();
                                }
                            } else {
                                ToastUtil.show(ShopShareHistoryActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // A malformed reply shows the placeholder only when nothing is listed
                            // yet.
                            if (list == null || list.size() == 0)
                                mProgressLinearLayout.showErrorText("暂无记录");
                            // Lowering the field lets the next load-more ask for the same page
                            // again: a failed page 3 puts page back to 2.
                            if (page > 1) {
                                ShopShareHistoryActivity.this.page = page - 1;
                            }

                            e.printStackTrace();
                        }
                    }


                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // A network failure closes the screen rather than leaving it empty.
                finish();
                ToastUtil.show(ShopShareHistoryActivity.this, "网络错误");
            }
        });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int positon, boolean isChecked) {

    }

    @Override
    public void onItemClicked(int position) {

    }

    @Override
    public void onPopItemSelected(int id) {
        // The pop-up index and the mode together give the sign: in voucher mode, index 1 gives 4.
        int tempSign = 0;

        if (action == 0) {
            if (id == 0) {
                tempSign = 1;
                tvTitle.setText("可用红包");
            } else {
                tempSign = 2;
                tvTitle.setText("已撤销红包");
            }
        } else {
            if (id == 0) {
                tempSign = 3;
                tvTitle.setText("可用代金券");
            } else {
                tempSign = 4;
                tvTitle.setText("已撤销代金券");
            }
        }
        // Picking the filter already shown changes only the title and sends no request.
        if (tempSign != sign) {
            page = 1;
            sign = tempSign;
            loadData(page);
        }
    }
}
