/*
 * Lists the current merchant's products for the video advertising slot page by page in a
 * pull-to-refresh XListView and lets a tapped item be switched in or out of the slot. loadData
 * posts the merchant's signing ID and the current page; the handler replaces the list on page 1,
 * appends on later pages and builds or refreshes a ViewADListAdapter. onRefresh, onLoadMore and
 * both handlers share page and total the same way: refresh resets to page 1, load-more advances
 * while page is below total, and failures roll page back. A tap posts the product ID with the
 * signing ID to a separate endpoint and, on success, flips that row in the adapter.
 */
package com.solnerio.app.shop.shopinfo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.ViewADListAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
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

public class VideoADMangerActivity extends Activity implements ItemSelectedListener, XListView.IXListViewListener {

    /**
     * Built on the first successful response and reused afterwards.
     */
    private ViewADListAdapter adapter;
    private XListView mXListView;
    /**
     * Filled by the list responses and shared with the adapter; item callbacks index into it by
     * list position.
     */
    private List<PutAwayBean> listAll;
    private LoadingDialog mLoadingDialog;
    SolnerioApplication app;
    private RequestQueue rq;

    /**
     * 1-based number of the page most recently requested.
     */
    private int page = 1;
    /**
     * -1 until a successful response sets the server's total, which stops load-more once page
     * reaches it.
     */
    private int total = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the framework requires for window features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_order_break);
        app = (SolnerioApplication) this.getApplication();
        findAndSetOn();
    }

    private void findAndSetOn() {
        findViewById(R.id.shop_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.shop_title_tv)).setText("视频广告位管理");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // Must be set before loadData adds the first request.
        rq = VolleyHttp.getAppRequestQueue(this);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Existing rows remain until the page-1 response clears them.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Without a known total, the current page is requested again rather than advanced.
        if (total == -1) {
            loadData();
        } else {
            // With total 2, page 2 is the last: a further pull shows the toast and closes the
            // footer.
            if (page >= total) {
                ToastUtil.show(VideoADMangerActivity.this, "已加载全部");
                mXListView.stopLoadMore();
            } else {
                // Advanced before the request; the failure paths step it back.
                page++;
                loadData();
            }
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        // The list request uses the lowercase qianyueid key, while the tap request uses qianYueId.
        reMap.put("qianyueid", app.getUser_2().getQianYueId());
        reMap.put("page", page);
        LlJsonHttp request = new LlJsonHttp(VideoADMangerActivity.this, Request.Method.POST,
                "shop/AdvertisingList", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (listAll == null) {
                    listAll = new ArrayList<PutAwayBean>();
                }
                // Both indicators stop whatever the outcome, since either gesture may have started
                // the request.
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                try {
                    Log.e("response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // obj and upperList are read as strings and re-parsed, so nested JSON and
                        // JSON inside a string both work.
                        JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                        JSONArray array = new JSONArray(obj.getString("upperList"));
                        total = obj.getInt("total");
                        // Page 1 replaces the list so a refresh does not duplicate rows; later
                        // pages append.
                        if (page == 1) {
                            listAll.clear();
                        }
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            JSONObject json = array.getJSONObject(i);
                            // Items Gson cannot map are dropped silently, so the list can be
                            // shorter than upperList.
                            try {
                                PutAwayBean bean = VolleyHttp.getGson().fromJson(json.toString(),
                                        PutAwayBean.class);
                                listAll.add(bean);
                            } catch (JsonSyntaxException e) {
                            }
                        }
                        // The first success creates the adapter, registers this activity for
                        // selection and click callbacks and gives it the queue.
                        if (adapter == null) {
                            adapter = new ViewADListAdapter(VideoADMangerActivity.this, listAll);
                            adapter.setOnItemSelectedChangeListener(VideoADMangerActivity.this);
                            adapter.setRequestQueue(rq);
                            mXListView.setAdapter(adapter);
                        } else {
                            adapter.notiDataChange(listAll);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Any non-zero flat, including 99, only shows the server's desc text;
                        // there is no re-login branch here.
                        ToastUtil.show(VideoADMangerActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure steps page back so the next load-more retries the same page,
                    // e.g. failed page 3 leaves page 2.
                    if (page > 1) page--;
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors roll page back the same way and close both indicators.
                if (page > 1) page--;
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
            }
        });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // Stores the checked state on the bean at that position.
        listAll.get(position).setSelected(checked);
    }

    @Override
    public void onItemClicked(int position) {
        // Nothing is sent until at least one page has loaded.
        if (listAll != null && listAll.size() != 0) {
            mangerProcuct(position);
        }
    }

    private void mangerProcuct(final int postion) {
        // The dialog is created once and reused for later taps.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            mLoadingDialog.setTitle("设置中");
        }
        mLoadingDialog.show();
        PutAwayBean bean = listAll.get(postion);
        Map<String, Object> reMap = new HashMap<String, Object>();
        // Unlike the list request, this one sends both the product ID and the signing ID.
        reMap.put("productId", bean.getProductid());
        reMap.put("qianYueId", app.getUser_2().getQianYueId());
        LlJsonHttp request = new LlJsonHttp(VideoADMangerActivity.this, Request.Method.POST,
                "shop/AddWealProdServlet", reMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);
                    // Dismissed before parsing so the dialog closes even when the JSON is
                    // malformed.
                    mLoadingDialog.dismiss();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // Success updates only that row through the adapter; the list is not
                        // reloaded.
                        adapter.changeState(postion);
                    } else {
                        ToastUtil.show(VideoADMangerActivity.this, jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(VideoADMangerActivity.this, "网络错误");
            }
        });
        // The application queue is fetched again before the request is added.
        rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
    }

}
