/*
 * Shows a paged list of products fetched from "lizhang/ListMerchantsProductOfLizhangServlet", with
 * pull-to-refresh, load-more, and a detail screen for a tapped row. onCreate, onResume, onRefresh
 * and onLoadMore all call loadData with the shared page counter. loadData cancels any request
 * still in flight, so only the newest response changes the list. On success, page 1 rebuilds the
 * adapter and later pages append to the same list; a failure moves page back one so that the next
 * load-more asks for the same page again.
 */
package com.solnerio.app.shop;

import android.app.Activity;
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
import com.solnerio.app.adapter.XiashuShanghuChanpingListAdapter;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.XiashuchangpingListDetailActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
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

/**
 * 下属商户产品
 */
public class XiashuShanghuChanpingListActivity extends Activity implements
        View.OnClickListener, XListView.IXListViewListener,ItemSelectedListener {
    private XListView mXListView;
    private TextView header;
    /**
     * Page number of the latest request, starting at 1. onLoadMore raises it before the request is
     * sent, and the failure paths lower it again.
     */
    private int page = 1;
    /**
     * Stays -1 until a successful response sets it from "total". Until then load-more only stops
     * the footer.
     */
    private int totalPage = -1;
    /**
     * Stays null until the first successful response creates it. Each adapter is built on this
     * same instance, so rows appended here appear once the adapter is invalidated.
     */
    private List<NearLifeBean> list;
    /**
     * Kept so that the next loadData call can cancel it before sending a new one.
     */
    private LlJsonHttp request;
    private XiashuShanghuChanpingListAdapter mXiashuShanghuChanpingListAdapter;
    private ProgressLinearLayout mProgressLinearLayout;
    private String titlename;
    private RequestQueue rq;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tuijianchanping);
        mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
        titlename = getIntent().getStringExtra("titlename");
        findAndSetOn();

    }

    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
        if(StringUtil.isNotEmpty(titlename)){
            tvTitle.setText(titlename);
        }else{
            tvTitle.setText("商户上架的产品");
        }
        header = (TextView)findViewById(R.id.main_header);
        header.setVisibility(View.GONE);
        header.setOnClickListener(this);
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);

        // The queue must exist before loadData runs, because loadData adds its request to rq.
        rq = VolleyHttp.getAppRequestQueue(this);
        mProgressLinearLayout.showProgress();
        loadData(page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 here reloads the first page each time the screen returns to the
        // front, for example after the detail screen. On first start this follows the load from
        // onCreate, and that earlier request is cancelled.
        page = 1;
        loadData(page);
    }

    /**
     * The parameter hides the page field. The callbacks use the captured value to know which page
     * a response belongs to, and they write the field through the outer this.
     */
    private void loadData(final int page) {
        if (request != null) {
            request.cancel();
        }
        final Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("page", page);
        request = new LlJsonHttp(XiashuShanghuChanpingListActivity.this, Method.POST,
                "lizhang/ListMerchantsProductOfLizhangServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        mProgressLinearLayout.showContent();
                        try {
                            // Both indicators are stopped, so a load-more or refresh whose request
                            // this one cancelled does not keep spinning.
                            mXListView.stopLoadMore();
                            mXListView.stopRefresh();
                            // On page 1 the old rows are cleared before parsing, so a refresh
                            // never shows stale rows mixed with new ones.
                            if (page == 1 && list != null) {
                                list.clear();
                                if (mXiashuShanghuChanpingListAdapter != null) {
                                    mXiashuShanghuChanpingListAdapter.notifyDataSetChanged();
                                }
                            }
                            JSONObject jsonObject = new JSONObject(response);
                            // "flat" equal to 0 marks success. A missing or non-zero "flat" goes
                            // to the else branch, which shows the server's "desc".
                            if (jsonObject != null && jsonObject.has("flat")&& jsonObject.getInt("flat") == 0) {
                                JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
                                JSONArray jArray = new JSONArray(jsonObject2.getString("upperList"));
                                // onLoadMore compares page with this value, so "total" is used as
                                // a page count. For example, with total 3 and page 3, load-more
                                // shows "已加载全部" instead of sending a request.
                                totalPage = jsonObject2.getInt("total");
                                int len = jArray.length();
                                if (list == null) {
                                    list = new ArrayList<NearLifeBean>();
                                }else{
                                    if (page == 1) {
                                        list.clear();
                                    }
                                }
                                // An entry that Gson cannot parse is dropped, so the list can grow
                                // by fewer than len rows; len is still passed to the adapter.
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray.getJSONObject(i);
                                    try{
                                        NearLifeBean nBean = VolleyHttp.getGson().fromJson(json.toString(), NearLifeBean.class);
                                        list.add(nBean);
                                    }catch(JsonSyntaxException e){
                                        // skip entries that cannot be parsed
                                    }
                                }
                                // Page 1 always gets a new adapter. When it is empty, "暂无数据"
                                // covers the list and no item listener or queue is attached.
                                if (page == 1) {
                                    if (list == null || list.size() == 0) {
                                        mXiashuShanghuChanpingListAdapter = new XiashuShanghuChanpingListAdapter(
                                                XiashuShanghuChanpingListActivity.this, list, len);
                                        mXListView.setAdapter(mXiashuShanghuChanpingListAdapter);
                                        mXiashuShanghuChanpingListAdapter.notifyDataSetChanged();
                                        mProgressLinearLayout.showErrorText("暂无数据");
                                    } else {
                                        mXiashuShanghuChanpingListAdapter = new XiashuShanghuChanpingListAdapter(
                                                XiashuShanghuChanpingListActivity.this, list, len);
                                        mXListView.setAdapter(mXiashuShanghuChanpingListAdapter);
                                        mXiashuShanghuChanpingListAdapter.setOnItemSelectedChangeListener(XiashuShanghuChanpingListActivity.this);
                                        mXiashuShanghuChanpingListAdapter.setRequestQueue(rq);
                                    }
                                } else {
                                    // For later pages the rows are already in the shared list, so
                                    // the adapter built for page 1 only needs invalidating.
                                    mXiashuShanghuChanpingListAdapter.notifyDataSetInvalidated();
                                }
                            } else {
                                // If "desc" is missing, getString throws a JSONException, which
                                // the catch below handles.
                                ToastUtil.show(XiashuShanghuChanpingListActivity.this, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            // Undoes the increment from onLoadMore. For example, a load-more that
                            // moved page from 2 to 3 sets it back to 2, so the next load-more asks
                            // for page 3 again.
                            if (page > 1) {
                                XiashuShanghuChanpingListActivity.this.page = page - 1;
                            }
                            if (list == null || list.size() == 0) {
                                mProgressLinearLayout.showErrorText("暂无数据");
                            }
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same page rollback for network errors. Rows already loaded stay visible;
                        // with no rows, a full-screen "网络错误" is shown instead.
                        if (page > 1) {
                            XiashuShanghuChanpingListActivity.this.page = page - 1;
                        }
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        if (list == null || list.size() == 0) {
                            mProgressLinearLayout.showErrorText("网络错误");
                        } else {
                            mProgressLinearLayout.showContent();
                        }
                        ToastUtil.show(XiashuShanghuChanpingListActivity.this, "网络错误");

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


        }
    }
    @Override
    public void onRefresh() {
        page = 1;
        loadData(page);
    }

    @Override
    public void onLoadMore() {
        // -1 means no successful response has set totalPage yet, so there is nothing to compare
        // against.
        if (totalPage == -1) {
            mXListView.stopLoadMore();
        } else {
            if (page < totalPage) {
                page++;
                loadData(page);
            } else {
                ToastUtil.show(XiashuShanghuChanpingListActivity.this, "已加载全部");
                mXListView.stopLoadMore();
            }
        }
    }
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
    }

    @Override
    public void onItemClicked(int position) {
        // The position is used directly as an index into list.
        NearLifeBean nearLifeBean = list.get(position);
        Intent intent = new Intent();
        intent.setClass(this,XiashuchangpingListDetailActivity.class);
        // Passes five fields of the chosen bean to the detail screen under these extra keys.
        intent.putExtra("CURPRODUCTID",nearLifeBean.getProductid());
        intent.putExtra("Dist", nearLifeBean.getDist());
        intent.putExtra("money", nearLifeBean.getMoney());
        intent.putExtra("movestock", nearLifeBean.getMovestock());
        intent.putExtra("descrip",nearLifeBean.getDescrip());
        startActivity(intent);

    }
}
