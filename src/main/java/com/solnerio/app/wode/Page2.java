/*
 * Shows a paged list of records from the "ConsumComplainServlet" endpoint in a pull-to-refresh
 * XListView, and lets the user delete a row after confirming. loadMyXiaoFei posts the id from
 * CommonUtil.getVipId with curPage and reads flat, obj, total and resultList into xfBeans. The
 * adapter shares xfBeans by reference, so changes appear after notifyDataSetChanged. Its ret flag
 * chooses between reloading from page 1 (false, replacing rows) and appending the next page
 * (true). Refresh, resume, retry and a successful delete reset curPage to 1 before loading, while
 * onLoadMore advances it. The delete request sends the row's getOid value.
 */
package com.solnerio.app.wode;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.MyXfTouSuAdapter;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.EmptyLayout;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Page2 extends Fragment implements XListView.IXListViewListener, ItemSelectedListener {
    private EmptyLayout emptyLayout;
    private RequestQueue rq;
    private MyXfTouSuAdapter gqXfAdapter;
    private XListView listView;
    /**
     * The 1-based page number sent as "page". It is reset to 1 by every reload and incremented
     * only by onLoadMore.
     */
    public int curPage = 1; // 当前页
    /**
     * Set from "total" in the last successful response and used by onLoadMore as the last page
     * number. At -1, onLoadMore reports no more data.
     */
    public int totalPage = -1; // 最大页数
    /**
     * Shared with the adapter, so it is only mutated in place and never reassigned after onCreate.
     */
    private List<MyXfBean> xfBeans;
    private LoadingDialog mLoadingDialog;
    private long cardId;
    /**
     * Cleared when a request starts and set only when a success response arrives. An error leaves
     * it false, which blocks onLoadMore until a later request succeeds.
     */
    private boolean isLoaded = false;
    /**
     * Makes the load started from onCreateView run once per fragment instance.
     */
    private boolean first = false;
    /**
     * Passed as loadMyXiaoFei's ret: true appends and false reloads. REFRESH only ever holds
     * false.
     */
    private boolean LOAD_MORE = true;
    private boolean REFRESH = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        first = true;
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        cardId = CommonUtil.getVipId(getActivity());
        xfBeans = new ArrayList<MyXfBean>();
    }

    /**
     * Only the positive button deletes. The negative button just closes the dialog.
     */
    private void showDialog(final long id){
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle("订单删除")
                .setMessage("您确定要删除该订单吗？")
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleOrderById(id);
                    }
                }).create();
        dialog.show();
    }

    private void deleOrderById(long id){
        // Created on the first delete and reused afterwards.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setTitle("删除中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", id);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "DeleteConsumServlet",
                reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                mLoadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Log.e("response", response);
                    // A "flat" of 0 counts as success. Otherwise the server's "desc" text is shown
                    // as a toast.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // A successful delete empties the rows and reloads page 1 in refresh mode.
                        curPage = 1;
                        if(null != xfBeans) {
                            xfBeans.clear();
                            gqXfAdapter.notifyDataSetChanged();
                        }
                        loadMyXiaoFei(false);
                    } else {
                        ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(getActivity(), "网络错误，请退出重试");
            }
        });
        rq.add(request);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the page1 layout, which supplies the listView id looked up next.
        View view = inflater.inflate(R.layout.page1, container, false);
        listView = (XListView) view.findViewById(R.id.listView);
        emptyLayout = new EmptyLayout(getActivity(), listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);
        gqXfAdapter = new MyXfTouSuAdapter(getActivity());
        gqXfAdapter.setXfBeans(xfBeans);
        gqXfAdapter.setRequestQueue(rq);
        gqXfAdapter.setOnItemClickAndLongClick(this);
        listView.setAdapter(gqXfAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Only the first view creation loads here. onResume also calls onRefresh, so a new
        // fragment sends a page-1 request from both places.
        if(first){
            emptyLayout.showLoading();
            loadMyXiaoFei(REFRESH);
            first = false;
        }
        return view;
    }

    private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            emptyLayout.showLoading();
            curPage = 1;
            loadMyXiaoFei(false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Callers set curPage first, and the response is applied later in the Volley callbacks. Unlike
     * Page1, rows are not cleared at the start of a page-1 response; they are replaced only once a
     * non-empty page arrives in refresh mode.
     */
    public void loadMyXiaoFei(final boolean ret) {
        isLoaded = false;
        final Map<String, Object> reMap = new HashMap<String, Object>();
        Log.e("获取cardId+page2",cardId+" page2");
        reMap.put("cardId", cardId);
        reMap.put("page", curPage);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "ConsumComplainServlet",
                reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response+page2",response);
                        try {
                            // This is set inside the try, before parsing, so even a malformed body
                            // counts as loaded for onLoadMore.
                            isLoaded = true;
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject jsonOb = new JSONObject(jsonObject
                                        .getString("obj"));
                                totalPage = jsonOb.getInt("total");
                                JSONArray jArray = new JSONArray(jsonOb.getString(
                                        "resultList"));
                                final int len = jArray.length();
                                // An empty page returns early, so the indicator for the current
                                // mode must be stopped here. The stop calls at the end of the try
                                // are not reached on this path.
                                if (len <= 0) {
                                    if (!ret) {
                                        emptyLayout.showEmpty("暂无已投诉订单信息");
                                    }
                                    if (ret) {
                                        listView.stopLoadMore();
                                    } else {
                                        listView.stopRefresh();
                                    }
                                    return;
                                }
                                // Refresh mode drops the old rows only now, after a non-empty page
                                // has arrived.
                                if (!ret) {
                                    xfBeans.clear();
                                }
                                // Each element goes through the shared Gson instance. Elements
                                // that fail to convert are skipped with a toast, and the others
                                // are still added.
                                for (int i = 0; i < len; i++) {
                                    JSONObject json = jArray
                                            .getJSONObject(i);
                                    try {

                                        MyXfBean xfBean = VolleyHttp.getGson().fromJson(
                                                json.toString(), MyXfBean.class);
                                        xfBeans.add(xfBean);

                                    } catch (JsonSyntaxException e) {
                                        ToastUtil.show(getActivity(), R.string.data_parse_error);
                                    }
                                }
                                gqXfAdapter.notifyDataSetChanged();
                                // If every element failed to convert on a refresh, the list is
                                // empty and the empty message is shown. For example, 3 malformed
                                // elements give 0 rows.
                                if(xfBeans.size() == 0){
                                    emptyLayout.showEmpty("暂无已投诉订单信息");
                                }
                            } else {
                                // A non-zero flat shows the server's desc text in the list area.
                                String desc = jsonObject.getString("desc");
                                emptyLayout.showEmpty(desc);
                            }
                            if (ret) {
                                listView.stopLoadMore();
                            } else {
                                listView.stopRefresh();
                            }
                        } catch (JSONException e) {
                            emptyLayout.showError();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops only the indicator for the current mode, and the loaded rows stay.
                if (ret) {
                    listView.stopLoadMore();
                } else {
                    listView.stopRefresh();
                }
                emptyLayout.showError();
            }
        });
        rq.add(request);
    }

    @Override
    public void onRefresh() {
        curPage = 1;
        REFRESH = false;
        loadMyXiaoFei(REFRESH);
    }



    @Override
    public void onLoadMore() {
        // Example: with totalPage=4 and curPage=3, the check passes (4 <= 4) and page 4 loads. At
        // curPage=4 it fails, and while totalPage is -1 or 1 it always fails.
        if (totalPage > 1 && (curPage + 1) <= totalPage) {
            // A request that has not yet responded successfully blocks the increment, so curPage
            // cannot skip ahead.
            if (!isLoaded) {
                ToastUtil.show(getActivity(), "正在加载....");
                listView.stopLoadMore();
            } else {
                curPage++;
                loadMyXiaoFei(LOAD_MORE);
            }
        } else {
            ToastUtil.show(getActivity(), "没有更多数据！");
            listView.stopLoadMore();
        }
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // The checked flag is ignored. The confirmation carries the row's getOid value, not getId
        // as in Page1.
        this.showDialog(xfBeans.get(position).getOid());
    }

    @Override
    public void onItemClicked(int position) {

    }
}
