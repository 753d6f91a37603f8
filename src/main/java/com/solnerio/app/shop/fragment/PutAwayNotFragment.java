/*
 * Lists products on the micro-shop put-away tab page by page from shop/GoodsWeiUpperServlet,
 * sending marking 0. Users can check rows, delete the checked products and open a detail screen.
 * onCreateView only wires the list and the delete button, and onResume starts loading. loadData,
 * onRefresh and onLoadMore share page, total and listAll, and the response handler fills listAll
 * and binds it to a single PutAwayAdapter. Checkbox changes from the adapter set each bean's
 * selected flag and toggle the delete button. delSelect sends the checked product ids joined by
 * commas and reloads from page 1 when the server reports success.
 */
package com.solnerio.app.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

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
import com.solnerio.app.shop.PutAwayAndBackToken2Activity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopSelectTwoItems;
import com.solnerio.app.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上架 微商城 界面
 *
 */
public class PutAwayNotFragment extends Fragment implements
        XListView.IXListViewListener, ItemSelectedListener,
        PopSelectTwoItems.OnSelectedItemListener {
    private XListView mXListView;

    private PutAwayAdapter adapter;

    private List<PutAwayBean> listAll;

    private RequestQueue rq;

    /**
     * Sent as the marking parameter with every list request.
     */
    private final int MARKING = 0;
    /**
     * Separator placed between product ids in the delete request.
     */
    private final String DIV = ",";
    private PopSelectTwoItems mPopSelectTwoItems;
    private int postion;

    private Button buDele;

    /**
     * Pages are 1-based; total stays -1 until a page has parsed and then holds the server's page
     * count.
     */
    private int page = 1;
    private int total = -1;
    private boolean isfrist = false;
    SolnerioApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.putaway_not_fragment,
                container, false);
        mXListView = (XListView) rootView.findViewById(R.id.listview);
        // The delete button only becomes visible through onItemSelectedChanged, so delSelect runs
        // only after rows exist.
        buDele = (Button) rootView.findViewById(R.id.pa_bu_dele);
        mXListView.setXListViewListener(this);

        rq = VolleyHttp.getAppRequestQueue(getActivity());
        app = (SolnerioApplication) getActivity().getApplication();
        /**
         *  删除按鈕点击监听器
         *
         */
        buDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delSelect();
            }
        });

        return rootView;
    }

    /**
     * Collects the prodid of each selected bean, each followed by a comma. For example, checked
     * ids 12 and 40 build "12,40,", and the trailing comma is removed below to give "12,40".
     */
    protected void delSelect() {
        StringBuilder sb = new StringBuilder();
        for (PutAwayBean p : listAll) {
            if (p.isSelected()) {
                sb.append(p.getProdid()).append(DIV);
            }
        }

        // With nothing selected, no dialog is shown and no request is sent.
        if (sb.length() == 0)
            return;

        // The dialog is created once and shown on every call. Both the success and error listeners
        // dismiss it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
            mLoadingDialog.setTitle("删除中");
        }
        mLoadingDialog.show();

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
                            // A flat value of 0 means success. The server's desc is shown either
                            // way, and only success reloads.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                ToastUtil.show(getActivity(),
                                        jsonObject.getString("desc"));
                                // onRefresh reloads page 1 and hides the delete button, because
                                // the beans that held the selection are cleared on that reload.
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
                        // A network failure only closes the dialog, so the selection and button
                        // stay as they were.
                        mLoadingDialog.dismiss();
                    }
                });
        rq.add(request);

    }

    private LoadingDialog mLoadingDialog;

    private TitleNumberChangeListener mTitleNumberChangeListener;

    public void setOnTitleNumberChangeListener(TitleNumberChangeListener listener) {
        mTitleNumberChangeListener = listener;
    }


    @Override
    public void onRefresh() {
        page = 1;
        loadData();
        // The delete button is hidden at once, before the reload returns.
        buDele.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        // Before any page has parsed, the current page is requested again. With total 3, page 3
        // only shows the all-loaded toast, while page 2 advances to 3 and fetches it.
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
        // The id is read from ShopSP on every call, not from the application user.
        reMap.put("qianYueId", ShopSP.getQianyueid(getActivity()));
        reMap.put("page", page);
        LlJsonHttp request = new LlJsonHttp(getActivity(), Request.Method.GET,
                "shop/GoodsWeiUpperServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        // listAll is created on the first response. A page-1 response clears it
                        // and notifies the adapter right away, so old rows disappear even if the
                        // parsing below fails.
                        if (listAll == null) {
                            listAll = new ArrayList<PutAwayBean>();
                        } else if (page == 1) {
                            listAll.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // obj and upperList arrive as JSON text and are parsed in two
                                // steps. total is the page count used by onLoadMore.
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                JSONArray array = new JSONArray(obj.getString("upperList"));
                                total = obj.getInt("total");

                                int size = array.length();
                                for (int i = 0; i < size; i++) {
                                    JSONObject json = array.getJSONObject(i);
                                    // Rows Gson cannot map are skipped without notice.
                                    try {
                                        PutAwayBean bean = VolleyHttp
                                                .getGson()
                                                .fromJson(json.toString(),
                                                        PutAwayBean.class);
                                        listAll.add(bean);
                                    } catch (JsonSyntaxException e) {
                                    }
                                }
                                // The adapter is built once with the shared list and mode 0. Later
                                // responses reuse it and notify it.
                                if (adapter == null) {
                                    adapter = new PutAwayAdapter(getActivity(),
                                            listAll, 0);

                                    adapter.setOnItemSelectedChangeListener(PutAwayNotFragment.this);
                                    adapter.setRequestQueue(rq);
                                    mXListView.setAdapter(adapter);
                                } else {
                                    adapter.notiDataChange(listAll);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // A server error only shows desc. After a page-1 request, the list
                                // stays cleared.
                                ToastUtil.show(getActivity(),
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // This undoes the increment made by onLoadMore, so the next load-more
                            // retries the same page.
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mXListView.stopLoadMore();
                        mXListView.stopRefresh();
                        // A network failure rolls the page back the same way, but shows no
                        // message.
                        if (page > 1) {
                            page--;
                        }
                    }
                });
        rq.add(request);
    }


    /**
     * 点击回调
     */
    @Override
    public void onItemSelectedChanged(int position, boolean checked) {
        // Stores the checked state on the bean, then rescans the whole list. The button stays
        // visible while at least one row is checked: unchecking one of two checked rows keeps it
        // shown, and unchecking the last one hides it.
        listAll.get(position).setSelected(checked);
        if (isSomeItemSelected()) {
            buDele.setVisibility(View.VISIBLE);
        } else {
            buDele.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClicked(int position) {
        // Ignores taps that arrive before any rows have loaded.
        if (listAll == null || listAll.size() == 0) {
            return;
        }
        PutAwayBean bean = listAll.get(position);
        Intent in = new Intent();
        in.setClass(getActivity(), PutAwayAndBackActivity.class);
        Bundle b = new Bundle();
        // The whole bean is handed over through the application object, and the extras carry only
        // mark, the direction flag and the product id.
        app.setBean(bean);
        b.putInt("mark", bean.getMark());
        b.putInt("upOrDown", 1);
        b.putLong("id", bean.getProductid());
        in.putExtras(b);
        startActivity(in);
    }

    @Override
    public void onResume() {
        super.onResume();
        // `onCreateView` loads nothing, so the first page comes from here. `loadData` runs only
        // until a list exists, and the flag resets to page 1 and hides the delete button.
        if (RefreshUtil.isNotRefresh == 1) {
            onRefresh();
            RefreshUtil.isNotRefresh = 0;
        } else if (listAll == null) {
            loadData();
        }

    }


    /**
     * Scans in list order and returns true at the first selected bean. It returns false for a null
     * list, an empty list, or a list with no bean selected.
     */
    private boolean isSomeItemSelected() {
        if (listAll == null)
            return false;

        for (PutAwayBean p : listAll) {
            if (p.isSelected())
                return true;
        }

        return false;
    }

    @Override
    public void onSelectedItem(int itemId) {
        // An itemId of 0 opens PutAwayAndBackActivity with the bean's mark. Any other value opens
        // PutAwayAndBackToken2Activity without mark. Both branches store the bean in the
        // application first.
        PutAwayBean bean = listAll.get(postion);
        if (itemId == 0) {
            Intent in = new Intent();
            in.setClass(getActivity(), PutAwayAndBackActivity.class);
            Bundle b = new Bundle();
            app.setBean(bean);
            b.putInt("mark", bean.getMark());
            b.putInt("upOrDown", 1);
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        } else {
            Intent in = new Intent();
            in.setClass(getActivity(), PutAwayAndBackToken2Activity.class);
            Bundle b = new Bundle();
            app.setBean(bean);
            b.putInt("upOrDown", 1);
            b.putLong("id", bean.getProductid());
            in.putExtras(b);
            startActivity(in);
        }
    }
}
