/*
 * Shows the shop's listed group-buy products one page at a time, fetched from
 * "shop/GoodsWeiUpperServlet" with marking 5, and lets the user open or remove them. Refresh and
 * load-more move the shared page counter, and each load captures its own page as requestPage, so a
 * page-1 reply clears listAll only after it parses, and the error handler steps back only the page
 * it asked for. After every parsed reply the item count goes to the title listener, so
 * setOnTitleNumberChangeListener must be called before the first reply arrives. Checkbox changes
 * come back through onItemSelectedChanged and feed delSelect, whose success reloads page 1.
 */
package com.solnerio.app.shop.fragment;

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
import com.solnerio.app.adapter.PutAwayAdapter;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.interfaces.TitleNumberChangeListener;
import com.solnerio.app.shop.PutAwayAndBackActivity;
import com.solnerio.app.shop.PutAwayAndBackTokenActivity;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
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
 * 上架管理 已上架 团购商品
 */
public class PutAwayHadGroupBuyFragment extends Fragment implements
        ItemSelectedListener, XListView.IXListViewListener {


    private XListView mXListView;
    private ProgressLinearLayout mProgressLinearLayout;
    /**
     * Given MARKING and the loaded item count after every parsed reply.
     */
    private TitleNumberChangeListener mTitleNumberChangeListener;

    private PutAwayAdapter adapter;
    private List<PutAwayBean> listAll;


    /**
     * Sent as the "marking" parameter of every list request.
     */
    private final int MARKING = 5;

    private RequestQueue rq;
    private LoadingDialog mLoadingDialog;
    /**
     * 1-based page counter shared by refresh, load-more and the error handler.
     */
    private int page = 1;
    /**
     * -1 until a successful reply stores the server's page count.
     */
    private int total = -1;
    /**
     * Taken in onCreate from the application's user object, not from ShopSP.
     */
    private long qianId;
    SolnerioApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.putaway_had_fragment, container, false);
        mProgressLinearLayout = (ProgressLinearLayout) rootView.findViewById(R.id.ProgressLinearLayout);
        mXListView = (XListView) rootView.findViewById(R.id.listview);
        mXListView.setXListViewListener(this);
        mProgressLinearLayout.showProgress();
        // Starts the first request before the view is returned; the progress state stays until a
        // reply arrives.
        loadData();
        Log.e("fragment", "onCreateView");
        mProgressLinearLayout.showProgress();
        return rootView;
    }

    public void setOnTitleNumberChangeListener(
            TitleNumberChangeListener l) {
        this.mTitleNumberChangeListener = l;
    }

    /**
     * Sends the prodid of every selected bean, joined by DIV, as prodId to the removal endpoint;
     * selected prodids 7 and 9 become "7,9".
     */
    protected void delSelect() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setTitle("删除中");
        }
        mLoadingDialog.show();
        StringBuilder sb = new StringBuilder();
        for (PutAwayBean p : listAll) {
            if (p.isSelected()) {
                sb.append(p.getProdid()).append(DIV);
            }
        }
        // Drops the trailing comma, which requires at least one selected item.
        sb.deleteCharAt(sb.length() - 1);
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodId", sb.toString());
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET,
                "shop/ProdRemoveServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            mLoadingDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            // On a "flat" of 0 the desc is shown and page 1 reloads; otherwise
                            // only the desc is shown.
                            if (jsonObject != null && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(getActivity(),
                                        jsonObject.getString("desc"));
                                onRefresh();
                            } else {
                                ToastUtil.show(getActivity(),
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
                    }
                });
        rq.add(request);
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("fragment", "onCreate");
        rq = VolleyHttp.getAppRequestQueue(getActivity());
        app = (SolnerioApplication) getActivity().getApplication();
        // Needs the application's user object to be set when the fragment is created.
        qianId = app.getUser_2().getQianYueId();
    }

    @Override
    public void onLoadMore() {
        // With no total yet, the same page is asked for again; page equal to total, such as 4 of
        // 4, shows the "all loaded" toast, and otherwise the page advances by one.
        if (total == -1) {
            loadData();
        } else if (page >= total) {
            ToastUtil.show(getActivity(), "已加载全部");
            mXListView.stopLoadMore();
        } else {
            page++;
            loadData();
        }
    }

    private void loadData() {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("marking", MARKING);
        reMap.put("qianYueId", qianId);
        reMap.put("page", page);
        // Fixes the page this request asked for, since the page field can change before the reply
        // arrives.
        final int requestPage = page;
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET,
                "shop/GoodsWeiUpperServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mProgressLinearLayout.showContent();
                        // The list is only created here; existing items stay until a successful
                        // page-1 reply, so a failed refresh keeps what was shown.
                        if (listAll == null) {
                            listAll = new ArrayList<>();
                        }
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(obj.getString("upperList"));
                                total = obj.getInt("total");
                                // The clear comes after "obj", "upperList" and "total" have
                                // parsed, so a malformed reply never empties the list.
                                if (requestPage == 1) {
                                    listAll.clear();
                                }
                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // An item that Gson cannot map is skipped, and the rest are
                                    // kept.
                                    try {
                                        PutAwayBean bean = VolleyHttp.getGson()
                                                .fromJson(json.toString(), PutAwayBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                        // items that fail to parse are skipped
                                    }
                                }
                                // Built once around listAll with the shared queue; later replies
                                // hand back the same list and notify the adapter.
                                if (adapter == null) {
                                    adapter = new PutAwayAdapter(getActivity(),
                                            listAll, 1);
                                    adapter.setOnItemSelectedChangeListener(PutAwayHadGroupBuyFragment.this);
                                    adapter.setRequestQueue(rq);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    adapter.notiDataChange(listAll);
                                    adapter.notifyDataSetChanged();
                                }

                                // An empty list after a successful reply shows the group-buy
                                // empty-state text.
                                if (listAll == null || listAll.size() == 0) {
                                    mProgressLinearLayout.showErrorText("您还没有已上架的团购商品哦");
                                }
                            } else {
                                // A reply whose "flat" is not 0 shows its desc as a toast and
                                // leaves the list as it was.
                                ToastUtil.show(getActivity(), jsonObject.getString("desc"));
                            }
                            // Runs for every parsed reply, successful or not, and reports the
                            // number of loaded items, not the server's total.
                            mTitleNumberChangeListener.onTitleNumberChanged(MARKING, listAll.size());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that cannot be parsed lowers the current page, not
                            // requestPage, and never below 1.
                            if (page > 1) page--;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressLinearLayout.showErrorText("网络错误");
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // Steps back only if the page has not moved since this request; for example, page
                // 3 failing while page is still 3 gives 2, but if a refresh has already set page
                // to 1, nothing changes.
                if (requestPage > 1 && page == requestPage) {
                    page--;
                }
            }
        });
        rq.add(request);
    }

    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // The position indexes listAll directly.
        listAll.get(position).setSelected(checked);

    }


    private final String DIV = ",";

    @Override
    public void onResume() {
        super.onResume();
        // When the group flag is 1, the progress state is shown, page 1 reloads and the flag is
        // reset, so one setting gives one reload.
        if (RefreshUtil.isGroupHadRefresh == 1) {
            mProgressLinearLayout.showProgress();
            page = 1;
            loadData();
            RefreshUtil.isGroupHadRefresh = 0;
        }
    }


    @Override
    public void onItemClicked(int position) {
        // Ignores clicks before any items are loaded.
        if (listAll == null || listAll.size() == 0) return;
        PutAwayBean bean = listAll.get(position);

        // Tokenid values other than -1 and 0 open PutAwayAndBackTokenActivity with upOrDown and
        // id; others open PutAwayAndBackActivity, which also gets mark and unit. The bean always
        // goes to the application through setBean.
        if (bean.getTokenid() != -1 && bean.getTokenid() != 0) {
            Intent in = new Intent();
            in.setClass(getActivity(), PutAwayAndBackTokenActivity.class);
            Bundle b = new Bundle();
            app.setBean(bean);
            b.putInt("upOrDown", 2);
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        } else {
            app.setBean(bean);
            Intent in = new Intent();
            in.setClass(getActivity(), PutAwayAndBackActivity.class);
            Bundle b = new Bundle();
            b.putInt("upOrDown", 2);
            b.putInt("mark", bean.getMark());
            b.putString("unit", bean.getUnit());
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        }


    }


    /**
     * True as soon as one bean is selected; false for a null list or when nothing is selected.
     */
    private boolean isSomeItemSelected() {
        boolean isTrue = false;
        if (listAll != null) {
            for (PutAwayBean p : listAll) {
                if (p.isSelected()) {
                    isTrue = true;
                    return isTrue;
                }
            }
        }
        return isTrue;
    }
}
