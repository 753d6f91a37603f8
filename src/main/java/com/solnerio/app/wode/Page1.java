/*
 * Shows a paged list of records fetched from the "ConsumeDetailServlet" endpoint in a
 * pull-to-refresh XListView, and lets the user delete a row after confirming. loadMyXiaoFei posts
 * the id from CommonUtil.getVipId together with curPage, reads the flat, obj, total and resultList
 * fields, and fills xfBeans, the list the adapter shares by reference. Its ret flag picks the
 * mode: false reloads from page 1 and replaces the rows, and true appends the next page.
 * onRefresh, onResume, the error retry button and a successful delete all reset curPage to 1
 * before loading, while onLoadMore advances it. Tapping a row opens YiWanJieXiangQingActivity with
 * that row's id.
 */
package com.solnerio.app.wode;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.solnerio.app.adapter.YiwanjieAdapter;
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

/**
 * 已完结
 */
public class Page1 extends Fragment implements View.OnClickListener, XListView.IXListViewListener, ItemSelectedListener {
    private EmptyLayout emptyLayout;
    private RequestQueue rq;
    private YiwanjieAdapter gqXfAdapter;
    private XListView listView;
    /**
     * Sent as "page" in each list request. It is 1-based, reset to 1 by every reload, and
     * incremented only by onLoadMore.
     */
    public int curPage = 1; // 当前页
    /**
     * Set from the "total" field of the last successful response, and read by onLoadMore as the
     * last page number. It stays -1 until then, so onLoadMore reports no more data.
     */
    public int totalPage = -1; // 最大页数
    /**
     * The adapter holds this same instance, so the list is only mutated in place and never
     * reassigned after onCreate. A new list would not be shown.
     */
    private List<MyXfBean> xfBeans;
    private LoadingDialog mLoadingDialog;
    private long cardId;
    private long dingDanId = 0;
    /**
     * Cleared when a list request starts and set when its success callback runs. An error response
     * leaves it false, so onLoadMore keeps refusing to advance until a later request succeeds.
     */
    private boolean isLoaded = false;
    /**
     * Set in onCreate and cleared after the first onCreateView, so the load started from the view
     * runs once per fragment instance even if the view is rebuilt.
     */
    private boolean first = false;
    /**
     * Passed as loadMyXiaoFei's ret argument: true appends another page and false reloads from
     * page 1. REFRESH is only ever assigned false.
     */
    private boolean LOAD_MORE = true;
    private boolean REFRESH = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        first = true;
        cardId = CommonUtil.getVipId(getActivity());
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        xfBeans = new ArrayList<MyXfBean>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page1, container, false);
        listView = (XListView) view.findViewById(R.id.listView);
        gqXfAdapter = new YiwanjieAdapter(0, getActivity());
        gqXfAdapter.setXfBeans(xfBeans);
        gqXfAdapter.setRequestQueue(rq);
        // Registers this fragment as the ItemSelectedListener whose onItemClicked and
        // onItemSelectedChanged are defined below.
        gqXfAdapter.setOnItemClickAndLongClick(this);
        listView.setAdapter(gqXfAdapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        emptyLayout = new EmptyLayout(getActivity(), listView);
        emptyLayout.setShowErrorButton(true);
        emptyLayout.setErrorButtonClickListener(mErrorClickListener);
        emptyLayout.showLoading();

        // Only the first view creation starts a load here. onResume also calls onRefresh, so a new
        // fragment sends a page-1 request from both places.
        if(first){
            emptyLayout.showLoading();
            loadMyXiaoFei(REFRESH);
            first = false;
        }
        return view;
    }

    /**
     * Only the positive button calls deleOrderById with the captured id. The negative button just
     * closes the dialog.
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
        // The loading dialog is created on the first delete and reused for later ones.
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
                    // A "flat" of 0 counts as success. Any other value, or a missing key, shows
                    // the server's "desc" text instead.
                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        // After a successful delete the rows are cleared and page 1 is reloaded in
                        // refresh mode, so numbering starts over without the removed row.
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
    public void onClick(View v) {
    }
    /**
     * Retries with ret=false from page 1, replacing the list.
     */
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
     * Callers set curPage before calling. The result is applied later in the Volley callbacks:
     * ret=false replaces the rows and ret=true appends to them.
     */
    public void loadMyXiaoFei(final boolean ret) {
        isLoaded = false;
        final Map<String, Object> reMap = new HashMap<String, Object>();
        Log.e("获取cardId+page1",cardId+" page1");
        reMap.put("cardId", cardId);
        reMap.put("page", curPage);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.POST, "ConsumeDetailServlet",
                reMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("获取response+page1",response);
                // Both the footer and header indicators are stopped first, whatever the mode. This
                // way the early return for an empty page cannot leave either one spinning.
                listView.stopLoadMore();
                listView.stopRefresh();
                // A page-1 response clears the current rows before parsing, so a reload never
                // shows old rows beside new ones.
                if(curPage == 1 && null != xfBeans) {
                    xfBeans.clear();
                    gqXfAdapter.notifyDataSetChanged();
                }
                isLoaded = true;
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject != null && jsonObject.has("flat")
                            && jsonObject.getInt("flat") == 0) {
                        JSONObject jsonOb = new JSONObject(jsonObject
                                .getString("obj"));

                        totalPage = jsonOb.getInt("total");

                        JSONArray jArray = new JSONArray(jsonOb.getString(
                                "resultList"));
                        final int len = jArray.length();

                        // For an empty page, refresh mode shows the empty message. Load-more mode
                        // keeps the current rows and returns without a message.
                        if (len <= 0) {
                            if (!ret) {
                                emptyLayout.showEmpty("暂无订单");
                            }
                            return;
                        }
                        if (!ret) {
                            xfBeans.clear();
                        }
                        // Each element is converted with the shared Gson instance. An element that
                        // fails to convert is skipped with a toast and the others are still added;
                        // for example, 10 elements with one malformed one add 9 rows.
                        for (int i = 0; i < len; i++) {
                            JSONObject json = jArray.getJSONObject(i);
                            try {
                                MyXfBean xfBean = VolleyHttp.getGson().fromJson(
                                        json.toString(), MyXfBean.class);
                                xfBeans.add(xfBean);
                            } catch (JsonSyntaxException e) {
                                ToastUtil.show(getActivity(), R.string.data_parse_error);
                            }
                        }
                        gqXfAdapter.notifyDataSetChanged();
                    } else {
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
                // On a network or server error only the indicator for the current mode is stopped,
                // and the rows already loaded stay in xfBeans.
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
        // Advances only while a further page exists. With totalPage=3, curPage=2 passes (3 <= 3)
        // and loads page 3. At curPage=3 the check fails (4 > 3), as it always does while
        // totalPage is -1 or 1.
        if (totalPage > 1 && (curPage + 1) <= totalPage) {
            // A request that has not yet succeeded blocks the increment, so curPage cannot skip
            // ahead of the data shown.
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
        // The checked flag is ignored. Any selection opens the delete confirmation for that row's
        // getId value.
        this.showDialog(xfBeans.get(position).getId());
    }

    @Override
    public void onItemClicked(int position) {
        // The row's id is kept in dingDanId and passed under the "dingDanId" key to the detail
        // activity.
        MyXfBean bean = xfBeans.get(position);
        dingDanId = bean.getId();
        Intent intent = new Intent();
        intent.setClass(getActivity(), YiWanJieXiangQingActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("dingDanId", dingDanId);
        intent.putExtras(bundle);
        startActivity(intent);

    }
}
