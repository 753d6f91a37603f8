/*
 * Lists the current merchant's products page by page in a pull-to-refresh XListView and lets a
 * tapped item be switched as a special recommendation. loadData sends a GET with marking 1, the
 * merchant's signing ID from the application user and the current page; its response handler
 * replaces the list on page 1, appends on later pages, and creates or refreshes the adapter. page
 * and total are shared between onRefresh, onLoadMore and the handlers: refresh resets page to 1,
 * load-more advances it while it is below total, and failures roll it back. A tap posts the
 * product ID to the recommend endpoint and, on success, asks the adapter to flip that row's state.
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
import com.solnerio.app.adapter.TeBieTuiJianAdapter;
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

public class TeBieTuiJianActivity extends Activity implements
        ItemSelectedListener, XListView.IXListViewListener {
    /**
     * Created on the first successful response; later responses reuse it and hand it the updated
     * list.
     */
    private TeBieTuiJianAdapter adapter;
    private XListView mXListView;
    /**
     * Created on the first response and shared with the adapter; item callbacks index into it by
     * list position.
     */
    private List<PutAwayBean> listAll;
    private LoadingDialog mLoadingDialog;
    private RequestQueue rq;
    /**
     * Sent as the marking parameter of every list request.
     */
    private final int MARKING = 1;

    /**
     * 1-based number of the page most recently requested.
     */
    private int page = 1;
    /**
     * Stays -1 until a successful response supplies the server's total, which onLoadMore compares
     * with page to stop paging.
     */
    private int total = -1;
    SolnerioApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is the order the
        // framework requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shop_order_break);
        // Supplies the logged-in user whose signing ID is sent with every list request.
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
        ((TextView) findViewById(R.id.shop_title_tv)).setText("特别推荐管理");
        mXListView = (XListView) findViewById(R.id.listview_service);
        mXListView.setXListViewListener(this);
        mXListView.setPullLoadEnable(true);
        mXListView.setPullRefreshEnable(true);
        // The queue must be set before loadData, which adds the request to it.
        rq = VolleyHttp.getAppRequestQueue(this);
        loadData();
    }

    @Override
    public void onRefresh() {
        // Old rows stay visible until the page-1 response arrives and clears the list.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Before any successful response, load-more re-requests the current page without advancing
        // it.
        if (total == -1) {
            loadData();
        } else {
            // With total 3, pages 1, 2 and 3 load, then a further pull at page 3 shows the toast
            // and closes the footer.
            if (page >= total) {
                ToastUtil.show(TeBieTuiJianActivity.this, "已加载全部");
                mXListView.stopLoadMore();
            } else {
                // page advances before the request; both failure paths step it back.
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
        reMap.put("marking", MARKING);
        reMap.put("qianYueId", app.getUser_2().getQianYueId());
        reMap.put("page", page);

        LlJsonHttp request = new LlJsonHttp(TeBieTuiJianActivity.this,
                Request.Method.GET, "shop/GoodsWeiUpperServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (listAll == null) {
                            listAll = new ArrayList<PutAwayBean>();
                        }
                        // Both indicators are stopped whatever the outcome, because either gesture
                        // may have started this request.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // flat 0 means success; 99 triggers a re-login and any other value
                            // shows the server's desc text.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // Reading obj and upperList as strings and re-parsing them accepts
                                // both nested JSON and JSON sent as a quoted string.
                                JSONObject obj = new JSONObject(
                                        jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(
                                        obj.getString("upperList"));
                                total = obj.getInt("total");
                                // Page 1 replaces the list so a refresh does not duplicate rows;
                                // later pages append.
                                if (page == 1) {
                                    listAll.clear();
                                }
                                int len = array.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // Items Gson cannot map are skipped silently, so the list can
                                    // be shorter than upperList.
                                    try {
                                        PutAwayBean bean = VolleyHttp
                                                .getGson()
                                                .fromJson(
                                                        json.toString(),
                                                        PutAwayBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // The first success builds the adapter, registers this activity
                                // for item callbacks and gives it the request queue.
                                if (adapter == null) {
                                    adapter = new TeBieTuiJianAdapter(
                                            TeBieTuiJianActivity.this, listAll);
                                    adapter.setOnItemSelectedChangeListener(TeBieTuiJianActivity.this);
                                    adapter.setRequestQueue(rq);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    // The adapter receives the list and then redraws.
                                    adapter.notiDataChange(listAll);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                if (jsonObject != null
                                        && jsonObject.has("flat")
                                        && jsonObject.getInt("flat") == 99) {
                                    ToastUtil.reLogin(
                                            TeBieTuiJianActivity.this, true);
                                } else {
                                    ToastUtil.show(TeBieTuiJianActivity.this,
                                            jsonObject.getString("desc"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure steps page back, e.g. a failed page 3 leaves page 2,
                            // so the next load-more asks for page 3 again.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error closes both indicators and rolls page back as the
                        // parse-failure path does.
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        if (page > 1) {
                            page--;
                        }
                    }
                });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // Records the checked state on the bean at that position, keeping the list in step with
        // the adapter's rows.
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
        // Only the product ID is sent; the server decides the new recommendation state.
        reMap.put("productId", bean.getProductid());
        LlJsonHttp request = new LlJsonHttp(TeBieTuiJianActivity.this,
                Request.Method.POST, "shop/ProdrecommendServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            // The dialog is dismissed before parsing, so it closes even when the
                            // response is not valid JSON.
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // On success only that row is updated through the adapter; the
                                // list is not reloaded.
                                adapter.changeState(postion);
                            } else {
                                ToastUtil.show(TeBieTuiJianActivity.this,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingDialog.dismiss();
                        ToastUtil.show(TeBieTuiJianActivity.this, "网络错误");
                    }
                });
        // The application queue is fetched again before the request is added.
        rq = VolleyHttp.getAppRequestQueue(this);
        rq.add(request);
    }

}
